/*
 * Binds the camera focus layout to its SurfaceBinding base. The public constructor has
 * ViewDataBinding.mapBindings collect the root and seven id-mapped views into an eight-slot array.
 * The private constructor hands those views to the base by slot index, clears the root's tag and
 * registers itself on the root. No observable local fields are declared (count 0), so mDirtyFlags
 * only carries the invalidate-all bit, which invalidateAll sets and executeBindings clears.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView;

public class CameraFocusBinding extends SurfaceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1, with every bit set, so the binding already counts as pending before the
     * constructor calls invalidateAll, which narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public CameraFocusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CameraFocusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Arguments run in ASCII order of the view id names, not slot order: btnCancel (2),
        // btnConfirm (3), btnReset (7), cameraView (1), focalPoint (5), focusText (6), titleText
        // (4).
        super(bindingComponent, root, 0, (PAGButton) bindings[2], (PAGButton) bindings[3], (ImageView) bindings[7], (AutoFitSurfaceView) bindings[1], (ImageView) bindings[5], (PAGTextView) bindings[6], (PAGTextView) bindings[4]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        // With its tag cleared, setRootTag then stores this binding on the root view so it can be
        // looked up from that view later.
        this.rootLayout.setTag(null);
        this.setRootTag(root);

        // Runs last, after every view is assigned, so the first rebind it schedules sees a fully
        // built binding.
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

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    static {
        // Slots must stay below the eight passed to mapBindings, because slot 0 belongs to the
        // root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cameraView, 1);
        sViewsWithIds.put(R.id.btnCancel, 2);
        sViewsWithIds.put(R.id.btnConfirm, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.focalPoint, 5);
        sViewsWithIds.put(R.id.focusText, 6);
        sViewsWithIds.put(R.id.btnReset, 7);
    }
}
