/*
 * Binds a ViaCarViewModel to a map screen with three buttons and a title text, pushing thirteen
 * observable values from the model onto those views. Each observable is a numbered local field
 * whose change handler sets the matching bit in mDirtyFlags, and the view model itself is field
 * 12. setViewModel, onFieldChange and invalidateAll only set bits and request a rebind.
 * executeBindings later takes and clears the bits in one locked step, re-reads only the
 * observables whose own bit, view-model bit or full-rebind bit is set, re-registers listeners on
 * them, and applies their values to the views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.track.via.car.ViaCarViewModel;

public class MapTrackBinding extends CarButtonsBinding {
    /**
     * No included layouts, so mapBindings resolves only this layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expressions to their slots in the bindings array, here
     * slots 5 to 10; slots 0 to 4 hold the root and the four views whose tags the constructor
     * clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view11, 5);
        sViewsWithIds.put(R.id.mapView, 6);
        sViewsWithIds.put(R.id.guideline4, 7);
        sViewsWithIds.put(R.id.btnClose, 8);
        sViewsWithIds.put(R.id.guideline5, 9);
        sViewsWithIds.put(R.id.notificationContainer, 10);
    }
    /**
     * The root ConstraintLayout taken from slot 0.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Bit n, for n from 0 to 13, marks local field n stale, and 0x4000 requests a full rebind; the
     * all-ones start value is replaced by invalidateAll during construction.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public MapTrackBinding(DataBindingComponent bindingComponent,
            View view) {
        // Resolves the 11 views of the layout into an array indexed by slot before the private
        // constructor casts them.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }
    private MapTrackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of local observable fields, ids 0 to 13, matching the cases dispatched
        // in onFieldChange.
        super(bindingComponent, root, 14
            , (PAGButton) bindings[4]
            , (PAGButton) bindings[2]
            , (ImageView) bindings[8]
            , (PAGButton) bindings[3]
            , (Guideline) bindings[7]
            , (Guideline) bindings[9]
            , (PAGTextView) bindings[1]
            , (MapView) bindings[6]
            , (FrameLayout) bindings[10]
            , (View) bindings[5]
            );
        // These tags only served to locate the views during mapBindings; clearing them frees the
        // tag slot on each view.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first bind; without it no model values would reach the views until
        // something changed.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // the 0x4000 bit is part of every mask in executeBindings, so everything is rebound
                mDirtyFlags = 0x4000L;
        }
        // Only schedules the rebind; executeBindings applies the values later rather than here.
        requestRebind();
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
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration for that observable, and each case
        // forwards to a handler that sets bit 1 << localFieldId. Unknown ids return false and
        // leave the binding untouched.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelFinishButtonEnabled((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelStartBackground((ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeViewModelSectorButtonEnabled((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelSectorBackground((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewModelStartText((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelSectorFinishEnabled((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelStatusText((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeViewModelStartIcon((ObservableField<Integer>) object, fieldId);
            case 8:
                return onChangeViewModelSectorIcon((ObservableField<Integer>) object, fieldId);
            case 9:
                return onChangeViewModelSectorText((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeViewModelSectorStartEnabled((ObservableBoolean) object, fieldId);
            case 11:
                return onChangeViewModelStartButtonEnabled((ObservableBoolean) object, fieldId);
            case 12:
                return onChangeViewModel((ViaCarViewModel) object, fieldId);
            case 13:
                return onChangeViewModelRestartEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(ViaCarViewModel ViewModel, int fieldId) {
        // Only property id 0 marks the model stale; any other id returns false, so no rebind
        // follows.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1000 sits in every mask of executeBindings, so a whole-model change
                    // re-reads and rebinds all thirteen observables.
                    mDirtyFlags |= 0x1000L;
            }
            // Returning true tells ViewDataBinding the change matters, so it requests a rebind;
            // false leaves the binding idle.
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectorStartEnabled(ObservableBoolean ViewModelSectorStartEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x400 is 1 << 10 and reaches only the sectorStartEnabled read and
                    // primaryButton.setEnabled.
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectorIcon(ObservableField<Integer> ViewModelSectorIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x100 (1 << 8) drives only the sectorIcon read and the icon on
                    // primaryButton.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectorBackground(ObservableField<Integer> ViewModelSectorBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 (1 << 3) drives the sectorBackground read and the background of
                    // primaryButton.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectorText(ObservableField<String> ViewModelSectorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x200 (1 << 9) drives the sectorText read and the text of primaryButton.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFinishButtonEnabled(ObservableBoolean ViewModelFinishButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 (1 << 0) drives the finishButtonEnabled read and the fade visibility of
                    // primaryButton.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRestartEnabled(ObservableBoolean ViewModelRestartEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2000 (1 << 13) lies only in mask 0x7000, so it refreshes restartEnabled
                    // and secondaryButton's enabled state and nothing else.
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectorFinishEnabled(ObservableBoolean ViewModelSectorFinishEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x20 (1 << 5) drives sectorFinishEnabled and the fade visibility of
                    // secondaryButton.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartButtonEnabled(ObservableBoolean ViewModelStartButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x800 (1 << 11) drives startButtonEnabled and tertiaryButton's enabled
                    // state.
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartIcon(ObservableField<Integer> ViewModelStartIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x80 (1 << 7) drives startIcon and the icon on tertiaryButton.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartBackground(ObservableField<Integer> ViewModelStartBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 (1 << 1) drives startBackground and the background of tertiaryButton.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStartText(ObservableField<String> ViewModelStartText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x10 (1 << 4) drives startText and the text of tertiaryButton.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSectorButtonEnabled(ObservableBoolean ViewModelSectorButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x4 (1 << 2) drives sectorButtonEnabled and the fade visibility of
                    // tertiaryButton.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusText(ObservableField<String> ViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x40 (1 << 6) drives statusText and the text of titleText.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ViaCarViewModel ViewModel) {
        // Registers the new model as local field 12 and drops the listener on any previous model,
        // so later whole-object changes reach onChangeViewModel.
        updateRegistration(12, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1000 forces every observable to be fetched again from the new model, or reset to
            // defaults if the model is null.
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding itself that a property changed; the views are only
        // updated later, by the deferred rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen in one locked step, so a change arriving mid-pass sets a
        // fresh bit and schedules another pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at null, 0 or false, so a null view model or a null observable sends
        // those defaults to the views rather than leaving old values in place.
        ObservableBoolean viewModelFinishButtonEnabled = null;
        ViaCarViewModel viewModel = this.viewModel;
        int viewModelStartBackgroundGet = 0;
        ObservableBoolean viewModelSectorButtonEnabled = null;
        int viewModelSectorBackgroundGet = 0;
        String viewModelStartTextGet = null;
        ObservableBoolean viewModelSectorFinishEnabled = null;
        String viewModelStatusTextGet = null;
        int viewModelStartIconGet = 0;
        int viewModelSectorIconGet = 0;
        String viewModelSectorTextGet = null;
        ObservableBoolean viewModelSectorStartEnabled = null;
        ObservableBoolean viewModelStartButtonEnabled = null;
        ObservableBoolean viewModelRestartEnabled = null;
        boolean viewModelFinishButtonEnabledGet = false;
        boolean viewModelSectorButtonEnabledGet = false;
        boolean viewModelSectorFinishEnabledGet = false;
        ObservableField<Integer> viewModelStartBackground = null;
        ObservableField<String> viewModelStartText = null;
        ObservableField<String> viewModelStatusText = null;
        ObservableField<Integer> viewModelStartIcon = null;
        ObservableField<Integer> viewModelSectorIcon = null;
        ObservableField<String> viewModelSectorText = null;
        boolean viewModelSectorStartEnabledGet = false;
        boolean viewModelStartButtonEnabledGet = false;
        boolean viewModelRestartEnabledGet = false;
        ObservableField<Integer> viewModelSectorBackground = null;

        // 0x7fff covers bits 0 to 14, every bit this class sets; with none set, no observable is
        // read.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Example: a change of finishButtonEnabled sets 0x1, and 0x1 & 0x5001 is nonzero, so
            // this block re-reads it while the other twelve blocks, whose masks lack 0x1, are
            // skipped.
            if ((dirtyFlags & 0x5001L) != 0) {
                if (viewModel != null) {
                    viewModelFinishButtonEnabled = viewModel.getFinishButtonEnabled();
                }
                // Re-registering with the possibly new or null observable moves the listener onto
                // it; with a null model the registration for slot 0 is removed.
                updateRegistration(0, viewModelFinishButtonEnabled);
                if (viewModelFinishButtonEnabled != null) {
                    viewModelFinishButtonEnabledGet = viewModelFinishButtonEnabled.get();
                }
            }
            if ((dirtyFlags & 0x5002L) != 0) {
                if (viewModel != null) {
                    viewModelStartBackground = viewModel.getStartBackground();
                }
                updateRegistration(1, viewModelStartBackground);
                // safeUnbox turns a missing or null Integer into 0, so the adapter receives 0
                // instead of throwing on unboxing.
                viewModelStartBackgroundGet = safeUnbox(viewModelStartBackground != null ? viewModelStartBackground.get() : null);
            }
            if ((dirtyFlags & 0x5004L) != 0) {
                if (viewModel != null) {
                    viewModelSectorButtonEnabled = viewModel.getSectorButtonEnabled();
                }
                updateRegistration(2, viewModelSectorButtonEnabled);
                if (viewModelSectorButtonEnabled != null) {
                    viewModelSectorButtonEnabledGet = viewModelSectorButtonEnabled.get();
                }
            }
            if ((dirtyFlags & 0x5008L) != 0) {
                if (viewModel != null) {
                    viewModelSectorBackground = viewModel.getSectorBackground();
                }
                updateRegistration(3, viewModelSectorBackground);
                viewModelSectorBackgroundGet = safeUnbox(viewModelSectorBackground != null ? viewModelSectorBackground.get() : null);
            }
            if ((dirtyFlags & 0x5010L) != 0) {
                if (viewModel != null) {
                    viewModelStartText = viewModel.getStartText();
                }
                updateRegistration(4, viewModelStartText);
                if (viewModelStartText != null) {
                    viewModelStartTextGet = viewModelStartText.get();
                }
            }
            if ((dirtyFlags & 0x5020L) != 0) {
                if (viewModel != null) {
                    viewModelSectorFinishEnabled = viewModel.getSectorFinishEnabled();
                }
                updateRegistration(5, viewModelSectorFinishEnabled);
                if (viewModelSectorFinishEnabled != null) {
                    viewModelSectorFinishEnabledGet = viewModelSectorFinishEnabled.get();
                }
            }
            if ((dirtyFlags & 0x5040L) != 0) {
                if (viewModel != null) {
                    viewModelStatusText = viewModel.getStatusText();
                }
                updateRegistration(6, viewModelStatusText);
                if (viewModelStatusText != null) {
                    viewModelStatusTextGet = viewModelStatusText.get();
                }
            }
            if ((dirtyFlags & 0x5080L) != 0) {
                if (viewModel != null) {
                    viewModelStartIcon = viewModel.getStartIcon();
                }
                updateRegistration(7, viewModelStartIcon);
                viewModelStartIconGet = safeUnbox(viewModelStartIcon != null ? viewModelStartIcon.get() : null);
            }
            if ((dirtyFlags & 0x5100L) != 0) {
                if (viewModel != null) {
                    viewModelSectorIcon = viewModel.getSectorIcon();
                }
                updateRegistration(8, viewModelSectorIcon);
                viewModelSectorIconGet = safeUnbox(viewModelSectorIcon != null ? viewModelSectorIcon.get() : null);
            }
            if ((dirtyFlags & 0x5200L) != 0) {
                if (viewModel != null) {
                    viewModelSectorText = viewModel.getSectorText();
                }
                updateRegistration(9, viewModelSectorText);
                if (viewModelSectorText != null) {
                    viewModelSectorTextGet = viewModelSectorText.get();
                }
            }
            if ((dirtyFlags & 0x5400L) != 0) {
                if (viewModel != null) {
                    viewModelSectorStartEnabled = viewModel.getSectorStartEnabled();
                }
                updateRegistration(10, viewModelSectorStartEnabled);
                if (viewModelSectorStartEnabled != null) {
                    viewModelSectorStartEnabledGet = viewModelSectorStartEnabled.get();
                }
            }
            if ((dirtyFlags & 0x5800L) != 0) {
                if (viewModel != null) {
                    viewModelStartButtonEnabled = viewModel.getStartButtonEnabled();
                }
                updateRegistration(11, viewModelStartButtonEnabled);
                if (viewModelStartButtonEnabled != null) {
                    viewModelStartButtonEnabledGet = viewModelStartButtonEnabled.get();
                }
            }
            // This mask differs from the rest because restartEnabled's own bit is 0x2000, giving
            // 0x2000 | 0x1000 | 0x4000 = 0x7000.
            if ((dirtyFlags & 0x7000L) != 0) {
                if (viewModel != null) {
                    viewModelRestartEnabled = viewModel.getRestartEnabled();
                }
                updateRegistration(13, viewModelRestartEnabled);
                if (viewModelRestartEnabled != null) {
                    viewModelRestartEnabledGet = viewModelRestartEnabled.get();
                }
            }
        }
        // The view updates reuse the masks of the reads above, so a view property is touched only
        // when its value was just re-read; a statusText change (0x40), for example, updates
        // titleText alone.
        if ((dirtyFlags & 0x5008L) != 0) {
            ViewBindingAdapters.setButtonBackground(this.primaryButton, viewModelSectorBackgroundGet);
        }
        if ((dirtyFlags & 0x5100L) != 0) {
            ViewBindingAdapters.setButtonIcon(this.primaryButton, viewModelSectorIconGet);
        }
        if ((dirtyFlags & 0x5400L) != 0) {
            this.primaryButton.setEnabled(viewModelSectorStartEnabledGet);
        }
        if ((dirtyFlags & 0x5200L) != 0) {
            TextViewBindingAdapter.setText(this.primaryButton, viewModelSectorTextGet);
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            // primaryButton's visibility follows finishButtonEnabled, while its enabled state
            // follows sectorStartEnabled.
            ViewBindingAdapters.setFadeVisibility(this.primaryButton, viewModelFinishButtonEnabledGet);
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            // secondaryButton gets only two values: enabled from restartEnabled and visibility
            // from sectorFinishEnabled.
            this.secondaryButton.setEnabled(viewModelRestartEnabledGet);
        }
        if ((dirtyFlags & 0x5020L) != 0) {
            ViewBindingAdapters.setFadeVisibility(this.secondaryButton, viewModelSectorFinishEnabledGet);
        }
        if ((dirtyFlags & 0x5002L) != 0) {
            ViewBindingAdapters.setButtonBackground(this.tertiaryButton, viewModelStartBackgroundGet);
        }
        if ((dirtyFlags & 0x5080L) != 0) {
            ViewBindingAdapters.setButtonIcon(this.tertiaryButton, viewModelStartIconGet);
        }
        if ((dirtyFlags & 0x5800L) != 0) {
            this.tertiaryButton.setEnabled(viewModelStartButtonEnabledGet);
        }
        if ((dirtyFlags & 0x5010L) != 0) {
            TextViewBindingAdapter.setText(this.tertiaryButton, viewModelStartTextGet);
        }
        if ((dirtyFlags & 0x5004L) != 0) {
            // tertiaryButton's visibility follows sectorButtonEnabled, while startButtonEnabled
            // sets its enabled state.
            ViewBindingAdapters.setFadeVisibility(this.tertiaryButton, viewModelSectorButtonEnabledGet);
        }
        if ((dirtyFlags & 0x5040L) != 0) {
            // titleText is fed only from statusText; a null string from a missing model is passed
            // on as is.
            TextViewBindingAdapter.setText(this.titleText, viewModelStatusTextGet);
        }
    }
}
