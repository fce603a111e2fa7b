/*
 * Binds the performance meter layout: the id table maps the meter view to slot 1, the root takes
 * slot 0, and the meter is passed to AbstractPerformanceMeterBinding. One observable slot is
 * reserved for a LiveViewModel whose catch-all change notice sets a dirty bit. executeBindings
 * clears the mask without writing to any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.live.LiveViewModel;

public class PerformanceMeterBinding extends AbstractPerformanceMeterBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.performanceMeterView, 1);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public PerformanceMeterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the single mapped id plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PerformanceMeterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observable slot 0 for the LiveViewModel that onFieldChange
        // casts.
        super(bindingComponent, root, 1
            , (de.solrovik.pdea.ui.live.view.PerformanceMeterView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the full-rebind bit tied to no variable; it replaces any bits
                // already set.
                mDirtyFlags = 0x2L;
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
        switch (localFieldId) {
            case 0 :
                // Whatever object slot 0 reports is cast to LiveViewModel; any other type throws
                // ClassCastException.
                return onLiveViewModelChanged((de.solrovik.pdea.ui.live.LiveViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onLiveViewModelChanged(de.solrovik.pdea.ui.live.LiveViewModel LiveViewModel, int fieldId) {
        // Only fieldId 0, the catch-all id for a change to all properties, marks the binding
        // dirty; other ids return false.
        switch (fieldId) {
            // any property of the view model changed
            case 0: {
                synchronized(this) {
                        // ORs in flag 0, e.g. 0x2 becomes 0x3; returning true lets ViewDataBinding
                        // schedule a rebind.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the mask ends the rebind, so hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void setLiveViewModel(LiveViewModel liveViewModel) {}

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): liveViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
