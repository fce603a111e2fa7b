/*
 * Binds a connection screen to a ConnectionViewModel. The model's loading flag picks which of two
 * containers gets a true visibility value, its help-visible flag drives a check box, and clicks on
 * the footer container or the check box toggle help visibility. Observable changes and
 * setViewModel set bits in mDirtyFlags and request a rebind. executeBindings later snapshots and
 * clears those bits and re-applies only the view updates whose mask they hit. The constructor maps
 * 47 views, creates the click listeners through PositionClickListener and forces a full first pass
 * through invalidateAll.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.connection.ConnectionViewModel;

/**
 * Implements ClickCallback so this binding can be handed to PositionClickListener; onItemClick
 * handles the ids 1 and 2 given there.
 */
public class ShareDataConnectionBinding extends ConnectionBinding implements PositionClickListener.ClickCallback  {

    /**
     * No included layouts are mapped for this screen.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the bindings array: the ids listed here fill slots 5 to 46, and
     * slots 0 to 4 are left for the root and the views bound by expressions.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.btnCloseShareDataConnection, 7);
        sViewsWithIds.put(R.id.image, 8);
        sViewsWithIds.put(R.id.redLine2, 9);
        sViewsWithIds.put(R.id.wifiImage, 10);
        sViewsWithIds.put(R.id.description, 11);
        sViewsWithIds.put(R.id.notShowAgainText, 12);
        sViewsWithIds.put(R.id.btnShow, 13);
        sViewsWithIds.put(R.id.imageContainer, 14);
        sViewsWithIds.put(R.id.image1, 15);
        sViewsWithIds.put(R.id.image1guideline1, 16);
        sViewsWithIds.put(R.id.image1guideline2, 17);
        sViewsWithIds.put(R.id.text1, 18);
        sViewsWithIds.put(R.id.image2, 19);
        sViewsWithIds.put(R.id.image2guideline1, 20);
        sViewsWithIds.put(R.id.image2guideline2, 21);
        sViewsWithIds.put(R.id.text2, 22);
        sViewsWithIds.put(R.id.image3, 23);
        sViewsWithIds.put(R.id.image3guideline1, 24);
        sViewsWithIds.put(R.id.image3guideline2, 25);
        sViewsWithIds.put(R.id.text3, 26);
        sViewsWithIds.put(R.id.image4, 27);
        sViewsWithIds.put(R.id.image4guideline1, 28);
        sViewsWithIds.put(R.id.image4guideline2, 29);
        sViewsWithIds.put(R.id.text4, 30);
        sViewsWithIds.put(R.id.image5, 31);
        sViewsWithIds.put(R.id.image5guideline1, 32);
        sViewsWithIds.put(R.id.image5guideline2, 33);
        sViewsWithIds.put(R.id.text5, 34);
        sViewsWithIds.put(R.id.guideline, 35);
        sViewsWithIds.put(R.id.descriptionContainer, 36);
        sViewsWithIds.put(R.id.description1, 37);
        sViewsWithIds.put(R.id.description2, 38);
        sViewsWithIds.put(R.id.description3, 39);
        sViewsWithIds.put(R.id.description4, 40);
        sViewsWithIds.put(R.id.description5, 41);
        sViewsWithIds.put(R.id.guideline2, 42);
        sViewsWithIds.put(R.id.touchSurface, 43);
        sViewsWithIds.put(R.id.arrow, 44);
        sViewsWithIds.put(R.id.btnConfirm, 45);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 46);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    /**
     * Root ConstraintLayout at slot 0; it is used only in the constructor, to clear its tag.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Both listeners are created in the constructor and attached in the first executeBindings pass
     * (bit 0x8): 26 goes on the check box with id 2, and 25 goes on the footer container with id
     * 1.
     */
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback25;

