/*
 * Binds the analysis info layout, which has three rows, each made of a ConstraintLayout with
 * images and text. A static table maps view ids to slots 1 to 21, mapBindings fills a 22-slot
 * array, and the private constructor passes the views to OverviewBinding in that class's parameter
 * order. Dirty bits in a long are set by invalidateAll and by whole-model changes of the observed
 * AnalysisViewModel. hasPendingBindings reports them, and executeBindings resets them to zero.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class AnalysisInfoBinding extends OverviewBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Index 21 is the highest slot, so mapBindings below needs an array of 22, with slot 0 left
     * for the root layout cast in the constructor.
     */
    private static final SparseIntArray viewIdMap;

    private final ConstraintLayout rootLayout;
    /**
     * Holds -1 only until the constructor's invalidateAll sets it to 0x2; any non-zero value
     * counts as pending.
     */
    private long dirtyFlags = -1;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.PAGTextView, 1);
        viewIdMap.put(R.id.btnClose, 2);

        viewIdMap.put(R.id.row1, 3);

        viewIdMap.put(R.id.view, 4);

        viewIdMap.put(R.id.imageView3, 5);
        viewIdMap.put(R.id.PAGTextView22, 6);
        viewIdMap.put(R.id.PAGTextView21, 7);
        viewIdMap.put(R.id.imageView4, 8);

        viewIdMap.put(R.id.row2, 9);

        viewIdMap.put(R.id.view29, 10);

        viewIdMap.put(R.id.imageView5, 11);
        viewIdMap.put(R.id.PAGTextView23, 12);
        viewIdMap.put(R.id.PAGTextView24, 13);
        viewIdMap.put(R.id.imageView6, 14);

        viewIdMap.put(R.id.row3, 15);

        viewIdMap.put(R.id.view31, 16);

        viewIdMap.put(R.id.view32, 17);

        viewIdMap.put(R.id.imageView7, 18);
        viewIdMap.put(R.id.PAGTextView25, 19);
        viewIdMap.put(R.id.PAGTextView26, 20);
        viewIdMap.put(R.id.imageView8, 21);
    }

    public AnalysisInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, includes, viewIdMap));
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the bits with 0x2 instead of adding to them, then requestRebind schedules
            // executeBindings for a later frame.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private AnalysisInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are grouped by type: seven PAGTextViews, seven ImageViews, three row
        // ConstraintLayouts and four plain Views. Slot 7 is passed before slot 6, so the argument
        // position, not the slot number, decides which field receives which view.
        super(bindingComponent, root, 1
                , (com.garnorex.toolkit.PAGTextView) bindings[1]
                , (com.garnorex.toolkit.PAGTextView) bindings[7]
                , (com.garnorex.toolkit.PAGTextView) bindings[6]
                , (com.garnorex.toolkit.PAGTextView) bindings[12]
                , (com.garnorex.toolkit.PAGTextView) bindings[13]
                , (com.garnorex.toolkit.PAGTextView) bindings[19]
                , (com.garnorex.toolkit.PAGTextView) bindings[20]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[21]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (android.view.View) bindings[4]
                , (android.view.View) bindings[10]
                , (android.view.View) bindings[16]
                , (android.view.View) bindings[17]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the tag mapBindings used on the root, then setRootTag attaches this binding to
        // root; invalidateAll runs last so the first rebind sees all views stored.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting to zero makes hasPendingBindings false until invalidateAll or
            // onAnalysisChanged sets a bit again.
            this.dirtyFlags = 0;
        }
    }

    private boolean onAnalysisChanged(de.solrovik.pdea.ui.analysis.AnalysisViewModel Analysis, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of the whole model
            case 0: {
                synchronized(this) {
                    // Example: with flags at 0, a whole-model change sets them to 0x1, and the
                    // true result makes ViewDataBinding request a rebind.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAnalysisModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel Analysis) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observable slot the local field count of 1 allows, and the
                // unchecked cast requires an AnalysisViewModel there.
                return onAnalysisChanged((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
        }
        return false;
    }
}
