/*
 * Binds a layout whose only mapped view is its root ConstraintLayout, which goes to
 * RootLayoutBinding as rootLayout. It has no data variables or observables, so after the
 * constructor's invalidateAll the single pending bit is simply cleared by executeBindings.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleLayoutBinding extends RootLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because no view besides the root needs a slot, which is why mapBindings is asked for an
   * array of size 1.
   */
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Replaced by 0x1 when the constructor calls invalidateAll.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public SingleLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private SingleLayoutBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        );
    // Clears the root's tag before setRootTag attaches this binding to it.
    this.rootLayout.setTag(null);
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

  /**
   * Nothing is registered, so every field change is refused and never triggers a rebind.
   */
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
