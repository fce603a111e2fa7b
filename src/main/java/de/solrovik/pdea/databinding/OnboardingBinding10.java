/*
 * Serves as the base for the recording onboarding binding. It holds the headline text view and the
 * video surface and leaves the binding of a RecordingOnboardingViewModel to a subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.SurfaceView;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.onboarding.RecordingOnboardingViewModel;

/**
 * Abstract base. A subclass passes in headline and videoView and implements setViewModel for
 * RecordingOnboardingViewModel.
 */
public abstract class OnboardingBinding10 extends ViewDataBinding {

    public final PAGTextView headline;
    public final SurfaceView videoView;

    public abstract void setViewModel(RecordingOnboardingViewModel viewModel);

    /**
     * Both views are set once here from the ones the subclass supplies.
     */
    protected OnboardingBinding10(Object bindingComponent, View root, int localFieldCount, PAGTextView headline, SurfaceView videoView) {
        super(bindingComponent, root, localFieldCount);
        this.headline = headline;
        this.videoView = videoView;
    }
}
