/*
 * Keeps an AnalysisViewModel layout in sync, using only a long of dirty bits as state. The
 * constructor finds the root ConstraintLayout through mapBindings, clears its tag, marks all
 * bindings dirty and requests a rebind. onFieldChange sends changes in observable slot 0 to
 * onChangeViewModel, which sets bit 0x1. executeBindings only clears the bits, so
 * hasPendingBindings is true just between an invalidation and the next pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public class AnalysisItemBinding extends AnalysisBinding4 {
  private static final ViewDataBinding.IncludedLayouts EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT = null;

  // views

  private final ConstraintLayout container;

  // lifecycle
  private long mDirtyFlags = -1L;

  private static final SparseIntArray EMPTY_SPARSE_INT_ARRAY = null;

  public AnalysisItemBinding(DataBindingComponent component, View root) {
    // Asks mapBindings for one view slot; with no id map the root lands at index 0.
    this(component, root, mapBindings(component, root, 1, EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT, EMPTY_SPARSE_INT_ARRAY));
  }

  private AnalysisItemBinding(DataBindingComponent component, View root, Object[] varying) {
    super(component, root, 1);
    container = ((ConstraintLayout) varying[0]);
    container.setTag(null);
    setRootTag(root);
    // Runs last so the container field is assigned before the first rebind is queued.
    invalidateAll();
  }

  @Override
  public void setViewModel(AnalysisViewModel viewModel) {
  }

  private boolean onChangeViewModel(AnalysisViewModel model, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int index, Object object, int flag) {
    switch (index) {
      case 0
      :
      return onChangeViewModel((AnalysisViewModel) object, flag);
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }

  }
}
