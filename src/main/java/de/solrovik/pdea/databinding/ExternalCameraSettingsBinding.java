/*
 * Binds the external camera settings screen to an ExternalCameraViewModel: thirteen observable
 * fields of the model, plus the model itself, drive the text and visibility of the status, info,
 * name, footer and three arrow list items. Each observable sits in a numbered listener slot. A
 * change there sets the matching bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes those bits, re-reads and re-registers only the affected fields, and pushes the values into
 * the views. Clicks on the resolution, orientation and field-of-view items come back through
 * onItemClick, which opens the matching dialog on whatever model is set at that moment.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel;
import de.solrovik.pdea.ui.settings.views.ArrowListItem;

/**
 * Implements PositionClickListener.ClickCallback so the three final click listeners can all report
 * to one onItemClick method, told apart by the index each listener was built with.
 */
public class ExternalCameraSettingsBinding extends ExternalCameraBinding implements PositionClickListener.ClickCallback {

    /**
     * No layouts are included, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no bound expression. Each id is placed at a fixed index from 14
     * to 18 of the 19-slot bindings array, above the indices 0 to 13 that the constructor reads
     * for the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.image, 16);
        sViewsWithIds.put(R.id.description, 17);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 18);
    }
    // bits 0-12: observed view model fields, bit 13: the view model, bit 14: full rebind
    private long mDirtyFlags;
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Text view at index 6. Its text comes from cameraStatusText and its visibility from
     * cameraStatusBusy, under two different masks.
     */
    @NonNull
    private final PAGTextView mTitle;
    /**
     * Text view at index 9. Its text comes from infoText, and its visibility follows infoVisible
     * together with infoDivider and infoLabel.
     */
    @NonNull
    private final PAGTextView mSubtitle;
    // listeners
    @Nullable
    private final View.OnClickListener mCallbackFirst;
    /**
     * Index 2 listener, attached to itemOrientation; onItemClick turns index 2 into
     * showOrientationDialog.
     */
    @Nullable
    private final View.OnClickListener mCallbackSecond;
    /**
     * Index 3 listener, attached to itemFieldOfView; onItemClick turns index 3 into
     * showFieldOfViewDialog.
     */
    @Nullable
    private final View.OnClickListener mCallbackThird;

