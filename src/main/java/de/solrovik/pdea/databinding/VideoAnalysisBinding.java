/*
 * Holds the views of a video analysis screen: a play button, overlay and controls containers, a
 * seek bar, a time text and a VideoPlayerView. It declares three setters that the concrete binding
 * implements to attach an overlay state model, an analysis model and a sync model. Only the first
 * two models have protected fields here.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.sync.SyncViewModel;

/**
 * A subclass passes every view of the layout in the constructor's parameter order, and only six of
 * them are kept in fields.
 */
public abstract class VideoAnalysisBinding extends ViewDataBinding {
    public final ImageButton playButton;
    public final FrameLayout overlayContainer;
    public final SeekBar progressBar;
    public final PAGTextView timeText;
    public final VideoPlayerView videoPlayer;
    public final FrameLayout controlsContainer;
    /**
     * Set through the concrete setVideoViewModel. Nothing in this class writes it.
     */
    protected OverlayStateViewModel mVideoViewModel;
    /**
     * Set through the concrete setAnalysis. Nothing in this class writes it.
     */
    protected AnalysisViewModel mAnalysisViewModel;
    protected VideoAnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount,
            PAGButton analyticsTitleTopLimitQuattroportePublicationsBackgroundImage,
            ImageView analyticsTitleTopLimitQuattroportePublicationsImage, ImageButton playButton,
            PAGButton analyticsTitleTopLimitQuattroporteImage, PAGButton analyticsTitleTopText,
            ConstraintLayout analyticsTopSpace, ConstraintLayout analyticsSpaceTopCaption,
            FrameLayout overlayContainer, View divider, FrameLayout progressContainer,
            SeekBar progressBar, PAGTextView timeText, NestedScrollView analyticsContainer,
            View divider2, VideoPlayerView videoPlayer, FrameLayout controlsContainer,
            PAGToolbar analyticsTitleBackground, PAGTextView analyticsTitle) {
        // _localFieldCount tells the base class how many observable slots the subclass will use.
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.overlayContainer = overlayContainer;
        this.progressBar = progressBar;
        this.timeText = timeText;
        this.videoPlayer = videoPlayer;
        this.controlsContainer = controlsContainer;
    }

    public abstract void setVideoViewModel(OverlayStateViewModel videoViewModel);

    public abstract void setAnalysis(AnalysisViewModel analysis);

    /**
     * No field for this model is declared here, so storing it is left to the implementing class.
     */
    public abstract void setSyncViewModel(SyncViewModel viewModel);
}
