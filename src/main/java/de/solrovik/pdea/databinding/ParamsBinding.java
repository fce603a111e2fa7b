/*
 * Binds a panel layout with four parameter rows, each a row layout with a label, a value text and
 * a reference text, plus dividers, a layer control and an info button, to the fields of
 * PanelBinding. The binding has no expressions and observes no fields. The constructor maps the 22
 * views into slots and hands them to the parent, invalidateAll sets one pending bit, and
 * executeBindings only clears it.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class ParamsBinding extends PanelBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Row k (1 to 4) occupies slots 3 + 5(k − 1) to 6 + 5(k − 1) as layout, label, value and
     * reference, with its divider in the next slot. For row 3 that is slots 13 to 16 with divider
     * 17, and row 4 ends at slot 21 with no divider.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnLayer, 1);
        sViewsWithIds.put(R.id.btnInfo, 2);
        sViewsWithIds.put(R.id.param1Layout, 3);
        sViewsWithIds.put(R.id.param1Label, 4);
        sViewsWithIds.put(R.id.param1, 5);
        sViewsWithIds.put(R.id.param1Reference, 6);
        sViewsWithIds.put(R.id.divider1, 7);
        sViewsWithIds.put(R.id.param2Layout, 8);
        sViewsWithIds.put(R.id.param2Label, 9);
        sViewsWithIds.put(R.id.param2, 10);
        sViewsWithIds.put(R.id.param2Reference, 11);
        sViewsWithIds.put(R.id.divider2, 12);
        sViewsWithIds.put(R.id.param3Layout, 13);
        sViewsWithIds.put(R.id.param3Label, 14);
        sViewsWithIds.put(R.id.param3, 15);
        sViewsWithIds.put(R.id.param3Reference, 16);
        sViewsWithIds.put(R.id.divider3, 17);
        sViewsWithIds.put(R.id.param4Layout, 18);
        sViewsWithIds.put(R.id.param4Label, 19);
        sViewsWithIds.put(R.id.param4, 20);
        sViewsWithIds.put(R.id.param4Reference, 21);
    }
    private long mDirtyFlags = -1L;

    public ParamsBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 22, sIncludes, sViewsWithIds));
    }
    private ParamsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root ConstraintLayout itself, is passed as one of the parent's views,
        // btnLayer in slot 1 is cast to ConstraintLayout, and three parent parameters receive
        // null.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[2]
            , (ConstraintLayout) bindings[1]
            , null
            , null
            , null
            , (View) bindings[7]
            , (View) bindings[12]
            , (View) bindings[17]
            , (ConstraintLayout) bindings[0]
            , (PAGTextView) bindings[5]
            , (PAGTextView) bindings[4]
            , (ConstraintLayout) bindings[3]
            , (PAGTextView) bindings[6]
            , (PAGTextView) bindings[10]
            , (PAGTextView) bindings[9]
            , (ConstraintLayout) bindings[8]
            , (PAGTextView) bindings[11]
            , (PAGTextView) bindings[15]
            , (PAGTextView) bindings[14]
            , (ConstraintLayout) bindings[13]
            , (PAGTextView) bindings[16]
            , (PAGTextView) bindings[20]
            , (PAGTextView) bindings[19]
            , (ConstraintLayout) bindings[18]
            , (PAGTextView) bindings[21]
            );
        // Clears the tag on the view held in the inherited root field before the binding is
        // attached to the root.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
