/*
 * Connects an analysis layout with a toolbar, tabs, a data set pager and a scrubber container to
 * its views, passing the mapped slots to the ViewPagerBinding constructor. The dirty flag only
 * records whether a rebind is pending: invalidateAll and view model changes set bits, and
 * executeBindings clears them without writing to any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.track.precision.R;

public class AnalysisTabsBindingImpl extends ViewPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the array that mapBindings fills; index 0 is left for the
     * root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tabs, 2);
        sViewsWithIds.put(R.id.dataSetPager, 3);
        sViewsWithIds.put(R.id.scrubberMetric, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AnalysisTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 plus the four ids above at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AnalysisTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ViewPager) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (com.garnorex.toolkit.PAGTabLayout) bindings[2]
            , (com.garnorex.toolkit.PAGToolbar) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, so a new binding starts with the flag at 2, not
        // -1, and reports pending bindings.
        invalidateAll();
    }
    private long mDirtyFlags = -1L;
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
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    /**
     * Slot 0 is the only observed slot; field 0 of the view model sets bit 0x1 and returns true so
     * a rebind is scheduled, while any other slot or field returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChange((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChange(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // This layout binds nothing from the view model.
    @Override
    public void setAnalysis(de.solrovik.pdea.ui.analysis.AnalysisViewModel Analysis) {
    }

    @Override
    protected void executeBindings() {
        // Clears every bit, so hasPendingBindings returns false until the next invalidation or
        // change.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
