/*
 * Binds a scene layout that holds an info label block and a range seek bar. It maps ten view ids
 * to slots 1 to 10, fills an 11-slot array with mapBindings, and passes the views to
 * InfoLabelBinding. It observes no model: its single dirty bit comes only from invalidateAll and
 * is cleared by executeBindings.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class AnalysisSceneBinding extends InfoLabelBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    private long mDirtyFlags = -1L;

    static {
        // Slots run 1 to 10 and slot 0 is the root, hence the array size of 11 passed to
        // mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.scene1, 1);
        viewIdMap.put(R.id.scene2, 2);
        viewIdMap.put(R.id.infoLabelTitle, 3);
        viewIdMap.put(R.id.infoParam1, 4);
        viewIdMap.put(R.id.infoParam2, 5);
        viewIdMap.put(R.id.infoParam3, 6);
        viewIdMap.put(R.id.infoParam4, 7);
        viewIdMap.put(R.id.rangeLabel, 8);
        viewIdMap.put(R.id.rangeValue, 9);
        viewIdMap.put(R.id.rangeSeekbar, 10);
    }

    public AnalysisSceneBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewIdMap));
    }
    private AnalysisSceneBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 gives no observable slot. The root at slot 0 is passed as a
        // FrameLayout among the other arguments rather than kept in a field of this class.
        super(bindingComponent, root, 0
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (de.solrovik.pdea.ui.analysis.view.InfoLabelView) bindings[4]
            , (de.solrovik.pdea.ui.analysis.view.InfoLabelView) bindings[5]
            , (de.solrovik.pdea.ui.analysis.view.InfoLabelView) bindings[6]
            , (de.solrovik.pdea.ui.analysis.view.InfoLabelView) bindings[7]
            , (FrameLayout) bindings[0]
            , (com.garnorex.toolkit.PAGTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[10]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (FrameLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        );
        // Clears the tag on the inherited chartContainer view before setRootTag attaches this
        // binding to root.
        this.chartContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this class sets, so the flags are always either 0x1 or 0 after
            // construction.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slot there is nothing to route, so every field change is reported as
        // not affecting this binding.
        return false;
    }
}
