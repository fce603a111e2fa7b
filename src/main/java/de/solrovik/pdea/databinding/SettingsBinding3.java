/*
 * Binds the settings screen's views to a SettingsViewModel and routes their clicks back to it. The
 * constructor finds every view through mapBindings, hands them to SettingsBinding2, creates one
 * numbered listener per clickable view and marks everything dirty. Changes arrive two ways:
 * setViewModel swaps the model, and onFieldChange reacts to any of 24 registered observables. Both
 * only set bits in mDirtyFlags and schedule a rebind. executeBindings then consumes those bits,
 * re-reads only the affected view-model values, re-registers their observables and writes them
 * into checked states, texts and visibility, while clicks land in onItemClick or onItemLongClick,
 * which read mViewModel at that moment.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.adapter.listener.PositionLongClickListener;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.ArrowListItem;
import de.solrovik.pdea.ui.settings.views.PrecisionBasicSwitch;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;

/**
 * Serves as the callback for every PositionClickListener and for the single
 * PositionLongClickListener it creates. All click handling therefore goes through the id switch in
 * onItemClick and onItemLongClick, not through one listener class per view.
 */
public class SettingsBinding3 extends SettingsBinding2  implements PositionClickListener.ClickCallback, PositionLongClickListener.LongClickCallback {

