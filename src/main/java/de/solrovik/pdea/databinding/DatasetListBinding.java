/*
 * Binds a dataset list layout: a RecyclerView inside a root ConstraintLayout, with no view values
 * taken from a view model. The constructor puts the root in slot 0 and the RecyclerView in slot 1,
 * clears the root's tag and schedules one pass. setViewModel takes no action and executeBindings
 * only clears the dirty mask, so hasPendingBindings turns false after the first pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public class DatasetListBinding extends AnalysisListBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The RecyclerView is found by id and placed in slot 1 of the two-slot array.
        viewsWithIds.put(R.id.datasetList, 1);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public DatasetListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private DatasetListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation. executeBindings clears it without writing any
                // view.
                mDirtyFlags = 2L;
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
    public void setViewModel(AnalysisViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(AnalysisViewModel ViewModel, int fieldId) {
        // Only a whole-object change, id 0, sets bit 0x1.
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

}
