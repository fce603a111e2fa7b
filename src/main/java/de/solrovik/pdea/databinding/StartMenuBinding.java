/*
 * Binds a start menu layout: the root ConstraintLayout, a title, a close image, a divider view and
 * three CheckFlagListItem entries are looked up once and passed to CheckFlagsBinding. No binding
 * expression writes to a view, so executeBindings only clears the dirty word. hasPendingBindings
 * stays true from construction until that first pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.start.CheckFlagListItem;
import de.solrovik.pdea.ui.start.StartViewModel;

/**
 * Has one observable slot, 0, typed StartViewModel. The full-rebind bit sits one place above it,
 * at 0x2.
 */
public class StartMenuBinding extends CheckFlagsBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.PAGTextView, 1);
        viewIdMap.put(R.id.btnClose, 2);
        viewIdMap.put(R.id.view, 3);
        viewIdMap.put(R.id.selectLapTimer, 4);
        viewIdMap.put(R.id.selectDataLogger, 5);
        viewIdMap.put(R.id.selectFreeDrive, 6);
    }
    private final ConstraintLayout rootLayout;

    public StartMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills seven slots: the root at 0 and the six ids from viewIdMap at 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }
    private StartMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three list items go to the superclass as slots 5, 6 and 4, following its parameter
        // order rather than the viewIdMap order.
        super(bindingComponent, root, 1
            , (PAGTextView) bindings[1]
            , (ImageView) bindings[2]
            , (CheckFlagListItem) bindings[5]
            , (CheckFlagListItem) bindings[6]
            , (CheckFlagListItem) bindings[4]
            , (View) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Starts at -1 and is set to 0x2 by the constructor's invalidateAll call.
     */
    private long dirtyFlags = -1L;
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
                return onChangeField0((StartViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A change reported with fieldId 0 sets bit 0x1 and asks for a rebind, after which
     * executeBindings only clears the word again.
     */
    private boolean onChangeField0(StartViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setStartViewModel(StartViewModel StartViewModel) {
        // no expression in this layout reads the view model
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
