/*
 * Concrete binding for a list layout that maps a header text, a close button, a divider line and a
 * RecyclerView and hands them to ImageListBinding. It observes nothing: onFieldChange always
 * returns false and executeBindings only clears the single dirty bit set by invalidateAll. Pending
 * bindings therefore exist only between construction or invalidation and the next pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class FovListBinding extends ImageListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.header, 1);
        FovListBinding.sViewsWithIds.put(R.id.btnClose, 2);
        FovListBinding.sViewsWithIds.put(R.id.line, 3);
        FovListBinding.sViewsWithIds.put(R.id.fovList, 4);
    }

    public FovListBinding(final DataBindingComponent bindingComponent,
        final View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 5, FovListBinding.sIncludes,
                FovListBinding.sViewsWithIds));
    }

    private FovListBinding(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        // Reorders slots into the superclass parameter order: close button (2), list (4), header
        // (1), line (3); zero local fields because nothing is observed.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (RecyclerView) bindings[4],
            (PAGTextView) bindings[1], (View) bindings[3]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
