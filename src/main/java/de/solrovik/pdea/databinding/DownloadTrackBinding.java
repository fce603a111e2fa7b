/*
 * Abstract base binding for a download screen. It stores public final references to the layout's
 * views, assigned once in the constructor, and a protected DownloadDemoVideoViewModel that
 * subclasses receive through setDownloadViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

/**
 * Subclasses supply the concrete view lookup and the setDownloadViewModel logic.
 */
public abstract class DownloadTrackBinding extends ViewDataBinding {
    // views
    public final com.garnorex.toolkit.PAGButton muteButton;
    public final de.solrovik.pdea.ui.start.track.TrackView trackView;
    public final com.garnorex.toolkit.PAGTextView endText;
    public final com.garnorex.toolkit.PAGButton playButton;
    public final SeekBar seekBar;
    public final com.garnorex.toolkit.PAGTextView startText;
    public final com.garnorex.toolkit.PAGTextView statusText;
    public final com.garnorex.toolkit.PAGButton stopButton;
    public final com.garnorex.toolkit.PAGTextView timeText;
    public final com.garnorex.toolkit.PAGTextView durationText;
    public final com.garnorex.toolkit.PAGTextView infoText;
    public final com.garnorex.toolkit.PAGButton pauseButton;
    // variables
    protected de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel mDownloadViewModel;
    public final com.garnorex.toolkit.PAGTextView titleText;

    /**
     * Views are matched by position, and this parameter order differs from the field order above,
     * so a subclass must pass each view at exactly its parameter position.
     */
    protected DownloadTrackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGTextView titleText
        , android.widget.ImageView backgroundPictureFrame
        , com.garnorex.toolkit.PAGButton muteButton
        , com.garnorex.toolkit.PAGButton pauseButton
        , com.garnorex.toolkit.PAGButton playButton
        , com.garnorex.toolkit.PAGButton stopButton
        , com.garnorex.toolkit.PAGTextView durationText
        , com.garnorex.toolkit.PAGTextView endText
        , android.view.View root2
        , android.widget.FrameLayout trackChart
        , SeekBar seekBar
        , com.garnorex.toolkit.PAGTextView infoText
        , com.garnorex.toolkit.PAGTextView startText
        , android.view.View statusBarPlaceholder
        , com.garnorex.toolkit.PAGToolbar toolbar
        , com.garnorex.toolkit.PAGTextView statusText
        , com.garnorex.toolkit.PAGTextView timeText
        , de.solrovik.pdea.ui.start.track.TrackView trackView
    ) {
        // The local field count tells the base class how many local observable ids subclasses may
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.muteButton = muteButton;
        this.pauseButton = pauseButton;
        this.playButton = playButton;
        this.stopButton = stopButton;
        this.durationText = durationText;
        this.endText = endText;
        this.seekBar = seekBar;
        this.infoText = infoText;
        this.startText = startText;
        this.statusText = statusText;
        this.timeText = timeText;
        this.trackView = trackView;
    }
    /**
     * Bind an attribute to the variable <code>downloadViewModel</code>.
     */
    public abstract void setDownloadViewModel(de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel DownloadViewModel);
}
