/*
 * Binds the reference search layout, made up of a toolbar with edit and close buttons, a search
 * field, filter tabs, a result list and placeholders, to a RecordingFilterViewModel. The
 * constructor gets fifteen views from mapBindings, hands fourteen of them to the superclass as
 * typed arguments and keeps the root ConstraintLayout itself. Slot 0 changes set bit 0x1 and
 * invalidateAll sets 0x2. executeBindings clears the bits without updating views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabItem;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.start.reference.RecordingFilterViewModel;

public class ReferenceSearchBinding extends ReferenceBinding {
  private static final ViewDataBinding.IncludedLayouts EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT = null;

  // views

  private final ConstraintLayout root;

  // lifecycle
  private long mDirtyFlags = -1L;

  /**
   * Fourteen ids take indexes 1 to 14; index 0 is the root, found by tag, giving the fifteen slots
   * requested below.
   */
  private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

  static {
    VIEW_ID_MAP.put(R.id.pinnedHeader, 1);
    VIEW_ID_MAP.put(R.id.statusBarPlaceholder, 2);
    VIEW_ID_MAP.put(R.id.toolbar, 3);
    VIEW_ID_MAP.put(R.id.btnEdit, 4);
    VIEW_ID_MAP.put(R.id.btnClose, 5);
    VIEW_ID_MAP.put(R.id.focusThief, 6);
    VIEW_ID_MAP.put(R.id.search, 7);
    VIEW_ID_MAP.put(R.id.searchClose, 8);
    VIEW_ID_MAP.put(R.id.tabs, 9);
    VIEW_ID_MAP.put(R.id.filterByDate, 10);
    VIEW_ID_MAP.put(R.id.filterByDriver, 11);
    VIEW_ID_MAP.put(R.id.noResults, 12);
    VIEW_ID_MAP.put(R.id.list, 13);
    VIEW_ID_MAP.put(R.id.navigationBarPlaceholder, 14);
  }

  public ReferenceSearchBinding(DataBindingComponent component, View root) {
    this(component, root, mapBindings(component, root, 15, EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT, VIEW_ID_MAP));
  }

  private ReferenceSearchBinding(DataBindingComponent component, View root, Object[] varying) {
    // Casts follow VIEW_ID_MAP, e.g. varying[5] is btnClose and varying[4] is btnEdit as
    // ImageButtons, and varying[10] and varying[11] are the date and driver filter TabItems; the
    // superclass parameter order differs from the index order.
    super(component, root, 1, ((ImageButton) varying[5]), ((ImageButton) varying[4]), ((TabItem) varying[10]), ((TabItem) varying[11]), ((EditText) varying[6]), ((RecyclerView) varying[13]), ((View) varying[14]), ((PAGTextView) varying[12]), ((View) varying[1]), ((PAGEditText) varying[7]), ((ImageButton) varying[8]), ((View) varying[2]), ((PAGTabLayout) varying[9]), ((PAGToolbar) varying[3]));
    this.root = ((ConstraintLayout) varying[0]);
    this.root.setTag(null);
    // Uses the constructor parameter, which shadows the root field.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(RecordingFilterViewModel viewModel) {
  }

  /**
   * Flag 0 is the whole-object change; other ids return false and leave the bits unchanged.
   */
  private boolean onChangeViewModel(RecordingFilterViewModel model, int flag) {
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
      return onChangeViewModel((RecordingFilterViewModel) object, flag);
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
