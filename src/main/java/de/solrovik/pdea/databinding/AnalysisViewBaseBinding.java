/*
 * Holds typed references to seven of the video analysis views while passing all seventeen views up
 * to AnalysisInstrumentBinding, and routes the superclass's setSyncViewModel to the subclass's
 * setSync.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView;
import de.solrovik.pdea.ui.analysis.view.InstrumentView;
import de.solrovik.pdea.ui.basic.view.MiniMapView;
import de.solrovik.pdea.ui.basic.view.VideoControlView;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.sync.SyncViewModel;

/**
 * Base of the portrait video analysis binding (layout fragment_analysis_video). It is an
 * AnalysisInstrumentBinding, the type the video screen holds, and keeps the views its subclass
 * binds under their layout names. The sync model is set through setSync.
 */
public abstract class AnalysisViewBaseBinding extends AnalysisInstrumentBinding {
  public final BasicInstrumentView basicDashboard;

  public final PAGTextView titleText;

  public final InstrumentView dashboard;

  public final VideoPlayerView selectedVideo;

  public final View externVideoClickView;

  public final VideoPlayerView externVideo;

  public final VideoControlView videoControl;

  protected AnalysisViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BasicInstrumentView basicDashboard, PAGTextView titleText, InstrumentView dashboard,
      PAGTextView textValueFirst, PAGTextView textValueSecond, VideoPlayerView selectedVideo,
      View externVideoClickView, PAGTextView lapCount, PAGTextView textValueThird,
      MiniMapView miniMap, PAGTextView sectorLabel, VideoPlayerView externVideo,
      ConstraintLayout videoAnalysis, VideoControlView videoControl) {
    // The full argument list goes up unchanged and in the same order; textValueFirst,
    // textValueSecond, lapCount, textValueThird, miniMap, sectorLabel and videoAnalysis are passed
    // on but not stored in this class.
    super(_bindingComponent, _root, _localFieldCount, basicDashboard, titleText, dashboard,
        textValueFirst, textValueSecond, selectedVideo, externVideoClickView, lapCount,
        textValueThird, miniMap, sectorLabel, externVideo, videoAnalysis, videoControl);
    this.basicDashboard = basicDashboard;
    this.titleText = titleText;
    this.dashboard = dashboard;
    this.selectedVideo = selectedVideo;
    this.externVideoClickView = externVideoClickView;
    this.externVideo = externVideo;
    this.videoControl = videoControl;
  }

  /**
   * The subclass decides how the sync model is kept; this class has no field for it.
   */
  public abstract void setSync(SyncViewModel sync);

  @Override
  public void setSyncViewModel(SyncViewModel syncViewModel) {
    // Delegating means that whichever setter a caller uses, the subclass's setSync receives the
    // model.
    setSync(syncViewModel);
  }
}
