/*
 * Concrete binding for a lap-selection layout built on StartFlagsBinding: it maps the inflated
 * views into slots, hands them to the superclass, and runs the ViewDataBinding dirty-bit protocol
 * without binding any expression. invalidateAll marks bit 0x2, a change of the observable at local
 * id 0 marks bit 0x1, and executeBindings clears both, so hasPendingBindings turns false after
 * each pass.
 */
package de.solrovik.pdea.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.start.StartViewModel;

public class LapSelectionBinding extends StartFlagsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slot indexes for views found by id; mapBindings fills slots 1 to 6 from
     * it, and slot 0 holds the root layout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.PAGTextView, 1);
        sViewsWithIds.put(R.id.btnClose, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.selectBestLap, 4);
        sViewsWithIds.put(R.id.selectMyBestLap, 5);
        sViewsWithIds.put(R.id.selectChooseLap, 6);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public LapSelectionBinding(DataBindingComponent bindingComponent, android.view.View root) {
        // Seven slots: the root plus the six id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LapSelectionBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 1 matches the single case in onFieldChange. Slots go to the superclass
        // in its parameter order, so 4 (selectBestLap), 6 (selectChooseLap) and 5
        // (selectMyBestLap) are not passed in slot order.
        super(bindingComponent, root, 1
            , (com.garnorex.toolkit.PAGTextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (de.solrovik.pdea.ui.start.CheckFlagListItem) bindings[4]
            , (de.solrovik.pdea.ui.start.CheckFlagListItem) bindings[6]
            , (de.solrovik.pdea.ui.start.CheckFlagListItem) bindings[5]
            , (android.view.View) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the -1 start value with 0x2 and schedules the first binding pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((StartViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(StartViewModel ViewModel, int fieldId) {
        // fieldId 0 means the whole object changed; any other property id returns false, so no
        // rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(StartViewModel ViewModel) {

    }


    @Override
    protected void executeBindings() {
        // nothing is bound here, only the dirty state is cleared
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
