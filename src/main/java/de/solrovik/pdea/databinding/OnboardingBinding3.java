/*
 * Binds an onboarding layout to an OnboardingViewModel: its finishVisible flag shows or hides the
 * container, and its notShowAgain flag sets the check box. A long bit set records which inputs
 * changed. setOnboarding and the observable callbacks routed through onFieldChange set bits.
 * executeBindings takes and clears them, re-reads only the affected observables and pushes their
 * values into the views. Clicks on the container or the check box arrive through
 * PositionClickListener at onItemClick, which forwards them to whatever view model is current.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class OnboardingBinding3 extends OnboardingBaseBinding implements de.solrovik.pdea.adapter.listener.PositionClickListener.ClickCallback {

    /**
     * Slot map for mapBindings: each listed view id lands at that index of the bindings array.
     * Slots 0 to 2 are not listed; mapBindings finds those views through their binding tags, which
     * the constructor then clears.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.image1, 5);
        sViewsWithIds.put(R.id.description, 6);
        sViewsWithIds.put(R.id.permissionsList, 7);
        sViewsWithIds.put(R.id.buttonLayout, 8);
        sViewsWithIds.put(R.id.notShowAgainText, 9);
        sViewsWithIds.put(R.id.toSettings, 10);
        sViewsWithIds.put(R.id.letsGoButton, 11);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 12);
    }
    // views
    private final android.widget.FrameLayout rootLayout;

    // listeners
    private final android.view.View.OnClickListener firstClickListener;
    private final android.view.View.OnClickListener secondClickListener;

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public OnboardingBinding3(DataBindingComponent bindingComponent, View root) {
        // 13 is the bindings array length, one more than the highest index, 12, used in the map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed local ids: 0 for finishVisible, 1 for notShowAgain and 2 for
        // the view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1] 
            , (android.widget.ImageView) bindings[5]
            , (com.garnorex.toolkit.PAGButton) bindings[11]
            , (android.view.View) bindings[12]
            , (com.garnorex.toolkit.PAGCheckBox) bindings[2]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.view.View) bindings[3]
            , (com.garnorex.toolkit.PAGButton) bindings[10]
            , (com.garnorex.toolkit.PAGToolbar) bindings[4]
            );
        // The tags mapBindings used to locate bound views are cleared, and setRootTag records this
        // binding on the root view.
        this.container.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0]; 
        this.rootLayout.setTag(null);
        this.checkBox.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new de.solrovik.pdea.adapter.listener.PositionClickListener(this, 1);
        this.secondClickListener = new de.solrovik.pdea.adapter.listener.PositionClickListener(this, 2);
        // Queues the first bind; no view is written until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones starting value with just the
                // inflate bit 0x8. Both masks tested in executeBindings include 0x8, so this one
                // bit still refreshes both views and attaches the listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a callback after the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnboarding(de.solrovik.pdea.ui.onboarding.OnboardingViewModel Onboarding) {
        // Registering at local id 2 before storing the field routes later notifications from the
        // view model to onChangeOnboarding. Passing null drops the previous registration.
        updateRegistration(2, Onboarding);
        this.onboarding = Onboarding;
        synchronized(this) {
            // Bit 0x4 is in both masks, 0xd and 0xe, so a new view model makes executeBindings
            // fetch both observables from it again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration. Each handler marks its bit and
        // returns true only for fieldId 0, the id an ObservableBoolean reports when set; any other
        // property id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeOnboardingFinishVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOnboardingNotShowAgain((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeOnboarding((de.solrovik.pdea.ui.onboarding.OnboardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOnboardingFinishVisible(androidx.databinding.ObservableBoolean OnboardingFinishVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOnboardingNotShowAgain(androidx.databinding.ObservableBoolean OnboardingNotShowAgain, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOnboarding(de.solrovik.pdea.ui.onboarding.OnboardingViewModel Onboarding, int fieldId) {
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
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives while views are being
        // updated sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean onboardingFinishVisible = null;
        androidx.databinding.ObservableBoolean onboardingNotShowAgain = null;
        boolean onboardingFinishVisibleGet = false;
        boolean onboardingNotShowAgainGet = false;
        de.solrovik.pdea.ui.onboarding.OnboardingViewModel onboarding = this.onboarding;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is finishVisible 0x1 plus view model 0x4 plus inflate 0x8. For example,
            // setOnboarding leaves 0x4 set; 0x4 & 0xd is nonzero, so finishVisible is fetched
            // again from the new view model.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (onboarding != null) {
                        // read Onboarding.finishVisible
                        onboardingFinishVisible = onboarding.getFinishVisible();
                    }
                // Re-registering moves the listener to the current observable. With no view model
                // it receives null, which drops the old listener, and the value stays false.
                updateRegistration(0, onboardingFinishVisible);
                if (onboardingFinishVisible != null) {
                    // read Onboarding.finishVisible.get()
                    onboardingFinishVisibleGet = onboardingFinishVisible.get();
                }
            }
            // 0xe groups notShowAgain 0x2 with the view model and inflate bits.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (onboarding != null) {
                        // read Onboarding.notShowAgain
                        onboardingNotShowAgain = onboarding.getNotShowAgain();
                    }
                updateRegistration(1, onboardingNotShowAgain);
                if (onboardingNotShowAgain != null) {
                    // read Onboarding.notShowAgain.get()
                    onboardingNotShowAgainGet = onboardingNotShowAgain.get();
                }
            }
        }
        // Listeners are attached only on full invalidation. They read onboarding when clicked, so
        // replacing the view model needs no reattach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.container.setOnClickListener(firstClickListener);
            this.checkBox.setOnClickListener(secondClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // With a null view model or observable, the false default hides the container.
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.container, onboardingFinishVisibleGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The library adapter calls setChecked only when the value differs from the current
            // state, so the user's own tap does not loop back through the listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, onboardingNotShowAgainGet);
        }
    }

    // both the container and the check box trigger the same view model action
    @Override
    public final void onItemClick(int position, android.view.View view) {
        boolean onboardingIsNotNull = false;
        // onboarding is read at click time. A click before any view model is set does nothing.
        onboardingIsNotNull = (this.onboarding) != (null);
        de.solrovik.pdea.ui.onboarding.OnboardingViewModel onboarding = this.onboarding;

        // A position other than 1 or 2 falls through the switch and does nothing.
        switch(position) {
            case 1: {
                if (onboardingIsNotNull) {
                    onboarding.onNotShowAgainClick();
                }
                return;
            }
            case 2: {
                if (onboardingIsNotNull) {
                    onboarding.onNotShowAgainClick();
                }
                return;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): onboarding.finishVisible
        flag 1 (0x2L): onboarding.notShowAgain
        flag 2 (0x4L): onboarding
        flag 3 (0x8L): inflateRequest
    flag mapping end*/
}
