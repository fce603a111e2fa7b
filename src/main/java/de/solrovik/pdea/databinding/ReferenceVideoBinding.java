/*
 * Binds a video layout that holds only its root view: mapBindings gets a one-slot array and no id
 * map, and all seven view arguments to VideoPlayerBinding3 are null. The player-state and sync
 * setters store their models, while setAnalysisViewModel discards its argument. None of the
 * setters registers an observable or sets a flag. executeBindings only clears the flags.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * rootLayout is the only non-null view reference; code using the inherited view fields sees null.
 */
public class ReferenceVideoBinding extends VideoPlayerBinding3  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id, so mapBindings fills only slot 0 from the root.
        sViewsWithIds = null;
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ReferenceVideoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ReferenceVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 matches ids 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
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
    public void setPlayerState(de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel PlayerState) {
        // The model is only stored: no observer is registered, no bit is set and no rebind is
        // requested.
        this.playerState = PlayerState;
    }
    @Override
    public void setSyncState(de.solrovik.pdea.ui.sync.SyncViewModel SyncState) {
        this.syncState = SyncState;
    }
    @Override
    public void setAnalysisViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel AnalysisViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1 and 2 set bits 0x1, 0x2 and 0x4; nothing in this class registers an observable
        // under those ids.
        switch (localFieldId) {
            case 0 :
                return onChangePlayerState((de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel) object, fieldId);
            case 1 :
                return onChangeSyncState((de.solrovik.pdea.ui.sync.SyncViewModel) object, fieldId);
            case 2 :
                return onChangeAnalysisViewModel((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlayerState(de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel PlayerState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSyncState(de.solrovik.pdea.ui.sync.SyncViewModel SyncState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAnalysisViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel AnalysisViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Assigns the invalidate bit 0x8, so hasPendingBindings stays true until the next pass.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Clears all flags under the lock without writing any view.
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
        flag 0 (0x1L): playerState
        flag 1 (0x2L): syncState
        flag 2 (0x4L): analysisViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
