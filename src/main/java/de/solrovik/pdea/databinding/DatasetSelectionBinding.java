/*
 * Binds a dataset selection list layout that reserves one local field slot for an
 * AnalysisViewModel, while its executeBindings writes nothing to the views. A change reported
 * through that slot sets bit 0x1 and invalidateAll sets 0x2. Either bit only keeps
 * hasPendingBindings true until the next pass clears the flags.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public class DatasetSelectionBinding extends ListToolbarBinding2 {

    /**
     * Null because the layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 1 to 5; with the root at slot 0 this gives the 6 slots passed to
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.doneButton, 2);
        sViewsWithIds.put(R.id.selected_value, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.datasetList, 5);
    }
    private final ConstraintLayout mRootLayout;

    public DatasetSelectionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DatasetSelectionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches LOCALFIELD_ANALYSISSTATE_INDEX 0. The casts follow
        // ListToolbarBinding2's parameter order.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[2]
            , (android.view.View) bindings[4]
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (com.garnorex.toolkit.PAGToolbar) bindings[1]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private static final int LOCALFIELD_ANALYSISSTATE_INDEX = 0;

    private long mDirtyFlags = -1;

    // field id 0 stands for a change of all properties
    private boolean onChangeAnalysisViewModel(AnalysisViewModel analysisViewModel, int fieldId) {
        // A non-zero field id is ignored and returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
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
        // Slot 0 is the only one dispatched; any other localFieldId returns false.
        switch (localFieldId) {
            case LOCALFIELD_ANALYSISSTATE_INDEX :
                return onChangeAnalysisViewModel((AnalysisViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears every bit without touching any view.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
	public void setAnalysis(AnalysisViewModel AnalysisState) {
    }
    public void invalidateAll() {
        synchronized(this) {
            // Uses 0x2, a bit kept apart from the model's 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
