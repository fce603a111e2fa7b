/*
 * Binds the external camera list screen to an ExternalCameraViewModel, whose start-enabled
 * ObservableBoolean decides whether the close button or the loading progress bar is shown. The
 * back button gets a PositionClickListener with this binding as its callback, and onItemClick
 * forwards to the view model's showInfo. Pending work is kept in a dirty-flag word: bit 1 means
 * the observed boolean changed, bit 2 means the view model changed and bit 4 means a full
 * invalidation. Every access to that word is synchronized on the instance, and executeBindings
 * reads and clears it in one step before it touches any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel;

public class ExternalCameraSettingsBinding2 extends FragmentExternalCameraListBinding implements PositionClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view IDs to slots of the 13-entry bindings array. Slot 0 is the root and slots 1
     * to 3 are not listed here, so mapBindings finds those views by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.configHeader, 6);
        sViewsWithIds.put(R.id.line, 7);
        sViewsWithIds.put(R.id.bluetoothDeviceList, 8);
        sViewsWithIds.put(R.id.description, 9);
        sViewsWithIds.put(R.id.descriptionPlaceHolder, 10);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 11);
        sViewsWithIds.put(R.id.notificationContainer, 12);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener callback;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to bit 4.
     */
    private long mDirtyFlags = -1L;

    public ExternalCameraSettingsBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ExternalCameraSettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves registration slot 0 for the start-enabled boolean and
        // slot 1 for the view model, which matches the cases in onFieldChange.
        super(bindingComponent, root, 2, (RecyclerView) bindings[8], (ImageButton) bindings[1], (ImageButton) bindings[2], (PAGTextView) bindings[6], (PAGTextView) bindings[9], (View) bindings[10], (View) bindings[7], (View) bindings[11], (FrameLayout) bindings[12], (ContentLoadingProgressBar) bindings[3], (View) bindings[4], (PAGToolbar) bindings[5]);
        this.buttonBack.setTag(null);
        this.buttonClose.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Built with this binding as callback and id 1, and assigned before invalidateAll, so any
        // bind pass finds it set.
        this.callback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onSettingsChanged((ExternalCameraViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onEnabledChanged(ObservableBoolean enabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 marks a change of the observed start-enabled value, and returning true tells
            // the base class that a rebind is needed.
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onSettingsChanged(ExternalCameraViewModel externalCameraViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    public void setViewModel(ExternalCameraViewModel viewModel) {
        // Putting the view model in slot 1 drops the observer on any earlier view model, so its
        // later changes no longer mark this binding dirty.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ObservableBoolean startEnabled = null;
        boolean showClose = false;
        boolean showLoading = false;
        ExternalCameraViewModel viewModel = this.mViewModel;
        // Mask 7 means any of the three bits recomputes visibility. With a null view model the
        // boolean stays null and both values are derived as if it were false.
        if ((7 & dirtyFlags) != 0) {
            if (viewModel != null) {
                startEnabled = viewModel.getStartEnabled();
            }
            // Registering slot 0 again on each pass follows a view model that returns a new
            // ObservableBoolean and stops observing the old one.
            updateRegistration(0, startEnabled);
            boolean enabledValue = startEnabled != null ? startEnabled.get() : false;
            // Example: start enabled true gives showLoading true and showClose false, so the
            // progress bar shows and the close button hides, while false reverses both.
            showLoading = enabledValue;
            showClose = !enabledValue;
        }
        // The back-button listener is attached only when bit 4 is set, that is, after
        // invalidateAll.
        if ((4 & dirtyFlags) != 0) {
            this.buttonBack.setOnClickListener(this.callback);
        }
        if ((7 & dirtyFlags) != 0) {
            ViewBindingAdapters.setVisibleIf(this.buttonClose, showClose);
            ViewBindingAdapters.setLoadingVisible(this.progressBar, showLoading);
        }
    }

    /**
     * Ignores the position and the view: with a view model set it calls showInfo, and otherwise
     * the click does nothing.
     */
    @Override
    public final void onItemClick(int position, View res) {
        ExternalCameraViewModel viewModel = this.mViewModel;
        boolean hasViewModel = true;
        if (viewModel != null) {
            hasViewModel = true;
        } else {
            hasViewModel = false;
        }
        if (hasViewModel) {
            viewModel.showInfo();
        }
    }
}
