/*
 * Concrete binding for the analysis layout. The public constructor has mapBindings collect views
 * into a thirteen-slot array, and the private constructor casts each slot to the type the base
 * class expects. A long of dirty bits tracks pending work: construction and invalidateAll set 0x2,
 * and a whole-object change of observed slot 0 sets 0x1. hasPendingBindings reports any set bit,
 * and executeBindings clears every bit without writing to a view. All bit access is synchronized
 * on the binding.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public class AnalysisBindingImpl extends AnalysisBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to an array slot. Slot 0 is not listed and is read below as mboundView0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.lapLabel, 3);
        sViewsWithIds.put(R.id.sectorTab, 4);
        sViewsWithIds.put(R.id.idealLap, 5);
        sViewsWithIds.put(R.id.idealLapTime, 6);
        sViewsWithIds.put(R.id.idealLapLabel, 7);
        sViewsWithIds.put(R.id.idealSectorTimeTab, 8);
        sViewsWithIds.put(R.id.lapListView, 9);
        sViewsWithIds.put(R.id.sectorTimeChart, 10);
        sViewsWithIds.put(R.id.touchSurface, 11);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AnalysisBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one above the highest slot in the table, 12, so every listed view fits in the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AnalysisBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observable local field, which onFieldChange sees as localFieldId 0.
        // Slots do not follow the parameter names: container takes the R.id.idealLap view at slot
        // 5, and lapList takes the R.id.idealSectorTimeTab view at slot 8. A view of a different
        // type at any slot throws ClassCastException here.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[7]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.view.View) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGToolbar) bindings[2]
            , (android.widget.ImageButton) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read; setRootTag then marks root as belonging to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit mapped to "null" below; it keeps hasPendingBindings true until
                // the rebind that requestRebind schedules has run.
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
        // fieldId 0 is what a whole-object notifyChange reports, and other ids leave the flags
        // unchanged and return false. Example: 0x2 after construction becomes 0x3 here, then 0
        // after executeBindings.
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
            mDirtyFlags = 0;
        }
    }

    @Override
    public void bindAnalysis(@Nullable AnalysisViewModel analysis) {
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
