/*
 * Binds the graph layout to its SyncBinding base. mapBindings returns ten slots, the root at 0 and
 * nine id-mapped views, which the private constructor passes to the base. One observable local
 * field, a SyncViewModel at id 0, is declared and reaches onChangeState through onFieldChange.
 * Dirty bit 0 records a model change and bit 1 a full invalidation. executeBindings clears both,
 * so hasPendingBindings turns false after a rebind pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.sync.SyncViewModel;

public class GraphBinding extends SyncBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 at construction, then 2 after invalidateAll; a later model change makes it 3, and
     * executeBindings brings it back to 0.
     */
    private long mDirtyFlags = -1L;

    public GraphBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private GraphBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Arguments follow ASCII order of the id names: center_line (2), graphMain (1), label1 to
        // label3 (7 to 9), leftLabel (4), left_label_margin (3), rightLabel (6),
        // right_label_margin (5). Uppercase L sorts before underscore.
        super(bindingComponent, root, 1, (ImageView) bindings[2], (FrameLayout) bindings[1], (PAGTextView) bindings[7], (PAGTextView) bindings[8], (PAGTextView) bindings[9], (View) bindings[4], (View) bindings[3], (View) bindings[6], (View) bindings[5]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);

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
            // Overwrites rather than ORs, so a pending bit 0 is dropped because the full rebind
            // covers it.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, the whole-object notification, counts as a change; other property ids return
     * false without touching the flags.
     */
    private boolean onChangeState(SyncViewModel State, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast assumes local field 0 is always a SyncViewModel.
                return onChangeState((SyncViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The body is empty, so calling it changes neither the flags nor the observed field.
     */
    @Override
    public void setViewModel(SyncViewModel State) {
    }

    static {
        // Every slot from 1 to 9 must stay below the ten passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.graphMain, 1);
        sViewsWithIds.put(R.id.center_line, 2);
        sViewsWithIds.put(R.id.left_label_margin, 3);
        sViewsWithIds.put(R.id.leftLabel, 4);
        sViewsWithIds.put(R.id.right_label_margin, 5);
        sViewsWithIds.put(R.id.rightLabel, 6);
        sViewsWithIds.put(R.id.label1, 7);
        sViewsWithIds.put(R.id.label2, 8);
        sViewsWithIds.put(R.id.label3, 9);
    }
}
