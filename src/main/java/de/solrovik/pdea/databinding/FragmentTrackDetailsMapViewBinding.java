/*
 * Abstract data-binding base for the track details map screen. A subclass passes in the inflated
 * views, and the constructor keeps four image buttons, the overlay and the sector pager as public
 * final fields. The subclass also implements setViewModel, and getViewModel reads back the
 * protected mViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.basic.view.PagerView;
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;

public abstract class FragmentTrackDetailsMapViewBinding extends ViewDataBinding {
  // views
  public final android.widget.ImageView btnCenter;
  public final android.widget.ImageView btnClose;
  public final android.widget.ImageView btnContrast;
  public final android.widget.ImageView btnEdit;
  public final android.view.View overlay;
  public final de.solrovik.pdea.ui.basic.view.PagerView sectorPagerView;
  // variables
  protected TrackDetailViewModel mViewModel;

  /**
   * The four image arguments are assigned by position: the first becomes btnCenter, then btnClose,
   * btnContrast and btnEdit. A subclass must pass them in that order or the buttons are swapped.
   */
  protected FragmentTrackDetailsMapViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView location1, ImageView location2, ImageView location3, ImageView location4,
      MapView map, View overlay, PagerView pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCenter = location1;
    this.btnClose = location2;
    this.btnContrast = location3;
    this.btnEdit = location4;
    this.overlay = overlay;
    this.sectorPagerView = pager;
  }
  /**
   * Implemented by the subclass; getViewModel only returns mViewModel, so the model is visible
   * there only if the implementation stores it in that field.
   */
  public abstract void setViewModel(de.solrovik.pdea.ui.track.detail.TrackDetailViewModel ViewModel);

  public TrackDetailViewModel getViewModel() {
    return mViewModel;
  }
}
