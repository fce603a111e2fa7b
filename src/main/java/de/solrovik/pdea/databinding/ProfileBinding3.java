/*
 * Binds a profile layout to a ProfileViewModel through one observable boolean, addEnabled. The
 * view model is registered at local id 0 and addEnabled at id 1; each owns one bit, and 0x4 stands
 * for a full bind. setProfile and onFieldChange set bits, and executeBindings takes and clears
 * them. Its one mask covers every bit, so any change re-reads addEnabled and rewrites the
 * visibility of all six bound views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

/**
 * Drives the visibility of six views from ProfileViewModel.addEnabled. editText3 and selectVehicle
 * are shown when it is true. divider, container, subtitleText and hintText are shown when it is
 * false.
 */
public class ProfileBinding3 extends ProfileBaseBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Listed ids fill slots 7 to 25. Slots 0 to 6 hold the root and the six views with bound
        // visibility, which mapBindings finds by their binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.textView1, 9);
        sViewsWithIds.put(R.id.line1, 10);
        sViewsWithIds.put(R.id.modelLayout, 11);
        sViewsWithIds.put(R.id.carModel, 12);
        sViewsWithIds.put(R.id.arrow, 13);
        sViewsWithIds.put(R.id.selectModel, 14);
        sViewsWithIds.put(R.id.line2, 15);
        sViewsWithIds.put(R.id.textView3, 16);
        sViewsWithIds.put(R.id.line3, 17);
        sViewsWithIds.put(R.id.editText1, 18);
        sViewsWithIds.put(R.id.textView4, 19);
        sViewsWithIds.put(R.id.line4, 20);
        sViewsWithIds.put(R.id.editText2, 21);
        sViewsWithIds.put(R.id.buttonLayout, 22);
        sViewsWithIds.put(R.id.btnDeleteVehicle, 23);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 24);
        sViewsWithIds.put(R.id.notificationContainer, 25);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public ProfileBinding3(DataBindingComponent bindingComponent, View root) {
        // 26 slots cover indices 0 to 25.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ProfileBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local ids: 0 for the view model itself and 1 for addEnabled, matching the two
        // cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[13]
            , (com.garnorex.toolkit.PAGButton) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[18]
            , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[21]
            , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[2]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.view.View) bindings[24]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.ImageButton) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.garnorex.toolkit.PAGButton) bindings[6]
            , (android.view.View) bindings[7]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (com.garnorex.toolkit.PAGTextView) bindings[16]
            , (com.garnorex.toolkit.PAGTextView) bindings[19]
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[5]
            , (com.garnorex.toolkit.PAGToolbar) bindings[8]
            );
        // Clears the tags mapBindings used to find the six bound views and the root; setRootTag
        // then records this binding on the root.
        this.editText3.setTag(null);
        this.divider.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]; 
        this.rootLayout.setTag(null);
        this.container.setTag(null);
        this.selectVehicle.setTag(null);
        this.textView6.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the inflate bit 0x4 is set. It falls within the single mask 0x7, so the
                // first pass writes every bound view.
                mDirtyFlags = 0x4L;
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
    public void setProfile(de.solrovik.pdea.ui.start.profile.ProfileViewModel Profile) {
        // The view model takes local id 0 and bit 0x1 here. Registering before storing the field
        // routes its notifications to onChangeProfile, and null drops the old registration.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case marks its bit only for fieldId 0; any other property id returns false and
        // leaves the flags as they were.
        switch (localFieldId) {
            case 0 :
                return onChangeProfile((de.solrovik.pdea.ui.start.profile.ProfileViewModel) object, fieldId);
            case 1 :
                return onChangeProfileAddEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProfile(de.solrovik.pdea.ui.start.profile.ProfileViewModel Profile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileAddEnabled(androidx.databinding.ObservableBoolean ProfileAddEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so a change during this pass is
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewModelAddEnabled = null;
        de.solrovik.pdea.ui.start.profile.ProfileViewModel viewModel = this.profile;
        boolean delete_b = false;
        boolean viewModelAddEnabled_delete_1 = false;

        // 0x7 is every bit: view model 0x1, addEnabled 0x2 and inflate 0x4. Any pending change
        // therefore re-fetches addEnabled.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read Profile.addEnabled
                    viewModelAddEnabled = viewModel.getAddEnabled();
                }
            // Moves the registration at id 1 to the current observable, or drops it when there is
            // none.
            updateRegistration(1, viewModelAddEnabled);

            // With no view model or no observable, delete_b stays false. The inverse group is then
            // shown and editText3 and selectVehicle are hidden.
            if (viewModelAddEnabled != null) {
                // read Profile.addEnabled.get()
                delete_b = viewModelAddEnabled.get();
            }

            // read (!Profile.addEnabled.get())
            viewModelAddEnabled_delete_1 = !delete_b;
        }
        // Worked case: addEnabled true gives delete_b true and an inverse of false, so editText3
        // and selectVehicle are shown while divider, container, textView6 and hintText are hidden.
        // False flips all six.
        if ((dirtyFlags & 0x7L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.editText3, delete_b);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.divider, viewModelAddEnabled_delete_1);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.container, viewModelAddEnabled_delete_1);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.selectVehicle, delete_b);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.textView6, viewModelAddEnabled_delete_1);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.hintText, viewModelAddEnabled_delete_1);
        }
    }
    /* flag mapping
        flag 0 (0x1L): profile
        flag 1 (0x2L): profile.addEnabled
        flag 2 (0x4L): inflateRequest
    flag mapping end*/
}
