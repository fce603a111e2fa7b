/*
 * Binds a SelectedTrackViewModel to a track view and a constraint layout. executeBindings reads
 * the selected track from getSelectedTrack and a flag from getTrackFlag, registers each observable
 * in its slot so later changes set a dirty bit, then binds the track into the track view and makes
 * the track view or the layout visible depending on the flag. Separate bit masks decide which part
 * is redone, so a track change leaves visibility alone and a flag change leaves the bound track
 * alone.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.ui.start.track.SelectedTrackViewModel;
import de.solrovik.pdea.ui.start.track.binding.TrackBindings;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;

public class TrackEmptyBindingImpl extends TrackItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the header and text ids are listed here; indices 0 to 2 have no id entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.trackViewEmptyHeader, 3);
        sViewsWithIds.put(R.id.trackViewEmptyText, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout4;

    public TrackEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TrackEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 matches the three slots handled in onFieldChange.
        super(bindingComponent, root, 3
            , (de.solrovik.pdea.ui.start.track.TrackView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            );
        this.rootLayout4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout4.setTag(null);
        // Besides rootLayout4, only trackView and rootLayout have tags cleared, and they are the
        // two views executeBindings updates.
        this.trackView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Dirty bits: 0x1 track, 0x2 loading, 0x4 view model, 0x8 full rebind.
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
            // 0x8 is the full-rebind bit. It is inside both masks 0xd and 0xe, so the next executeBindings
            // re-reads both the track and loading.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each localFieldId is an observed slot. executeBindings registers slot 0 with the track field and slot
        // 1 with the loading field.
        switch (localFieldId) {
            case 0 :
                return onTrackChange((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Track>) object, fieldId);
            case 1 :
                return onLoadingChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onViewModelChange((de.solrovik.pdea.ui.start.track.SelectedTrackViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each of the three handlers sets its own bit only for field id 0 and returns true so a rebind
     * is scheduled; other field ids are ignored.
     */
    private boolean onTrackChange(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Track> Track, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChange(androidx.databinding.ObservableBoolean Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onViewModelChange(de.solrovik.pdea.ui.start.track.SelectedTrackViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so both branches below use the same model.
        SelectedTrackViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean loading = null;
        Track track = null;
        boolean loadingValue = false;
        boolean notLoading = false;
        // 0xf matches any bit. For example a loading change alone gives flags 0x2, which passes
        // 0xe but fails 0xd (0x2 & 0xd = 0), so only visibility is refreshed.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers track, view model and full rebind; a track change alone (0x1) lands here
            // and fails 0xe, since 0x1 & 0xe = 0.
            if ((dirtyFlags & 0xdL) != 0) {
                androidx.databinding.ObservableField<Track> trackField = null;
                if (viewModel != null) {
                    trackField = viewModel.getSelectedTrack();
                }
                // Registering on every pass moves slot 0 to the current model's field after the
                // model changes; with no model the slot is registered with null and track stays
                // null.
                updateRegistration(0, trackField);
                if (trackField != null) {
                    track = trackField.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    loading = viewModel.getTrackFlag();
                }
                updateRegistration(1, loading);
                if (loading != null) {
                    loadingValue = loading.get();
                }
                // With no model or a null flag, loadingValue is false and notLoading is true.
                notLoading = !loadingValue;
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The two views always get opposite values, so a flag change swaps which of them
            // setVisibleIf shows.
            ViewBindingAdapters.setVisibleIf(this.trackView, notLoading);
            ViewBindingAdapters.setVisibleIf(this.rootLayout, loadingValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The track is null here when there is no model, no field or no selected track, and
            // bindTrack is still called with it.
            TrackBindings.bindTrack(this.trackView, track);
        }
    }
}
