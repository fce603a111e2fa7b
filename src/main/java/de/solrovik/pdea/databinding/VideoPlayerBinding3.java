/*
 * Declares the abstract binding base for a video player layout. It keeps the play button, player
 * view, seek bar and time label as public fields and leaves three setters for subclasses, which
 * attach an AnalysisViewModel, an overlay state and a sync state.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public abstract class VideoPlayerBinding3 extends androidx.databinding.ViewDataBinding {
    public final android.widget.ImageButton playButton;
    public final de.solrovik.pdea.ui.basic.view.VideoPlayerView videoPlayer;
    public final android.widget.SeekBar seekBar;
    public final com.garnorex.toolkit.PAGTextView timeLabel;

    protected VideoPlayerBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView controls
        , android.widget.ImageButton playButton
        , de.solrovik.pdea.ui.basic.view.VideoPlayerView videoPlayer
        , android.widget.FrameLayout seekOverlayLayout
        , android.widget.SeekBar seekBar
        , com.garnorex.toolkit.PAGTextView timeLabel
        , com.garnorex.toolkit.PAGTextView timeLabelVaadinTextView
        ) {
        // The base class receives the field count first; then the four views callers need are kept
        // as final fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.videoPlayer = videoPlayer;
        this.seekBar = seekBar;
        this.timeLabel = timeLabel;
    }
    public abstract void setAnalysisViewModel(AnalysisViewModel analysisViewModel);
    /**
     * Protected, so subclass setters can keep the overlay state here; syncState pairs with
     * setSyncState the same way.
     */
    protected VideoOverlayController.OverlayStateViewModel playerState;
    public abstract void setPlayerState(VideoOverlayController.OverlayStateViewModel playerState);
    protected SyncViewModel syncState;
    public abstract void setSyncState(SyncViewModel syncState);
}
