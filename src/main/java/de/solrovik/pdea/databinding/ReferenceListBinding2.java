/*
 * Binds the reference list layout of five slots: slot 0 is the ConstraintLayout root kept here,
 * and the list, both placeholders and the toolbar go to ReferenceListBinding. One observable slot
 * exists, which onFieldChange handles as a RecordingFilterViewModel, but executeBindings only
 * clears mDirtyFlags and writes to no view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.start.reference.RecordingFilterViewModel;

public class ReferenceListBinding2 extends ReferenceListBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    static {
        includes = null;
        viewIndexes = new SparseIntArray();
        // Slot numbers index the array from mapBindings; 4 is the highest slot, hence size 5 in
        // the constructor.
        viewIndexes.put(R.id.statusBarPlaceholder, 1);
        viewIndexes.put(R.id.toolbar, 2);
        viewIndexes.put(R.id.list, 3);
        viewIndexes.put(R.id.navigationBarPlaceholder, 4);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 is set when the observable in slot 0 changes and 0x2 is set by invalidateAll. The
     * field starts at -1, so a rebind is pending right after construction.
     */
    private long mDirtyFlags = -1;

    public ReferenceListBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIndexes));
    }

    private ReferenceListBinding2(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Arguments follow ReferenceListBinding's constructor, not slot order: list (slot 3),
        // navigationBarPlaceholder (slot 4), statusBarPlaceholder (slot 1), toolbar (slot 2).
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[3]
                , (View) bindings[4]
                , (View) bindings[1]
                , (PAGToolbar) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeReference((RecordingFilterViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 sets the dirty bit and returns true; other property ids leave mDirtyFlags
     * unchanged.
     */
    private boolean onChangeReference(RecordingFilterViewModel Reference, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void setViewModel(RecordingFilterViewModel viewModel) {
    }

}