    /**
     * Collects every view of the inflated layout into a 19-slot array in one pass over the tree,
     * then hands the array to the private constructor, which casts each entry to its view type.
     */
    public ExternalCameraSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ExternalCameraSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 14 as the local field count: slots 0 to 12 hold the model's observable fields and
        // slot 13 holds the model itself, matching the updateRegistration calls below.
        super(bindingComponent, root, 14
            , (PAGTextView) bindings[5]
            , (ScrollView) bindings[2]
            , (PAGTextView) bindings[17]
            , (ArrowListItem) bindings[13]
            , (PAGTextView) bindings[3]
            , (AppCompatImageView) bindings[16]
            , (View) bindings[7]
            , (View) bindings[10]
            , (ContentLoadingProgressBar) bindings[1]
            , (View) bindings[18]
            , (ArrowListItem) bindings[12]
            , (PAGTextView) bindings[4]
            , (ArrowListItem) bindings[11]
            , (View) bindings[14]
            , (PAGTextView) bindings[8]
            , (PAGToolbar) bindings[15]
            );
        // Overwritten by invalidateAll, which sets only the full-rebind bit.
        this.mDirtyFlags = -1L;
        // Tags on the bound views are cleared now that mapBindings has collected those views into
        // the array.
        this.statusLabel.setTag(null);
        this.content.setTag(null);
        this.itemFieldOfView.setTag(null);
        this.footer.setTag(null);
        this.statusDivider.setTag(null);
        this.infoDivider.setTag(null);
        this.loading.setTag(null);
        // The root, title and subtitle views are not passed to the superclass constructor, so this
        // class keeps its own private references to them.
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mTitle = (PAGTextView) bindings[6];
        this.mTitle.setTag(null);
        this.mSubtitle = (PAGTextView) bindings[9];
        this.mSubtitle.setTag(null);
        this.itemOrientation.setTag(null);
        this.name.setTag(null);
        this.itemResolution.setTag(null);
        this.infoLabel.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallbackFirst = new PositionClickListener(this, 1);
        // Each listener carries a fixed index back to onItemClick: 1 for the resolution item, 2
        // for orientation and 3 for field of view, matching where executeBindings attaches them.
        mCallbackSecond = new PositionClickListener(this, 2);
        mCallbackThird = new PositionClickListener(this, 3);
        // Schedules the first pass with only the full-rebind bit set. Every mask in
        // executeBindings contains that bit, so the first pass reads all fields, sets every view
        // and attaches the listeners.
        invalidateAll();
    }
    /**
     * Returns true while any bit is set, meaning a change has been recorded but not yet applied.
     * It reads the flags under the same lock the change handlers write them under.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Replaces the dirty bits rather than adding to them, keeping only 0x4000. That is enough
     * because every update mask in executeBindings contains 0x4000, so the next pass refreshes
     * every view and reattaches the listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16384L;
        }
        requestRebind();
    }
    /**
     * Called when an observable registered through updateRegistration changes; localFieldId is the
     * slot number used at registration. For example, slot 7 holds orientationEnabled and is routed
     * to onChangeToggleB. Returning true asks for a rebind, and an unknown slot returns false. The
     * casts rely on each slot holding the type registered for it in executeBindings or
     * setViewModel.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeToggleA((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSummary((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeToggleD((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeToggleC((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeToggleB((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeArrowText((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeArrowEnabled((ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeValueText((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeLabelText((ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeEnabledFlag((ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeCameraSettings((ExternalCameraViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds infoText. A fieldId 0 change sets bit 0, which re-reads infoText and sets the
     * subtitle text. Any other fieldId returns false and causes no rebind.
     */
    private boolean onChangeHeader(ObservableField<String> Header, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1 holds fieldOfViewEnabled. Bit 0x2 re-reads it and updates the visibility of
     * itemFieldOfView.
     */
    private boolean onChangeToggleA(ObservableBoolean ToggleA, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 holds title. Bit 0x4 re-reads it and sets the text of name.
     */
    private boolean onChangeSummary(ObservableField<String> Summary, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3 holds infoVisible. Bit 0x8 updates the visibility of infoDivider, the subtitle and
     * infoLabel together.
     */
    private boolean onChangeToggleD(ObservableBoolean ToggleD, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 holds fovLabel. Bit 0x10 re-reads it and sets the footer text.
     */
    private boolean onChangeSubtitle(ObservableField<String> Subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5 holds fieldOfViewLabel. Bit 0x20 re-reads it and sets the arrow text of
     * itemFieldOfView.
     */
    private boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6 holds applyEnabled. Bit 0x40 re-reads it and updates both content and loading.
     */
    private boolean onChangeToggleC(ObservableBoolean ToggleC, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 holds orientationEnabled. Bit 0x80 re-reads it and updates the visibility of
     * itemOrientation.
     */
    private boolean onChangeToggleB(ObservableBoolean ToggleB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 holds resolutionLabel. Bit 0x100 re-reads it and sets the arrow text of
     * itemResolution.
     */
    private boolean onChangeArrowText(ObservableField<String> ArrowText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9 holds resolutionEnabled. Bit 0x200 re-reads it and updates the visibility of
     * itemResolution.
     */
    private boolean onChangeArrowEnabled(ObservableBoolean ArrowEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 holds orientationLabel. Bit 0x400 re-reads it and sets the arrow text of
     * itemOrientation.
     */
    private boolean onChangeValueText(ObservableField<String> ValueText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 11 holds cameraStatusText. Bit 0x800 re-reads it and sets the text of the title view.
     */
    private boolean onChangeLabelText(ObservableField<String> LabelText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 12 holds cameraStatusBusy. Bit 0x1000 re-reads it and updates the visibility of
     * statusLabel, statusDivider and the title view.
     */
    private boolean onChangeEnabledFlag(ObservableBoolean EnabledFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 holds the model itself. Bit 0x2000 is part of every field mask, so a fieldId 0
     * notification from the model makes the next pass re-read all thirteen fields. Notifications
     * for other property ids are ignored.
     */
    private boolean onChangeCameraSettings(ExternalCameraViewModel CameraSettings, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the bits and clears them under the lock. A change that lands while views are being
     * set therefore sets fresh bits and gets its own later pass instead of being wiped. Each field
     * block runs when its own bit, bit 13 or bit 14 is set; for orientationEnabled the mask is
     * 0x6080. If only that field changed, dirtyFlags is 0x80, no other block matches, and only
     * itemOrientation's visibility is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once for the whole pass. If it is null, every block registers null in
        // its slot and keeps its default of null or false: texts get null, and every setVisibleIf
        // call receives false.
        ExternalCameraViewModel cameraSettings = mViewModel;
        ObservableField<String> externalCameraViewModelInfoText = null;
        java.lang.String externalCameraViewModelInfoTextGet = null;
        ObservableBoolean externalCameraViewModelFieldOfViewEnabled = null;
        boolean externalCameraViewModelFieldOfViewEnabledGet = false;
        ObservableField<String> externalCameraViewModelTitle = null;
        java.lang.String externalCameraViewModelTitleGet = null;
        ObservableBoolean cameraSettingsInfoVisible = null;
        boolean externalCameraViewModelInfoVisibleGet = false;
        ObservableField<String> externalCameraViewModelFovLabel = null;
        java.lang.String externalCameraViewModelFovLabelGet = null;
        ObservableField<String> externalCameraViewModelFieldOfViewLabel = null;
        java.lang.String externalCameraViewModelFieldOfViewLabelGet = null;
        ObservableBoolean externalCameraViewModelApplyEnabled = null;
        boolean externalCameraViewModelApplyEnabledGet = false;
        boolean externalCameraViewModelApplyEnabledInverse = false;
        ObservableBoolean externalCameraViewModelOrientationEnabled = null;
        boolean externalCameraViewModelOrientationEnabledGet = false;
        ObservableField<String> externalCameraViewModelResolutionLabel = null;
        java.lang.String externalCameraViewModelResolutionLabelGet = null;
        ObservableBoolean externalCameraViewModelResolutionEnabled = null;
        boolean externalCameraViewModelResolutionEnabledGet = false;
        ObservableField<String> externalCameraViewModelOrientationLabel = null;
        java.lang.String externalCameraViewModelOrientationLabelGet = null;
        ObservableField<String> externalCameraViewModelCameraStatusText = null;
        java.lang.String externalCameraViewModelCameraStatusTextGet = null;
        ObservableBoolean externalCameraViewModelCameraStatusBusy = null;
        boolean externalCameraViewModelCameraStatusBusyGet = false;

        // 0x7fff covers all fifteen bits, so the reading phase is skipped only when nothing is
        // dirty.
        if ((dirtyFlags & 0x7fffL) != 0) {

                if ((dirtyFlags & 0x6001L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.infoText
                            externalCameraViewModelInfoText = cameraSettings.getInfoText();
                        }
                        // Points slot 0 at the current model's infoText observable, so after the
                        // model is replaced its old field no longer feeds onFieldChange. The
                        // registration happens before get(), so any later change is caught.
                        updateRegistration(0, externalCameraViewModelInfoText);

                        if (externalCameraViewModelInfoText != null) {
                            // read cameraSettings.infoText.get()
                            externalCameraViewModelInfoTextGet = externalCameraViewModelInfoText.get();
                        }
                }
                if ((dirtyFlags & 0x6002L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.fieldOfViewEnabled
                            externalCameraViewModelFieldOfViewEnabled = cameraSettings.getFieldOfViewEnabled();
                        }
                        updateRegistration(1, externalCameraViewModelFieldOfViewEnabled);

                        if (externalCameraViewModelFieldOfViewEnabled != null) {
                            // read cameraSettings.fieldOfViewEnabled.get()
                            externalCameraViewModelFieldOfViewEnabledGet = externalCameraViewModelFieldOfViewEnabled.get();
                        }
                }
                if ((dirtyFlags & 0x6004L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.title
                            externalCameraViewModelTitle = cameraSettings.getTitle();
                        }
                        updateRegistration(2, externalCameraViewModelTitle);

                        if (externalCameraViewModelTitle != null) {
                            // read cameraSettings.title.get()
                            externalCameraViewModelTitleGet = externalCameraViewModelTitle.get();
                        }
                }
                if ((dirtyFlags & 0x6008L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.infoVisible
                            cameraSettingsInfoVisible = cameraSettings.getInfoVisible();
                        }
                        updateRegistration(3, cameraSettingsInfoVisible);

                        if (cameraSettingsInfoVisible != null) {
                            // read cameraSettings.infoVisible.get()
                            externalCameraViewModelInfoVisibleGet = cameraSettingsInfoVisible.get();
                        }
                }
                if ((dirtyFlags & 0x6010L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.fovLabel
                            externalCameraViewModelFovLabel = cameraSettings.getFovLabel();
                        }
                        updateRegistration(4, externalCameraViewModelFovLabel);

                        if (externalCameraViewModelFovLabel != null) {
                            // read cameraSettings.fovLabel.get()
                            externalCameraViewModelFovLabelGet = externalCameraViewModelFovLabel.get();
                        }
                }
                if ((dirtyFlags & 0x6020L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.fieldOfViewLabel
                            externalCameraViewModelFieldOfViewLabel = cameraSettings.getFieldOfViewLabel();
                        }
                        updateRegistration(5, externalCameraViewModelFieldOfViewLabel);

                        if (externalCameraViewModelFieldOfViewLabel != null) {
                            // read cameraSettings.fieldOfViewLabel.get()
                            externalCameraViewModelFieldOfViewLabelGet = externalCameraViewModelFieldOfViewLabel.get();
                        }
                }
                // The inverse is computed even when no observable was found. It is then true, so
                // with no model the content gets true and loading gets false.
                if ((dirtyFlags & 0x6040L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.applyEnabled
                            externalCameraViewModelApplyEnabled = cameraSettings.getApplyEnabled();
                        }
                        updateRegistration(6, externalCameraViewModelApplyEnabled);

                        if (externalCameraViewModelApplyEnabled != null) {
                            // read cameraSettings.applyEnabled.get()
                            externalCameraViewModelApplyEnabledGet = externalCameraViewModelApplyEnabled.get();
                        }

                        // read !cameraSettings.applyEnabled.get()
                        externalCameraViewModelApplyEnabledInverse = !externalCameraViewModelApplyEnabledGet;
                }
                if ((dirtyFlags & 0x6080L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.orientationEnabled
                            externalCameraViewModelOrientationEnabled = cameraSettings.getOrientationEnabled();
                        }
                        updateRegistration(7, externalCameraViewModelOrientationEnabled);

                        if (externalCameraViewModelOrientationEnabled != null) {
                            // read cameraSettings.orientationEnabled.get()
                            externalCameraViewModelOrientationEnabledGet = externalCameraViewModelOrientationEnabled.get();
                        }
                }
                if ((dirtyFlags & 0x6100L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.resolutionLabel
                            externalCameraViewModelResolutionLabel = cameraSettings.getResolutionLabel();
                        }
                        updateRegistration(8, externalCameraViewModelResolutionLabel);

                        if (externalCameraViewModelResolutionLabel != null) {
                            // read cameraSettings.resolutionLabel.get()
                            externalCameraViewModelResolutionLabelGet = externalCameraViewModelResolutionLabel.get();
                        }
                }
                if ((dirtyFlags & 0x6200L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.resolutionEnabled
                            externalCameraViewModelResolutionEnabled = cameraSettings.getResolutionEnabled();
                        }
                        updateRegistration(9, externalCameraViewModelResolutionEnabled);

                        if (externalCameraViewModelResolutionEnabled != null) {
                            // read cameraSettings.resolutionEnabled.get()
                            externalCameraViewModelResolutionEnabledGet = externalCameraViewModelResolutionEnabled.get();
                        }
                }
                if ((dirtyFlags & 0x6400L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.orientationLabel
                            externalCameraViewModelOrientationLabel = cameraSettings.getOrientationLabel();
                        }
                        updateRegistration(10, externalCameraViewModelOrientationLabel);

                        if (externalCameraViewModelOrientationLabel != null) {
                            // read cameraSettings.orientationLabel.get()
                            externalCameraViewModelOrientationLabelGet = externalCameraViewModelOrientationLabel.get();
                        }
                }
                if ((dirtyFlags & 0x6800L) != 0) {

                        if (cameraSettings != null) {
                            // read cameraSettings.cameraStatusText
                            externalCameraViewModelCameraStatusText = cameraSettings.getCameraStatusText();
                        }
                        updateRegistration(11, externalCameraViewModelCameraStatusText);

                        if (externalCameraViewModelCameraStatusText != null) {
                            // read cameraSettings.cameraStatusText.get()
                            externalCameraViewModelCameraStatusTextGet = externalCameraViewModelCameraStatusText.get();
                        }
                }
                // Mask 0x7000 is bit 12 together with bits 13 and 14. The same mask gates the
                // three status visibility updates below.
                if ((dirtyFlags & 0x7000L) != 0) {
                        if (cameraSettings != null) {
                            // read cameraSettings.cameraStatusBusy
                            externalCameraViewModelCameraStatusBusy = cameraSettings.getCameraStatusBusy();
                        }
                        updateRegistration(12, externalCameraViewModelCameraStatusBusy);

                        if (externalCameraViewModelCameraStatusBusy != null) {
                            // read cameraSettings.cameraStatusBusy.get()
                            externalCameraViewModelCameraStatusBusyGet = externalCameraViewModelCameraStatusBusy.get();
                        }
                }
        }
        // The view-setting phase uses the same masks as the reading phase. Each view is therefore
        // written only when the value it shows was read in this pass, never with an unread
        // default.
        if ((dirtyFlags & 0x7000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.statusLabel, externalCameraViewModelCameraStatusBusyGet);
            ViewBindingAdapters.setVisibleIf(this.statusDivider, externalCameraViewModelCameraStatusBusyGet);
            // The title view's visibility follows cameraStatusBusy here. Its text is set
            // separately under mask 0x6800 from cameraStatusText, so the two can change
            // independently.
            ViewBindingAdapters.setVisibleIf(this.mTitle, externalCameraViewModelCameraStatusBusyGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            // One applyEnabled value drives content and loading in opposite senses. When it is
            // true, loading gets true and content gets false; when it is false, it is the reverse.
            ViewBindingAdapters.setVisibleIf(this.content, externalCameraViewModelApplyEnabledInverse);
            ViewBindingAdapters.setLoadingVisible(this.loading, externalCameraViewModelApplyEnabledGet);
        }
        // Only bit 14 attaches the listeners. They are final objects that do not depend on the
        // model, so swapping the model (bit 13) does not reattach them. itemResolution gets index
        // 1, itemOrientation 2 and itemFieldOfView 3.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.itemFieldOfView.setOnClickListener(mCallbackThird);
            this.itemOrientation.setOnClickListener(mCallbackSecond);
            this.itemResolution.setOnClickListener(mCallbackFirst);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.itemFieldOfView, externalCameraViewModelFieldOfViewEnabledGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.itemFieldOfView, externalCameraViewModelFieldOfViewLabelGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            TextViewBindingAdapter.setText(this.footer, externalCameraViewModelFovLabelGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.infoDivider, externalCameraViewModelInfoVisibleGet);
            ViewBindingAdapters.setVisibleIf(this.mSubtitle, externalCameraViewModelInfoVisibleGet);
            ViewBindingAdapters.setVisibleIf(this.infoLabel, externalCameraViewModelInfoVisibleGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            TextViewBindingAdapter.setText(this.mTitle, externalCameraViewModelCameraStatusTextGet);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            TextViewBindingAdapter.setText(this.mSubtitle, externalCameraViewModelInfoTextGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.itemOrientation, externalCameraViewModelOrientationEnabledGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.itemOrientation, externalCameraViewModelOrientationLabelGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            TextViewBindingAdapter.setText(this.name, externalCameraViewModelTitleGet);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.itemResolution, externalCameraViewModelResolutionEnabledGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.itemResolution, externalCameraViewModelResolutionLabelGet);
        }
    }
    @Override
    public void setViewModel(@Nullable ExternalCameraViewModel CameraSettings) {
        // Registers the new model in slot 13 before storing it, so its own notifications reach
        // onChangeCameraSettings. It then sets bit 13, which matches every field mask, announces
        // property id 7 to observers of this binding and schedules a rebind. Passing null puts the
        // views into the no-model state described in executeBindings.
        updateRegistration(13, CameraSettings);
        this.mViewModel = CameraSettings;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int index, View view1) {
        // The model is read at click time, not captured when the listener was built. Clicks
        // therefore act on the currently set model and do nothing while it is null. Any index
        // other than 1, 2 or 3 is ignored.
        boolean cameraSettingsNotNull = false;
        switch (index)  {
            case 1: {
                ExternalCameraViewModel cameraSettings = mViewModel;
                // cameraSettings != null
                cameraSettingsNotNull = (cameraSettings) != (null);
                if (cameraSettingsNotNull) {
                    cameraSettings.showResolutionDialog();
                }
                break;
            }
            case 2: {
                ExternalCameraViewModel cameraSettings = mViewModel;
                // cameraSettings != null
                cameraSettingsNotNull = (cameraSettings) != (null);
                if (cameraSettingsNotNull) {
                    cameraSettings.showOrientationDialog();
                }
                break;
            }
            case 3: {
                ExternalCameraViewModel cameraSettings = mViewModel;
                // cameraSettings != null
                cameraSettingsNotNull = (cameraSettings) != (null);
                if (cameraSettingsNotNull) {
                    cameraSettings.showFieldOfViewDialog();
                }
                break;
            }
        }
    }
}
