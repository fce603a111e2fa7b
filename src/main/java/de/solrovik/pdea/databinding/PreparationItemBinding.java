/*
 * Binds one list item's text to the GPS accuracy observable of a PreparationViewModel. Observable
 * changes and setViewModel() set bits in dirtyFlags under the object lock, then ask for a rebind.
 * executeBindings() takes and clears those bits, re-registers the observable in slot 0 and writes
 * its current string into textView. Views are found once, by mapBindings() in the public
 * constructor.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

public class PreparationItemBinding extends ViewPreparationManualGpsItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to fixed slots in the array that mapBindings() returns, so the index casts in
     * the private constructor must follow these numbers.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;

    /**
     * Holds the pending-change bits, which are read and written only inside synchronized(this);
     * the flag map at the end of the class names each bit.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainView, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.arrow, 4);
        sViewsWithIds.put(R.id.bottom_divider, 5);
    }

    public PreparationItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings() fills a 6-slot array: slot 0 is the root LinearLayout, slots 2 to 5 come
        // from sViewsWithIds, and slot 1, which is not in that map, is the view found by its
        // binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PreparationItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the observable slot count and matches the two cases handled in onFieldChange().
        super(bindingComponent, root, 2
                , (ImageView) bindings[4]
                , (View) bindings[5]
                , (RelativeLayout) bindings[2]
                , (PAGTextView) bindings[3]
                , (PAGTextView) bindings[1]
                );
        // All bits are set here until invalidateAll() below replaces them with the single invalidate-all bit.
        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        // The root and textView carried binding tags only so mapBindings() could find them, so the
        // tags are cleared here; setRootTag() then links root to this binding.
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings(); if no view model has been set yet, that pass
        // writes a null title to textView.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits become just 0x4. The masks in
                // executeBindings() cover 0x4, so it refreshes everything.
                dirtyFlags = 0x4L;
        }
        // requestRebind() schedules executeBindings() instead of running it here, so several calls
        // in a row can collapse into one pass.
        requestRebind();
    }

    /**
     * Returns true while any bit set by invalidateAll(), setViewModel() or an observable change
     * has not yet been consumed by executeBindings().
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids match the first argument given to updateRegistration: 0 for the title observable, 1 for the
        // view model.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModel((PreparationViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole observable changed, which is how ObservableField.set() reports a
     * change. Returning true makes the base class request a rebind; any other field id is ignored.
     */
    private boolean onChangeTitle(androidx.databinding.ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(PreparationViewModel object, int fieldId) {
        // Setting 0x2 alone still passes the 0x7 test in executeBindings(), so a view model change
        // re-reads the title.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(PreparationViewModel ViewModel) {
        // Slot 1 must stay in step with case 1 in onFieldChange().
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged() tells observers of this binding about the change, then
        // requestRebind() schedules the pass that applies 0x2.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // update sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableField<String> title = null;
        PreparationViewModel viewModel = mViewModel;
        java.lang.String titleValue = null;

        // 0x7 covers all three bits, so any pending bit leads to a re-read. For example, a title
        // change sets 0x1, 0x1 & 0x7 = 0x1, and the new string is fetched.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.gpsAccuracy
                    title = viewModel.getGpsAccuracy();
                }
                // Registering on every pass keeps slot 0 on whatever observable the current view
                // model returns, so onChangeTitle() hears the new object and not an old one.
                updateRegistration(0, title);


                if (title != null) {
                    // read viewModel.gpsAccuracy.get()
                    titleValue = title.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // titleValue stays null when the view model or its observable is missing, and that
            // null is passed on unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, titleValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
