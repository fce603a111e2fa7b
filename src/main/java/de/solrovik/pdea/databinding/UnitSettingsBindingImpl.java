/*
 * Binds the unit settings layout, with its metric and imperial rows, without any data. It observes
 * nothing, resolves twelve view slots, passes eleven to ImageTextBinding and keeps the root. Its
 * dirty flag only tracks whether the initial pass has run.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class UnitSettingsBindingImpl extends ImageTextBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids cover slots 1 to 11. Slot 0 is the root found by its layout tag, hence the 12 passed
        // to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.btnClose, 2);
        sViewsWithIds.put(R.id.line, 3);
        sViewsWithIds.put(R.id.metricSystem, 4);
        sViewsWithIds.put(R.id.label1, 5);
        sViewsWithIds.put(R.id.checkmark1, 6);
        sViewsWithIds.put(R.id.touchLayout1, 7);
        sViewsWithIds.put(R.id.imperialSystem, 8);
        sViewsWithIds.put(R.id.label2, 9);
        sViewsWithIds.put(R.id.checkmark2, 10);
        sViewsWithIds.put(R.id.touchLayout2, 11);
    }
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public UnitSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private UnitSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable is registered. Views follow the superclass's
        // parameter order: the close button at slot 2 comes first, then the checkmarks at slots 6
        // and 10.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.garnorex.toolkit.PAGTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.garnorex.toolkit.PAGTextView) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag now that mapBindings has read it, then records this binding
        // on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only flag here. Setting it makes hasPendingBindings true until
            // executeBindings runs once.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to mark dirty, so every change report is
        // declined.
        return false;
    }
    @Override
    protected void executeBindings() {
        // Clearing the flags is the entire bind, since there are no values to apply.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
