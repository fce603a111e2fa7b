/*
 * Concrete import-screen binding: it maps the root plus nine id'd views into ImportBinding and
 * tracks pending work as bits in dirtyFlags. The view-model slot exists in onFieldChange, but
 * setViewModel never registers anything there, and executeBindings only resets the flags, so no
 * view is written from data.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.main.ImportViewModel;

public class ImportBindingImpl extends ImportBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Index 0 of the mapped array is the root, so these ids take 1 to 9 and mapBindings is asked for
   * 10 entries.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.importFile, 3);
    sViewsWithIds.put(R.id.description, 4);
    sViewsWithIds.put(R.id.loading, 5);
    sViewsWithIds.put(R.id.btnCancel, 6);
    sViewsWithIds.put(R.id.btnImport, 7);
    sViewsWithIds.put(R.id.navigationBarPlaceholder, 8);
    sViewsWithIds.put(R.id.notificationContainer, 9);
  }

  private long dirtyFlags = 0xffffffffffffffffL;

  public ImportBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ImportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field reserves observable slot 0, which onFieldChange routes to onChangeViewModel;
    // index 0, the root, becomes the layout field.
    super(bindingComponent, root, 1
        , (ConstraintLayout) bindings[0]
        , (PAGButton) bindings[6]
        , (PAGButton) bindings[7]
        , (PAGTextView) bindings[4]
        , (PAGTextView) bindings[3]
        , (ProgressBar) bindings[5]
        , (View) bindings[8]
        , (FrameLayout) bindings[9]
        , (View) bindings[1]
        , (PAGToolbar) bindings[2]
        );
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * A field id of 0 signals that the whole object changed; it sets bit 0x1 and returns true so a
   * rebind is scheduled, while any other field id is refused.
   */
  private boolean onChangeViewModel(ImportViewModel obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((ImportViewModel) object, fieldId);
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ImportViewModel viewModel) {
    // Nothing in this layout is bound to the view model.
  }

  /**
   * Bit 0x2 sits above the view-model bit and stands for a full rebind; assigning instead of
   * OR-ing also drops any older bits.
   */
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
}
