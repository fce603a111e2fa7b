/*
 * Binds an onboarding pager screen to RecordingOnboardingViewModel through dirty bits:
 * onFieldChange and setViewModel set bits, requestRebind schedules executeBindings, and
 * executeBindings snapshots and clears the bits, re-reads only the flags whose bits are set, and
 * pushes them into visibility and checked-state adapters. While re-reading, it registers each flag
 * again at a fixed local id, and that registration routes the flag's next change back through
 * onFieldChange. Clicks travel the other way, from PositionClickListener instances into
 * onItemClick and on to the view model, so setViewModel must be called before a click has any
 * effect.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingViewModel;

/**
 * Binds the onboarding layout to RecordingOnboardingViewModel. Eight ObservableBoolean flags drive
 * visibility and checked state, and four buttons call back into the view model through
 * onItemClick.
 */
public class OnboardingBinding9 extends OnboardingBinding8 implements PositionClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource ids for the four views found by id; mapBindings puts them in slots 9 to 12, and
     * slots 0 to 8 hold the remaining views passed to the superclass.
     */
    private static final android.util.SparseIntArray sparseIds;
    static {
        sparseIds = new android.util.SparseIntArray();
        sparseIds.put(com.garnorex.track.precision.R.id.pager, 9);
        sparseIds.put(com.garnorex.track.precision.R.id.pageIndicator, 10);
        sparseIds.put(com.garnorex.track.precision.R.id.notShowAgainText, 11);
        sparseIds.put(com.garnorex.track.precision.R.id.advancedLabel, 12);
    }
    /**
     * Built once in the constructor; each one carries this callback and an id that matches a case
     * in onItemClick.
     */
    private final View.OnClickListener closeClickListener;
    private final View.OnClickListener previousClickListener;
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener skipClickListener;

    // Dirty bits: 0-7 the view model's observable flags, 8 the view model, 9 the listener setup
    private long dirtyFlags = -1L;

    public OnboardingBinding9(DataBindingComponent bindingComponent, android.view.View root) {
        // Thirteen slots: 0 to 8 for the bound views and 9 to 12 from sparseIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sparseIds));
    }
    private OnboardingBinding9(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 9 covers ids 0 to 7 for the flag observables and id 8 for the view
        // model, matching the cases of onFieldChange.
        super(bindingComponent, root, 9
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.Switch) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.garnorex.toolkit.PAGCheckBox) bindings[4]
            , (com.garnorex.toolkit.PAGTextView) bindings[11]
            , (de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView) bindings[10]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            , (com.garnorex.toolkit.PAGButton) bindings[8]
            );
        // Clears the binding tag of each mapped view once the view has been placed in its slot.
        this.contentLayout.setTag(null);
        this.switchEnabled.setTag(null);
        this.buttonBack.setTag(null);
        this.buttonNext.setTag(null);
        this.layoutDots.setTag(null);
        this.textSkip.setTag(null);
        this.layoutPage.setTag(null);
        this.checkBox.setTag(null);
        this.buttonDone.setTag(null);
        setRootTag(root);
        // listeners
        closeClickListener = new PositionClickListener(this, 4);
        previousClickListener = new PositionClickListener(this, 2);
        backClickListener = new PositionClickListener(this, 1);
        skipClickListener = new PositionClickListener(this, 3);
        // Replaces the -1 start value with 0x200, so the first pass re-reads every flag and
        // attaches the listeners.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x200 is bit 9, and every mask in executeBindings includes it, so this forces a full
            // pass.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, that is, from a change until executeBindings takes its
        // snapshot.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id an observable was registered under, and the handler names do not
        // say which flag it is. In executeBindings, ids 0 to 7 are registered, in this order, from
        // getBackFlag, getNextFlag, getSkipFlag, getAdvancedFlag, getCloseFlag, getNotShowAgain,
        // getPageFlag and getAdvancedLapTimer; id 8 is the view model, registered in setViewModel.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSubtitleFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSkipFlag((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeAdvancedFlag((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeBackFlag((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeCloseFlag((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangePageFlag((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeNextFlag((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewModel((RecordingOnboardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleFlag(ObservableBoolean TitleFlag, int fieldId) {
        // Reached for local id 0, the getBackFlag observable. Only fieldId 0, a change of the
        // whole value, sets bit 0x1; that bit is in mask 0x301, so the next pass re-reads the flag
        // and updates buttonBack.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleFlag(ObservableBoolean SubtitleFlag, int fieldId) {
        // Local id 1, the getNextFlag observable: bit 0x2 falls in mask 0x302 and updates
        // buttonNext.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSkipFlag(ObservableBoolean SkipFlag, int fieldId) {
        // Local id 2, getSkipFlag: bit 0x4, mask 0x304, contentLayout visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAdvancedFlag(ObservableBoolean AdvancedFlag, int fieldId) {
        // Local id 3, getAdvancedFlag: bit 0x8, mask 0x308, buttonDone visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBackFlag(ObservableBoolean BackFlag, int fieldId) {
        // Local id 4, getCloseFlag: bit 0x10, mask 0x310, layoutDots visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCloseFlag(ObservableBoolean CloseFlag, int fieldId) {
        // Local id 5, getNotShowAgain: bit 0x20, mask 0x320, checked state of checkBox.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePageFlag(ObservableBoolean PageFlag, int fieldId) {
        // Local id 6, getPageFlag: bit 0x40, mask 0x340, textSkip visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNextFlag(ObservableBoolean NextFlag, int fieldId) {
        // Local id 7, getAdvancedLapTimer: bit 0x80, mask 0x380, checked state of switchEnabled.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(RecordingOnboardingViewModel ViewModel, int fieldId) {
        // Local id 8, the view model itself: bit 0x100 lies in every flag mask, so a view-model
        // change re-reads all eight flags.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(RecordingOnboardingViewModel ViewModel) {
        // Registers the new view model under local id 8 in place of any earlier one, so its
        // changes come back through onChangeViewModel.
        updateRegistration(8, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // This is the same bit that onChangeViewModel sets, so the next pass fetches all flag
            // observables from the new instance.
            dirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding under property id 7, then schedules the pass.
        notifyPropertyChanged(7);
        super.requestRebind();
    }


    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // A null view model makes every case a no-op, so clicks before setViewModel are dropped.
        boolean viewModelJavaLangObjectNull = false;
        // sourceId is the id given to the PositionClickListener that fired; ids other than 1 to 4
        // do nothing.
        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (mViewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    mViewModel.nextPage();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (mViewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    mViewModel.previousPage();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull = (mViewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    mViewModel.toggleState();
                }
                break;
            }
            case 4: {
                viewModelJavaLangObjectNull = (mViewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {
                    mViewModel.toggleState();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock: a change that arrives while the views are being
        // updated sets fresh bits for a later pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Every flag defaults to false, and the adapters receive false whenever the view model or
        // its observable is null.
        boolean agNextFlag = false;
        ObservableBoolean CloseFlag = null;
        boolean agSubtitleFlag = false;
        boolean agAdvancedFlag = false;
        boolean agSkipFlag = false;
        boolean agCloseFlag = false;
        boolean agPageFlag = false;
        RecordingOnboardingViewModel viewModel = mViewModel;
        ObservableBoolean PageFlag = null;
        boolean agTitleFlag = false;
        ObservableBoolean NextFlag = null;
        boolean agBackFlag = false;
        ObservableBoolean BackFlag = null;
        ObservableBoolean SkipFlag = null;
        ObservableBoolean AdvancedFlag = null;
        ObservableBoolean SubtitleFlag = null;
        ObservableBoolean TitleFlag = null;

        // 0x3ff covers bits 0 to 9; when none of them is set, nothing is read.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask is one flag bit plus 0x300, the view-model and full-rebind bits. Example:
            // 0x301 is 0x200 | 0x100 | 0x1, so a back-flag change, a new view model and
            // invalidateAll all take this branch.
            if ((dirtyFlags & 0x301L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.backFlag
                        BackFlag = viewModel.getBackFlag();
                    }
                    // Runs even when BackFlag is null, so with no view model the registration at
                    // id 0 is dropped instead of keeping an observable from an earlier instance.
                    updateRegistration(0, BackFlag);


                    if (BackFlag != null) {
                        agBackFlag = BackFlag.get();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.nextFlag
                        NextFlag = viewModel.getNextFlag();
                    }
                    updateRegistration(1, NextFlag);


                    if (NextFlag != null) {
                        agNextFlag = NextFlag.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.skipFlag
                        SkipFlag = viewModel.getSkipFlag();
                    }
                    updateRegistration(2, SkipFlag);


                    if (SkipFlag != null) {
                        agSkipFlag = SkipFlag.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.advancedFlag
                        AdvancedFlag = viewModel.getAdvancedFlag();
                    }
                    updateRegistration(3, AdvancedFlag);


                    if (AdvancedFlag != null) {
                        agAdvancedFlag = AdvancedFlag.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.closeFlag
                        CloseFlag = viewModel.getCloseFlag();
                    }
                    updateRegistration(4, CloseFlag);


                    if (CloseFlag != null) {
                        agCloseFlag = CloseFlag.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.notShowAgain
                        SubtitleFlag = viewModel.getNotShowAgain();
                    }
                    updateRegistration(5, SubtitleFlag);


                    if (SubtitleFlag != null) {
                        agSubtitleFlag = SubtitleFlag.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.pageFlag
                        PageFlag = viewModel.getPageFlag();
                    }
                    updateRegistration(6, PageFlag);


                    if (PageFlag != null) {
                        agPageFlag = PageFlag.get();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.advancedLapTimer
                        TitleFlag = viewModel.getAdvancedLapTimer();
                    }
                    updateRegistration(7, TitleFlag);


                    if (TitleFlag != null) {
                        agTitleFlag = TitleFlag.get();
                    }
            }
        }
        // Views are updated after all the reads, each one guarded by the same mask as its read, so
        // a flag is pushed to its view only when it was re-read.
        if ((dirtyFlags & 0x304L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.contentLayout, agSkipFlag);
        }
        // The checked state of switchEnabled follows the getAdvancedLapTimer flag.
        if ((dirtyFlags & 0x380L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchEnabled, agTitleFlag);
        }
        // Listeners are attached only on a full rebind, which only invalidateAll requests. Flag or
        // view-model changes leave them in place.
        if ((dirtyFlags & 0x200L) != 0) {
            this.buttonBack.setOnClickListener(previousClickListener);
            this.buttonNext.setOnClickListener(backClickListener);
            this.layoutDots.setOnClickListener(skipClickListener);
            this.checkBox.setOnClickListener(closeClickListener);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            ViewBindingAdapters.setFadeVisibility(this.buttonBack, agBackFlag);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            ViewBindingAdapters.setFadeVisibility(this.buttonNext, agNextFlag);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.layoutDots, agCloseFlag);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.textSkip, agPageFlag);
        }
        // checkBox is checked from the getNotShowAgain flag, and it is also the view that fires id
        // 4 (toggleState).
        if ((dirtyFlags & 0x320L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, agSubtitleFlag);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.buttonDone, agAdvancedFlag);
        }
    }
}
