/*
 * Holds typed references to the views of an analysis screen with two video players, title and
 * value texts and a playback control, so callers reach them without looking each one up by id.
 * Subclasses implement the two abstract setters, which hand them an AnalysisViewModel and a
 * SyncViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView;
import de.solrovik.pdea.ui.analysis.view.InstrumentView;
import de.solrovik.pdea.ui.basic.view.MiniMapView;
import de.solrovik.pdea.ui.basic.view.VideoControlView;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public abstract class AnalysisInstrumentBinding extends ViewDataBinding {
  public final PAGTextView textTitle;

  public final PAGTextView textValueFirst;

  public final PAGTextView textValueSecond;

  public final VideoPlayerView playerFront;

  public final PAGTextView textValueThird;

  public final VideoPlayerView playerBack;

  public final VideoControlView controlView;

  /**
   * Protected so a subclass implementing setViewModel can store the model here and read it when
   * binding.
   */
  protected AnalysisViewModel mViewModel;

  /**
   * The root view and local field count go straight to ViewDataBinding; of the view arguments,
   * only the seven that back public fields are stored.
   */
  protected AnalysisInstrumentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BasicInstrumentView basicInstrumentView4, PAGTextView textTitle,
      InstrumentView instrumentView3, PAGTextView textValueFirst, PAGTextView textValueSecond,
      VideoPlayerView playerFront, View frameMetric2InstrumentLine, PAGTextView textTitle2,
      PAGTextView textValueThird, MiniMapView miniMapMetric2, PAGTextView textTitle3,
      VideoPlayerView playerBack, ConstraintLayout layoutPlayer, VideoControlView controlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
    this.textValueFirst = textValueFirst;
    this.textValueSecond = textValueSecond;
    this.playerFront = playerFront;
    this.textValueThird = textValueThird;
    this.playerBack = playerBack;
    this.controlView = controlView;
  }

  /**
   * Both setters are abstract, so how each model is kept and when bindings rerun is decided by the
   * subclass.
   */
  public abstract void setSyncViewModel(SyncViewModel syncViewModel);

  public abstract void setViewModel(AnalysisViewModel viewModel);
}