    /**
     * There are no included layouts, so mapBindings only collects views that belong directly to
     * this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that carry no binding expression to slots 33 to 55 of the
     * bindings array. Slots 0 to 32 are filled from the bound views' tags, and the 56 slots in
     * total must match the count passed to mapBindings in the public constructor.
     */
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 33);
        sViewsWithIds.put(R.id.toolbar, 34);
        sViewsWithIds.put(R.id.scrollView, 35);
        sViewsWithIds.put(R.id.start, 36);
        sViewsWithIds.put(R.id.modeLabel, 37);
        sViewsWithIds.put(R.id.modeLine, 38);
        sViewsWithIds.put(R.id.modeSwitch, 39);
        sViewsWithIds.put(R.id.modeText, 40);
        sViewsWithIds.put(R.id.underLine, 41);
        sViewsWithIds.put(R.id.labelVideo, 42);
        sViewsWithIds.put(R.id.line, 43);
        sViewsWithIds.put(R.id.labelRecording, 44);
        sViewsWithIds.put(R.id.line9, 45);
        sViewsWithIds.put(R.id.labelHelp, 46);
        sViewsWithIds.put(R.id.line15, 47);
        sViewsWithIds.put(R.id.labelGeneral, 48);
        sViewsWithIds.put(R.id.line14, 49);
        sViewsWithIds.put(R.id.replayTutorial, 50);
        sViewsWithIds.put(R.id.resetSettings, 51);
        sViewsWithIds.put(R.id.labelAbout, 52);
        sViewsWithIds.put(R.id.line16, 53);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 54);
        sViewsWithIds.put(R.id.notificationContainer, 55);
    }

    /**
     * Bit n, for n from 0 to 23, marks the observable registered under local field id n as
     * changed; bit 13 (0x2000) also stands for the view model itself. Bit 24 (0x1000000) requests
     * a full rebind that also attaches listeners. The field starts with every bit set, but the
     * constructor's invalidateAll replaces that with bit 24 alone. It is read and written only
     * inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mClickListener25;
    /**
     * Each click listener field holds a PositionClickListener whose number equals the field's
     * suffix. The fields are final and built once in the constructor, so every full rebind
     * reattaches the same instances.
     */
    @Nullable
    private final View.OnClickListener mClickListener13;
    @Nullable
    private final View.OnClickListener mClickListener14;
    @Nullable
    private final View.OnClickListener mClickListener26;
    @Nullable
    private final View.OnClickListener mClickListener7;
    @Nullable
    private final View.OnClickListener mClickListener23;
    @Nullable
    private final View.OnClickListener mClickListener11;
    @Nullable
    private final View.OnClickListener mClickListener6;
    @Nullable
    private final View.OnClickListener mClickListener12;
    @Nullable
    private final View.OnClickListener mClickListener24;
    @Nullable
    private final View.OnClickListener mClickListener5;
    @Nullable
    private final View.OnClickListener mClickListener21;
    @Nullable
    private final View.OnClickListener mClickListener9;
    @Nullable
    private final View.OnClickListener mClickListener17;
    @Nullable
    private final View.OnClickListener mClickListener4;
    @Nullable
    private final View.OnClickListener mClickListener10;
    @Nullable
    private final View.OnClickListener mClickListener22;
    @Nullable
    private final View.OnClickListener mClickListener3;
    @Nullable
    private final View.OnClickListener mClickListener15;
    @Nullable
    private final View.OnClickListener mClickListener19;
    /**
     * This is the only long-click listener, and it is attached to closeButton beside that view's
     * ordinary click listener. Its id 27 is outside the 1 to 26 range that onItemClick switches
     * on.
     */
    @Nullable
    private final View.OnLongClickListener mLongClickListener27;
    @Nullable
    private final View.OnClickListener mClickListener2;
    @Nullable
    private final View.OnClickListener mClickListener18;
    @Nullable
    private final View.OnClickListener mClickListener8;
    @Nullable
    private final View.OnClickListener mClickListener20;
    @Nullable
    private final View.OnClickListener mClickListener16;
    @Nullable
    private final View.OnClickListener mClickListener1;

    /**
     * Reports pending work whenever any dirty bit is set, including a model swap or a single
     * observable change that executeBindings has not consumed yet. There are no included bindings
     * to consult as well.
     */
    @Override
    public boolean hasPendingBindings() {
        // Reads mDirtyFlags under the same lock its writers use, so a bit set on another thread is
        // seen here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * mapBindings walks root and returns an array of 56 views, indexed by tag number for bound
     * views and by sViewsWithIds for the rest. The private constructor then unpacks that array.
     */
    public SettingsBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    /**
     * Each index used below must match the layout slot of the view it is cast to; a wrong index
     * either fails the cast or quietly binds the wrong view.
     */
    private SettingsBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 24 is the number of local observable fields this binding tracks, matching local
        // field ids 0 to 23 in onFieldChange and updateRegistration. The casts that follow must
        // appear in the order of SettingsBinding2's constructor parameters.
        super(bindingComponent, root, 24
            , (ArrowListItem) bindings[19]
            , (SwitchListItem) bindings[18]
            , (SwitchListItem) bindings[13]
            , (ArrowListItem) bindings[21]
            , (ArrowListItem) bindings[24]
            , (PAGTextView) bindings[2]
            , (ArrowListItem) bindings[16]
            , (ArrowListItem) bindings[20]
            , (ConstraintLayout) bindings[5]
            , (PAGTextView) bindings[6]
            , (SwitchListItem) bindings[10]
            , (SwitchListItem) bindings[22]
            , (ImageButton) bindings[32]
            , (SwitchListItem) bindings[15]
            , (PAGTextView) bindings[52]
            , (PAGTextView) bindings[48]
            , (PAGTextView) bindings[46]
            , (PAGTextView) bindings[44]
            , (PAGTextView) bindings[42]
            , (ArrowListItem) bindings[23]
            , (ArrowListItem) bindings[26]
            , (ArrowListItem) bindings[27]
            , (ArrowListItem) bindings[30]
            , (View) bindings[43]
            , (View) bindings[49]
            , (View) bindings[47]
            , (View) bindings[53]
            , (View) bindings[45]
            , (PAGTextView) bindings[37]
            , (ConstraintLayout) bindings[1]
            , (View) bindings[38]
            , (PrecisionBasicSwitch) bindings[39]
            , (PAGTextView) bindings[40]
            , (View) bindings[54]
            , (FrameLayout) bindings[55]
            , (ArrowListItem) bindings[29]
            , (ArrowListItem) bindings[28]
            , (SwitchListItem) bindings[9]
            , (SwitchListItem) bindings[17]
            , (SwitchListItem) bindings[7]
            , (ArrowListItem) bindings[50]
            , (ArrowListItem) bindings[51]
            , (ArrowListItem) bindings[11]
            , (ScrollView) bindings[35]
            , (ArrowListItem) bindings[14]
            , (ArrowListItem) bindings[3]
            , (ConstraintLayout) bindings[36]
            , (View) bindings[33]
            , (ArrowListItem) bindings[12]
            , (ArrowListItem) bindings[4]
            , (PAGToolbar) bindings[34]
            , (View) bindings[41]
            , (ArrowListItem) bindings[25]
            , (PAGTextView) bindings[31]
            , (ConstraintLayout) bindings[8]
            );
        // Clears the binding tags that mapBindings read to locate these views; the views stay
        // reachable through the superclass fields.
        this.unitsItem.setTag(null);
        this.gpsSwitch.setTag(null);
        this.imuSwitch.setTag(null);
        this.languageItem.setTag(null);
        this.aboutItem.setTag(null);
        this.sectionTitle.setTag(null);
        this.feedbackItem.setTag(null);
        this.licenseItem.setTag(null);
        this.contentLayout.setTag(null);
        this.versionText.setTag(null);
        this.darkModeSwitch.setTag(null);
        this.notificationSwitch.setTag(null);
        this.closeButton.setTag(null);
        this.autoStartSwitch.setTag(null);
        this.mapItem.setTag(null);
        this.cameraSwitch.setTag(null);
        this.storageItem.setTag(null);
        this.sensorItem.setTag(null);
        // The root ConstraintLayout in slot 0 has no superclass field, so this binding keeps its
        // own reference.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.panelLayout.setTag(null);
        this.resetItem.setTag(null);
        this.exportItem.setTag(null);
        this.vibrationSwitch.setTag(null);
        this.soundSwitch.setTag(null);
        this.debugSwitch.setTag(null);
        this.speedItem.setTag(null);
        this.distanceItem.setTag(null);
        this.brakeItem.setTag(null);
        this.accelItem.setTag(null);
        this.pedalItem.setTag(null);
        this.steerItem.setTag(null);
        this.footerText.setTag(null);
        this.footerLayout.setTag(null);
        // Associates this binding with root so the binding can later be found from the root view.
        setRootTag(root);
        // listeners
        mClickListener25 = new PositionClickListener(this, 25);
        // Each listener carries a fixed id from 1 to 26 that onItemClick switches on. For example,
        // mClickListener9 is attached to distanceItem, and its tap makes onItemClick call
        // navigateToSetFocus. The listeners hold this binding rather than the model, so after
        // setViewModel swaps models they act on the new one.
        mClickListener13 = new PositionClickListener(this, 13);
        mClickListener14 = new PositionClickListener(this, 14);
        mClickListener26 = new PositionClickListener(this, 26);
        mClickListener7 = new PositionClickListener(this, 7);
        mClickListener23 = new PositionClickListener(this, 23);
        mClickListener11 = new PositionClickListener(this, 11);
        mClickListener6 = new PositionClickListener(this, 6);
        mClickListener12 = new PositionClickListener(this, 12);
        mClickListener24 = new PositionClickListener(this, 24);
        mClickListener5 = new PositionClickListener(this, 5);
        mClickListener21 = new PositionClickListener(this, 21);
        mClickListener9 = new PositionClickListener(this, 9);
        mClickListener17 = new PositionClickListener(this, 17);
        mClickListener4 = new PositionClickListener(this, 4);
        mClickListener10 = new PositionClickListener(this, 10);
        mClickListener22 = new PositionClickListener(this, 22);
        mClickListener3 = new PositionClickListener(this, 3);
        mClickListener15 = new PositionClickListener(this, 15);
        mClickListener19 = new PositionClickListener(this, 19);
        // Id 27 never reaches onItemClick; a long click is handled by onItemLongClick instead.
        mLongClickListener27 = new PositionLongClickListener(this, 27);
        mClickListener2 = new PositionClickListener(this, 2);
        mClickListener18 = new PositionClickListener(this, 18);
        mClickListener8 = new PositionClickListener(this, 8);
        mClickListener20 = new PositionClickListener(this, 20);
        mClickListener16 = new PositionClickListener(this, 16);
        mClickListener1 = new PositionClickListener(this, 1);
        // Schedules the first executeBindings with bit 24 set, which attaches every listener and
        // reads every view-model value. If no model has been set by then, every value falls back
        // to null or false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites the flags instead of ORing into them. Bit 24 alone is enough, because every
        // mask tested in executeBindings includes 0x1000000.
        synchronized(this) {
                mDirtyFlags = 0x1000000L;
        }
        // Asks the framework to run executeBindings later instead of updating the views here.
        requestRebind();
    }

    /**
     * Swaps the bound model and marks bit 13 so that every property is re-read. After a null
     * model, clicks do nothing and all values fall back to null or false.
     */
    @Override
    public void setViewModel(@Nullable SettingsViewModel ViewModel) {
        // Registers this binding as a listener on the new model under local field id 13, replacing
        // any registration on the previous model. Notifications from the model then arrive as case
        // 13 of onFieldChange.
        updateRegistration(13, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2000 is bit 13, and every per-property mask in executeBindings contains it. So all
            // 24 observables and getAppVersionText are fetched again and re-registered from the
            // new model. The listener block needs bit 24, so it is skipped.
            mDirtyFlags |= 0x2000L;
        }
        // 8 is the binding id of the viewModel variable
        notifyPropertyChanged(8);
        // Schedules executeBindings; notifyPropertyChanged above only informs callbacks registered
        // on this binding itself.
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change; localFieldId says which one, using the
     * same ids passed to updateRegistration in executeBindings and setViewModel. Returning true
     * tells the framework the binding is dirty and needs a rebind; false leaves it alone.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Each case casts the observable to the type registered under that id, so the ids here
            // and in executeBindings must stay in step. For instance, id 10 holds the
            // ObservableBoolean from getWifiToggle and sets bit 0x400, which executeBindings turns
            // into gpsSwitch.setChecked.
            case 0 :
                return onChangeViewModelShowOverlayToggle((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelStorageText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelExpiryText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelShowPanel((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelTemperatureUnitText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeViewModelExternalStorageToggle((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelFrontCameraToggle((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelFocusLabel((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeViewModelEnabledToggle((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewModelAudioToggle((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeViewModelStorageToggleList((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewModelResetVisible((ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewModelCameraName((ObservableField<String>) object, fieldId);
            // Id 13 is the view model itself, which is registered in setViewModel rather than in
            // executeBindings.
            case 13 :
                return onChangeViewModel((SettingsViewModel) object, fieldId);
            case 14 :
                return onChangeViewModelImuEnabled((ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeViewModelSoundEnabled((ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeViewModelSectionTitle((ObservableField<String>) object, fieldId);
            case 17 :
                return onChangeViewModelAutoStartEnabled((ObservableBoolean) object, fieldId);
            case 18 :
                return onChangeViewModelAccelText((ObservableField<String>) object, fieldId);
            case 19 :
                return onChangeViewModelCameraAvailable((ObservableField<Boolean>) object, fieldId);
            case 20 :
                return onChangeViewModelMicrophoneToggle((ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeViewModelVersionText((ObservableField<CharSequence>) object, fieldId);
            case 22 :
                return onChangeViewModelDetailsVisible((ObservableBoolean) object, fieldId);
            case 23 :
                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);
        }
        // Unknown ids report no change, so no rebind is requested.
        return false;
    }
    /**
     * Every handler below follows one pattern. Only field id 0, which ObservableBoolean and
     * ObservableField use for a whole-value change, sets the bit 1 << localFieldId (here 0x1); any
     * other field id returns false.
     */
    private boolean onChangeViewModelShowOverlayToggle(ObservableBoolean ViewModelShowOverlayToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStorageText(ObservableField<String> ViewModelStorageText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExpiryText(ObservableField<String> ViewModelExpiryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowPanel(ObservableBoolean ViewModelShowPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 4 gives bit 1 << 4 = 0x10, which selects mask 0x1002010 in executeBindings and refreshes
     * pedalItem's arrow text from getTemperatureUnitText.
     */
    private boolean onChangeViewModelTemperatureUnitText(ObservableField<String> ViewModelTemperatureUnitText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExternalStorageToggle(ObservableBoolean ViewModelExternalStorageToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFrontCameraToggle(ObservableBoolean ViewModelFrontCameraToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFocusLabel(ObservableField<String> ViewModelFocusLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabledToggle(ObservableBoolean ViewModelEnabledToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAudioToggle(ObservableField<String> ViewModelAudioToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 10 gives bit 0x400, which leads executeBindings to re-read getWifiToggle and reset
     * gpsSwitch's checked state.
     */
    private boolean onChangeViewModelStorageToggleList(ObservableBoolean ViewModelStorageToggleList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResetVisible(ObservableBoolean ViewModelResetVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCameraName(ObservableField<String> ViewModelCameraName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Shares bit 0x2000 with setViewModel. A whole-model notification from the view model
     * therefore re-reads every property, exactly as swapping in a new model does.
     */
    private boolean onChangeViewModel(SettingsViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 14 gives bit 0x4000; that one value updates both imuSwitch and distanceItem.
     */
    private boolean onChangeViewModelImuEnabled(ObservableBoolean ViewModelImuEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSoundEnabled(ObservableBoolean ViewModelSoundEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectionTitle(ObservableField<String> ViewModelSectionTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAutoStartEnabled(ObservableBoolean ViewModelAutoStartEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccelText(ObservableField<String> ViewModelAccelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * The observable here is an ObservableField<Boolean>, not an ObservableBoolean, so its value
     * can be null. It reaches autoStartSwitch.setAvailable as a nullable Boolean.
     */
    private boolean onChangeViewModelCameraAvailable(ObservableField<Boolean> ViewModelCameraAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMicrophoneToggle(ObservableBoolean ViewModelMicrophoneToggle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Typed as CharSequence rather than String, so non-String text can reach versionText through
     * TextViewBindingAdapter.setText.
     */
    private boolean onChangeViewModelVersionText(ObservableField<CharSequence> ViewModelVersionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDetailsVisible(ObservableBoolean ViewModelDetailsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDescription(ObservableField<String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the pending updates: it takes the dirty bits, computes only the values whose bits are
     * set, and writes them into the views. Each value's mask is its own bit ORed with 0x2000
     * (model swapped or notified) and 0x1000000 (full rebind). Any of those three reasons
     * refreshes it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A notification that arrives while the views
        // are being updated then sets fresh bits and triggers another pass, instead of being wiped
        // out by a later clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass uses one model even if setViewModel runs at
        // the same time.
        SettingsViewModel viewModel = mViewModel;
        // These defaults apply whenever the model or an observable is null: setChecked and
        // setVisibleIf receive false, and texts receive null.
        boolean viewModelShowOverlayToggleGet = false;
        String viewModelStorageTextGet = null;
        String viewModelExpiryTextGet = null;
        boolean viewModelShowPanelGet = false;
        String viewModelTemperatureUnitTextGet = null;
        boolean viewModelExternalStorageToggleGet = false;
        boolean viewModelFrontCameraToggleGet = false;
        String viewModelFocusLabelGet = null;
        boolean viewModelEnabledToggleGet = false;
        String viewModelAudioToggleGet = null;
        boolean viewModelStorageToggleListGet = false;
        boolean viewModelResetVisibleGet = false;
        String viewModelCameraNameGet = null;
        boolean viewModelImuEnabledGet = false;
        boolean viewModelImuEnabledNot = false;
        boolean viewModelSoundEnabledGet = false;
        String viewModelSectionTitleGet = null;
        boolean viewModelAutoStartEnabledGet = false;
        String viewModelAccelTextGet = null;
        Boolean viewModelCameraAvailableGet = null;
        boolean viewModelMicrophoneToggleGet = false;
        CharSequence viewModelVersionTextGet = null;
        String viewModelFooterText = null;
        boolean viewModelDetailsVisibleGet = false;
        String viewModelDescriptionGet = null;

        // 0x1ffffff covers bits 0 to 24, so the fetch section is skipped only when nothing at all
        // is dirty.
        if ((dirtyFlags & 0x1ffffffL) != 0) {

            // Worked example for mask 0x1002001: a change on the observable at id 0 sets 0x1, a
            // model swap sets 0x2000, and invalidateAll sets 0x1000000. Any of them refetches
            // getWithAudioToggle, whose value later sets notificationSwitch's checked state.
            if ((dirtyFlags & 0x1002001L) != 0) {
                    ObservableBoolean viewModelShowOverlayToggle = null;
                    if (viewModel != null) {
                        viewModelShowOverlayToggle = viewModel.getWithAudioToggle();
                    }
                    // Re-registers even when the observable is null or unchanged. If the model now
                    // returns a different instance, the listener moves to it and the old instance
                    // no longer triggers rebinds.
                    updateRegistration(0, viewModelShowOverlayToggle);

                    if (viewModelShowOverlayToggle != null) {
                        viewModelShowOverlayToggleGet = viewModelShowOverlayToggle.get();
                    }
            }
            // getLabelText is registered at id 1 (bit 0x2) and feeds feedbackItem's arrow text.
            if ((dirtyFlags & 0x1002002L) != 0) {
                    ObservableField<String> viewModelStorageText = null;
                    if (viewModel != null) {
                        viewModelStorageText = viewModel.getLabelText();
                    }
                    updateRegistration(1, viewModelStorageText);

                    if (viewModelStorageText != null) {
                        viewModelStorageTextGet = viewModelStorageText.get();
                    }
            }
            if ((dirtyFlags & 0x1002004L) != 0) {
                    ObservableField<String> viewModelExpiryText = null;
                    if (viewModel != null) {
                        viewModelExpiryText = viewModel.getExpiryText();
                    }
                    updateRegistration(2, viewModelExpiryText);

                    if (viewModelExpiryText != null) {
                        viewModelExpiryTextGet = viewModelExpiryText.get();
                    }
            }
            if ((dirtyFlags & 0x1002008L) != 0) {
                    ObservableBoolean viewModelShowPanel = null;
                    if (viewModel != null) {
                        viewModelShowPanel = viewModel.getExternalToggle();
                    }
                    updateRegistration(3, viewModelShowPanel);

                    if (viewModelShowPanel != null) {
                        viewModelShowPanelGet = viewModelShowPanel.get();
                    }
            }
            if ((dirtyFlags & 0x1002010L) != 0) {
                    ObservableField<String> viewModelTemperatureUnitText = null;
                    if (viewModel != null) {
                        viewModelTemperatureUnitText = viewModel.getTemperatureUnitText();
                    }
                    updateRegistration(4, viewModelTemperatureUnitText);

                    if (viewModelTemperatureUnitText != null) {
                        viewModelTemperatureUnitTextGet = viewModelTemperatureUnitText.get();
                    }
            }
            if ((dirtyFlags & 0x1002020L) != 0) {
                    ObservableBoolean viewModelExternalStorageToggle = null;
                    if (viewModel != null) {
                        viewModelExternalStorageToggle = viewModel.getAcousticToggle();
                    }
                    updateRegistration(5, viewModelExternalStorageToggle);

                    if (viewModelExternalStorageToggle != null) {
                        viewModelExternalStorageToggleGet = viewModelExternalStorageToggle.get();
                    }
            }
            // getFrontCameraToggle is registered at id 6 (bit 0x40) and sets darkModeSwitch's
            // checked state.
            if ((dirtyFlags & 0x1002040L) != 0) {
                    ObservableBoolean viewModelFrontCameraToggle = null;
                    if (viewModel != null) {
                        viewModelFrontCameraToggle = viewModel.getFrontCameraToggle();
                    }
                    updateRegistration(6, viewModelFrontCameraToggle);

                    if (viewModelFrontCameraToggle != null) {
                        viewModelFrontCameraToggleGet = viewModelFrontCameraToggle.get();
                    }
            }
            if ((dirtyFlags & 0x1002080L) != 0) {
                    ObservableField<String> viewModelFocusLabel = null;
                    if (viewModel != null) {
                        viewModelFocusLabel = viewModel.getFocusLabel();
                    }
                    updateRegistration(7, viewModelFocusLabel);

                    if (viewModelFocusLabel != null) {
                        viewModelFocusLabelGet = viewModelFocusLabel.get();
                    }
            }
            if ((dirtyFlags & 0x1002100L) != 0) {
                    ObservableBoolean viewModelEnabledToggle = null;
                    if (viewModel != null) {
                        viewModelEnabledToggle = viewModel.getEnabledToggle();
                    }
                    updateRegistration(8, viewModelEnabledToggle);

                    if (viewModelEnabledToggle != null) {
                        viewModelEnabledToggleGet = viewModelEnabledToggle.get();
                    }
            }
            if ((dirtyFlags & 0x1002200L) != 0) {
                    ObservableField<String> viewModelAudioToggle = null;
                    if (viewModel != null) {
                        viewModelAudioToggle = viewModel.getSpeedUnitText();
                    }
                    updateRegistration(9, viewModelAudioToggle);

                    if (viewModelAudioToggle != null) {
                        viewModelAudioToggleGet = viewModelAudioToggle.get();
                    }
            }
            // getWifiToggle is registered at id 10 (bit 0x400) and controls gpsSwitch's checked
            // state.
            if ((dirtyFlags & 0x1002400L) != 0) {
                    ObservableBoolean viewModelStorageToggleList = null;
                    if (viewModel != null) {
                        viewModelStorageToggleList = viewModel.getWifiToggle();
                    }
                    updateRegistration(10, viewModelStorageToggleList);

                    if (viewModelStorageToggleList != null) {
                        viewModelStorageToggleListGet = viewModelStorageToggleList.get();
                    }
            }
            if ((dirtyFlags & 0x1002800L) != 0) {
                    ObservableBoolean viewModelResetVisible = null;
                    if (viewModel != null) {
                        viewModelResetVisible = viewModel.getStorageAvailable();
                    }
                    updateRegistration(11, viewModelResetVisible);

                    if (viewModelResetVisible != null) {
                        viewModelResetVisibleGet = viewModelResetVisible.get();
                    }
            }
            // Mask 0x1003000 is 0x1000 (id 12) plus 0x2000 and 0x1000000. Because id 12 sits just
            // below 13, its bit and the model bit merge into 0x3000, but the rule is the same as
            // for every other value.
            if ((dirtyFlags & 0x1003000L) != 0) {
                    ObservableField<String> viewModelCameraName = null;
                    if (viewModel != null) {
                        viewModelCameraName = viewModel.getDescription5();
                    }
                    updateRegistration(12, viewModelCameraName);

                    if (viewModelCameraName != null) {
                        viewModelCameraNameGet = viewModelCameraName.get();
                    }
            }
            // Mask 0x1006000 is bit 14 (0x4000) plus 0x2000 and 0x1000000. The value read from
            // getAudioToggle drives two views, imuSwitch and distanceItem.
            if ((dirtyFlags & 0x1006000L) != 0) {
                    ObservableBoolean viewModelImuEnabled = null;
                    if (viewModel != null) {
                        viewModelImuEnabled = viewModel.getAudioToggle();
                    }
                    updateRegistration(14, viewModelImuEnabled);

                    if (viewModelImuEnabled != null) {
                        viewModelImuEnabledGet = viewModelImuEnabled.get();
                    }

                    // Computed from the defaulted value. With no model, or with a null observable,
                    // the negation is true, and distanceItem receives true from setVisibleIf.
                    viewModelImuEnabledNot = !viewModelImuEnabledGet;
            }
            // getMirrorToggle is registered at id 15 (bit 0x8000) and sets soundSwitch's checked
            // state; soundSwitch's click, id 12, calls toggleMirror.
            if ((dirtyFlags & 0x100a000L) != 0) {
                    ObservableBoolean viewModelSoundEnabled = null;
                    if (viewModel != null) {
                        viewModelSoundEnabled = viewModel.getMirrorToggle();
                    }
                    updateRegistration(15, viewModelSoundEnabled);

                    if (viewModelSoundEnabled != null) {
                        viewModelSoundEnabledGet = viewModelSoundEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x1012000L) != 0) {
                    ObservableField<String> viewModelSectionTitle = null;
                    if (viewModel != null) {
                        viewModelSectionTitle = viewModel.getDataSetsText();
                    }
                    updateRegistration(16, viewModelSectionTitle);

                    if (viewModelSectionTitle != null) {
                        viewModelSectionTitleGet = viewModelSectionTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1022000L) != 0) {
                    ObservableBoolean viewModelAutoStartEnabled = null;
                    if (viewModel != null) {
                        viewModelAutoStartEnabled = viewModel.getFileLoggingToggle();
                    }
                    updateRegistration(17, viewModelAutoStartEnabled);

                    if (viewModelAutoStartEnabled != null) {
                        viewModelAutoStartEnabledGet = viewModelAutoStartEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x1042000L) != 0) {
                    ObservableField<String> viewModelAccelText = null;
                    if (viewModel != null) {
                        viewModelAccelText = viewModel.getDescription2();
                    }
                    updateRegistration(18, viewModelAccelText);

                    if (viewModelAccelText != null) {
                        viewModelAccelTextGet = viewModelAccelText.get();
                    }
            }
            // Stays null rather than false when the model or the field is absent, because the
            // field holds a boxed Boolean.
            if ((dirtyFlags & 0x1082000L) != 0) {
                    ObservableField<Boolean> viewModelCameraAvailable = null;
                    if (viewModel != null) {
                        viewModelCameraAvailable = viewModel.getVideoAccessDenied();
                    }
                    updateRegistration(19, viewModelCameraAvailable);

                    if (viewModelCameraAvailable != null) {
                        viewModelCameraAvailableGet = viewModelCameraAvailable.get();
                    }
            }
            if ((dirtyFlags & 0x1102000L) != 0) {
                    ObservableBoolean viewModelMicrophoneToggle = null;
                    if (viewModel != null) {
                        viewModelMicrophoneToggle = viewModel.getMicrophoneToggle();
                    }
                    updateRegistration(20, viewModelMicrophoneToggle);

                    if (viewModelMicrophoneToggle != null) {
                        viewModelMicrophoneToggleGet = viewModelMicrophoneToggle.get();
                    }
            }
            if ((dirtyFlags & 0x1202000L) != 0) {
                    ObservableField<CharSequence> viewModelVersionText = null;
                    if (viewModel != null) {
                        viewModelVersionText = viewModel.getRecordingLimitText();
                    }
                    updateRegistration(21, viewModelVersionText);

                    if (viewModelVersionText != null) {
                        viewModelVersionTextGet = viewModelVersionText.get();
                    }
            }
            // getAppVersionText returns a plain String, not an observable, so nothing is
            // registered for it. The footer text refreshes only on a model swap, a whole-model
            // notification or a full rebind (mask 0x1002000).
            if ((dirtyFlags & 0x1002000L) != 0 && viewModel != null) {
                    viewModelFooterText = viewModel.getAppVersionText();
            }
            // Read from getAnnouncementsToggle and shared by three views: sectionTitle, brakeItem
            // and pedalItem all follow this one visibility value.
            if ((dirtyFlags & 0x1402000L) != 0) {
                    ObservableBoolean viewModelDetailsVisible = null;
                    if (viewModel != null) {
                        viewModelDetailsVisible = viewModel.getAnnouncementsToggle();
                    }
                    updateRegistration(22, viewModelDetailsVisible);

                    if (viewModelDetailsVisible != null) {
                        viewModelDetailsVisibleGet = viewModelDetailsVisible.get();
                    }
            }
            // getDescription1 uses id 23, the highest local id, with bit 0x800000. 0x800000 |
            // 0x2000 | 0x1000000 gives mask 0x1802000, which also guards speedItem's text further
            // down.
            if ((dirtyFlags & 0x1802000L) != 0) {
                    ObservableField<String> viewModelDescription = null;
                    if (viewModel != null) {
                        viewModelDescription = viewModel.getDescription1();
                    }
                    updateRegistration(23, viewModelDescription);

                    if (viewModelDescription != null) {
                        viewModelDescriptionGet = viewModelDescription.get();
                    }
            }
        }
        // 0x1000000 is set only on a full rebind
        if ((dirtyFlags & 0x1000000L) != 0) {
            // Attaches each of the 26 click listeners to exactly one view. setViewModel does not
            // reach this block; the listeners still act on the new model because onItemClick reads
            // mViewModel when the click happens.
            this.unitsItem.setOnClickListener(mClickListener14);
            this.gpsSwitch.setOnClickListener(mClickListener13);
            this.imuSwitch.setOnClickListener(mClickListener8);
            this.languageItem.setOnClickListener(mClickListener16);
            this.aboutItem.setOnClickListener(mClickListener19);
            this.feedbackItem.setOnClickListener(mClickListener11);
            this.licenseItem.setOnClickListener(mClickListener15);
            this.darkModeSwitch.setOnClickListener(mClickListener5);
            this.notificationSwitch.setOnClickListener(mClickListener17);
            this.closeButton.setOnClickListener(mClickListener26);
            // closeButton is the only view with both a click listener (id 26) and the long-click
            // listener.
            this.closeButton.setOnLongClickListener(mLongClickListener27);
            this.autoStartSwitch.setOnClickListener(mClickListener10);
            this.mapItem.setOnClickListener(mClickListener18);
            this.cameraSwitch.setOnClickListener(mClickListener21);
            this.storageItem.setOnClickListener(mClickListener22);
            this.sensorItem.setOnClickListener(mClickListener25);
            this.resetItem.setOnClickListener(mClickListener24);
            this.exportItem.setOnClickListener(mClickListener23);
            this.vibrationSwitch.setOnClickListener(mClickListener4);
            this.soundSwitch.setOnClickListener(mClickListener12);
            this.debugSwitch.setOnClickListener(mClickListener3);
            this.speedItem.setOnClickListener(mClickListener6);
            this.distanceItem.setOnClickListener(mClickListener9);
            this.brakeItem.setOnClickListener(mClickListener1);
            this.accelItem.setOnClickListener(mClickListener7);
            this.pedalItem.setOnClickListener(mClickListener2);
            this.steerItem.setOnClickListener(mClickListener20);
        }
        // From here on, each view update is guarded by the same mask used to fetch its value, so a
        // view is only touched when its source was re-read. Without that, locals still holding
        // their defaults would overwrite views whose data did not change.
        if ((dirtyFlags & 0x1002400L) != 0) {
            this.gpsSwitch.setChecked(viewModelStorageToggleListGet);
        }
        // One observable feeds both updates. When getAudioToggle is true, imuSwitch is checked and
        // distanceItem gets false from setVisibleIf; when it is false, the reverse holds.
        if ((dirtyFlags & 0x1006000L) != 0) {
            this.imuSwitch.setChecked(viewModelImuEnabledGet);
            ViewBindingAdapters.setVisibleIf(this.distanceItem, viewModelImuEnabledNot);
        }
        // sectionTitle's text and its visibility come from different observables (ids 16 and 22),
        // so either can change without refreshing the other.
        if ((dirtyFlags & 0x1012000L) != 0) {
            TextViewBindingAdapter.setText(this.sectionTitle, viewModelSectionTitleGet);
        }
        if ((dirtyFlags & 0x1402000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.sectionTitle, viewModelDetailsVisibleGet);
            ViewBindingAdapters.setVisibleIf(this.brakeItem, viewModelDetailsVisibleGet);
            ViewBindingAdapters.setVisibleIf(this.pedalItem, viewModelDetailsVisibleGet);
        }
        if ((dirtyFlags & 0x1002002L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.feedbackItem, viewModelStorageTextGet);
        }
        // getAcousticToggle drives three visibilities and debugSwitch's checked state at once. A
        // change at id 5 (0x20) updates all four views together.
        if ((dirtyFlags & 0x1002020L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.contentLayout, viewModelExternalStorageToggleGet);
            ViewBindingAdapters.setVisibleIf(this.versionText, viewModelExternalStorageToggleGet);
            this.debugSwitch.setChecked(viewModelExternalStorageToggleGet);
            ViewBindingAdapters.setVisibleIf(this.footerLayout, viewModelExternalStorageToggleGet);
        }
        // versionText takes its text from getRecordingLimitText (id 21), while its visibility
        // follows the id 5 value set just above.
        if ((dirtyFlags & 0x1202000L) != 0) {
            TextViewBindingAdapter.setText(this.versionText, viewModelVersionTextGet);
        }
        if ((dirtyFlags & 0x1002040L) != 0) {
            this.darkModeSwitch.setChecked(viewModelFrontCameraToggleGet);
        }
        if ((dirtyFlags & 0x1002001L) != 0) {
            this.notificationSwitch.setChecked(viewModelShowOverlayToggleGet);
        }
        if ((dirtyFlags & 0x1022000L) != 0) {
            this.autoStartSwitch.setChecked(viewModelAutoStartEnabledGet);
        }
        // autoStartSwitch takes its checked state from getFileLoggingToggle (id 17) and its
        // availability from getVideoAccessDenied (id 19), each behind its own mask. The Boolean
        // passed here is null when the model or the field is null.
        if ((dirtyFlags & 0x1082000L) != 0) {
            this.autoStartSwitch.setAvailable(viewModelCameraAvailableGet);
        }
        if ((dirtyFlags & 0x1002200L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.mapItem, viewModelAudioToggleGet);
        }
        if ((dirtyFlags & 0x1002008L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.panelLayout, viewModelShowPanelGet);
        }
        if ((dirtyFlags & 0x1002800L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.resetItem, viewModelResetVisibleGet);
        }
        if ((dirtyFlags & 0x1102000L) != 0) {
            this.vibrationSwitch.setChecked(viewModelMicrophoneToggleGet);
        }
        if ((dirtyFlags & 0x100a000L) != 0) {
            this.soundSwitch.setChecked(viewModelSoundEnabledGet);
        }
        if ((dirtyFlags & 0x1802000L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.speedItem, viewModelDescriptionGet);
        }
        // distanceItem gets its text here and its visibility from the negated getAudioToggle
        // value, so the text and the visibility refresh independently.
        if ((dirtyFlags & 0x1002080L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.distanceItem, viewModelFocusLabelGet);
        }
        if ((dirtyFlags & 0x1003000L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.languageItem, viewModelCameraNameGet);
        }
        if ((dirtyFlags & 0x1002004L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.brakeItem, viewModelExpiryTextGet);
        }
        // accelItem's visibility comes from getEnabledToggle (id 8) and its text from
        // getDescription2 (id 18), each behind its own mask.
        if ((dirtyFlags & 0x1002100L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.accelItem, viewModelEnabledToggleGet);
        }
        if ((dirtyFlags & 0x1042000L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.accelItem, viewModelAccelTextGet);
        }
        if ((dirtyFlags & 0x1002010L) != 0) {
            ViewBindingAdapters.setArrowItemText(this.pedalItem, viewModelTemperatureUnitTextGet);
        }
        // Uses the plain string from getAppVersionText, which is null when no model is bound.
        if ((dirtyFlags & 0x1002000L) != 0) {
            TextViewBindingAdapter.setText(this.footerText, viewModelFooterText);
        }
    }

    /**
     * Ignores id and view, since only closeButton has a long-click listener. The boolean returned
     * is the long-click result, and it is false when no model is bound.
     */
    @Override
    public final boolean onItemLongClick(int id, View view) {
        SettingsViewModel viewModel = mViewModel;
        return viewModel != null ? viewModel.openDeveloperOptions() : false;
    }

    /**
     * Dispatches on the id given to each PositionClickListener in the constructor; the view is
     * forwarded only to the navigate methods. Every case checks for a null model first, so clicks
     * made before setViewModel, or after a null model was set, do nothing.
     */
    @Override
    public final void onItemClick(int id, View view) {
        SettingsViewModel viewModel = mViewModel;
        // Example: a tap on gpsSwitch carries id 13 and calls toggleWifi. If that updates the
        // observable returned by getWifiToggle, the change comes back as onFieldChange id 10, sets
        // 0x400, and the next pass re-checks gpsSwitch.
        switch(id) {
            case 1: {
                if (viewModel != null) {
                    viewModel.navigateToUnlockBasicMode(view);
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.showTemperatureUnitDialog();
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.toggleAnnouncements();
                }
                break;
            }
            case 4: {
                if (viewModel != null) {
                    viewModel.toggleMicrophone();
                }
                break;
            }
            case 5: {
                if (viewModel != null) {
                    viewModel.toggleFrontCamera();
                }
                break;
            }
            case 6: {
                if (viewModel != null) {
                    viewModel.showResolutionDialog();
                }
                break;
            }
            case 7: {
                if (viewModel != null) {
                    viewModel.showStorageDialog();
                }
                break;
            }
            case 8: {
                if (viewModel != null) {
                    viewModel.toggleAudio();
                }
                break;
            }
            case 9: {
                if (viewModel != null) {
                    viewModel.navigateToSetFocus(view);
                }
                break;
            }
            case 10: {
                if (viewModel != null) {
                    viewModel.toggleOverlay();
                }
                break;
            }
            // Id 11 comes from feedbackItem, whose arrow text is bound to getLabelText.
            case 11: {
                if (viewModel != null) {
                    viewModel.navigateToFaq(view);
                }
                break;
            }
            case 12: {
                if (viewModel != null) {
                    viewModel.toggleMirror();
                }
                break;
            }
            case 13: {
                if (viewModel != null) {
                    viewModel.toggleWifi();
                }
                break;
            }
            case 14: {
                if (viewModel != null) {
                    viewModel.showDatabaseDialog();
                }
                break;
            }
            case 15: {
                if (viewModel != null) {
                    viewModel.navigateToLicense(view);
                }
                break;
            }
            case 16: {
                if (viewModel != null) {
                    viewModel.showLanguageDialog();
                }
                break;
            }
            case 17: {
                if (viewModel != null) {
                    viewModel.toggleAcoustic();
                }
                break;
            }
            case 18: {
                if (viewModel != null) {
                    viewModel.showSpeedUnitDialog();
                }
                break;
            }
            case 19: {
                if (viewModel != null) {
                    viewModel.showContactDialog();
                }
                break;
            }
            case 20: {
                if (viewModel != null) {
                    viewModel.navigateToLegalTerms(view);
                }
                break;
            }
            case 21: {
                if (viewModel != null) {
                    viewModel.navigateToExternalCamera(view);
                }
                break;
            }
            // Id 22 comes from storageItem, which has a listener but no bound value in
            // executeBindings.
            case 22: {
                if (viewModel != null) {
                    viewModel.navigateToDataPrivacy(view);
                }
                break;
            }
            case 23: {
                if (viewModel != null) {
                    viewModel.navigateToLegal(view);
                }
                break;
            }
            case 24: {
                if (viewModel != null) {
                    viewModel.openDocumentForImport();
                }
                break;
            }
            case 25: {
                if (viewModel != null) {
                    viewModel.showAcousticDialog();
                }
                break;
            }
            // Id 26 comes from closeButton's plain click; its long click goes to onItemLongClick
            // instead.
            case 26: {
                if (viewModel != null) {
                    viewModel.countLoggingTick();
                }
                break;
            }
            // Ids outside 1 to 26 are ignored.
            default: {
                break;
            }
        }
    }
}
