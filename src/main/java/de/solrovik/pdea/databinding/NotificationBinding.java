/*
 * Binds a notification layout: the root plus four id'd views are mapped, the four are passed to
 * FrameActionBinding, and changes are recorded as dirtyFlags bits. A LiveViewModel setter and a
 * slot-0 change handler exist, but nothing is registered and executeBindings only resets the
 * flags, so no view is written from data.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.live.LiveViewModel;

public class NotificationBinding extends FrameActionBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The root takes index 0 of the mapped array, so these ids use 1 to 4 and mapBindings is asked
   * for 5 entries.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.PAGTextView27, 2);
    sViewsWithIds.put(R.id.btnContinue, 3);
    sViewsWithIds.put(R.id.notificationContainer, 4);
  }

  // views
  @NonNull
  private final ConstraintLayout root;

  private long dirtyFlags = 0xffffffffffffffffL;

  public NotificationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private NotificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type the layout declares at that index, so btnClose must be an
    // AppCompatImageView or construction throws ClassCastException.
    super(bindingComponent, root, 1
        , (PAGTextView) bindings[2]
        , (AppCompatImageView) bindings[1]
        , (PAGButton) bindings[3]
        , (FrameLayout) bindings[4]
        );
    // Clears the root's tag before setRootTag attaches this binding to the root view.
    this.root = (ConstraintLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Only field id 0, the whole-object change, sets bit 0x1 and asks for a rebind.
   */
  private boolean onChangeViewModel(LiveViewModel obj, int fieldId) {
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
        return onChangeViewModel((LiveViewModel) object, fieldId);
    }
    return false;
  }

  public void setViewModel(@Nullable LiveViewModel viewModel) {
    // Nothing in this layout is bound to the view model.
  }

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
