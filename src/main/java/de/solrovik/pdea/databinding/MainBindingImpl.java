/*
 * Binds the main screen layout to an ImportViewModel and drives bottomDivider's fade visibility
 * from the model's busy flag. The constructor resolves views, hands them to MainBinding2 and
 * schedules a full rebind. setViewModel and observable callbacks set bits in mDirtyFlags.
 * executeBindings then takes those bits, re-registers the current model's busy observable and
 * applies its value. Every access to mDirtyFlags is synchronized on the binding, so callbacks can
 * mark work while a bind runs.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class MainBindingImpl extends MainBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 1 to 7 of the array that mapBindings fills. Slot 0, the root
        // ConstraintLayout, is found by its layout tag, which gives eight slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stintMessage, 1);
        sViewsWithIds.put(R.id.map_holder, 2);
        sViewsWithIds.put(R.id.innerNavHostFragment, 3);
        sViewsWithIds.put(R.id.editModeMargin, 4);
        sViewsWithIds.put(R.id.tabs, 5);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 6);
        sViewsWithIds.put(R.id.notificationContainer, 7);
    }
    // bit 0: busy state changed, bit 1: view model changed, bit 2: full rebind
    private long mDirtyFlags = -1L;
    public MainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 for the busy ObservableBoolean and slot 1 for the view
        // model.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[4]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGTabLayout) bindings[5]
            );
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with bit 2 alone. The first pass then applies the
        // busy flag even without a view model, showing it as not busy.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(de.solrovik.pdea.ui.main.ImportViewModel ViewModel) {
        // Moves the listener for local field 1 to the new model, so events from a previously set
        // model stop marking this binding dirty.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsLoading((androidx.databinding.ObservableBoolean
) object, fieldId);
            case 1 :
                return onChangeViewModel((de.solrovik.pdea.ui.main.ImportViewModel
) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(de.solrovik.pdea.ui.main.ImportViewModel ViewModel, int fieldId) {
        // Only a whole-object change (property id 0) marks the model dirty. Returning true makes
        // the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLoading(androidx.databinding.ObservableBoolean IsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and zeroes the flags in one locked step. A change arriving mid-bind therefore
        // sets fresh bits and triggers another pass instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean intViewModelIsLoading = null;
        de.solrovik.pdea.ui.main.ImportViewModel viewModel1 = mViewModel;
        boolean isIsLoadingContent = false;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel1 != null) {
                    intViewModelIsLoading = viewModel1.getBusy();
                }
                // Registering even a null observable drops the listener on the old model's busy
                // flag, so a replaced model no longer triggers rebinds.
                updateRegistration(0, intViewModelIsLoading);

                if (intViewModelIsLoading != null) {
                    isIsLoadingContent = intViewModelIsLoading.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.bottomDivider, isIsLoadingContent);
        }
    }
}
