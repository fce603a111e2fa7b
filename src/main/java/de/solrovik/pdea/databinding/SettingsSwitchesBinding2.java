/*
 * Drives three SwitchListItem views from ObservableBoolean fields of a SettingsViewModel and sends
 * their clicks back to the view model. Observable changes and setViewModel() set bits in
 * dirtyFlags. executeBindings() takes and clears those bits, uses the masks 0x19, 0x1a and 0x1c to
 * re-read only the affected observable, and sets each switch's checked state. Click listeners are
 * attached only on a full refresh. Each listener carries a source id that onItemClick() maps to
 * one view model method.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;

public class SettingsSwitchesBinding2 extends SettingsSwitchesBinding implements PositionClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the three id-only views to slots 4 to 6. Slots 1 to 3 are left for the switches, which
     * are found by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;

    /**
     * Holds the pending-change bits, which are read and written only inside synchronized(this);
     * the flag map at the end of the class names each bit.
     */
    private long dirtyFlags;
    /**
     * These listeners are created once in the constructor. Their source ids, not their names,
     * decide the action: id 1 is data sets, id 2 is enabled state and id 3 is text-to-speech.
     */
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.PAGTextView, 4);
        sViewsWithIds.put(R.id.btnClose, 5);
        sViewsWithIds.put(R.id.line1, 6);
    }

    public SettingsSwitchesBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: the root at slot 0, the three switches at slots 1 to 3, and the
        // three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SettingsSwitchesBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the observable slot count, one for each case in onFieldChange().
        super(bindingComponent, root, 4
                , (PAGTextView) bindings[4]
                , (SwitchListItem) bindings[1]
                , (ImageView) bindings[5]
                , (SwitchListItem) bindings[2]
                , (SwitchListItem) bindings[3]
                , (View) bindings[6]
                );
        this.dirtyFlags = -1L;
        // The switches and the root carried binding tags only so mapBindings() could find them, so
        // the tags are cleared once the views are held in fields.
        this.firstSwitch.setTag(null);
        this.secondSwitch.setTag(null);
        this.thirdSwitch.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        firstClickListener = new PositionClickListener(this, 3);
        // The number given here is the source id that the switch statement in onItemClick() uses
        // to pick an action.
        secondClickListener = new PositionClickListener(this, 1);
        thirdClickListener = new PositionClickListener(this, 2);
        // Schedules the first pass, which attaches the listeners and reads all three booleans.
        invalidateAll();
    }

    /**
     * Assigns 0x10, so the next pass attaches listeners and re-reads every boolean. Any pending
     * bits are replaced, but nothing is missed because 0x10 is in every mask.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit set by invalidateAll(), setViewModel() or an observable
        // change has not yet been consumed by executeBindings().
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids match the first argument of updateRegistration: 0 enabledState, 1 displayState (data sets
        // toggle), 2 notifyState (text-to-speech toggle), 3 the view model.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabledState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeDisplayState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeNotifyState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModel((SettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A set() on this observable arrives with fieldId 0 and marks 0x1. Only mask 0x19 includes
     * that bit, so only secondSwitch is updated.
     */
    private boolean onChangeEnabledState(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is only in mask 0x1a, so a data-sets change re-reads that observable and updates
     * firstSwitch alone.
     */
    private boolean onChangeDisplayState(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is only in mask 0x1c, which refreshes thirdSwitch.
     */
    private boolean onChangeNotifyState(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change reported by the view model itself sets 0x8, the bit that all three masks share.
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
        // Slot 3 must match case 3 in onFieldChange().
        updateRegistration(3, viewModel);
        this.settings = viewModel;
        synchronized(this) {
            // 0x8 is part of every read mask in executeBindings() (0x19, 0x1a, 0x1c), so a new view model
            // refreshes all three switches.
            dirtyFlags |= 0x8L;
        }
        // notifyPropertyChanged() tells observers of this binding about the change;
        // requestRebind() then schedules the pass that applies 0x8.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean enabledState = null;
        androidx.databinding.ObservableBoolean notifyState = null;
        SettingsViewModel viewModel = settings;
        boolean enabledStateGet = false;
        androidx.databinding.ObservableBoolean displayState = null;
        boolean displayStateGet = false;
        boolean notifyStateGet = false;

        // 0x1f is the union of all five bits. With only 0x10 set, 0x10 & 0x19 = 0x10, and likewise
        // for the other masks, so a full refresh reads all three booleans.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.enabledState
                        enabledState = viewModel.getEnabledState();
                    }
                    // Registering on each read keeps slot 0 on the observable the current view
                    // model returns. When there is no view model, enabledState is null and the
                    // switch gets false.
                    updateRegistration(0, enabledState);


                    if (enabledState != null) {
                        // read viewModel.enabledState.get()
                        enabledStateGet = enabledState.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.dataSetsToggle
                        displayState = viewModel.getDataSetsToggle();
                    }
                    updateRegistration(1, displayState);


                    if (displayState != null) {
                        // read viewModel.dataSetsToggle.get()
                        displayStateGet = displayState.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.textToSpeechSpeechToggle
                        notifyState = viewModel.getTextToSpeechSpeechToggle();
                    }
                    updateRegistration(2, notifyState);


                    if (notifyState != null) {
                        // read viewModel.textToSpeechSpeechToggle.get()
                        notifyStateGet = notifyState.get();
                    }
            }
        }
        // Listeners are attached only when 0x10 is set, which happens from the constructor or a
        // later invalidateAll(). A view model swap alone (0x8) does not reattach them;
        // onItemClick() reads settings at click time.
        if ((dirtyFlags & 0x10L) != 0) {

            // Each switch gets the listener whose id matches the value it shows: firstSwitch uses
            // id 1 for data sets, secondSwitch uses id 2 for enabled state, and thirdSwitch uses
            // id 3 for text-to-speech.
            this.firstSwitch.setOnClickListener(this.secondClickListener);
            this.secondSwitch.setOnClickListener(this.thirdClickListener);
            this.thirdSwitch.setOnClickListener(this.firstClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // A missing view model or observable leaves displayStateGet false, so the switch shows
            // unchecked.
            this.firstSwitch.setChecked(displayStateGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.secondSwitch.setChecked(enabledStateGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.thirdSwitch.setChecked(notifyStateGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int viewSourceId, View viewCallback) {
        // The view model is read when the click happens, so a click with no view model set does
        // nothing; an id outside 1 to 3 also does nothing.
        SettingsViewModel viewModel = settings;
        boolean viewModelNotNull = false;
        viewModelNotNull = (viewModel) != (null);
        switch(viewSourceId) {
            case 2:
                if (viewModelNotNull) {
                    viewModel.onEnabledStateClick();
                }
                break;
            case 1:
                if (viewModelNotNull) {
                    viewModel.onDataSetsToggleClick();
                }
                break;
            case 3:
                if (viewModelNotNull) {
                    viewModel.onTextToSpeechToggleClick();
                }
                break;
        }
    }
    /* flag mapping
        flag 0 (0x1L): enabledState
        flag 1 (0x2L): displayState
        flag 2 (0x4L): notifyState
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