    /**
     * mapBindings walks the inflated root and fills an array of 47 views, which the private
     * constructor casts into the parent's fields.
     */
    public ShareDataConnectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 3 matches the three registration slots handled by onFieldChange and
     * filled by updateRegistration.
     */
    private ShareDataConnectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[44]
            , (android.widget.ImageView) bindings[7]
            , (com.garnorex.toolkit.PAGButton) bindings[45]
            , (com.garnorex.toolkit.PAGButton) bindings[13]
            , (com.garnorex.toolkit.PAGTextView) bindings[11]
            , (com.garnorex.toolkit.PAGTextView) bindings[37]
            , (com.garnorex.toolkit.PAGTextView) bindings[38]
            , (com.garnorex.toolkit.PAGTextView) bindings[39]
            , (com.garnorex.toolkit.PAGTextView) bindings[40]
            , (com.garnorex.toolkit.PAGTextView) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[35]
            , (androidx.constraintlayout.widget.Guideline) bindings[42]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (androidx.constraintlayout.widget.Guideline) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[46]
            , (com.garnorex.toolkit.PAGCheckBox) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            , (android.view.View) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[18]
            , (com.garnorex.toolkit.PAGTextView) bindings[22]
            , (com.garnorex.toolkit.PAGTextView) bindings[26]
            , (com.garnorex.toolkit.PAGTextView) bindings[30]
            , (com.garnorex.toolkit.PAGTextView) bindings[34]
            , (com.garnorex.toolkit.PAGToolbar) bindings[6]
            , (android.view.View) bindings[43]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            );
        // Clears the tags on the bound views after mapping; setRootTag then attaches this binding
        // to the root.
        this.footerContainer.setTag(null);
        this.sectionContainer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.checkBox.setTag(null);
        this.contentContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback26 = new PositionClickListener(this, 2);
        mCallback25 = new PositionClickListener(this, 1);
        // Replaces the initial all-ones flags with 0x8 alone and schedules the first
        // executeBindings, which attaches the two listeners.
        invalidateAll();
    }

    /**
     * Marks a full rebind: 0x8 lies inside every mask in executeBindings (0xf, 0xd, 0xe and 0x8),
     * so every value is reread and every view update runs on the next pass.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is waiting for executeBindings; it turns false once that pass
     * clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a change from registration slot 0, 1 or 2 to its handler; any other slot returns
     * false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStateFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeLoadingFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeConnectionFlag((de.solrovik.pdea.ui.connection.ConnectionViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 is registered to viewModel.getLoadingFlag() in executeBindings, so this handler marks
     * the loading bit 0x1. Only fieldId 0, the whole-object change an ObservableBoolean sends,
     * counts; other ids return false.
     */
    private boolean onChangeStateFlag(androidx.databinding.ObservableBoolean StateFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds viewModel.getHelpVisible(), so this marks bit 0x2, which reruns only the check
     * box update under mask 0xe.
     */
    private boolean onChangeLoadingFlag(androidx.databinding.ObservableBoolean LoadingFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is the view model itself; bit 0x4 lies in both 0xd and 0xe, so a whole-object change
     * on the model rereads both flags.
     */
    private boolean onChangeConnectionFlag(de.solrovik.pdea.ui.connection.ConnectionViewModel ConnectionFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Moves slot 2's listener to the new model, stores it in the parent's mViewModel, marks 0x4
     * and schedules a rebind. With null, the next pass reads loading and help as false, so
     * contentContainer gets true and the check box is unchecked.
     */
    @Override
    public void setViewModel(de.solrovik.pdea.ui.connection.ConnectionViewModel ViewModel) {
        updateRegistration(2, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so a change arriving during the pass sets
        // fresh bits for another pass instead of being lost.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConnectionViewModel viewModel = mViewModel;
        boolean viewModelLoadingFlagGet = false;
        boolean viewModelLoadingFlagInverse;
        boolean viewModelHelpVisibleGet = false;

        // Mask 0xf covers all four bits; when none is set the defaults below stand and no view
        // update runs.
        if ((dirtyFlags & 0xfL) != 0) {
                // 0xd is 0x8|0x4|0x1: a full rebind, a new view model or a loading flag change
                // each reread the loading flag.
                if ((dirtyFlags & 0xdL) != 0) {
                        ObservableBoolean viewModelLoadingFlag;
                        if (viewModel != null) {
                            // read viewModel.loadingFlag
                            viewModelLoadingFlag = viewModel.getLoadingFlag();
                        } else {
                            viewModelLoadingFlag = null;
                        }
                        // Re-registering on every read moves slot 0's listener onto whichever
                        // ObservableBoolean the current model returns, or removes it when that is
                        // null.
                        updateRegistration(0, viewModelLoadingFlag);

                        if (viewModelLoadingFlag != null) {
                            // read viewModel.loadingFlag.get()
                            viewModelLoadingFlagGet = viewModelLoadingFlag.get();
                        }

                        // read !viewModel.loadingFlag.get()
                        viewModelLoadingFlagInverse = !viewModelLoadingFlagGet;
                } else {
                        // Placeholder only; the views that read this value update only when 0xd is
                        // set, which takes the branch above.
                        viewModelLoadingFlagInverse = false;
                }
                // 0xe is 0x8|0x4|0x2, the help-visible counterpart of the 0xd check above.
                if ((dirtyFlags & 0xeL) != 0) {
                        ObservableBoolean viewModelHelpVisible = null;
                        if (viewModel != null) {
                            // read viewModel.helpVisible
                            viewModelHelpVisible = viewModel.getHelpVisible();
                        }
                        updateRegistration(1, viewModelHelpVisible);

                        if (viewModelHelpVisible != null) {
                            // read viewModel.helpVisible.get()
                            viewModelHelpVisibleGet = viewModelHelpVisible.get();
                        }
                }
        } else {
                viewModelLoadingFlagInverse = false;
        }
        // Listeners are attached only on a full rebind (0x8), which the constructor guarantees
        // through invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.footerContainer.setOnClickListener(mCallback25);
            this.checkBox.setOnClickListener(mCallback26);
        }
        // sectionContainer receives the loading flag and contentContainer its inverse, so exactly
        // one of them is passed true. With no model, loading reads false and contentContainer gets
        // true.
        if ((dirtyFlags & 0xdL) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.sectionContainer, viewModelLoadingFlagGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.contentContainer, viewModelLoadingFlagInverse);
        }
        // The check box mirrors helpVisible and reads false when the model or the flag is missing.
        if ((dirtyFlags & 0xeL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, viewModelHelpVisibleGet);
        }
    }

    /**
     * Both ids toggle help visibility, so a click on the footer container (id 1) and a click on
     * the check box (id 2) have the same effect. A click before any model is set does nothing.
     */
    @Override
    public final void onItemClick(int callbackId, android.view.View view) {
        // viewModel
        de.solrovik.pdea.ui.connection.ConnectionViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        switch(callbackId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleHelpVisible();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleHelpVisible();
                }
                break;
            }
        }
    }
}
