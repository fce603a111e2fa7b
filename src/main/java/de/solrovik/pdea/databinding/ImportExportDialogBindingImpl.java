/*
 * Binds a dialog layout of six views to a settings view model but writes nothing to those views.
 * The constructor collects the root and the views listed in sViewsWithIds, passes them to
 * SettingsItemBinding, and marks the binding dirty. onFieldChange and invalidateAll set bits in
 * mDirtyFlags, and executeBindings takes and clears those bits without touching any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class ImportExportDialogBindingImpl extends de.solrovik.pdea.databinding.SettingsItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the array that mapBindings fills; slot 0 is left
     * for the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.PAGTextView, 1);
        sViewsWithIds.put(R.id.btnClose, 2);
        sViewsWithIds.put(R.id.line1, 3);
        sViewsWithIds.put(R.id.btnImport, 4);
        sViewsWithIds.put(R.id.btnExport, 5);
        sViewsWithIds.put(R.id.infoForNewBest, 6);
    }

    public ImportExportDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0, plus the six views with ids at slots 1 to 6 as set in the
        // static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ImportExportDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observables the base class tracks. It is local field id 0, the
        // only case in onFieldChange.
        super(bindingComponent, root, 1,
                (com.garnorex.toolkit.PAGTextView) bindings[1],
                (android.widget.ImageView) bindings[2],
                (de.solrovik.pdea.ui.settings.views.ArrowListItem) bindings[5],
                (de.solrovik.pdea.ui.settings.views.ArrowListItem) bindings[4],
                (com.garnorex.toolkit.PAGTextView) bindings[6],
                (android.view.View) bindings[3]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts the binding dirty, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel ViewModel) {
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so the all-bits value from the field initializer becomes
            // just 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((de.solrovik.pdea.ui.settings.SettingsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel ViewModel, int fieldId) {
        // Field id 0 is the data binding library's id for "all properties changed". Any other id
        // returns false, which leaves the flags alone and asks for no rebind.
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
