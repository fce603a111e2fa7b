/*
 * Base for a video player screen binding. Its final fields point at the player, the playback
 * controls, the seek and volume bars, the lists, the time and duration texts and the footer. A
 * subclass fills them through a long positional constructor. It also declares abstract setters for
 * analysis, overlay playback state and sync models, and keeps protected fields a subclass can use
 * for the playback and sync models.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class VideoPlayerBaseBinding extends ViewDataBinding{
    public final android.widget.ImageButton playButton;
    public final androidx.constraintlayout.widget.ConstraintLayout controlsLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final com.garnorex.toolkit.PAGTextView timeText;
    public final de.solrovik.pdea.ui.basic.view.VideoPlayerView videoPlayer;
    public final android.widget.FrameLayout videoContainer;
    public final androidx.recyclerview.widget.RecyclerView listView;
    /**
     * listView and thumbnailList are both RecyclerViews, so code must pick the intended one by
     * field rather than by type.
     */
    public final androidx.recyclerview.widget.RecyclerView thumbnailList;
    public final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout;
    public final android.widget.FrameLayout progressContainer;
    /**
     * seekBar is an AppCompatSeekBar while volumeBar is a plain SeekBar. Since AppCompatSeekBar is
     * a SeekBar, swapping those two constructor arguments would still compile.
     */
    public final androidx.appcompat.widget.AppCompatSeekBar seekBar;
    public final com.garnorex.toolkit.PAGTextView durationText;
    public final android.widget.SeekBar volumeBar;
    public final com.garnorex.toolkit.PAGTextView labelOne;
    public final com.garnorex.toolkit.PAGTextView labelTwo;
    public final android.widget.FrameLayout footerFrame;
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;

    /**
     * A subclass must pass the 36 views in exactly this order. Neighbours such as splitButton and
     * stackButton, or controlsLayout and rootLayout, share a type, so a swap compiles silently and
     * binds the wrong view.
     */
    protected VideoPlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView backIcon
        , com.garnorex.toolkit.PAGButton closeButton
        , com.garnorex.toolkit.PAGTextView dateText
        , android.widget.ImageView instrumentCluster
        , android.widget.ImageButton playButton
        , com.garnorex.toolkit.PAGButton splitButton
        , com.garnorex.toolkit.PAGButton stackButton
        , androidx.constraintlayout.widget.ConstraintLayout controlsLayout
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.garnorex.toolkit.PAGTextView infoText
        , com.garnorex.toolkit.PAGTextView speedText
        , com.garnorex.toolkit.PAGTextView timeText
        , de.solrovik.pdea.ui.basic.view.VideoPlayerView videoPlayer
        , com.google.android.material.tabs.TabItem listTab
        , android.widget.FrameLayout videoContainer
        , androidx.recyclerview.widget.RecyclerView listView
        , androidx.recyclerview.widget.RecyclerView thumbnailList
        , android.view.View divider
        , androidx.constraintlayout.widget.ConstraintLayout toolbarLayout
        , android.widget.FrameLayout progressContainer
        , android.view.View shadow
        , android.widget.FrameLayout seekContainer
        , com.google.android.material.tabs.TabItem gridTab
        , androidx.appcompat.widget.AppCompatSeekBar seekBar
        , com.garnorex.toolkit.PAGTextView durationText
        , android.widget.SeekBar volumeBar
        , com.garnorex.toolkit.PAGTextView labelOne
        , com.garnorex.toolkit.PAGTextView labelTwo
        , android.view.View divider2
        , android.widget.FrameLayout footerFrame
        , com.garnorex.toolkit.PAGTabLayout tabLayout
        , com.garnorex.toolkit.PAGTextView titleText
        , com.garnorex.toolkit.PAGToolbar toolbar
        , com.garnorex.toolkit.PAGTextView statusText
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        , com.garnorex.toolkit.PAGTextView errorText
    ) {
        // ViewDataBinding is set up first with component, root and local field count, before the
        // view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.controlsLayout = controlsLayout;
        this.rootLayout = rootLayout;
        this.timeText = timeText;
        this.videoPlayer = videoPlayer;
        this.videoContainer = videoContainer;
        this.listView = listView;
        this.thumbnailList = thumbnailList;
        this.toolbarLayout = toolbarLayout;
        this.progressContainer = progressContainer;
        this.seekBar = seekBar;
        this.durationText = durationText;
        this.volumeBar = volumeBar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.footerFrame = footerFrame;
        this.footerLayout = footerLayout;
    }

    /**
     * Each concrete binding decides what to do with the analysis model it receives; the base
     * declares only the signature.
     */
    public abstract void setAnalysis(de.solrovik.pdea.ui.analysis.AnalysisViewModel Analysis);
    public abstract void setPlayback(de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel Playback);
    public abstract void setSync(de.solrovik.pdea.ui.sync.SyncViewModel Sync);
    /**
     * Protected, so subclasses can read and assign the playback model directly; the field starts
     * as null until a subclass assigns it.
     */
    protected de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel mPlayback;

    /**
     * Protected like mPlayback and null until a subclass assigns it.
     */
    protected de.solrovik.pdea.ui.sync.SyncViewModel mSync;

}
