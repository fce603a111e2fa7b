/*
 * Concrete binding for a sync-status layout on AnalysisInstrumentBinding that binds no expression:
 * it passes null for all fourteen superclass views and keeps only the root layout. Its dirty bits
 * follow the same protocol as the other bindings: invalidateAll sets 0x4, changes at local ids 0
 * and 1 set 0x1 and 0x2, and executeBindings clears them.
 */
package de.solrovik.pdea.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public class SyncStatusBinding extends AnalysisInstrumentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public SyncStatusBinding(DataBindingComponent bindingComponent, android.view.View root) {
        // A single slot, the root layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SyncStatusBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 2 matches the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            , null
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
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
        // Local id 0 is treated as a SyncViewModel and id 1 as an AnalysisViewModel; only fieldId
        // 0 marks a bit and asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSyncState((SyncViewModel) object, fieldId);
            case 1 :
                return onChangeAnalysisState((AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSyncState(SyncViewModel SyncState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAnalysisState(AnalysisViewModel AnalysisState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(AnalysisViewModel ViewModel) {
        // Stores the reference only: no registration, dirty bit or rebind follows, so this call
        // alone does not refresh the view.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setSyncViewModel(SyncViewModel ViewModel) {

    }

    @Override
    protected void executeBindings() {
        // nothing is bound here, only the dirty state is cleared
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
