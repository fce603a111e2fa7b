/*
 * Binds the device connection layout to ScrollableContentBinding and tracks pending rebinds in a
 * bit mask. The public constructor maps the view tree into an array using the id table. The
 * private one casts each slot, passes the views up and marks the binding dirty. One observable
 * slot holds an AnalysisViewModel whose catch-all change notice sets a dirty bit; executeBindings
 * only clears the mask and writes nothing to the views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.garnorex.track.precision.R;

public class DeviceConnectionBinding extends ScrollableContentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id gets its slot in the bindings array; slot 0 belongs to the root, so ids start at
        // 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.main, 3);
        sViewsWithIds.put(R.id.labelWlan, 4);
        sViewsWithIds.put(R.id.labelPassword, 5);
        sViewsWithIds.put(R.id.btnScan, 6);
        sViewsWithIds.put(R.id.labelDevices, 7);
        sViewsWithIds.put(R.id.failedLabelDevices, 8);
        sViewsWithIds.put(R.id.btnStartRecording, 9);
        sViewsWithIds.put(R.id.btnStopRecording, 10);
        sViewsWithIds.put(R.id.btnVideoList, 11);
        sViewsWithIds.put(R.id.scrollView, 12);
        sViewsWithIds.put(R.id.labelMediaList, 13);
        sViewsWithIds.put(R.id.videoView, 14);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 15);
        sViewsWithIds.put(R.id.notificationContainer, 16);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public DeviceConnectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the sixteen ids above plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DeviceConnectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observable slot 0, which onFieldChange casts to
        // AnalysisViewModel; each array cast must match the view's real type or construction
        // throws ClassCastException.
        super(bindingComponent, root, 1
            , (com.garnorex.toolkit.PAGButton) bindings[6]
            , (com.garnorex.toolkit.PAGButton) bindings[9]
            , (com.garnorex.toolkit.PAGButton) bindings[10]
            , (com.garnorex.toolkit.PAGButton) bindings[11]
            , (com.garnorex.toolkit.PAGTextView) bindings[8]
            , (com.garnorex.toolkit.PAGTextView) bindings[7]
            , (com.garnorex.toolkit.PAGTextView) bindings[13]
            , (com.garnorex.toolkit.PAGTextView) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[15]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ScrollView) bindings[12]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGToolbar) bindings[2]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[14]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag then links this binding to the
        // root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the bit tied to no variable, marking a full rebind; it replaces
                // any bits already set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel, int fieldId) {
        // fieldId 0 is the catch-all id for a change to all properties; any other id returns false
        // and leaves the mask alone.
        switch (fieldId) {
            // any property of the view model changed
            case 0: {
                synchronized(this) {
                        // ORs in flag 0, so right after construction 0x2 becomes 0x3; returning
                        // true lets ViewDataBinding schedule a rebind.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing every bit makes hasPendingBindings false until the next invalidateAll or
            // model change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
