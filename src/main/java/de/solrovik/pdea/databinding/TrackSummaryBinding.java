/*
 * Works the binding's dirty flags, guarded by synchronized(this), between the framework's change
 * callbacks and its rebind pass. onFieldChange sets a model's bit, invalidateAll sets the
 * full-refresh bit and requests a rebind, hasPendingBindings reports any set bit, and
 * executeBindings clears them all. The two setters only store their model.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController;

/**
 * Binding of the portrait stint summary (layout fragment_stint_summary). Like the landscape
 * AnalysisSheetBinding it fills one superclass view, the notification container; the root may be
 * any view group. Slot 0 is the overlay state model (bit 0x1), slot 1 is the analysis model
 * (bit 0x2), and 0x4 is the full refresh.
 */
public class TrackSummaryBinding extends BasicAnalysisBinding {
  /**
   * Passed to mapBindings as the included-layouts table; null means no included layouts are
   * mapped.
   */
  private static final ViewDataBinding.IncludedLayouts EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT = null;

  // views

  private final View root;

  // lifecycle
  private long mDirtyFlags = -1L;

  /**
   * Maps the container's view id to slot 1 of the array mapBindings fills; the constructor reads
   * the root from slot 0.
   */
  private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

  static {
    VIEW_ID_MAP.put(com.garnorex.track.precision.R.id.notificationContainer, 1);
  }

  public TrackSummaryBinding(DataBindingComponent component, View root) {
    // 2 is the length of the array mapBindings fills: slot 0 for the root, slot 1 for the
    // notification container.
    this(component, root, mapBindings(component, root, 2, EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT, VIEW_ID_MAP));
  }

  private TrackSummaryBinding(DataBindingComponent component, View root, Object[] varying) {
    // Only the FrameLayout from slot 1 reaches the superclass; every other view argument is null.
    // The 2 is the local field count, matching the two cases in onFieldChange.
    super(component, root, 2, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, ((FrameLayout) varying[1]), null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null);
    this.root = ((View) varying[0]);
    // Clears the root's layout tag before setRootTag associates the root with this binding.
    this.root.setTag(null);
    setRootTag(root);
    // Sets the 0x4 bit and requests a rebind, so a first pass is scheduled right after
    // construction.
    invalidateAll();
  }

  @Override
  public void setAnalysisViewModel(AnalysisViewModel viewModel) {
    // Only stores the model: no dirty bit is set and no rebind is requested here.
    this.mAnalysisViewModel = viewModel;
  }

  @Override
  public void setBasicVm(VideoOverlayController.OverlayStateViewModel viewModel) {
    this.mBasicVm = viewModel;
  }

  /**
   * Field id 0 marks bit 0x1 and returns true so the framework schedules a rebind; any other id
   * returns false and is ignored.
   */
  private boolean onChangeFirstViewModel(VideoOverlayController.OverlayStateViewModel model, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Same as the overlay model, but marks bit 0x2.
   */
  private boolean onChangeSecondViewModel(AnalysisViewModel model, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit counts, including the initial -1, so the binding is pending from construction
      // until executeBindings runs.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int index, Object object, int flag) {
    // An index other than 0 or 1 falls through and returns false, so no rebind is requested.
    switch (index) {
      case 0
      :
      return onChangeFirstViewModel((VideoOverlayController.OverlayStateViewModel) object, flag);
      case 1
      :
      return onChangeSecondViewModel((AnalysisViewModel) object, flag);
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs: pending 0x1 or 0x2 bits are replaced by 0x4.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clears every bit without reading it, so a pass marks the binding up to date without
      // pushing model values to views.
      mDirtyFlags = 0L;
    }
  }
}
