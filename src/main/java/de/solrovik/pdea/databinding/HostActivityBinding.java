/*
 * Concrete binding for a host activity layout with a toolbar, a license button, a fragment
 * container and status and navigation bar placeholders. The public constructor has mapBindings
 * fill a six-slot array from the root view by using the id table. The private constructor then
 * passes slots 1 to 5 to ToolbarBaseBinding and keeps slot 0 as the root layout. No variables or
 * observables are bound, so mDirtyFlags only records whether the pass queued by invalidateAll has
 * run: invalidateAll sets it to 1 and requests a rebind, and executeBindings resets it to 0.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class HostActivityBinding extends ToolbarBaseBinding {
   /**
    * Null because the layout has no included sub-layouts for mapBindings to resolve.
    */
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;

   private static final SparseIntArray sViewsWithIds;

   /**
    * Starts with every bit set so that a pending state is reported before the constructor's
    * invalidateAll call sets it to 1.
    */
   private long mDirtyFlags = -1L;

   private final ConstraintLayout rootLayout;

   static {
      sViewsWithIds = new SparseIntArray();
      // Each id maps to its index in the bindings array, and index 0 is left for the root, which
      // is why mapBindings is asked for 6 slots.
      sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
      sViewsWithIds.put(R.id.toolbar, 2);
      sViewsWithIds.put(R.id.btnLicense, 3);
      sViewsWithIds.put(R.id.fragment_container, 4);
      sViewsWithIds.put(R.id.navigationBarPlaceholder, 5);
   }

   public HostActivityBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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
      // No observable is ever registered (the local field count passed to super is 0), so no field
      // change can mark work.
      return false;
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         // Nothing is bound, so the pass only clears the flag, and hasPendingBindings then reports
         // false.
         mDirtyFlags = 0L;
      }
   }

   private HostActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
       ) {
      // The casts follow the superclass parameter order, not slot order: slot 3 (btnLicense) comes
      // first and slot 1 (statusBarPlaceholder) comes fourth.
      super(bindingComponent, root, 0
            , (PAGButton) bindings[3], (FrameLayout) bindings[4], (View) bindings[5], (View) bindings[1], (PAGToolbar) bindings[2]);
      this.rootLayout = (ConstraintLayout) bindings[0];
      // The tag is cleared once mapBindings has located the view, and setRootTag then links this
      // binding to the root view.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // This queues the first pass and replaces the initial -1 with 1.
      invalidateAll();
   }
}
