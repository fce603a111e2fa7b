/*
 * Binds a layout that holds a single RecyclerView under a root ConstraintLayout and has no
 * variables or observed fields.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class RecyclerListBinding2 extends RecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only listView is looked up by id, at slot 1; with the root at slot 0 this gives the 2
        // slots passed to mapBindings.
        sViewsWithIds.put(R.id.listView, 1);
    }
    private final ConstraintLayout mRootLayout;

    public RecyclerListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RecyclerListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, and the RecyclerView from slot 1 is handed to
        // RecyclerBinding.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1;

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
        // Nothing is registered, so no change is ever dispatched here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is written.
            mDirtyFlags = 0;
        }
    }
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the single flag, and hasPendingBindings stays true from here until the
            // next executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
