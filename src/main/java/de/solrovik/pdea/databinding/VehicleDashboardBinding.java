/*
 * Binds a vehicle dashboard layout whose root sits at index 0 and whose dashboard view, the only
 * id-mapped view, sits at index 1 and is handed to SingleViewBinding. onFieldChange accepts an
 * AnalysisViewModel in slot 0, whose whole-object changes set bit 0x1, and invalidateAll sets bit
 * 0x2. executeBindings only takes and clears these bits and writes nothing to any view, so each
 * change just marks and then clears pending work.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class VehicleDashboardBinding extends SingleViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vehicleDashboard, 1);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public VehicleDashboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 2 entries: the root at index 0 and the dashboard view at index 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private VehicleDashboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, matching the single case in onFieldChange.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
                return onChangeViewModel((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel, int fieldId) {
        // Only fieldId 0 marks bit 0x1; other ids return false and start no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock makes hasPendingBindings return false after the pass; the
        // snapshot is not read afterwards.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
