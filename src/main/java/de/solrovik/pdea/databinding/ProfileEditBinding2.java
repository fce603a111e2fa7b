/*
 * Binds a profile edit layout to a ProfileViewModel and shows or hides three views from the
 * model's vehicles-visible ObservableBoolean. bindProfile registers the model in local slot 1 and
 * marks it dirty. executeBindings then reads the boolean, registers it in slot 0 so later changes
 * return through onFieldChange, and applies the visibility. Every path sets a bit in mDirtyFlags,
 * and executeBindings consumes all of them under the object's lock before touching views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public class ProfileEditBinding2 extends ProfileBinding4 {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.statusBarPlaceholder, 4);
        ProfileEditBinding2.sViewsWithIds.put(R.id.toolbar, 5);
        ProfileEditBinding2.sViewsWithIds.put(R.id.textView1, 6);
        ProfileEditBinding2.sViewsWithIds.put(R.id.line1, 7);
        ProfileEditBinding2.sViewsWithIds.put(R.id.firstName, 8);
        ProfileEditBinding2.sViewsWithIds.put(R.id.lastName, 9);
        ProfileEditBinding2.sViewsWithIds.put(R.id.buttonLayout, 10);
        ProfileEditBinding2.sViewsWithIds.put(R.id.asActiveDriver, 11);
        ProfileEditBinding2.sViewsWithIds.put(R.id.deleteDriver, 12);
        ProfileEditBinding2.sViewsWithIds.put(R.id.navigationBarPlaceholder, 13);
    }

    public ProfileEditBinding2(final DataBindingComponent bindingComponent,
        final View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 14, ProfileEditBinding2.sIncludes,
                ProfileEditBinding2.sViewsWithIds));
    }

    private ProfileEditBinding2(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        // Two local fields are declared, matching the two registration slots used by
        // onFieldChange, bindProfile and executeBindings.
        super(bindingComponent, root, 2, (PAGButton) bindings[11],
            (ConstraintLayout) bindings[10], (PAGButton) bindings[12],
            (BoxedEditText) bindings[8], (BoxedEditText) bindings[9], (View) bindings[7],
            (View) bindings[2], (View) bindings[13], (RecyclerView) bindings[3],
            (View) bindings[4], (PAGTextView) bindings[6], (PAGTextView) bindings[1],
            (PAGToolbar) bindings[5]);
        this.mDirtyFlags = -1L;
        // Tags on the three views driven by expressions are cleared once mapped, so they no longer
        // act as binding markers.
        this.divider.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.list.setTag(null);
        this.titleText.setTag(null);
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
        switch (localFieldId) {
            case 0:
                return this.onValidationChanged((ObservableBoolean) object, fieldId);
            case 1:
                return this.onProfileChanged((ProfileViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onValidationChanged(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onProfileChanged(final ProfileViewModel object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindProfile(final ProfileViewModel profile) {
        // Re-registering slot 1 stops listening to any previously bound model before the new one
        // is observed.
        this.updateRegistration(1, profile);
        this.mProfileViewModel = profile;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding under property id 7, then schedules executeBindings.
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the full-rebind bit; it lies inside the 0x7 mask, so executeBindings
            // recomputes the views.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ObservableBoolean vehiclesVisible;
        ProfileViewModel profile;
        synchronized (this) {
            // Snapshot and reset happen under the lock, so a change arriving during the pass sets
            // fresh bits instead of being cleared by this one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            vehiclesVisible = null;
            profile = this.mProfileViewModel;
        }
        boolean visible = false;
        // 0x7 covers the validation bit (0x1), profile bit (0x2) and invalidate bit (0x4); after
        // bindProfile only 0x2 is set, the masked value is 2, and the visibility is recomputed.
        final long dirtyFlags2 = dirtyFlags & 0x7L;
        if (dirtyFlags2 != 0L) {
            if (profile != null) {
                vehiclesVisible = profile.getVehiclesVisible();
            }
            // Called even when the boolean is null, so slot 0 drops any observable taken from an
            // earlier profile.
            this.updateRegistration(0, vehiclesVisible);
            if (vehiclesVisible != null) {
                // visible stays false when either the profile or its boolean is null, so
                // setVisibleIf receives false for all three views in that case.
                visible = vehiclesVisible.get();
            }
        }
        if (dirtyFlags2 != 0L) {
            ViewBindingAdapters.setVisibleIf(this.divider, visible);
            ViewBindingAdapters.setVisibleIf(this.list, visible);
            ViewBindingAdapters.setVisibleIf(this.titleText, visible);
        }
    }
}
