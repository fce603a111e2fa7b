/*
 * Binds an import screen layout: the public constructor maps twelve view ids to slots 1 to 12,
 * takes slot 0 from the root, and hands all thirteen to the superclass constructor. No model is
 * kept: setSettingsViewModel ignores its argument, nothing in this class registers an observable,
 * and executeBindings only clears the dirty flags, so it never writes any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

/**
 * The view fields are inherited from SettingsBinding5.
 */
public class ImportBinding2 extends SettingsBinding5  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.importFile, 1);
        sViewsWithIds.put(R.id.statusBarPlaceholder, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.PAGTextView13, 4);
        sViewsWithIds.put(R.id.redIcon, 5);
        sViewsWithIds.put(R.id.PAGTextView45, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.pleaseWait, 8);
        sViewsWithIds.put(R.id.btnCancel, 9);
        sViewsWithIds.put(R.id.btnImport, 10);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 11);
        sViewsWithIds.put(R.id.notificationContainer, 12);
    }

    /**
     * 13 sizes the bindings array to hold slots 0 to 12.
     */
    public ImportBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ImportBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 matches the single id 0 handled in onFieldChange.
        super(bindingComponent, root, 1
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (com.garnorex.toolkit.PAGButton) bindings[9]
            , (com.garnorex.toolkit.PAGButton) bindings[10]
            , (com.garnorex.toolkit.PAGTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (com.garnorex.toolkit.PAGTextView) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[2]
            , (com.garnorex.toolkit.PAGToolbar) bindings[3]
            );
        // contentLayout's tag is overwritten before setRootTag attaches this binding to the root.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * True from invalidateAll until the first executeBindings, which zeroes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument is dropped: nothing is stored, registered or flagged, and no rebind is
     * requested.
     */
    @Override
    public void setSettingsViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel SettingsViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((de.solrovik.pdea.ui.settings.SettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Sets 0x1 only for field id 0, the whole-object change.
     */
    private boolean onChangeViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Assigns the invalidate bit 0x2, so hasPendingBindings reports true until the next pass.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Clears all flags under the lock without touching any view.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingsViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
