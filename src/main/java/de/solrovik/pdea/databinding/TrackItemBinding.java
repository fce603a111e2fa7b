/*
 * Base binding for a track list item that keeps only the TrackView and the root ConstraintLayout
 * as fields and declares a SelectedTrackViewModel for implementations; the title and usage text
 * views are accepted in the constructor.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.start.track.SelectedTrackViewModel;
import de.solrovik.pdea.ui.start.track.TrackView;

public abstract class TrackItemBinding extends ViewDataBinding {

  // views
  public final de.solrovik.pdea.ui.start.track.TrackView trackView;
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  
  
  // variables
  protected SelectedTrackViewModel mViewModel;

  protected TrackItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TrackView track, ConstraintLayout rootLayout, PAGTextView trackTitle,
      PAGTextView trackUsage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.trackView = track;
    this.rootLayout = rootLayout;
  }
}
