/*
 * Concrete binding for a map layout built on MapBaseBinding. mapBindings fills twelve slots, the
 * private constructor casts them into the base class's parameter order, and three views have their
 * tags cleared before the root is tagged. Construction and invalidateAll set dirty bit 0x2, and a
 * whole-object change of the observed slot-0 object sets 0x1. executeBindings resets the bits to 0
 * without updating any view. hasPendingBindings stays true while any bit is set.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public class MapDataBindingImpl extends MapBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The id table starts at slot 3. Slots 0, 1 and 2 have no id entry, so mapBindings can
        // fill them only from tags on the views.
        sViewsWithIds.put(R.id.map_data, 3);
        sViewsWithIds.put(R.id.share_data, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.map_holder, 6);
        sViewsWithIds.put(R.id.view53, 7);
        sViewsWithIds.put(R.id.btnShare, 8);
        sViewsWithIds.put(R.id.error, 9);
        sViewsWithIds.put(R.id.loading, 10);
        sViewsWithIds.put(R.id.result, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MapDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MapDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives one observable slot, localFieldId 0. Slots 1 and 2 both arrive
        // as FrameLayout: slot 2 as the second argument and slot 1 as the sixth.
        super(bindingComponent, root, 1
            , (com.garnorex.toolkit.PAGButton) bindings[8]
            , (android.widget.FrameLayout) bindings[2]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (de.solrovik.pdea.ui.basic.view.MapView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[4]
            , (com.garnorex.toolkit.PAGToolbar) bindings[5]
            , (android.view.View) bindings[7]
            );
        // Clears the tags of two base-class views, then of mboundView0, so none of them keeps its
        // layout tag once setRootTag marks the root.
        this.mapContainer.setTag(null);
        this.bottomContainer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
                return onChangeData((AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(AnalysisViewModel Data, int fieldId) {
        // Only fieldId 0, the whole-object change id, sets the data bit; for example, 0x2 becomes
        // 0x3. Any other id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bits is the entire update, so after this hasPendingBindings returns
            // false until the next invalidation or change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
