/*
 * Binds a header-and-list layout that has no data variables: the constructor maps the inflated
 * views by id, hands them to ContentListBinding, and marks one dirty bit. With no observable
 * registered and an empty executeBindings, each rebind only clears that bit, so hasPendingBindings
 * turns false after the first pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class HeaderListBinding extends ContentListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its index in the array mapBindings returns; index 0 is the root, so these
   * ids take 1 to 4 and the array size below is 5.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.header, 1);
    sViewsWithIds.put(R.id.btnClose, 2);
    sViewsWithIds.put(R.id.line, 3);
    sViewsWithIds.put(R.id.list, 4);
  }

  // views
  @NonNull
  private final ConstraintLayout root;

  private long dirtyFlags = 0xffffffffffffffffL;

  public HeaderListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private HeaderListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The btnClose view at index 2 fills the inherited thumbnail field and index 4 the list; the 0
    // means no observable slots are reserved.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (PAGTextView) bindings[1]
        , (View) bindings[3]
        , (RecyclerView) bindings[4]
        );
    this.root = (ConstraintLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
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
      default :
        return false;
    }
  }

  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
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
