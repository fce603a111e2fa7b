/*
 * Concrete binding for a status panel of label and value text pairs, namely tire pressures, water,
 * oil, current time, distance and sector, plus a grey divider line. The public constructor
 * collects 16 slots through mapBindings. The private constructor passes all of them, including
 * root slot 0, to StartLayoutBinding, so rootLayout here is the inherited field. The layout binds
 * no variables, so invalidateAll sets mDirtyFlags to 1 and requests a rebind, and executeBindings
 * only resets the flag to 0.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class VehicleStatusBinding extends StartLayoutBinding {
   /**
    * Null because the layout includes no sub-layouts.
    */
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;

   private static final SparseIntArray sViewsWithIds;

   /**
    * Every bit starts set, so hasPendingBindings reports true before the first pass. The
    * constructor then replaces this with 1 through invalidateAll.
    */
   private long mDirtyFlags = -1L;

   static {
      sViewsWithIds = new SparseIntArray();
      // Labels take the odd slots and their values the following even slot, for example oil at 7
      // and 8; the grey line is slot 9.
      sViewsWithIds.put(R.id.frontTiresPressureLabel, 1);
      sViewsWithIds.put(R.id.frontTiresPressureValue, 2);
      sViewsWithIds.put(R.id.rearTiresPressureLabel, 3);
      sViewsWithIds.put(R.id.rearTiresPressureValue, 4);
      sViewsWithIds.put(R.id.waterLabel, 5);
      sViewsWithIds.put(R.id.waterValue, 6);
      sViewsWithIds.put(R.id.oilLabel, 7);
      sViewsWithIds.put(R.id.oilValue, 8);
      sViewsWithIds.put(R.id.greyLine, 9);
      sViewsWithIds.put(R.id.currentTimeLabel, 10);
      sViewsWithIds.put(R.id.currentTimeValue, 11);
      sViewsWithIds.put(R.id.distanceLabel, 12);
      sViewsWithIds.put(R.id.distanceValue, 13);
      sViewsWithIds.put(R.id.sectorLabel, 14);
      sViewsWithIds.put(R.id.sectorValue, 15);
   }

   public VehicleStatusBinding(DataBindingComponent bindingComponent, View root) {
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
      // The local field count is 0, so nothing is observed and no change ever requests a rebind.
      return false;
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         // There are no expressions to evaluate, so the pass only marks the binding as up to date.
         mDirtyFlags = 0L;
      }
   }

   private VehicleStatusBinding(DataBindingComponent bindingComponent, View root,
         Object[] bindings) {
      // The casts follow the superclass parameter order: the time pair 10 and 11 comes first, and
      // root slot 0 is the eighth argument, typed as a ConstraintLayout.
      super(bindingComponent, root, 0
            , (PAGTextView) bindings[10], (PAGTextView) bindings[11], (PAGTextView) bindings[12], (PAGTextView) bindings[13], (PAGTextView) bindings[1]
            , (PAGTextView) bindings[2], (View) bindings[9], (ConstraintLayout) bindings[0], (PAGTextView) bindings[7], (PAGTextView) bindings[8]
            , (PAGTextView) bindings[3], (PAGTextView) bindings[4], (PAGTextView) bindings[14], (PAGTextView) bindings[15], (PAGTextView) bindings[5]
            , (PAGTextView) bindings[6]);
      // This class declares no rootLayout field, so this is the one the superclass constructor set
      // from bindings[0]. Its tag is cleared after mapping, and setRootTag links this binding to
      // the root.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // This queues the first pass and moves the flag from -1 to 1.
      invalidateAll();
   }
}
