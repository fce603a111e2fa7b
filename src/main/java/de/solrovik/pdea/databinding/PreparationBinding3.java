/*
 * Binds a GPS preparation layout to a PreparationViewModel through six observables. Accuracy text
 * and its size go to subtitleText, an int goes to logoImage as a color drawable, the source string
 * goes to statusLabel, settings visibility goes to contentLayout, and an internal-source flag
 * shows titleText and actionButton. Each observable and the view model own one bit in mDirtyFlags,
 * and 0x80 means a full bind. setPreparation and onFieldChange set bits; executeBindings takes and
 * clears them, re-fetches and re-registers each observable whose mask overlaps, then updates only
 * the views tied to that mask.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class PreparationBinding3 extends PreparationBaseBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Listed ids land at slots 7 to 16 of the bindings array. Slots 0 to 6 are the root and
        // the six views with bound expressions, found through their binding tags.
        sViewsWithIds.put(R.id.statusBarPlaceholder, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.main, 9);
        sViewsWithIds.put(R.id.connectionStateLabel, 10);
        sViewsWithIds.put(R.id.divider, 11);
        sViewsWithIds.put(R.id.btnShowGpsSettings, 12);
        sViewsWithIds.put(R.id.divider4, 13);
        sViewsWithIds.put(R.id.sourceLabel, 14);
        sViewsWithIds.put(R.id.divider5, 15);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 16);
    }
    // views
    private final PAGTextView statusLabel;
    /**
     * Taken from bindings[0], the root, and kept here rather than in the base class so its binding
     * tag can be cleared with the others.
     */
    private final ConstraintLayout rootLayout2;

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public PreparationBinding3(DataBindingComponent bindingComponent, View root) {
        // 17 slots cover indices 0 to 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private PreparationBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 observed local ids, 0 to 6, each matching a case in onFieldChange and one bit from 0x1
        // to 0x40.
        super(bindingComponent, root, 7
            , (com.garnorex.toolkit.PAGTextView) bindings[5]
            , (com.garnorex.toolkit.PAGButton) bindings[6]
            , (com.garnorex.toolkit.PAGButton) bindings[12]
            , (com.garnorex.toolkit.PAGTextView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[15]
            , (com.garnorex.toolkit.PAGTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.view.View) bindings[16]
            , (com.garnorex.toolkit.PAGTextView) bindings[14]
            , (android.view.View) bindings[7]
            , (com.garnorex.toolkit.PAGToolbar) bindings[8]
            );
        // Clears the tags mapBindings used to find the bound views; setRootTag below records this
        // binding on the root.
        this.titleText.setTag(null);
        this.actionButton.setTag(null);
        this.subtitleText.setTag(null);
        this.logoImage.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]; 
        this.rootLayout2.setTag(null);
        this.statusLabel = (com.garnorex.toolkit.PAGTextView) bindings[4]; 
        this.statusLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the inflate bit 0x80 is set. Every mask in executeBindings contains 0x80,
                // so the first pass reads every observable and writes every bound view.
                mDirtyFlags = 0x80L;
        }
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
    public void setPreparation(de.solrovik.pdea.ui.preparation.PreparationViewModel Preparation) {
        // Local id 5 is the view model. Registering it before the field is stored means later view
        // model notifications reach onChangePreparation.
        updateRegistration(5, Preparation);
        this.preparation = Preparation;
        synchronized(this) {
            // 0x20 is in every mask (0xa1, 0xa2, 0xa4, 0xa8, 0xb0, 0xe0), so swapping the view
            // model re-fetches all six observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id n maps to bit 1 << n; for example case 4, gpsAccuracyValue, sets 0x10.
        // Each handler reacts only to fieldId 0 and otherwise returns false without marking
        // anything.
        switch (localFieldId) {
            case 0 :
                return onChangePreparationGpsAccuracy((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePreparationGpsIcon((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangePreparationGpsSource((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangePreparationGpsSettingsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangePreparationGpsAccuracyValue((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 5 :
                return onChangePreparation((de.solrovik.pdea.ui.preparation.PreparationViewModel) object, fieldId);
            case 6 :
                return onChangePreparationInternalGpsSource((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreparationGpsAccuracy(androidx.databinding.ObservableField<java.lang.String> PreparationGpsAccuracy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreparationGpsIcon(androidx.databinding.ObservableInt PreparationGpsIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreparationGpsSource(androidx.databinding.ObservableField<java.lang.String> PreparationGpsSource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreparationGpsSettingsVisible(androidx.databinding.ObservableBoolean PreparationGpsSettingsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreparationGpsAccuracyValue(androidx.databinding.ObservableField<java.lang.Float> PreparationGpsAccuracyValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreparation(de.solrovik.pdea.ui.preparation.PreparationViewModel Preparation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreparationInternalGpsSource(androidx.databinding.ObservableBoolean PreparationInternalGpsSource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a notification during this pass
            // sets new bits for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelGpsAccuracyGet = null;
        boolean viewModelInternalGpsSourceGet = false;
        float viewModelGpsAccuracyValueGet = 0f;
        // The view model is read into a local once, so every value in this pass comes from the
        // same instance.
        de.solrovik.pdea.ui.preparation.PreparationViewModel viewModel = this.preparation;
        java.lang.String viewModelGpsSourceGet = null;
        androidx.databinding.ObservableBoolean viewModelInternalGpsSource = null;
        boolean viewModelGpsSettingsVisibleGet = false;
        int viewModelGpsIconGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelGpsAccuracy = null;
        androidx.databinding.ObservableField<java.lang.Float> viewModelGpsAccuracyValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelGpsSource = null;
        androidx.databinding.ObservableInt viewModelGpsIcon = null;
        androidx.databinding.ObservableBoolean viewModelGpsSettingsVisible = null;

        // 0xff covers all eight bits; when none is set, nothing is read.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xa1 is inflate 0x80 plus view model 0x20 plus gpsAccuracy 0x1. After only
            // gpsAccuracy changes, the flags are 0x1, so this block runs and the next five masks,
            // which lack 0x1, are skipped.
            if ((dirtyFlags & 0xa1L) != 0) {
                    if (viewModel != null) {
                        // read Preparation.gpsAccuracy
                        viewModelGpsAccuracy = viewModel.getGpsAccuracy();
                    }
                // The registration follows whichever observable is current. A null view model
                // yields null here, which drops the previous listener, and the text stays null.
                updateRegistration(0, viewModelGpsAccuracy);
                if (viewModelGpsAccuracy != null) {
                    // read Preparation.gpsAccuracy.get()
                    viewModelGpsAccuracyGet = viewModelGpsAccuracy.get();
                }
            }
            if ((dirtyFlags & 0xa2L) != 0) {
                    if (viewModel != null) {
                        // read Preparation.gpsIcon
                        viewModelGpsIcon = viewModel.getGpsIcon();
                    }
                // With no view model or observable, the icon value stays at its default 0.
                updateRegistration(1, viewModelGpsIcon);
                if (viewModelGpsIcon != null) {
                    // read Preparation.gpsIcon.get()
                    viewModelGpsIconGet = viewModelGpsIcon.get();
                }
            }
            if ((dirtyFlags & 0xa4L) != 0) {
                    if (viewModel != null) {
                        // read Preparation.gpsSource
                        viewModelGpsSource = viewModel.getGpsSource();
                    }
                updateRegistration(2, viewModelGpsSource);
                if (viewModelGpsSource != null) {
                    // read Preparation.gpsSource.get()
                    viewModelGpsSourceGet = viewModelGpsSource.get();
                }
            }
            if ((dirtyFlags & 0xa8L) != 0) {
                    if (viewModel != null) {
                        // read Preparation.gpsSettingsVisible
                        viewModelGpsSettingsVisible = viewModel.getGpsSettingsVisible();
                    }
                updateRegistration(3, viewModelGpsSettingsVisible);
                if (viewModelGpsSettingsVisible != null) {
                    // read Preparation.gpsSettingsVisible.get()
                    viewModelGpsSettingsVisibleGet = viewModelGpsSettingsVisible.get();
                }
            }
            if ((dirtyFlags & 0xb0L) != 0) {
                    if (viewModel != null) {
                        // read Preparation.gpsAccuracyValue
                        viewModelGpsAccuracyValue = viewModel.getGpsAccuracyValue();
                    }
                // safeUnbox turns a missing observable or a null Float into 0f, and that value is
                // then passed to setTextSize.
                updateRegistration(4, viewModelGpsAccuracyValue);
                // read Preparation.gpsAccuracyValue.get()
                viewModelGpsAccuracyValueGet = ViewDataBinding.safeUnbox(viewModelGpsAccuracyValue != null ? viewModelGpsAccuracyValue.get() : null);
            }
            // 0xe0 is inflate plus view model plus internalGpsSource 0x40.
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (viewModel != null) {
                        // read Preparation.internalGpsSource
                        viewModelInternalGpsSource = viewModel.getInternalGpsSource();
                    }
                updateRegistration(6, viewModelInternalGpsSource);
                if (viewModelInternalGpsSource != null) {
                    // read Preparation.internalGpsSource.get()
                    viewModelInternalGpsSourceGet = viewModelInternalGpsSource.get();
                }
            }
        }
        // internalGpsSource shows or hides titleText and actionButton together. False, the default
        // with no view model, hides both.
        if ((dirtyFlags & 0xe0L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.titleText, viewModelInternalGpsSourceGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.actionButton, viewModelInternalGpsSourceGet);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // subtitleText gets its text from gpsAccuracy and its size from gpsAccuracyValue under
            // separate masks, so a change to one does not reapply the other.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelGpsAccuracyGet);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.subtitleText, viewModelGpsAccuracyValueGet);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            // convertColorToDrawable wraps the gpsIcon int as a ColorDrawable of that color; the
            // int is not looked up as a resource. The default 0 gives a fully transparent
            // drawable.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.logoImage, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelGpsIconGet));
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            // contentLayout visibility follows gpsSettingsVisible alone.
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.contentLayout, viewModelGpsSettingsVisibleGet);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            // statusLabel is this class's own field, from bindings[4], and shows the gpsSource
            // string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusLabel, viewModelGpsSourceGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): preparation.gpsAccuracy
        flag 1 (0x2L): preparation.gpsIcon
        flag 2 (0x4L): preparation.gpsSource
        flag 3 (0x8L): preparation.gpsSettingsVisible
        flag 4 (0x10L): preparation.gpsAccuracyValue
        flag 5 (0x20L): preparation
        flag 6 (0x40L): preparation.internalGpsSource
        flag 7 (0x80L): inflateRequest
    flag mapping end*/
}
