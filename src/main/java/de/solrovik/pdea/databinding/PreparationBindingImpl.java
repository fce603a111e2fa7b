/*
 * Pushes values from a preparation view model into a screen of text views, visibility switches and
 * three temperature gauges. Each of 21 observable properties is registered under a local field id
 * n from 0 to 20 and owns dirty bit 1<<n. The view model itself is id 21 with bit 0x200000, and
 * invalidateAll uses bit 0x400000. When a registered observable reports a change, onFieldChange
 * ORs its bit into mDirtyFlags and returns true so the base class schedules a rebind.
 * executeBindings then snapshots the bits, re-reads and re-registers only the properties whose own
 * bit or one of the two top bits is set, and writes only the views fed by them.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class PreparationBindingImpl extends PreparationBinding4 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * These three views are kept here rather than in the base class; they come from slots 15, 18
     * and 19 and are written in executeBindings.
     */
    private final com.garnorex.toolkit.PAGTextView titleText2;
    private final com.garnorex.toolkit.PAGTextView valueText10;
    private final com.garnorex.toolkit.PAGTextView footerText;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x400000
     * alone.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 20 to 35 hold views found by resource id. Slots 1 to 19 hold the views whose tags
        // the constructor clears, and slot 0 is the root.
        sViewsWithIds.put(com.garnorex.track.precision.R.id.statusBarPlaceholder, 20);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.toolbar, 21);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.main, 22);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.connectionStateLabel, 23);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.divider, 24);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.barrier, 25);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.car, 26);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.PAGTextView9, 27);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.divider1, 28);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.updateButton, 29);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.PAGTextView10, 30);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.divider2, 31);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.PAGTextView11, 32);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.divider3, 33);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.PAGTextView12, 34);
        sViewsWithIds.put(com.garnorex.track.precision.R.id.navigationBarPlaceholder, 35);
    }

    public PreparationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 36 slots, one for each index from 0 to 35 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    private PreparationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 22 is the number of local observable field ids, 0 to 21. It matches the cases handled in
        // onFieldChange, and each id is passed to updateRegistration once.
        super(bindingComponent, root, 22,
                (com.garnorex.toolkit.PAGTextView) bindings[30],
                (com.garnorex.toolkit.PAGTextView) bindings[32],
                (com.garnorex.toolkit.PAGTextView) bindings[34],
                (com.garnorex.toolkit.PAGTextView) bindings[17],
                (com.garnorex.toolkit.PAGTextView) bindings[27],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[14],
                (androidx.constraintlayout.widget.Barrier) bindings[25],
                (androidx.appcompat.widget.AppCompatImageView) bindings[26],
                (com.garnorex.toolkit.PAGTextView) bindings[2],
                (com.garnorex.toolkit.PAGTextView) bindings[23],
                (android.view.View) bindings[24],
                (android.view.View) bindings[28],
                (android.view.View) bindings[31],
                (android.view.View) bindings[33],
                (com.garnorex.toolkit.PAGTextView) bindings[6],
                (com.garnorex.toolkit.PAGTextView) bindings[7],
                (com.garnorex.toolkit.PAGTextView) bindings[8],
                (com.garnorex.toolkit.PAGTextView) bindings[9],
                (com.garnorex.toolkit.PAGTextView) bindings[1],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[22],
                (android.view.View) bindings[35],
                (com.garnorex.toolkit.PAGTextView) bindings[12],
                (com.garnorex.toolkit.PAGTextView) bindings[13],
                (com.garnorex.toolkit.PAGTextView) bindings[10],
                (com.garnorex.toolkit.PAGTextView) bindings[11],
                (android.view.View) bindings[20],
                (de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView) bindings[3],
                (de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView) bindings[4],
                (de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView) bindings[5],
                (com.garnorex.toolkit.PAGToolbar) bindings[21],
                (com.garnorex.toolkit.PAGButton) bindings[29],
                (android.widget.LinearLayout) bindings[16]);
        // Clears the view tags that mapBindings used to find these views; the root then receives
        // the binding's own tag through setRootTag.
        this.titleText.setTag(null);
        this.temperatureLayout.setTag(null);
        this.minText.setTag(null);
        this.maxText.setTag(null);
        this.targetText.setTag(null);
        this.currentText.setTag(null);
        this.statusText.setTag(null);
        this.unitText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText2 = (com.garnorex.toolkit.PAGTextView) bindings[15];
        this.titleText2.setTag(null);
        this.valueText10 = (com.garnorex.toolkit.PAGTextView) bindings[18];
        this.valueText10.setTag(null);
        this.footerText = (com.garnorex.toolkit.PAGTextView) bindings[19];
        this.footerText.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        this.hintText.setTag(null);
        this.errorText.setTag(null);
        this.coolantGauge.setTag(null);
        this.oilGauge.setTag(null);
        this.gearboxGauge.setTag(null);
        this.actionBar.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings reads every property and registers
        // every observable.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel) {
        // Registering under id 21 drops the listener on any earlier view model and listens to the
        // new one; passing null only unregisters.
        updateRegistration(21, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 21 is in every mask in executeBindings. A new view model therefore makes all 21
            // properties be fetched again, re-registered and rewritten.
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 22 is also in every mask. Assigning instead of ORing drops any other bits, and
            // that loses nothing because this bit alone selects every block.
            mDirtyFlags = 0x400000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration, and each case ORs bit
        // 1<<localFieldId. For example, id 4 (the tire-pressure-units field) sets 0x10. Each cast
        // depends on executeBindings registering an object of the matching observable type under
        // that id. An unknown id returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelColor((androidx.databinding.ObservableInt) object, fieldId);
            case 4:
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onChangeViewModelVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelTint((androidx.databinding.ObservableInt) object, fieldId);
            case 7:
                return onChangeViewModelHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8:
                return onChangeViewModelTemperatureFront((androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData>) object, fieldId);
            case 9:
                return onChangeViewModelCaption((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10:
                return onChangeViewModelActive((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11:
                return onChangeViewModelFooter((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12:
                return onChangeViewModelTemperatureBack((androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData>) object, fieldId);
            case 13:
                return onChangeViewModelSecondary((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14:
                return onChangeViewModelTertiary((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15:
                return onChangeViewModelChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16:
                return onChangeViewModelHeader((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17:
                return onChangeViewModelSelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 18:
                return onChangeViewModelTemperatureTarget((androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData>) object, fieldId);
            case 19:
                return onChangeViewModelStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 20:
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 21:
                return onChangeViewModel((de.solrovik.pdea.ui.preparation.PreparationViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Id 0 holds viewModel.getName(), which is shown in titleText. fieldId 0 means the whole value
     * changed, as reported by ObservableField.set and the ObservableBoolean and ObservableInt
     * setters. Any other fieldId returns false and leaves mDirtyFlags alone.
     */
    private boolean onChangeViewModelName(androidx.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2: id 1 holds getEnabled(), which only drives unitText's visibility.
     */
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4: id 2 holds getTemperatureCoolantVisible(), which drives coolantGauge's visibility.
     */
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8: id 3 holds getColor(), which is applied as minText's text color.
     */
    private boolean onChangeViewModelColor(androidx.databinding.ObservableInt ViewModelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10: id 4 holds getTirePressureUnits(), whose single string is written into four text
     * views.
     */
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20: id 5 holds getTemperatureOilVisible(), which drives oilGauge's visibility.
     */
    private boolean onChangeViewModelVisible(androidx.databinding.ObservableBoolean ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40: id 6 holds getUpdateStatusColor(), which becomes titleText2's text color.
     */
    private boolean onChangeViewModelTint(androidx.databinding.ObservableInt ViewModelTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80: id 7 holds getMicrocodeVersion(), which is shown in footerText.
     */
    private boolean onChangeViewModelHint(androidx.databinding.ObservableField<java.lang.String> ViewModelHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x100: id 8 holds getTemperatureCoolant(), which is bound into coolantGauge.
     */
    private boolean onChangeViewModelTemperatureFront(androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData> ViewModelTemperatureFront, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200: id 9 holds getTirePressureRearRight(), which is shown in hintText.
     */
    private boolean onChangeViewModelCaption(androidx.databinding.ObservableField<java.lang.String> ViewModelCaption, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400: id 10 holds getTemperatureTransmissionVisible(), which drives gearboxGauge's
     * visibility.
     */
    private boolean onChangeViewModelActive(androidx.databinding.ObservableBoolean ViewModelActive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x800: id 11 holds getTirePressureFrontLeft(), which is shown in maxText.
     */
    private boolean onChangeViewModelFooter(androidx.databinding.ObservableField<java.lang.String> ViewModelFooter, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1000: id 12 holds getTemperatureOil(), which is bound into oilGauge.
     */
    private boolean onChangeViewModelTemperatureBack(androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData> ViewModelTemperatureBack, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2000: id 13 holds getTirePressureFrontRight(), which is shown in currentText.
     */
    private boolean onChangeViewModelSecondary(androidx.databinding.ObservableField<java.lang.String> ViewModelSecondary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4000: id 14 holds getTirePressureRearLeft(), which is shown in labelText.
     */
    private boolean onChangeViewModelTertiary(androidx.databinding.ObservableField<java.lang.String> ViewModelTertiary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8000: id 15 holds getUpdateAvailable(), which drives actionBar's visibility.
     */
    private boolean onChangeViewModelChecked(androidx.databinding.ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10000: id 16 holds getFuelLevel(), which is shown in valueText10.
     */
    private boolean onChangeViewModelHeader(androidx.databinding.ObservableField<java.lang.String> ViewModelHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20000: id 17 holds getUpdateDataVisible(), which drives temperatureLayout's
     * visibility.
     */
    private boolean onChangeViewModelSelected(androidx.databinding.ObservableBoolean ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40000: id 18 holds getTemperatureBattery(), which is bound into gearboxGauge.
     */
    private boolean onChangeViewModelTemperatureTarget(androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData> ViewModelTemperatureTarget, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80000: id 19 holds getAppDataLastUpdatedText(), which is shown in unitText.
     */
    private boolean onChangeViewModelStatus(androidx.databinding.ObservableField<java.lang.String> ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x100000: id 20 holds getUpdateStatusText(), which is shown in titleText2.
     */
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the same bit as setViewModel. Because every mask includes it, a whole-object
     * notification from the view model re-reads all 21 properties rather than one.
     */
    private boolean onChangeViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Runs in three phases: take the dirty bits, fetch and re-register the observables
        // selected by those bits, then write only the views whose inputs were just read.
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a change that lands while this pass runs
            // sets new bits and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so every block in this pass uses the same view model even if
        // setViewModel runs meanwhile.
        de.solrovik.pdea.ui.preparation.PreparationViewModel viewModel = mViewModel;
        // These defaults are what the views receive when the view model or an observable is null:
        // null text, false visibility, color 0 and null temperature data.
        java.lang.String viewModelNameGet = null;
        boolean viewModelEnabledGet = false;
        boolean viewModelTemperatureCoolantVisibleGet = false;
        int viewModelColorGet = 0;
        java.lang.String viewModelTirePressureUnitsGet = null;
        boolean viewModelTemperatureOilVisibleGet = false;
        int viewModelUpdateStatusColorGet = 0;
        java.lang.String viewModelMicrocodeVersionGet = null;
        de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData viewModelTemperatureCoolantGet = null;
        java.lang.String viewModelTirePressureRearRightGet = null;
        boolean viewModelTemperatureTransmissionVisibleGet = false;
        java.lang.String viewModelTirePressureFrontLeftGet = null;
        de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData viewModelTemperatureOilGet = null;
        java.lang.String viewModelTirePressureFrontRightGet = null;
        java.lang.String viewModelTirePressureRearLeftGet = null;
        boolean viewModelUpdateAvailableGet = false;
        java.lang.String viewModelFuelLevelGet = null;
        boolean viewModelUpdateDataVisibleGet = false;
        de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData viewModelTemperatureBatteryGet = null;
        java.lang.String viewModelAppDataLastUpdatedTextGet = null;
        java.lang.String viewModelUpdateStatusTextGet = null;
        // The observables are held separately from their values because each one must be passed to
        // updateRegistration, even when it is null.
        androidx.databinding.ObservableField<java.lang.String> viewModelName = null;
        androidx.databinding.ObservableBoolean viewModelEnabled = null;
        androidx.databinding.ObservableBoolean viewModelTemperatureCoolantVisible = null;
        androidx.databinding.ObservableInt viewModelColor = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTirePressureUnits = null;
        androidx.databinding.ObservableBoolean viewModelTemperatureOilVisible = null;
        androidx.databinding.ObservableInt viewModelUpdateStatusColor = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMicrocodeVersion = null;
        androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData> viewModelTemperatureCoolant = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTirePressureRearRight = null;
        androidx.databinding.ObservableBoolean viewModelTemperatureTransmissionVisible = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTirePressureFrontLeft = null;
        androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData> viewModelTemperatureOil = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTirePressureFrontRight = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTirePressureRearLeft = null;
        androidx.databinding.ObservableBoolean viewModelUpdateAvailable = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFuelLevel = null;
        androidx.databinding.ObservableBoolean viewModelUpdateDataVisible = null;
        androidx.databinding.ObservableField<de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData> viewModelTemperatureBattery = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAppDataLastUpdatedText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUpdateStatusText = null;

        // Each block runs for its own bit or for bit 21 or 22. For example, 0x600001 = 0x400000 |
        // 0x200000 | 0x1, so a name change, a new view model or invalidateAll all select this
        // block.
        if ((dirtyFlags & 0x600001L) != 0) {
                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
                // Runs even when viewModelName is null, so a listener left on a previous view
                // model's field is removed and no stale change can mark id 0 dirty.
                updateRegistration(0, viewModelName);
                if (viewModelName != null) {
                    // read viewModel.name.get()
                    viewModelNameGet = viewModelName.get();
                }
        }
        // Same fetch, register, read order for id 1. The primitive false default stands when
        // either the view model or the observable is absent.
        if ((dirtyFlags & 0x600002L) != 0) {
                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.getEnabled();
                }
                updateRegistration(1, viewModelEnabled);
                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }
        }
        // With no view model, this false flag reaches setVisibleIf for coolantGauge.
        if ((dirtyFlags & 0x600004L) != 0) {
                if (viewModel != null) {
                    // read viewModel.temperatureCoolantVisible
                    viewModelTemperatureCoolantVisible = viewModel.getTemperatureCoolantVisible();
                }
                updateRegistration(2, viewModelTemperatureCoolantVisible);
                if (viewModelTemperatureCoolantVisible != null) {
                    // read viewModel.temperatureCoolantVisible.get()
                    viewModelTemperatureCoolantVisibleGet = viewModelTemperatureCoolantVisible.get();
                }
        }
        // ObservableInt.get() returns a primitive, so viewModelColorGet stays 0 only when the view
        // model or the field is null.
        if ((dirtyFlags & 0x600008L) != 0) {
                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.getColor();
                }
                updateRegistration(3, viewModelColor);
                if (viewModelColor != null) {
                    // read viewModel.color.get()
                    viewModelColorGet = viewModelColor.get();
                }
        }
        // The one value read here is reused by four setText calls below, so it is fetched and
        // registered only once per pass.
        if ((dirtyFlags & 0x600010L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tirePressureUnits
                    viewModelTirePressureUnits = viewModel.getTirePressureUnits();
                }
                updateRegistration(4, viewModelTirePressureUnits);
                if (viewModelTirePressureUnits != null) {
                    // read viewModel.tirePressureUnits.get()
                    viewModelTirePressureUnitsGet = viewModelTirePressureUnits.get();
                }
        }
        // Feeds only oilGauge's visibility; the gauge's data comes separately from id 12.
        if ((dirtyFlags & 0x600020L) != 0) {
                if (viewModel != null) {
                    // read viewModel.temperatureOilVisible
                    viewModelTemperatureOilVisible = viewModel.getTemperatureOilVisible();
                }
                updateRegistration(5, viewModelTemperatureOilVisible);
                if (viewModelTemperatureOilVisible != null) {
                    // read viewModel.temperatureOilVisible.get()
                    viewModelTemperatureOilVisibleGet = viewModelTemperatureOilVisible.get();
                }
        }
        // Feeds titleText2's color, while its text comes from id 20; the two can change in
        // different passes.
        if ((dirtyFlags & 0x600040L) != 0) {
                if (viewModel != null) {
                    // read viewModel.updateStatusColor
                    viewModelUpdateStatusColor = viewModel.getUpdateStatusColor();
                }
                updateRegistration(6, viewModelUpdateStatusColor);
                if (viewModelUpdateStatusColor != null) {
                    // read viewModel.updateStatusColor.get()
                    viewModelUpdateStatusColorGet = viewModelUpdateStatusColor.get();
                }
        }
        if ((dirtyFlags & 0x600080L) != 0) {
                if (viewModel != null) {
                    // read viewModel.microcodeVersion
                    viewModelMicrocodeVersion = viewModel.getMicrocodeVersion();
                }
                updateRegistration(7, viewModelMicrocodeVersion);
                if (viewModelMicrocodeVersion != null) {
                    // read viewModel.microcodeVersion.get()
                    viewModelMicrocodeVersionGet = viewModelMicrocodeVersion.get();
                }
        }
        // The TemperatureData may be null even when the view model exists, if the field holds
        // nothing; the null is passed on to bindTemperature unchanged.
        if ((dirtyFlags & 0x600100L) != 0) {
                if (viewModel != null) {
                    // read viewModel.temperatureCoolant
                    viewModelTemperatureCoolant = viewModel.getTemperatureCoolant();
                }
                updateRegistration(8, viewModelTemperatureCoolant);
                if (viewModelTemperatureCoolant != null) {
                    // read viewModel.temperatureCoolant.get()
                    viewModelTemperatureCoolantGet = viewModelTemperatureCoolant.get();
                }
        }
        if ((dirtyFlags & 0x600200L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tirePressureRearRight
                    viewModelTirePressureRearRight = viewModel.getTirePressureRearRight();
                }
                updateRegistration(9, viewModelTirePressureRearRight);
                if (viewModelTirePressureRearRight != null) {
                    // read viewModel.tirePressureRearRight.get()
                    viewModelTirePressureRearRightGet = viewModelTirePressureRearRight.get();
                }
        }
        // Feeds gearboxGauge's visibility; the gauge's data comes from id 18, not from a
        // transmission temperature.
        if ((dirtyFlags & 0x600400L) != 0) {
                if (viewModel != null) {
                    // read viewModel.temperatureTransmissionVisible
                    viewModelTemperatureTransmissionVisible = viewModel.getTemperatureTransmissionVisible();
                }
                updateRegistration(10, viewModelTemperatureTransmissionVisible);
                if (viewModelTemperatureTransmissionVisible != null) {
                    // read viewModel.temperatureTransmissionVisible.get()
                    viewModelTemperatureTransmissionVisibleGet = viewModelTemperatureTransmissionVisible.get();
                }
        }
        if ((dirtyFlags & 0x600800L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tirePressureFrontLeft
                    viewModelTirePressureFrontLeft = viewModel.getTirePressureFrontLeft();
                }
                updateRegistration(11, viewModelTirePressureFrontLeft);
                if (viewModelTirePressureFrontLeft != null) {
                    // read viewModel.tirePressureFrontLeft.get()
                    viewModelTirePressureFrontLeftGet = viewModelTirePressureFrontLeft.get();
                }
        }
        if ((dirtyFlags & 0x601000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.temperatureOil
                    viewModelTemperatureOil = viewModel.getTemperatureOil();
                }
                updateRegistration(12, viewModelTemperatureOil);
                if (viewModelTemperatureOil != null) {
                    // read viewModel.temperatureOil.get()
                    viewModelTemperatureOilGet = viewModelTemperatureOil.get();
                }
        }
        if ((dirtyFlags & 0x602000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tirePressureFrontRight
                    viewModelTirePressureFrontRight = viewModel.getTirePressureFrontRight();
                }
                updateRegistration(13, viewModelTirePressureFrontRight);
                if (viewModelTirePressureFrontRight != null) {
                    // read viewModel.tirePressureFrontRight.get()
                    viewModelTirePressureFrontRightGet = viewModelTirePressureFrontRight.get();
                }
        }
        if ((dirtyFlags & 0x604000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.tirePressureRearLeft
                    viewModelTirePressureRearLeft = viewModel.getTirePressureRearLeft();
                }
                updateRegistration(14, viewModelTirePressureRearLeft);
                if (viewModelTirePressureRearLeft != null) {
                    // read viewModel.tirePressureRearLeft.get()
                    viewModelTirePressureRearLeftGet = viewModelTirePressureRearLeft.get();
                }
        }
        // When this is false, actionBar is passed false through setVisibleIf.
        if ((dirtyFlags & 0x608000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.updateAvailable
                    viewModelUpdateAvailable = viewModel.getUpdateAvailable();
                }
                updateRegistration(15, viewModelUpdateAvailable);
                if (viewModelUpdateAvailable != null) {
                    // read viewModel.updateAvailable.get()
                    viewModelUpdateAvailableGet = viewModelUpdateAvailable.get();
                }
        }
        // The fuel level string reaches valueText10 as is, with no formatting here.
        if ((dirtyFlags & 0x610000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.fuelLevel
                    viewModelFuelLevel = viewModel.getFuelLevel();
                }
                updateRegistration(16, viewModelFuelLevel);
                if (viewModelFuelLevel != null) {
                    // read viewModel.fuelLevel.get()
                    viewModelFuelLevelGet = viewModelFuelLevel.get();
                }
        }
        if ((dirtyFlags & 0x620000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.updateDataVisible
                    viewModelUpdateDataVisible = viewModel.getUpdateDataVisible();
                }
                updateRegistration(17, viewModelUpdateDataVisible);
                if (viewModelUpdateDataVisible != null) {
                    // read viewModel.updateDataVisible.get()
                    viewModelUpdateDataVisibleGet = viewModelUpdateDataVisible.get();
                }
        }
        // The battery temperature is the data shown by gearboxGauge, under bit 0x40000.
        if ((dirtyFlags & 0x640000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.temperatureBattery
                    viewModelTemperatureBattery = viewModel.getTemperatureBattery();
                }
                updateRegistration(18, viewModelTemperatureBattery);
                if (viewModelTemperatureBattery != null) {
                    // read viewModel.temperatureBattery.get()
                    viewModelTemperatureBatteryGet = viewModelTemperatureBattery.get();
                }
        }
        // Feeds unitText's text only; unitText's visibility is driven by id 1.
        if ((dirtyFlags & 0x680000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.appDataLastUpdatedText
                    viewModelAppDataLastUpdatedText = viewModel.getAppDataLastUpdatedText();
                }
                updateRegistration(19, viewModelAppDataLastUpdatedText);
                if (viewModelAppDataLastUpdatedText != null) {
                    // read viewModel.appDataLastUpdatedText.get()
                    viewModelAppDataLastUpdatedTextGet = viewModelAppDataLastUpdatedText.get();
                }
        }
        // Mask 0x700000 is 0x400000 | 0x200000 | 0x100000, so it selects bit 20 plus the two bits
        // shared by all blocks.
        if ((dirtyFlags & 0x700000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.updateStatusText
                    viewModelUpdateStatusText = viewModel.getUpdateStatusText();
                }
                updateRegistration(20, viewModelUpdateStatusText);
                if (viewModelUpdateStatusText != null) {
                    // read viewModel.updateStatusText.get()
                    viewModelUpdateStatusTextGet = viewModelUpdateStatusText.get();
                }
        }

        // View writes reuse the read masks, so a view is touched only when its input was just
        // re-read. After invalidateAll or setViewModel, every write below runs.
        if ((dirtyFlags & 0x600001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelNameGet);
        }
        // temperatureLayout's visibility follows getUpdateDataVisible() under bit 0x20000.
        if ((dirtyFlags & 0x620000L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.temperatureLayout, viewModelUpdateDataVisibleGet);
        }
        // The color is applied directly with setTextColor, not through an adapter.
        if ((dirtyFlags & 0x600008L) != 0) {
            this.minText.setTextColor(viewModelColorGet);
        }
        if ((dirtyFlags & 0x600800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxText, viewModelTirePressureFrontLeftGet);
        }
        // One value goes to four views, so a change to this single field rewrites targetText,
        // statusText, valueText and errorText together.
        if ((dirtyFlags & 0x600010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.targetText, viewModelTirePressureUnitsGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewModelTirePressureUnitsGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelTirePressureUnitsGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, viewModelTirePressureUnitsGet);
        }
        if ((dirtyFlags & 0x602000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentText, viewModelTirePressureFrontRightGet);
        }
        // unitText's text follows bit 19, while its visibility follows bit 1 in the next block, so
        // either can update without the other.
        if ((dirtyFlags & 0x680000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, viewModelAppDataLastUpdatedTextGet);
        }
        if ((dirtyFlags & 0x600002L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.unitText, viewModelEnabledGet);
        }
        // titleText2's text follows bit 20 and its color follows bit 6 in the next block.
        if ((dirtyFlags & 0x700000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText2, viewModelUpdateStatusTextGet);
        }
        if ((dirtyFlags & 0x600040L) != 0) {
            this.titleText2.setTextColor(viewModelUpdateStatusColorGet);
        }
        // valueText10 is set from the fuel level string only when bit 16 or a top bit is set.
        if ((dirtyFlags & 0x610000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText10, viewModelFuelLevelGet);
        }
        if ((dirtyFlags & 0x600080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, viewModelMicrocodeVersionGet);
        }
        // labelText shows the rear-left string and hintText the rear-right string, each on its own
        // bit.
        if ((dirtyFlags & 0x604000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, viewModelTirePressureRearLeftGet);
        }
        if ((dirtyFlags & 0x600200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, viewModelTirePressureRearRightGet);
        }
        // coolantGauge's visibility follows bit 2 and its data follows bit 8 in the next block, so
        // hiding the gauge does not clear its data.
        if ((dirtyFlags & 0x600004L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.coolantGauge, viewModelTemperatureCoolantVisibleGet);
        }
        if ((dirtyFlags & 0x600100L) != 0) {
            de.solrovik.pdea.ui.preparation.binding.ViewBindings.bindTemperature(this.coolantGauge, viewModelTemperatureCoolantGet);
        }
        if ((dirtyFlags & 0x600020L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.oilGauge, viewModelTemperatureOilVisibleGet);
        }
        // oilGauge gets its data from bit 12 and its visibility from bit 5 above.
        if ((dirtyFlags & 0x601000L) != 0) {
            de.solrovik.pdea.ui.preparation.binding.ViewBindings.bindTemperature(this.oilGauge, viewModelTemperatureOilGet);
        }
        if ((dirtyFlags & 0x600400L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.gearboxGauge, viewModelTemperatureTransmissionVisibleGet);
        }
        // gearboxGauge's data comes from the battery temperature (bit 18), while its visibility
        // comes from bit 10.
        if ((dirtyFlags & 0x640000L) != 0) {
            de.solrovik.pdea.ui.preparation.binding.ViewBindings.bindTemperature(this.gearboxGauge, viewModelTemperatureBatteryGet);
        }
        // actionBar's visibility follows getUpdateAvailable(); it is the last write, and nothing
        // else here reads it.
        if ((dirtyFlags & 0x608000L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.actionBar, viewModelUpdateAvailableGet);
        }
    }

}
