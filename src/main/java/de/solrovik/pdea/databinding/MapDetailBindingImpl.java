/*
 * Connects a track detail map layout to its map view, buttons, sector pager and overlay, and shows
 * the overlay only while the view model's show-markers flag is true. setViewModel registers the
 * model in slot 1 and marks it dirty; executeBindings then fetches the ObservableBoolean from
 * getShowMarkers, registers it in slot 0 so its changes set 0x1, and passes its value to
 * setVisibleIf. A change to either observed object and invalidateAll each set a bit inside mask 7,
 * so every rebind re-reads the flag.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;

public class MapDetailBindingImpl extends FragmentTrackDetailsMapViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 2 to 7 come from these ids; index 0 is the root and index 1 has no id entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mapView, 2);
        sViewsWithIds.put(R.id.btnCenter, 3);
        sViewsWithIds.put(R.id.btnEdit, 4);
        sViewsWithIds.put(R.id.btnContrast, 5);
        sViewsWithIds.put(R.id.sectorPagerView, 6);
        sViewsWithIds.put(R.id.btnClose, 7);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MapDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots, indices 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MapDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 covers the two observed slots: 0 for the enabled flag and 1 for the
        // view model.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (de.solrovik.pdea.ui.basic.view.MapView) bindings[2]
            , (android.view.View) bindings[1]
            , (de.solrovik.pdea.ui.basic.view.PagerView) bindings[6]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Besides the root, the overlay is the only view whose tag is cleared, and it is the only
        // view executeBindings updates.
        this.overlay.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Dirty bits: 0x1 enabled, 0x2 view model, 0x4 full rebind.
    private long mDirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // 4 is the full-rebind bit, and it falls inside the mask 7 used by executeBindings.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Returns true only for field 0 of a registered slot, after setting that slot's dirty bit,
     * which schedules a rebind; any other slot or field id is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onEnabledChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onDetailChange((de.solrovik.pdea.ui.track.detail.TrackDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onEnabledChange(androidx.databinding.ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onDetailChange(de.solrovik.pdea.ui.track.detail.TrackDetailViewModel Detail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(de.solrovik.pdea.ui.track.detail.TrackDetailViewModel ViewModel) {
        // Slot 1 matches case 1 in onFieldChange, so changes reported for this view model go to onDetailChange
        // and set 0x2.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Setting the view-model bit makes the next executeBindings re-read enabled from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        // Requesting the rebind after the dirty bit is set guarantees the scheduled
        // executeBindings sees 0x2 and the new model.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and resetting under the lock means a change arriving during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean enabled = null;
        TrackDetailViewModel viewModel = mViewModel;
        // All three bits lead to the same work; for example after invalidateAll the flags are 4,
        // and 4 & 7 = 4, which is non-zero.
        long viewModelOrEnabledDirty = dirtyFlags & 7L;
        boolean enabledValue = false;
        if (viewModelOrEnabledDirty != 0) {
            // With no view model, enabled stays null, slot 0 is registered with null and
            // enabledValue stays false, so setVisibleIf gets false.
            if (viewModel != null) {
                enabled = viewModel.getShowMarkers();
            }
            // Slot 0 matches case 0 in onFieldChange, so changes to enabled go to onEnabledChange.
            updateRegistration(0, enabled);
            if (enabled != null) {
                enabledValue = enabled.get();
            }
        }
        // Same test as above, so the overlay is updated on every pass that re-read the flag.
        if (viewModelOrEnabledDirty != 0) {
            ViewBindingAdapters.setVisibleIf(this.overlay, enabledValue);
        }
    }
}
