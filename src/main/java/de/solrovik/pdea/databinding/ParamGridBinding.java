/*
 * Concrete binding for a parameter panel with four parameter groups, each a value text, a
 * reference text, a label and a ConstraintLayout, plus layer, info and switch buttons. It hands
 * these views to PanelBinding in that class's order. Like the other expression-free bindings it
 * keeps one dirty bit: invalidateAll sets it, executeBindings clears it and onFieldChange ignores
 * all callbacks.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class ParamGridBinding extends PanelBinding {
    private static final SparseIntArray sViewsWithIds;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.btnLayer, 1);
        ParamGridBinding.sViewsWithIds.put(R.id.btnInfo, 2);
        ParamGridBinding.sViewsWithIds.put(R.id.centerLabelLine, 3);
        ParamGridBinding.sViewsWithIds.put(R.id.divider, 4);
        ParamGridBinding.sViewsWithIds.put(R.id.btnSwitchSelected, 5);
        ParamGridBinding.sViewsWithIds.put(R.id.param1, 6);
        ParamGridBinding.sViewsWithIds.put(R.id.param1Reference, 7);
        ParamGridBinding.sViewsWithIds.put(R.id.param1Label, 8);
        ParamGridBinding.sViewsWithIds.put(R.id.param1Layout, 9);
        ParamGridBinding.sViewsWithIds.put(R.id.param2, 10);
        ParamGridBinding.sViewsWithIds.put(R.id.param2Reference, 11);
        ParamGridBinding.sViewsWithIds.put(R.id.param2Label, 12);
        ParamGridBinding.sViewsWithIds.put(R.id.param2Layout, 13);
        ParamGridBinding.sViewsWithIds.put(R.id.param3, 14);
        ParamGridBinding.sViewsWithIds.put(R.id.param3Reference, 15);
        ParamGridBinding.sViewsWithIds.put(R.id.param3Label, 16);
        ParamGridBinding.sViewsWithIds.put(R.id.param3Layout, 17);
        ParamGridBinding.sViewsWithIds.put(R.id.param4, 18);
        ParamGridBinding.sViewsWithIds.put(R.id.param4Reference, 19);
        ParamGridBinding.sViewsWithIds.put(R.id.param4Label, 20);
        ParamGridBinding.sViewsWithIds.put(R.id.param4Layout, 21);
    }

    public ParamGridBinding(final DataBindingComponent bindingComponent,
                            final View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 22, ParamGridBinding.sIncludes,
                        ParamGridBinding.sViewsWithIds));
    }

    private ParamGridBinding(final DataBindingComponent bindingComponent, final View root,
                             final Object[] bindings) {
        // Within each group the superclass expects value, label, layout, reference, so slots 6, 8,
        // 9, 7 for the first group and the same offsets (+0, +2, +3, +1) from 10, 14 and 18 for
        // the others. Three arguments before the root receive null rather than a mapped view, and
        // the root itself (slot 0) is passed as a ConstraintLayout instead of being kept here.
        super(bindingComponent, root, 0, (ImageButton) bindings[2],
                (ConstraintLayout) bindings[1], (ImageButton) bindings[5],
                (Guideline) bindings[3], (View) bindings[4], null, null, null,
                (ConstraintLayout) bindings[0], (PAGTextView) bindings[6],
                (PAGTextView) bindings[8], (ConstraintLayout) bindings[9],
                (PAGTextView) bindings[7], (PAGTextView) bindings[10],
                (PAGTextView) bindings[12], (ConstraintLayout) bindings[13],
                (PAGTextView) bindings[11], (PAGTextView) bindings[14],
                (PAGTextView) bindings[16], (ConstraintLayout) bindings[17],
                (PAGTextView) bindings[15], (PAGTextView) bindings[18],
                (PAGTextView) bindings[20], (ConstraintLayout) bindings[21],
                (PAGTextView) bindings[19]);
        this.mDirtyFlags = -1L;
        // Uses the superclass's root field; this class keeps no root reference of its own.
        this.root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is ever set; hasPendingBindings tests for any non-zero value.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
