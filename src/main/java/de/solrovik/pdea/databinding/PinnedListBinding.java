/*
 * Binds a list screen with a pinned header, a status bar placeholder, a toolbar and a list to
 * ListToolbarBinding without evaluating any expressions. The views are resolved into five slots,
 * the root ConstraintLayout in slot 0 is kept privately, and the rest go to the parent
 * constructor. A single dirty bit set by invalidateAll is all that hasPendingBindings reports, and
 * executeBindings just clears it.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class PinnedListBinding extends ListToolbarBinding {
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mRoot;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Static initializers run in source order, so this map already exists when the block below
     * fills it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pinnedHeader, 1);
        sViewsWithIds.put(R.id.statusBarPlaceholder, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.list, 4);
    }
    
    public PinnedListBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }
    private PinnedListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable is registered and onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[4]
            , (View) bindings[1]
            , (View) bindings[2]
            , (PAGToolbar) bindings[3]
            );
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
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
