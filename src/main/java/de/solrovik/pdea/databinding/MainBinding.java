/*
 * Binds the main screen layout to an ImportViewModel and hands the superclass typed references to
 * its map holder, inner navigation host, tab bar, notification container and navigation bar
 * placeholder. The constructor pulls six views through mapBindings, clears the container's tag,
 * marks everything dirty and queues a rebind. Model changes in slot 0 set bit 0x1 and
 * invalidateAll sets 0x2; executeBindings only clears them.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.main.ImportViewModel;

public class MainBinding extends MainBinding2 {
  private static final ViewDataBinding.IncludedLayouts EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT = null;

  /**
   * Fills indexes 1 to 5 of the mapBindings array; index 0 is the root, found by its tag.
   */
  private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

  private long mDirtyFlags = -1L;

  static {
    VIEW_ID_MAP.put(R.id.map_holder, 1);
    VIEW_ID_MAP.put(R.id.innerNavHostFragment, 2);
    VIEW_ID_MAP.put(R.id.tabs, 3);
    VIEW_ID_MAP.put(R.id.notificationContainer, 4);
    VIEW_ID_MAP.put(R.id.navigationBarPlaceholder, 5);
  }

  public MainBinding(DataBindingComponent component, View root) {
    this(component, root, mapBindings(component, root, 6, EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT, VIEW_ID_MAP));
  }

  private MainBinding(DataBindingComponent component, View root, Object[] varying) {
    // Each cast matches VIEW_ID_MAP, e.g. varying[2] is innerNavHostFragment as a
    // FragmentContainerView and varying[3] is the tabs; the two nulls fill parameters with no view
    // in the array.
    super(component, root, 1, null, ((FragmentContainerView) varying[2]), ((FrameLayout) varying[1]), ((View) varying[5]), ((FrameLayout) varying[4]), ((ConstraintLayout) varying[0]), null, ((PAGTabLayout) varying[3]));
    containerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(ImportViewModel viewModel) {
    // Stores the model without registering it or setting a dirty bit.
    this.mViewModel = viewModel;
  }

  private boolean onChangeViewModel(ImportViewModel model, int flag) {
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
      return onChangeViewModel((ImportViewModel) object, flag);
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
