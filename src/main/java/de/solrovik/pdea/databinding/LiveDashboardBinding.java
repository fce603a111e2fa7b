/*
 * Keeps a live dashboard screen in step with a LiveViewModel, driving the text, visibility and
 * colour of the bound views. Fifteen observable fields of the model, plus the model itself, each
 * own one bit of dirtyFlags. A change travels from an observable through onFieldChange into the
 * matching onChangeFieldN, which sets its bit and returns true so a rebind is scheduled.
 * setViewModel and invalidateAll set higher bits that force values to be re-read. executeBindings
 * takes and clears the flags under the object lock, re-reads and re-registers each marked
 * observable, then writes the values through ViewBindingAdapters and TextViewBindingAdapter.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.live.LiveViewModel;

public class LiveDashboardBinding extends VideoPlayerBinding2  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views with ids but no binding expression, mapped to array slots 14 to 25. Slots 0 to 13 are
     * not listed here; the constructor takes the root from slot 0 and the progress bar from slot
     * 13.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.backgroundPicture, 14);
        viewIdMap.put(R.id.lastStintVideo, 15);
        viewIdMap.put(R.id.btnAnalysis, 16);
        viewIdMap.put(R.id.btnDrive, 17);
        viewIdMap.put(R.id.view12, 18);
        viewIdMap.put(R.id.PAGTextView6, 19);
        viewIdMap.put(R.id.topSpeedLabel, 20);
        viewIdMap.put(R.id.guideline6, 21);
        viewIdMap.put(R.id.guideline7, 22);
        viewIdMap.put(R.id.guideline8, 23);
        viewIdMap.put(R.id.guideline11, 24);
        viewIdMap.put(R.id.notificationContainer, 25);
    }
    /**
     * These two views are held here rather than in VideoPlayerBinding2. rootLayout only has its
     * tag cleared, while progressBar is driven by showLoader in executeBindings.
     */
    private final ConstraintLayout rootLayout;
    private final ContentLoadingProgressBar progressBar;

    public LiveDashboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 26 slots, one for each index the private constructor reads (0 to 25).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, includes, viewIdMap));
    }
    private LiveDashboardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 16 is the number of observable slots, matching cases 0 to 15 in onFieldChange. The views
        // are passed in the superclass parameter order, not in slot order.
        super(bindingComponent, root, 16
            , (PAGTextView) bindings[19]
            , (ImageView) bindings[14]
            , (PAGButton) bindings[16]
            , (PAGButton) bindings[17]
            , (ImageView) bindings[12]
            , (Guideline) bindings[24]
            , (Guideline) bindings[21]
            , (Guideline) bindings[22]
            , (Guideline) bindings[23]
            , (PAGTextView) bindings[6]
            , (PAGTextView) bindings[4]
            , (PAGTextView) bindings[8]
            , (VideoPlayerView) bindings[15]
            , (PAGTextView) bindings[10]
            , (FrameLayout) bindings[25]
            , (PAGTextView) bindings[9]
            , (ImageView) bindings[5]
            , (PAGTextView) bindings[7]
            , (PAGTextView) bindings[11]
            , (PAGTextView) bindings[20]
            , (PAGTextView) bindings[1]
            , (PAGEditText) bindings[2]
            , (PAGTextView) bindings[3]
            , (View) bindings[18]
            );
        // Tags are cleared on each view that executeBindings writes to, and on the root layout,
        // once mapBindings has finished with them.
        this.playImage.setTag(null);
        this.speedText.setTag(null);
        this.unitText.setTag(null);
        this.gearText.setTag(null);
        this.rangeText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ContentLoadingProgressBar) bindings[13];
        this.progressBar.setTag(null);
        this.statusText.setTag(null);
        this.overlayImage.setTag(null);
        this.timeText.setTag(null);
        this.distanceText.setTag(null);
        this.nameText.setTag(null);
        this.inputField.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the initial -1 with the single full-rebind bit 0x10000 and
        // schedules the first pass.
        invalidateAll();
    }
    /**
     * Bit layout: 0x1 to 0x4000 mark observable slots 0 to 14, 0x8000 marks the view model in slot
     * 15, and 0x10000 means rebind everything. Every read and write of this word happens under
     * synchronized(this).
     */
    private long dirtyFlags = -1L;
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
        // localFieldId is the slot given to updateRegistration, and each case casts the object to
        // the type registered in that slot, so a slot must keep the same type. An unknown slot
        // returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeField0((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeField1((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeField2((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeField3((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeField4((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeField5((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeField6((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeField7((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeField8((androidx.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeField9((androidx.databinding.ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeField10((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeField11((androidx.databinding.ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeField12((androidx.databinding.ObservableField<String>) object, fieldId);
            case 13 :
                return onChangeField13((androidx.databinding.ObservableField<String>) object, fieldId);
            case 14 :
                return onChangeField14((androidx.databinding.ObservableField<String>) object, fieldId);
            case 15 :
                return onChangeField15((LiveViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with fieldId 0 marks bit 0x1 and returns true; any other field id
     * returns false and leaves the flags untouched. The fifteen handlers below follow the same
     * pattern, each using the next power of two.
     */
    private boolean onChangeField0(androidx.databinding.ObservableField<String> ViewModelErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 re-runs the showError read block and also the isInputShown block, because the fade
     * visibility of valueText combines both values.
     */
    private boolean onChangeField1(androidx.databinding.ObservableBoolean ViewModelShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField2(androidx.databinding.ObservableField<String> ViewModelGearValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField3(androidx.databinding.ObservableField<String> ViewModelRangeValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField4(androidx.databinding.ObservableField<String> ViewModelDistance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives the visibility of nameText, inputField and valueText. The showError block
     * also reads the negated value for valueText.
     */
    private boolean onChangeField5(androidx.databinding.ObservableBoolean ViewModelIsInputShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField6(androidx.databinding.ObservableBoolean ViewModelShowLoader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField7(androidx.databinding.ObservableBoolean ViewModelShowPlayIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField8(androidx.databinding.ObservableField<String> ViewModelDriveIconColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField9(androidx.databinding.ObservableField<String> ViewModelTopSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField10(androidx.databinding.ObservableBoolean ViewModelShowNotification, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField11(androidx.databinding.ObservableField<String> ViewModelMetricUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField12(androidx.databinding.ObservableField<String> ViewModelExtraText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField13(androidx.databinding.ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField14(androidx.databinding.ObservableField<String> ViewModelTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 is the view model itself, registered in setViewModel. A change reported with fieldId
     * 0 sets 0x8000, and that bit is part of every read mask, so every field is re-read.
     */
    private boolean onChangeField15(LiveViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LiveViewModel ViewModel) {
        // Registering the model in slot 15 replaces any earlier registration there, so later
        // notifications from this model reach onChangeField15.
        updateRegistration(15, ViewModel);
        super.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8000L;
        }
        // The model reference is stored before property 7 is notified and a rebind is requested,
        // so the scheduled pass reads the new model.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Sets the word to exactly 0x10000, dropping any individual bits, because that bit alone
     * selects every block in executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means a change arriving during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These locals default to null or false. When viewModel is null, every text is written as
        // null and every flag as false, except the negated isInputShown value.
        androidx.databinding.ObservableField<String> viewModelErrorMessage = null;
        androidx.databinding.ObservableField<String> viewModelDriveIconColor = null;
        androidx.databinding.ObservableField<String> viewModelDistance = null;
        androidx.databinding.ObservableBoolean viewModelShowError = null;
        androidx.databinding.ObservableField<String> viewModelGearValue = null;
        androidx.databinding.ObservableBoolean viewModelIsInputShown = null;
        java.lang.String viewModelErrorMessageGet = null;
        androidx.databinding.ObservableField<String> viewModelTopSpeed = null;
        androidx.databinding.ObservableBoolean viewModelShowLoader = null;
        androidx.databinding.ObservableBoolean viewModelShowPlayIcon = null;
        androidx.databinding.ObservableBoolean viewModelShowNotification = null;
        java.lang.String viewModelDistanceGet = null;
        java.lang.String viewModelGearValueGet = null;
        java.lang.String viewModelMetricUnitGet = null;
        androidx.databinding.ObservableField<String> viewModelMetricUnit = null;
        androidx.databinding.ObservableField<String> viewModelExtraText = null;
        java.lang.String viewModelSubtitleGet = null;
        androidx.databinding.ObservableField<String> viewModelSubtitle = null;
        LiveViewModel viewModel = super.viewModel;
        androidx.databinding.ObservableField<String> viewModelRangeValue = null;
        androidx.databinding.ObservableField<String> viewModelTime = null;
        java.lang.String viewModelTimeGet = null;
        boolean viewModelShowErrorGet = false;
        boolean viewModelIsInputShownGet = false;
        boolean viewModelIsInputShownJavaLangObjectNull = false;
        boolean viewModelShowLoaderGet = false;
        boolean viewModelShowPlayIconGet = false;
        java.lang.String viewModelDriveIconColorGet = null;
        java.lang.String viewModelTopSpeedGet = null;
        boolean viewModelShowNotificationGet = false;
        java.lang.String viewModelExtraTextGet = null;
        int viewModelTimeGetLength = 0;
        boolean viewModelTimeGetLengthJavaLangObjectNull = false;
        java.lang.String viewModelRangeValueGet = null;

        // 0x1ffff is the union of all seventeen bits. Every update mask below is a subset of it,
        // so when no bit is set nothing is read or written.
        if ((dirtyFlags & 0x1ffffL) != 0) {


            // Each read block tests its own bit together with 0x8000 and 0x10000; the isInputShown
            // block also tests showError's bit. Example: when only errorMessage changed, the flags
            // are 0x1, and 0x1 & 0x18001 is non-zero, so errorMessage is re-read and statusText
            // updated while every other block is skipped.
            if ((dirtyFlags & 0x18001L) != 0) {
                    // read viewModel.errorMessage
                viewModelErrorMessage = (viewModel != null) ? viewModel.getErrorMessage() : null;
                // updateRegistration points slot 0 at the observable just read, so if the model
                // returns a different ObservableField instance, that instance is followed from now
                // on.
                updateRegistration(0, viewModelErrorMessage);


                if (viewModelErrorMessage != null) {
                    // read viewModel.errorMessage.get()
                    viewModelErrorMessageGet = viewModelErrorMessage.get();
                }
            }
            if ((dirtyFlags & 0x18002L) != 0) {
                    // read viewModel.showError
                viewModelShowError = (viewModel != null) ? viewModel.getShowError() : null;
                updateRegistration(1, viewModelShowError);


                if (viewModelShowError != null) {
                    // read viewModel.showError.get()
                    viewModelShowErrorGet = viewModelShowError.get();
                }
            }
            if ((dirtyFlags & 0x18004L) != 0) {
                    // read viewModel.gearValue
                viewModelGearValue = (viewModel != null) ? viewModel.getGearValue() : null;
                updateRegistration(2, viewModelGearValue);


                if (viewModelGearValue != null) {
                    // read viewModel.gearValue.get()
                    viewModelGearValueGet = viewModelGearValue.get();
                }
            }
            if ((dirtyFlags & 0x18008L) != 0) {
                    // read viewModel.rangeValue
                viewModelRangeValue = (viewModel != null) ? viewModel.getRangeValue() : null;
                updateRegistration(3, viewModelRangeValue);


                if (viewModelRangeValue != null) {
                    // read viewModel.rangeValue.get()
                    viewModelRangeValueGet = viewModelRangeValue.get();
                }
            }
            if ((dirtyFlags & 0x18010L) != 0) {
                    // read viewModel.distance
                viewModelDistance = (viewModel != null) ? viewModel.getDistance() : null;
                updateRegistration(4, viewModelDistance);


                if (viewModelDistance != null) {
                    // read viewModel.distance.get()
                    viewModelDistanceGet = viewModelDistance.get();
                }
            }
            // The mask 0x18022 includes showError's bit 0x2. When only showError changes, this
            // block still runs, so the negated isInputShown value used for valueText below is
            // current rather than left at its default false.
            if ((dirtyFlags & 0x18022L) != 0) {
                    // read viewModel.isInputShown
                viewModelIsInputShown = (viewModel != null) ? viewModel.isInputShown() : null;
                updateRegistration(5, viewModelIsInputShown);


                if (viewModelIsInputShown != null) {
                    // read viewModel.isInputShown.get()
                    viewModelIsInputShownGet = viewModelIsInputShown.get();
                }


                // read !viewModel.isInputShown.get()
                viewModelIsInputShownJavaLangObjectNull = !viewModelIsInputShownGet;
            }
            if ((dirtyFlags & 0x18040L) != 0) {
                    // read viewModel.showLoader
                viewModelShowLoader = (viewModel != null) ? viewModel.getShowLoader() : null;
                updateRegistration(6, viewModelShowLoader);


                if (viewModelShowLoader != null) {
                    // read viewModel.showLoader.get()
                    viewModelShowLoaderGet = viewModelShowLoader.get();
                }
            }
            if ((dirtyFlags & 0x18080L) != 0) {
                    // read viewModel.showPlayIcon
                viewModelShowPlayIcon = (viewModel != null) ? viewModel.getShowPlayIcon() : null;
                updateRegistration(7, viewModelShowPlayIcon);


                if (viewModelShowPlayIcon != null) {
                    // read viewModel.showPlayIcon.get()
                    viewModelShowPlayIconGet = viewModelShowPlayIcon.get();
                }
            }
            if ((dirtyFlags & 0x18100L) != 0) {
                    // read viewModel.driveIconColor
                viewModelDriveIconColor = (viewModel != null) ? viewModel.getDriveIconColor() : null;
                updateRegistration(8, viewModelDriveIconColor);


                if (viewModelDriveIconColor != null) {
                    // read viewModel.driveIconColor.get()
                    viewModelDriveIconColorGet = viewModelDriveIconColor.get();
                }
            }
            if ((dirtyFlags & 0x18200L) != 0) {
                    // read viewModel.topSpeed
                viewModelTopSpeed = (viewModel != null) ? viewModel.getTopSpeed() : null;
                updateRegistration(9, viewModelTopSpeed);


                if (viewModelTopSpeed != null) {
                    // read viewModel.topSpeed.get()
                    viewModelTopSpeedGet = viewModelTopSpeed.get();
                }
            }
            if ((dirtyFlags & 0x18400L) != 0) {
                    // read viewModel.showNotification
                viewModelShowNotification = (viewModel != null) ? viewModel.getShowNotification() : null;
                updateRegistration(10, viewModelShowNotification);


                if (viewModelShowNotification != null) {
                    // read viewModel.showNotification.get()
                    viewModelShowNotificationGet = viewModelShowNotification.get();
                }
            }
            if ((dirtyFlags & 0x18800L) != 0) {
                    // read viewModel.metricUnit
                viewModelMetricUnit = (viewModel != null) ? viewModel.getMetricUnit() : null;
                updateRegistration(11, viewModelMetricUnit);


                if (viewModelMetricUnit != null) {
                    // read viewModel.metricUnit.get()
                    viewModelMetricUnitGet = viewModelMetricUnit.get();
                }
            }
            if ((dirtyFlags & 0x19000L) != 0) {
                    // read viewModel.extraText
                viewModelExtraText = (viewModel != null) ? viewModel.getExtraText() : null;
                updateRegistration(12, viewModelExtraText);


                if (viewModelExtraText != null) {
                    // read viewModel.extraText.get()
                    viewModelExtraTextGet = viewModelExtraText.get();
                }
            }
            if ((dirtyFlags & 0x1a000L) != 0) {
                    // read viewModel.subtitle
                viewModelSubtitle = (viewModel != null) ? viewModel.getSubtitle() : null;
                updateRegistration(13, viewModelSubtitle);


                if (viewModelSubtitle != null) {
                    // read viewModel.subtitle.get()
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
            }
            // Example: a time of "01:23" gives length 5 and visibility true. An empty string or a
            // missing observable gives length 0 and passes false.
            if ((dirtyFlags & 0x1c000L) != 0) {
                    // read viewModel.time
                viewModelTime = (viewModel != null) ? viewModel.getTime() : null;
                updateRegistration(14, viewModelTime);


                if (viewModelTime != null) {
                    // read viewModel.time.get()
                    viewModelTimeGet = viewModelTime.get();
                }


                // read viewModel.time.get().length()
                viewModelTimeGetLength = (viewModelTimeGet != null) ? viewModelTimeGet.length() : 0;


                // read viewModel.time.get().length() > 0
                viewModelTimeGetLengthJavaLangObjectNull = viewModelTimeGetLength > 0;
            }
        }
        // Each update block's mask is covered by the read block of every value it uses, so a view
        // is only written with values re-read in this pass.
        if ((dirtyFlags & 0x18080L) != 0) {

            ViewBindingAdapters.setVisibleIf(this.playImage, viewModelShowPlayIconGet);
        }
        if ((dirtyFlags & 0x18002L) != 0) {

            // All six main value texts receive the same showError flag, so their fade state always
            // changes together.
            ViewBindingAdapters.setFadeVisibility(this.speedText, viewModelShowErrorGet);
            ViewBindingAdapters.setFadeVisibility(this.unitText, viewModelShowErrorGet);
            ViewBindingAdapters.setFadeVisibility(this.gearText, viewModelShowErrorGet);
            ViewBindingAdapters.setFadeVisibility(this.rangeText, viewModelShowErrorGet);
            ViewBindingAdapters.setFadeVisibility(this.statusText, viewModelShowErrorGet);
            ViewBindingAdapters.setFadeVisibility(this.distanceText, viewModelShowErrorGet);
            // valueText needs showError and a hidden input at once. Example: with showError true
            // and isInputShown true, the expression is true && false, so it receives false.
            ViewBindingAdapters.setFadeVisibility(this.valueText, viewModelShowErrorGet && viewModelIsInputShownJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x18200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.speedText, viewModelTopSpeedGet);
        }
        if ((dirtyFlags & 0x18800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unitText, viewModelMetricUnitGet);
        }
        if ((dirtyFlags & 0x18004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gearText, viewModelGearValueGet);
        }
        if ((dirtyFlags & 0x18008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rangeText, viewModelRangeValueGet);
        }
        if ((dirtyFlags & 0x18040L) != 0) {

            // progressBar uses its own adapter, setLoadingVisible, rather than the fade or
            // visible-if adapters.
            ViewBindingAdapters.setLoadingVisible(this.progressBar, viewModelShowLoaderGet);
        }
        if ((dirtyFlags & 0x18001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewModelErrorMessageGet);
        }
        if ((dirtyFlags & 0x18400L) != 0) {

            ViewBindingAdapters.setFadeVisibility(this.overlayImage, viewModelShowNotificationGet);
        }
        // timeText gets its text and its fade state from the same read of time. An empty time
        // therefore both clears the text and passes false.
        if ((dirtyFlags & 0x1c000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, viewModelTimeGet);
            ViewBindingAdapters.setFadeVisibility(this.timeText, viewModelTimeGetLengthJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x18100L) != 0) {

            // The driveIconColor string sets the text colour of timeText. This is a separate block
            // from its text, so each can change without re-applying the other.
            ViewBindingAdapters.setTextColorFromString(this.timeText, viewModelDriveIconColorGet);
        }
        if ((dirtyFlags & 0x18010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceText, viewModelDistanceGet);
        }
        // nameText and valueText receive the negated flag and inputField receives the flag itself.
        // nameText and inputField therefore always get opposite values.
        if ((dirtyFlags & 0x18020L) != 0) {

            ViewBindingAdapters.setVisibleIf(this.nameText, viewModelIsInputShownJavaLangObjectNull);
            ViewBindingAdapters.setVisibleIf(this.inputField, viewModelIsInputShownGet);
            ViewBindingAdapters.setVisibleIf(this.valueText, viewModelIsInputShownJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {

            // Both views receive the subtitle, so switching isInputShown between them keeps the
            // same text on screen.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelSubtitleGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputField, viewModelSubtitleGet);
        }
        // extraText is the only value written as valueText's text; its visibility is set in the
        // two blocks above.
        if ((dirtyFlags & 0x19000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, viewModelExtraTextGet);
        }
    }
}
