/*
 * Binds a backup and restore settings layout to a SettingsViewModel. The constructor pulls 21
 * views out of the root and wires one click listener each to the switch and the two buttons, all
 * routed back into onItemClick. Changes are kept as bits in mDirtyFlags, guarded by the object's
 * lock. setViewModel and the observable callbacks set bits and request a rebind. executeBindings
 * takes and clears those bits, re-registers the view model's announcements toggle, attaches
 * listeners when asked and sets the switch's checked state.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;

public class BackupSettingsBinding extends SettingsBinding4 implements PositionClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their index in the bindings array, here 4 to 20. Indices 0 to 3 are
     * not in this map. The highest index, 20, fits the array length of 21 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.backupLabel, 5);
        sViewsWithIds.put(R.id.line, 6);
        sViewsWithIds.put(R.id.uploadSizeText, 7);
        sViewsWithIds.put(R.id.uploadSizeValue, 8);
        sViewsWithIds.put(R.id.uploadTimeText, 9);
        sViewsWithIds.put(R.id.uploadTimeValue, 10);
        sViewsWithIds.put(R.id.restoreLabel, 11);
        sViewsWithIds.put(R.id.line3, 12);
        sViewsWithIds.put(R.id.lastBackupText, 13);
        sViewsWithIds.put(R.id.lastBackupValue, 14);
        sViewsWithIds.put(R.id.sizeText, 15);
        sViewsWithIds.put(R.id.sizeValue, 16);
        sViewsWithIds.put(R.id.restoreTimeText, 17);
        sViewsWithIds.put(R.id.restoreTimeValue, 18);
        sViewsWithIds.put(R.id.line4, 19);
        sViewsWithIds.put(R.id.infoText, 20);
    }

    /**
     * The root view, found at index 0 of the bindings array. It is kept only so its tag can be
     * cleared.
     */
    private final ConstraintLayout rootLayout;

    /**
     * The three listeners are built once in the constructor and attached later, in
     * executeBindings, on a pass that carries the 0x4 bit.
     */
    private final View.OnClickListener backupListener;
    private final View.OnClickListener switchListener;
    private final View.OnClickListener restoreListener;
    /**
     * Starts with every bit set. The constructor's call to invalidateAll narrows this to 0x4
     * before any pass runs.
     */
    private long mDirtyFlags = -1;
    public BackupSettingsBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private BackupSettingsBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local field slots. Slot 0 is the announcements toggle and slot 1
        // is the settings view model, matching the cases in onFieldChange.
        super(dataBindingComponent, root, 2
            , (PAGButton) bindings[2]
            , (PAGTextView) bindings[5]
            , (SwitchListItem) bindings[1]
            , (PAGTextView) bindings[20]
            , (PAGTextView) bindings[13]
            , (PAGTextView) bindings[14]
            , (View) bindings[6]
            , (View) bindings[12]
            , (View) bindings[19]
            , (PAGButton) bindings[3]
            , (PAGTextView) bindings[11]
            , (PAGTextView) bindings[17]
            , (PAGTextView) bindings[18]
            , (PAGTextView) bindings[15]
            , (PAGTextView) bindings[16]
            , (PAGToolbar) bindings[4]
            , (PAGTextView) bindings[7]
            , (PAGTextView) bindings[8]
            , (PAGTextView) bindings[9]
            , (PAGTextView) bindings[10]
            );
        this.button.setTag(null);
        this.switchItem.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button1.setTag(null);
        // Links this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Source ids: 1 is the switch, 2 is backup and 3 is restore.
        this.backupListener = new PositionClickListener(this, 2);
        this.restoreListener = new PositionClickListener(this, 3);
        this.switchListener = new PositionClickListener(this, 1);
        // Runs last, after the listener fields are assigned, because the pass it schedules
        // attaches them to the views.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit is set. There are no included layouts, so
        // nothing else is checked.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Dirty bits: 0x1 means the toggle changed, 0x2 means the view model changed, and 0x4
            // means attach listeners. invalidateAll replaces any pending bits with 0x4 only.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that a dirty bit was set and a rebind is wanted.
        // Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onSettingsChanged((SettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Despite its name, this handles slot 0, the announcements toggle, and marks bit 0x1. A
     * fieldId other than 0 is ignored and triggers no rebind.
     */
    private boolean onViewModelChanged(androidx.databinding.ObservableBoolean ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 1, the view model itself, and marks bit 0x2 only for fieldId 0.
     */
    private boolean onSettingsChanged(SettingsViewModel Settings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SettingsViewModel viewModel) {
        // Slot 1 here must match case 1 in onFieldChange.
        updateRegistration(1, viewModel);
        // The field is stored after the registration, so executeBindings reads the new model on
        // the pass requested below.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared in one locked step. A change that arrives during the
        // pass then sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean AnnouncementsToggle = null;
        boolean AnnouncementsToggleState = false;
        SettingsViewModel ViewModel = viewModel;

        // 0x7 covers all three bits, so any pass reads the toggle. For example, the first pass
        // carries only 0x4, and 0x4 & 0x7 = 0x4, so the switch is set on that pass too.
        if ((dirtyFlags & 0x7L) != 0) {




                if (ViewModel != null) {
                    // read viewModel.announcementsToggle
                    AnnouncementsToggle = ViewModel.getAnnouncementsToggle();
                }
                // This runs even when the toggle is null, keeping slot 0 aligned with case 0 in onFieldChange.
                updateRegistration(0, AnnouncementsToggle);


                // With no view model or no toggle, the state stays false and the switch ends up
                // unchecked.
                if (AnnouncementsToggle != null) {
                    // read viewModel.announcementsToggle.state
                    AnnouncementsToggleState = AnnouncementsToggle.get();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are attached only on a pass that carries 0x4. The constructor's invalidateAll
            // call ensures the first pass does.
            this.button.setOnClickListener(this.backupListener);
            this.switchItem.setOnClickListener(this.switchListener);
            this.button1.setOnClickListener(this.restoreListener);
        }
        // This uses the same mask as the read above, so the switch is only set on a pass that also
        // computed the state.
        if ((dirtyFlags & 0x7L) != 0) {

            this.switchItem.setChecked(AnnouncementsToggleState);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // the switch (source id 1) toggles, backup (2) exports and restore (3) opens the file to import
        if (sourceId == 1) {
            boolean viewModelJavaLangObjectNull = false;
            SettingsViewModel viewModel = this.viewModel;



            // The view model is read into a local once. A null model makes the click do nothing.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.toggleAnnouncementsOption();
            }
        } else if (sourceId == 2 && this.viewModel != null) {
            this.viewModel.exportDatabase();
        } else if (sourceId == 3 && this.viewModel != null) {
            this.viewModel.openDocumentForImport();
        }
    }
}
