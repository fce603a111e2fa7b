/*
 * Binds a storage-selection panel to a SettingsViewModel. Two ObservableField<String> labels fill
 * caption and subtitle, and an ObservableBoolean is passed with container to
 * ViewBindingAdapters.setVisibleIf. Observable changes and setViewModel() set bits in dirtyFlags
 * under the object lock. executeBindings() takes and clears those bits, and each of the masks
 * 0x19, 0x1a and 0x1c selects one observable to re-read and one view to update. Each re-read also
 * re-registers the observable, so slots 0 to 2 follow whatever objects the current view model
 * returns.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.settings.SettingsViewModel;

public class StorageSelectionBinding extends SettingsDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ten id-only views to slots 4 to 13. Slots 1 to 3 are left for container, subtitle
     * and caption, which are found by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;

    /**
     * Holds the pending-change bits, which are read and written only inside synchronized(this);
     * the flag map at the end of the class names each bit.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.PAGTextView, 4);
        sViewsWithIds.put(R.id.btnClose, 5);
        sViewsWithIds.put(R.id.line1, 6);
        sViewsWithIds.put(R.id.internalStorageLayout, 7);
        sViewsWithIds.put(R.id.internalStorageLabel, 8);
        sViewsWithIds.put(R.id.checkmarkInternal, 9);
        sViewsWithIds.put(R.id.touchLayoutInternal, 10);
        sViewsWithIds.put(R.id.externalStorageLabel, 11);
        sViewsWithIds.put(R.id.checkmarkExternal, 12);
        sViewsWithIds.put(R.id.touchLayoutExternal, 13);
    }

    public StorageSelectionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 is the array size: the root at slot 0, three tagged views at slots 1 to 3, and the
        // ten mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private StorageSelectionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the observable slot count, one for each case in onFieldChange().
        super(bindingComponent, root, 4
                , (PAGTextView) bindings[4]
                , (ImageView) bindings[5]
                , (AppCompatImageView) bindings[12]
                , (AppCompatImageView) bindings[9]
                , (PAGTextView) bindings[11]
                , (ConstraintLayout) bindings[2]
                , (PAGTextView) bindings[3]
                , (PAGTextView) bindings[8]
                , (ConstraintLayout) bindings[7]
                , (PAGTextView) bindings[1]
                , (View) bindings[6]
                , (AppCompatImageView) bindings[13]
                , (AppCompatImageView) bindings[10]
                );
        // All bits are set here until invalidateAll() below replaces them with the invalidate-all bit.
        this.dirtyFlags = -1L;
        // These three views and the root carried binding tags only so mapBindings() could find
        // them, so the tags are cleared once the views sit in fields.
        this.container.setTag(null);
        this.subtitle.setTag(null);
        this.caption.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which reads everything. With no view model, both labels get
        // null and setVisibleIf receives false.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits with invalidate-all (0x10), which every mask in
                // executeBindings() includes.
                dirtyFlags = 0x10L;
        }
        // requestRebind() schedules executeBindings() instead of running it here, so several calls
        // in a row can collapse into one pass.
        requestRebind();
    }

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
        // These ids match the first argument of updateRegistration: 0 internalLabel, 1 storageAvailable, 2
        // externalLabel, 3 the view model.
        switch (localFieldId) {
            case 0 :
                return onChangeInternalLabel((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSelectedState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeExternalLabel((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModel((SettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 marks a whole-object change. Bit 0x1 is only in mask 0x19, so only caption is
     * rewritten.
     */
    private boolean onChangeInternalLabel(androidx.databinding.ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is only in mask 0x1a, which re-reads storageAvailable and updates container alone.
     */
    private boolean onChangeSelectedState(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is only in mask 0x1c, which refreshes subtitle.
     */
    private boolean onChangeExternalLabel(androidx.databinding.ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x8 is in all three masks, so a change reported by the view model refreshes every view.
     */
    private boolean onChangeViewModel(SettingsViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SettingsViewModel viewModel) {
        updateRegistration(3, viewModel);
        // Slot 3 passed to updateRegistration above must match case 3 in onFieldChange().
        this.settings = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        // notifyPropertyChanged() tells observers of this binding about the change;
        // requestRebind() then schedules the pass that applies 0x8.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // update sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableField<String> externalLabel = null;
        boolean viewModelStorageAvailableStorageAvailableGet = false;
        androidx.databinding.ObservableBoolean storageAvailable = null;
        java.lang.String externalLabelGet = null;
        androidx.databinding.ObservableField<String> caption2 = null;
        java.lang.String captionGet = null;
        SettingsViewModel viewModel = settings;

        // 0x1f is the union of all bits. Under invalidate-all, 0x10 & 0x19, 0x10 & 0x1a and 0x10 &
        // 0x1c are all non-zero, so all three observables are read.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.internalLabel
                        caption2 = viewModel.getInternalLabel();
                    }
                    // Registering on each read keeps slot 0 on the label the current view model
                    // returns; with no view model, caption2 and captionGet stay null.
                    updateRegistration(0, caption2);


                    if (caption2 != null) {
                        // read viewModel.internalLabel.get()
                        captionGet = caption2.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.storageAvailable
                        storageAvailable = viewModel.getStorageAvailable();
                    }
                    // With no view model or observable, slot 1 has nothing to observe and the flag
                    // stays false.
                    updateRegistration(1, storageAvailable);


                    if (storageAvailable != null) {
                        // read viewModel.storageAvailable.get()
                        viewModelStorageAvailableStorageAvailableGet = storageAvailable.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.externalLabel
                        externalLabel = viewModel.getExternalLabel();
                    }
                    updateRegistration(2, externalLabel);


                    if (externalLabel != null) {
                        // read viewModel.externalLabel.get()
                        externalLabelGet = externalLabel.get();
                    }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The value passed here is false whenever the view model or its storageAvailable
            // observable is missing.
            ViewBindingAdapters.setVisibleIf(this.container, viewModelStorageAvailableStorageAvailableGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // A null externalLabelGet, from a missing view model or observable, is passed on
            // unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, externalLabelGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caption, captionGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.internalLabel
        flag 1 (0x2L): viewModel.storageAvailable
        flag 2 (0x4L): viewModel.externalLabel
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
