/*
 * Binds the track search list screen to a TrackListViewModel, whose busy ObservableBoolean
 * controls whether the title text view is visible. The dirty bits follow the registration slots:
 * bit 1 marks a change of the busy boolean in slot 0, bit 2 marks a change or replacement of the
 * view model in slot 1, and bit 4 marks invalidateAll. All access to the flag word is synchronized
 * on the instance, and executeBindings takes a snapshot of it and clears it before it reads the
 * view model.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.track.TrackListViewModel;

public class TrackSearchBinding extends TrackListBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There are sixteen slots: slot 0 is the root and slots 3 to 15 come from these IDs. The
     * coordinator layout in slot 1 and the title text in slot 2 are found by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pinnedHeader, 3);
        sViewsWithIds.put(R.id.focusThief, 4);
        sViewsWithIds.put(R.id.statusBarPlaceholder, 5);
        sViewsWithIds.put(R.id.appBarLayout, 6);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 7);
        sViewsWithIds.put(R.id.searchLayout, 8);
        sViewsWithIds.put(R.id.search, 9);
        sViewsWithIds.put(R.id.searchClose, 10);
        sViewsWithIds.put(R.id.tabs, 11);
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(R.id.btnFilter, 13);
        sViewsWithIds.put(R.id.btnClose, 14);
        sViewsWithIds.put(R.id.list, 15);
    }

    private final ConstraintLayout rootLayout;
    private final PAGTextView titleText;
    private long mDirtyFlags = -1L;

    public TrackSearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private TrackSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (AppBarLayout) bindings[6], (ImageButton) bindings[14], (ImageButton) bindings[13], (CollapsingToolbarLayout) bindings[7], (EditText) bindings[4], (RecyclerView) bindings[15], (CoordinatorLayout) bindings[1], (View) bindings[3], (PAGEditText) bindings[9], (ImageButton) bindings[10], (ConstraintLayout) bindings[8], (View) bindings[5], (PAGTabLayout) bindings[11], (PAGToolbar) bindings[12]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (PAGTextView) bindings[2];
        this.titleText.setTag(null);
        // The binding tags are needed only for lookup by mapBindings, so they are cleared once
        // each tagged view has been captured.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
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
            // Bit 4 alone is enough to recompute the title's visibility, because the mask 7 in
            // executeBindings includes it.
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
                return onTrackChanged((TrackListViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onEnabledChanged(ObservableBoolean enabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onTrackChanged(TrackListViewModel trackListViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    public void setViewModel(TrackListViewModel viewModel) {
        // Putting the view model in slot 1 releases the observer on any earlier one and watches
        // the new one, whose changes then set bit 2.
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
        ObservableBoolean enabled = null;
        boolean titleVisible = false;
        TrackListViewModel viewModel = this.mViewModel;
        // With a null view model the busy boolean stays null, slot 0 is unregistered, and the
        // title is treated as not busy and hidden.
        if ((7 & dirtyFlags) != 0) {
            if (viewModel != null) {
                enabled = viewModel.getBusy();
            }
            // Registering slot 0 again on each pass follows a view model that returns a new busy
            // boolean and stops observing the previous one.
            updateRegistration(0, enabled);
            boolean busyValue = enabled != null ? enabled.get() : false;
            // Example: busy true makes titleVisible true, so the title shows, while busy false or
            // absent hides it through setVisibleIf.
            titleVisible = busyValue;
        }
        if ((7 & dirtyFlags) != 0) {
            ViewBindingAdapters.setVisibleIf(this.titleText, titleVisible);
        }
    }
}
