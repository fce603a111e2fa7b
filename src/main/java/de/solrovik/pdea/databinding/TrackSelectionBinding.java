/*
 * Binds the track selection layout to its CheckBoxBinding base. mapBindings returns eight slots,
 * the root at 0 and seven id-mapped views, which the private constructor passes to the base. One
 * observable local field, a TrackListViewModel at id 0, is declared. A whole-object change sets
 * dirty bit 0 and invalidateAll sets bit 1. hasPendingBindings stays true until executeBindings
 * zeroes the flags.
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

import com.garnorex.toolkit.PAGCheckBox;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.track.TrackListViewModel;

public class TrackSelectionBinding extends CheckBoxBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Trace: -1 at construction, 2 after invalidateAll, 3 after a model change, 0 after
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public TrackSelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TrackSelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Arguments follow ASCII order of the id names: PAGTextView (1), btnClose (2),
        // checkboxCustomTracks (6), checkboxOfficialTracks (4), view (3), view13 (5), view14 (7).
        // Uppercase P sorts before lowercase b.
        super(bindingComponent, root, 1, (PAGTextView) bindings[1], (ImageView) bindings[2], (PAGCheckBox) bindings[6], (PAGCheckBox) bindings[4], (View) bindings[3], (View) bindings[5], (View) bindings[7]);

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
            // Overwrites rather than ORs, dropping a pending bit 0 that the full rebind covers.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0 marks the model dirty and returns true; any other property id returns false
     * with the flags unchanged.
     */
    private boolean onChangeState(TrackListViewModel State, int fieldId) {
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
        // Local field 0 is the only one declared, so other ids fall through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeState((TrackListViewModel) object, fieldId);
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
     * The body is empty, so calling it neither sets a dirty bit nor schedules a rebind.
     */
    @Override
    public void setViewModel(TrackListViewModel State) {
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // The id is literally named PAGTextView; slots 1 to 7 fill the eight entries requested
        // from mapBindings.
        sViewsWithIds.put(R.id.PAGTextView, 1);
        sViewsWithIds.put(R.id.btnClose, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.checkboxOfficialTracks, 4);
        sViewsWithIds.put(R.id.view13, 5);
        sViewsWithIds.put(R.id.checkboxCustomTracks, 6);
        sViewsWithIds.put(R.id.view14, 7);
    }
}
