/*
 * Concrete binding for an overlay with a header, a close button, a divider line and three
 * selectable rows, each made of a label, a checkmark and a touch layout. The public constructor
 * collects 16 slots through mapBindings and the id table. The private constructor casts 15 of them
 * into OverlayBinding's parameter order and keeps slot 0 as the root layout. The layout binds no
 * variables, so the only state is mDirtyFlags: invalidateAll sets it to 1 and requests a rebind,
 * and executeBindings resets it to 0.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class PurchaseOptionsBinding extends OverlayBinding {
   /**
    * Null because the layout has no included sub-layouts.
    */
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;

   private static final SparseIntArray sViewsWithIds;

   /**
    * All bits are set until the constructor's invalidateAll call sets the value to 1, so a pending
    * state is reported before the first pass.
    */
   private long mDirtyFlags = -1L;

   private final ConstraintLayout rootLayout;

   static {
      sViewsWithIds = new SparseIntArray();
      // Slots 1 to 3 hold the header views, and from slot 4 on each row takes four slots in the
      // order container, label, checkmark, touch layout, so the first row is 4 to 7 and the last
      // is 12 to 15.
      sViewsWithIds.put(R.id.header, 1);
      sViewsWithIds.put(R.id.btnClose, 2);
      sViewsWithIds.put(R.id.line, 3);
      sViewsWithIds.put(R.id.none, 4);
      sViewsWithIds.put(R.id.label1, 5);
      sViewsWithIds.put(R.id.checkmark1, 6);
      sViewsWithIds.put(R.id.touchLayout1, 7);
      sViewsWithIds.put(R.id.goPro, 8);
      sViewsWithIds.put(R.id.label2, 9);
      sViewsWithIds.put(R.id.checkmark2, 10);
      sViewsWithIds.put(R.id.touchLayout2, 11);
      sViewsWithIds.put(R.id.sony, 12);
      sViewsWithIds.put(R.id.label3, 13);
      sViewsWithIds.put(R.id.checkmark3, 14);
      sViewsWithIds.put(R.id.touchLayout3, 15);
   }

   public PurchaseOptionsBinding(DataBindingComponent bindingComponent, View root) {
      // 16 is root slot 0 plus the 15 ids in the table.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (mDirtyFlags != 0L) {
            return true;
         }
      }
      return false;
   }

   public void invalidateAll() {
      synchronized(this) {
         mDirtyFlags = 1L;
      }
      requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The local field count is 0, so no observable is registered and this never requests a
      // rebind.
      return false;
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         // There are no binding expressions, so the pass only clears the pending state.
         mDirtyFlags = 0L;
      }
   }

   private PurchaseOptionsBinding(DataBindingComponent bindingComponent, View root,
         Object[] bindings) {
      // The argument order is fixed by the superclass constructor: close button slot 2 comes
      // first, then the checkmarks 6, 10 and 14, then the container of slot 8. Because several
      // neighbouring arguments share a type, swapping two of them still compiles but wires the
      // wrong view.
      super(bindingComponent, root, 0
            , (ImageView) bindings[2], (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[10], (AppCompatImageView) bindings[14], (ConstraintLayout) bindings[8]
            , (PAGTextView) bindings[1], (PAGTextView) bindings[5], (PAGTextView) bindings[9], (PAGTextView) bindings[13], (View) bindings[3]
            , (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[12], (AppCompatImageView) bindings[7], (AppCompatImageView) bindings[11], (AppCompatImageView) bindings[15]);
      this.rootLayout = (ConstraintLayout) bindings[0];
      // The tag is cleared after mapping has used it, and setRootTag links this binding to the
      // root.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // The constructor ends by queueing the first pass, which sets the flag to 1.
      invalidateAll();
   }
}
