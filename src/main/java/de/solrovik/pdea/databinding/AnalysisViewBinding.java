/*
 * Binds an analysis layout whose only mapped view is its root ConstraintLayout, on top of
 * VideoPlayerBaseBinding. Observed objects reach it through onFieldChange, which dispatches by
 * local field slot (0 analysis, 1 overlay state, 2 sync) and ORs one bit per slot into
 * mDirtyFlags; invalidateAll uses a fourth bit. hasPendingBindings reads those bits, and
 * executeBindings clears them without touching any view, so a rebind pass here only resets the
 * pending state.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public class AnalysisViewBinding extends VideoPlayerBaseBinding {
    /**
     * Both tables stay null: there are no included layouts and no id lookups, so mapBindings finds
     * views only by their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout3;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AnalysisViewBinding(final DataBindingComponent bindingComponent,
        final View root) {
        // Allocates a one-slot bindings array; slot 0 receives the tagged root, which the private
        // constructor casts to ConstraintLayout.
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 1, AnalysisViewBinding.sIncludes,
                AnalysisViewBinding.sViewsWithIds));
    }

    private AnalysisViewBinding(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        // Declares three local observable slots, matching cases 0 to 2 in onFieldChange; every
        // view argument of the base binding is null because this layout maps no view besides its
        // root.
        super(bindingComponent, root, 3, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null);
        this.mDirtyFlags = -1L;
        this.rootLayout3 = (ConstraintLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object,
        final int fieldId) {
        // Each case is a registration slot; the observable's field id is passed through, so only
        // its whole-object change (field id 0) marks the binding dirty.
        switch (localFieldId) {
            case 0:
                return this.onAnalysisChanged((AnalysisViewModel) object, fieldId);
            case 1:
                return this.onBasicViewChanged(
                    (VideoOverlayController.OverlayStateViewModel) object, fieldId);
            case 2:
                return this.onSyncChanged((SyncViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onAnalysisChanged(final AnalysisViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 belongs to the analysis slot, while 0x2 and 0x4 below mark the other
                // two; any set bit makes hasPendingBindings return true.
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onBasicViewChanged(final VideoOverlayController.OverlayStateViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onSyncChanged(final SyncViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAnalysis(final AnalysisViewModel analysisViewModel) {
    }

    @Override
    public void setPlayback(final VideoOverlayController.OverlayStateViewModel playbackViewModel) {
        // Stores the overlay model only: no registration, dirty bit or rebind request follows,
        // unlike the change callbacks above.
        this.mPlayback = playbackViewModel;
    }

    @Override
    public void setSync(final SyncViewModel syncViewModel) {
        this.mSync = syncViewModel;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so earlier slot bits are dropped; 0x8 lies outside the
            // three slot bits and cannot be confused with a field change.
            mDirtyFlags = 0x8L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, the pass only clears the flags, so
            // hasPendingBindings stays false until the next change or invalidateAll.
            mDirtyFlags = 0L;
        }
    }
}
