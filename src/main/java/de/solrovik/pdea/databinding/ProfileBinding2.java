/*
 * Binds the profile edit layout to a ProfileViewModel and sets the divider's visibility from the
 * model's getGuestsVisible flag. setViewModel registers the model in local slot 1 and sets bit
 * 0x2. executeBindings reads the ObservableBoolean, registers it in slot 0 so that its changes
 * return through onFieldChange as bit 0x1, and passes its value to
 * ViewBindingAdapters.setVisibleIf. All dirty bits live in mDirtyFlags, are guarded by
 * synchronized(this), and are taken and cleared in one step.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public class ProfileBinding2 extends ProfileEditBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    static {
        includes = null;
        viewIndexes = new SparseIntArray();
        // Id slots start at 2. Slot 0 is the root and slot 1 is divider, and both are found
        // through binding tags rather than this id table.
        viewIndexes.put(R.id.statusBarPlaceholder, 2);
        viewIndexes.put(R.id.toolbar, 3);
        viewIndexes.put(R.id.scrollView, 4);
        viewIndexes.put(R.id.textView1, 5);
        viewIndexes.put(R.id.selectModelLayout, 6);
        viewIndexes.put(R.id.line1, 7);
        viewIndexes.put(R.id.image1, 8);
        viewIndexes.put(R.id.model, 9);
        viewIndexes.put(R.id.arrow, 10);
        viewIndexes.put(R.id.line2, 11);
        viewIndexes.put(R.id.selectModel, 12);
        viewIndexes.put(R.id.textView3, 13);
        viewIndexes.put(R.id.line3, 14);
        viewIndexes.put(R.id.editText1, 15);
        viewIndexes.put(R.id.textView4, 16);
        viewIndexes.put(R.id.line4, 17);
        viewIndexes.put(R.id.editText2, 18);
        viewIndexes.put(R.id.textView5, 19);
        viewIndexes.put(R.id.line5, 20);
        viewIndexes.put(R.id.textView6, 21);
        viewIndexes.put(R.id.addVehicleButtonLayout, 22);
        viewIndexes.put(R.id.addVehicleButton, 23);
        viewIndexes.put(R.id.navigationBarPlaceholder, 24);
        viewIndexes.put(R.id.notificationContainer, 25);
    }

    /**
     * Holds the root from slot 0, which is not among the views passed to ProfileEditBinding.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 means the getGuestsVisible observable changed, 0x2 means the view model changed or
     * was replaced, and 0x4 means full invalidation. The field starts at -1, so a rebind is
     * pending from construction.
     */
    private long mDirtyFlags = -1;

    public ProfileBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, includes, viewIndexes));
    }

    private ProfileBinding2(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // Local field count 2 matches the two observable slots: 0 for the visibility flag and 1
        // for the view model.
        super(bindingComponent, root, 2
                , (PAGButton) bindings[23]
                , (ConstraintLayout) bindings[22]
                , (ImageView) bindings[10]
                , (BoxedEditText) bindings[15]
                , (BoxedEditText) bindings[18]
                , (ImageView) bindings[8]
                , (View) bindings[1]
                , (View) bindings[7]
                , (View) bindings[11]
                , (View) bindings[14]
                , (View) bindings[17]
                , (View) bindings[20]
                , (PAGTextView) bindings[9]
                , (View) bindings[24]
                , (FrameLayout) bindings[25]
                , (ScrollView) bindings[4]
                , (ImageButton) bindings[12]
                , (ConstraintLayout) bindings[6]
                , (View) bindings[2]
                , (PAGTextView) bindings[5]
                , (PAGTextView) bindings[13]
                , (PAGTextView) bindings[16]
                , (PAGTextView) bindings[19]
                , (PAGTextView) bindings[21]
                , (PAGToolbar) bindings[3]
        );
        // divider is the only view that executeBindings writes to, so its tag is cleared like the
        // root's.
        this.divider.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies outside both observable bits but inside the 0x7 mask, so executeBindings
            // treats a full invalidation like any change.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Only fieldId 0 marks the object
        // dirty; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeProfileState((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeProfile((ProfileViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProfileState(ObservableBoolean ProfileState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProfile(ProfileViewModel Profile, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and resetting the flags under the lock means a change that arrives during
            // binding sets fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean state = false;
        ProfileViewModel profile = this.viewModel;
        ObservableBoolean profileState = null;

        // After setViewModel(null), dirtyFlags is 0x2, profileState stays null, and
        // updateRegistration(0, null) drops the old listener, so false is passed to setVisibleIf.
        if ((dirtyFlags & 0x7L) != 0) {


            if (profile != null) {
                profileState = profile.getGuestsVisible();
            }
            updateRegistration(0, profileState);

            if (profileState != null) {
                state = profileState.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ViewBindingAdapters.setVisibleIf(this.divider, state);
        }
    }

    @Override
    public void setViewModel(ProfileViewModel viewModel) {
        // Registering the model here means later changes to it set 0x2. requestRebind then
        // schedules executeBindings.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

}
