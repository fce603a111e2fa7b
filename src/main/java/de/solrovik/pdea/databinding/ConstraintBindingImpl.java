/*
 * Binds a layout whose only tracked view is a ConstraintLayout root and that has no observable
 * variables, so the binding state is just one dirty bit. The constructor maps the view tree,
 * clears the root's tag, attaches the binding to the root and calls invalidateAll. That call sets
 * the bit and requests a rebind, and executeBindings only clears the flags again.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ConstraintBindingImpl extends BaseViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final ConstraintLayout rootLayout;

    public ConstraintBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for a single slot with no includes and no id map, so bindings[0] is
        // the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ConstraintBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that view mapping used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this binding uses; it stays set until executeBindings
                // runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag field starts as all ones, so this is true from construction onward.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable slots were passed to the base class, so no change can dirty this
        // binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
