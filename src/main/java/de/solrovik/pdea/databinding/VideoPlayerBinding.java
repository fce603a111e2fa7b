/*
 * Abstract binding that exposes the layout's VideoPlayerView as a public field and keeps an
 * AnalysisViewModel for subclasses, which must implement setViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;

public abstract class VideoPlayerBinding extends ViewDataBinding {
    @NonNull
    public final VideoPlayerView videoView;
    /**
     * Protected so a subclass's setViewModel can keep the model; null until assigned.
     */
    protected AnalysisViewModel mViewModel;

    protected VideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, VideoPlayerView videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoView = videoView;
    }

    /**
     * Nullable, so implementations must accept a null model.
     */
    public abstract void setViewModel(@Nullable AnalysisViewModel viewModel);

}
