/*
 * Abstract binding for an onboarding page. It exposes the title and description text views as
 * public fields and keeps an OnboardingViewModel reference for subclasses, which must implement
 * setViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.yqritc.scalablevideoview.ScalableVideoView;

import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBinding4 extends ViewDataBinding {
    @NonNull
    public final PAGTextView descriptionText;
    @NonNull
    public final PAGTextView titleText;
    /**
     * Protected so a subclass's setViewModel can keep the model; it stays null until something
     * assigns it.
     */
    protected OnboardingViewModel mViewModel;

    /**
     * Positional parameters: descriptionText and titleText share a type, so swapping them compiles
     * and crosses the two fields.
     */
    protected OnboardingBinding4(Object _bindingComponent, View _root, int _localFieldCount,
                                 Guideline contentGuideline, PAGTextView descriptionText, ScalableVideoView imageView,
                                 PAGTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

    public abstract void setViewModel(@Nullable OnboardingViewModel viewModel);

}
