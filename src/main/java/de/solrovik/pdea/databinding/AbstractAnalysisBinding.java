/*
 * Holds the shared fields of an analysis screen binding: nine views from the layout, exposed as
 * non-null public fields, and a protected slot for an AnalysisViewModel. A concrete subclass
 * passes every view of the layout to the constructor in a fixed positional order. The constructor
 * hands the bookkeeping arguments to ViewDataBinding and copies only the nine exposed views into
 * fields. Attaching the model is left to the subclass through the abstract setter.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator;
import de.solrovik.pdea.ui.analysis.progress.ProgressView;
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView;
import de.solrovik.pdea.ui.analysis.view.AnalysisLegendView;
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView;
import de.solrovik.pdea.ui.analysis.view.InstrumentView;
import de.solrovik.pdea.ui.basic.view.PagerView;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;

public abstract class AbstractAnalysisBinding extends androidx.databinding.ViewDataBinding {
  // views
  @NonNull
  public final PAGTextView statusText;

  /**
   * Filled from the alphaView argument; no parameter is named overlayView.
   */
  @NonNull
  public final View overlayView;

  /**
   * Filled from the recordingControl argument, not from playerControls, which is also a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout controlsLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ProgressView progressBar;

  @NonNull
  public final VideoPlayerView frontVideo;

  @NonNull
  public final VideoPlayerView backVideo;

  /**
   * Never assigned in this class, so it stays null until a subclass writes it.
   */
  protected AnalysisViewModel mAnalysisViewModel;

  /**
   * Arguments are positional and many share a type, so a subclass that swaps two ImageButton or
   * PAGTextView slots still compiles but exposes the wrong view under a field name.
   */
  protected AbstractAnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AnalysisInfoView analysisInfo, AnalysisLegendView legend, FrameLayout frameMovingVideo,
      FrameLayout frameStaticVideo, BasicInstrumentView instrumentThrottle, BasicInstrumentView instrumentSpeed,
      ImageButton frontControl1, ImageButton frontControl2, ImageButton frontControl3, ImageButton frontControl4,
      ImageButton frontControl5, ImageButton frontControl6, ImageButton frontControl7, ImageButton frontControl8,
      ImageButton btnFullscreen, ImageButton playButton, ImageButton backControl1, ImageButton backControl2,
      ImageButton pauseButton, ImageButton backControl4, ImageButton backControl5, ImageButton backControl6,
      ImageButton btnStaticBack, ImageButton backControl8, ImageView backControl9, ConstraintLayout playerControls,
      PAGTextView statusText, View alphaView, InstrumentView speedInstrument, PagerView chartTemperature,
      ConstraintLayout recordingControl, View dividerView, ConstraintLayout btnMarkersLayout, FrameLayout loopControl,
      ProgressView progressBar, InstrumentView instruments, VideoPlayerView frontVideo, ThrottleBreakIndicator thrText,
      VideoPlayerView backVideo, ThrottleBreakIndicator disText, FrameLayout tidControl, Guideline spaceSpeed,
      PAGTextView btnMarkersTitle, PAGTextView btnMarkers, View btnLaps) {
    // _localFieldCount sets how many observable slots ViewDataBinding reserves for change
    // tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.playButton = playButton;
    this.pauseButton = pauseButton;
    this.statusText = statusText;
    this.overlayView = alphaView;
    this.controlsLayout = recordingControl;
    this.dividerView = dividerView;
    this.progressBar = progressBar;
    this.frontVideo = frontVideo;
    this.backVideo = backVideo;
  }

  /**
   * Null is allowed; how the model is stored and whether a rebind follows is up to the
   * implementing subclass.
   */
  public abstract void setAnalysisViewModel(@Nullable AnalysisViewModel analysisViewModel);
}
