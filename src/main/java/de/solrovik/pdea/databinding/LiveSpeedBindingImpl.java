/*
 * Keeps a layout of eight text views in step with a LiveViewModel through Android data binding.
 * Each observable the view model exposes is registered in one of nine numbered slots, and a change
 * in slot n sets bit n of dirtyFlags through onFieldChange. setViewModel sets the view-model bit
 * and invalidateAll sets the full-rebind bit, and both then schedule a rebind. executeBindings
 * takes and clears the flags, re-reads only the observables whose masks match, and pushes their
 * values into text and visibility adapters. Flag updates are made while holding the instance lock,
 * so the flag field is shared between change callbacks and the binding pass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.live.LiveViewModel;

public class LiveSpeedBindingImpl extends LiveValuesBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the layout ids of the three views that carry no data, two indicators and a guideline,
     * to slots 9 to 11 of the bindings array. Slot 0 holds the root layout and slots 1 to 8 hold
     * the bound text views, as the private constructor reads them.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.speedIndicatorPlus, 9);
        sViewsWithIds.put(R.id.speedIndicatorMinus, 10);
        sViewsWithIds.put(R.id.speedLine, 11);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout layoutRoot;
    // bits 0-8 mark the observed fields as changed, bit 9 (0x200) forces a full rebind
    private long dirtyFlags = -1L;

    public LiveSpeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view into an array of 12 entries, one for each slot that the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, sViewsWithIds));
    }

    private LiveSpeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable slots (0 to 8) that onFieldChange and executeBindings use.
        // The array entries are cast in the order the superclass constructor expects: bindings[10]
        // and bindings[9] go to the two plain Views, and bindings[11] goes to the Guideline.
        super(bindingComponent, root, 9, (com.garnorex.toolkit.PAGTextView) bindings[5], (com.garnorex.toolkit.PAGTextView) bindings[3], (com.garnorex.toolkit.PAGTextView) bindings[6], (com.garnorex.toolkit.PAGTextView) bindings[4], (com.garnorex.toolkit.PAGTextView) bindings[2], (com.garnorex.toolkit.PAGTextView) bindings[1], (android.view.View) bindings[10], (android.view.View) bindings[9], (androidx.constraintlayout.widget.Guideline) bindings[11], (com.garnorex.toolkit.PAGTextView) bindings[7], (com.garnorex.toolkit.PAGTextView) bindings[8]);
        // Tags are cleared after mapBindings has used the view tree, so the bound views are left
        // holding no tag.
        this.valueText1.setTag(null);
        this.valueText2.setTag(null);
        this.valueText3.setTag(null);
        this.valueText4.setTag(null);
        this.valueText5.setTag(null);
        this.valueText6.setTag(null);
        this.layoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.valueText7.setTag(null);
        this.valueText8.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 flags with only the full-rebind bit and schedules the first
        // executeBindings pass, which then reads every observable.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(LiveViewModel ViewModel) {
        // Slot 6 is the view model itself, so a later all-properties change on it reaches
        // onChangeViewModel. The 0x40 bit set below is part of every mask in executeBindings, so
        // the next pass re-reads all eight observables.
        updateRegistration(6, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 9 alone is enough: every mask tested in
            // executeBindings includes 0x200.
            this.dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Slot 6 is the view model,
        // and slots 0 to 5, 7 and 8 are its observables. Any other slot returns false, which
        // reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeObservableText1((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeObservableText2((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onChangeObservableText3((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeObservableText4((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4:
                return onChangeBooleanObservable1((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeObservableText5((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6:
                return onChangeViewModel((LiveViewModel) object, fieldId);
            case 7:
                return onChangeBooleanObservable2((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8:
                return onChangeBooleanObservable3((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(LiveViewModel ViewModel, int fieldId) {
        // Only fieldId 0, the data binding id for a change to all properties, marks the object
        // dirty. A change reported for a single property id returns false and schedules nothing,
        // and every handler below behaves the same way.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 sets bit 0x1. Each handler follows the rule that slot n sets bit 1 << n, so slot 5
     * sets 0x20 and slot 8 sets 0x100.
     */
    private boolean onChangeObservableText1(androidx.databinding.ObservableField<java.lang.String> ObservableText1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeObservableText3(androidx.databinding.ObservableField<java.lang.String> ObservableText3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeObservableText2(androidx.databinding.ObservableField<java.lang.String> ObservableText2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeObservableText4(androidx.databinding.ObservableField<java.lang.String> ObservableText4, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBooleanObservable1(androidx.databinding.ObservableBoolean BooleanObservable1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBooleanObservable2(androidx.databinding.ObservableBoolean BooleanObservable2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBooleanObservable3(androidx.databinding.ObservableBoolean BooleanObservable3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeObservableText5(androidx.databinding.ObservableField<java.lang.String> ObservableText5, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one locked step means a change that arrives while the
        // views are being updated sets fresh bits for a later pass. Without that step, the change
        // would be wiped when the pass finished.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelMainTextGet = null;
        java.lang.String viewModelFallbackTextGet = null;
        boolean viewModelValuesVisibleGet = false;
        java.lang.String viewModelSubTextGet = null;
        boolean viewModelDetailVisibleGet = false;
        java.lang.String viewModelDetailTextGet = null;
        java.lang.String viewModelStatusTextGet = null;
        boolean viewModelDetailVisibleGetNot = false;
        boolean viewModelStatusHighlightedGet = false;
        boolean viewModelStatusHighlightedGetNot = false;
        // Read once, so the whole pass works on one view model even if setViewModel runs
        // meanwhile. While it is null, every observable stays null, so the texts are set to null
        // and the visibility arguments are false, except the two negated ones, which become true.
        de.solrovik.pdea.ui.live.LiveViewModel viewModel = this.viewModel;

        // 0x3ff covers bits 0 to 9. With no bit set, nothing is read, and every write below is
        // skipped as well, because each write mask lies inside 0x3ff.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask is the observable's own bit plus 0x40 and 0x200. For example, a statusText
            // change alone gives flags 0x20: only the 0x260 read and the valueText7 and valueText8
            // text writes match, so nothing else is re-read or redrawn.
            if ((dirtyFlags & 0x241L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelMainText = null;
                if (viewModel != null) {
                    viewModelMainText = viewModel.getMainText();
                }
                // Registration is redone on every matching pass, so slot 0 follows whichever field
                // the current view model returns. After a view model swap, the previously
                // registered field no longer drives this binding.
                updateRegistration(0, viewModelMainText);
                if (viewModelMainText != null) {
                    viewModelMainTextGet = viewModelMainText.get();
                }
            }
            if ((dirtyFlags & 0x242L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelFallbackText = null;
                if (viewModel != null) {
                    viewModelFallbackText = viewModel.getFallbackText();
                }
                updateRegistration(1, viewModelFallbackText);
                if (viewModelFallbackText != null) {
                    viewModelFallbackTextGet = viewModelFallbackText.get();
                }
            }
            if ((dirtyFlags & 0x244L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelSubText = null;
                if (viewModel != null) {
                    viewModelSubText = viewModel.getSubText();
                }
                updateRegistration(2, viewModelSubText);
                if (viewModelSubText != null) {
                    viewModelSubTextGet = viewModelSubText.get();
                }
            }
            if ((dirtyFlags & 0x248L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelDetailText = null;
                if (viewModel != null) {
                    viewModelDetailText = viewModel.getDetailText();
                }
                updateRegistration(3, viewModelDetailText);
                if (viewModelDetailText != null) {
                    viewModelDetailTextGet = viewModelDetailText.get();
                }
            }
            if ((dirtyFlags & 0x250L) != 0) {
                androidx.databinding.ObservableBoolean viewModelValuesVisible = null;
                if (viewModel != null) {
                    viewModelValuesVisible = viewModel.getValuesVisible();
                }
                updateRegistration(4, viewModelValuesVisible);
                if (viewModelValuesVisible != null) {
                    viewModelValuesVisibleGet = viewModelValuesVisible.get();
                }
            }
            if ((dirtyFlags & 0x260L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelStatusText = null;
                if (viewModel != null) {
                    viewModelStatusText = viewModel.getStatusText();
                }
                updateRegistration(5, viewModelStatusText);
                if (viewModelStatusText != null) {
                    viewModelStatusTextGet = viewModelStatusText.get();
                }
            }
            if ((dirtyFlags & 0x2c0L) != 0) {
                androidx.databinding.ObservableBoolean viewModelDetailVisible = null;
                if (viewModel != null) {
                    viewModelDetailVisible = viewModel.getDetailVisible();
                }
                updateRegistration(7, viewModelDetailVisible);
                if (viewModelDetailVisible != null) {
                    viewModelDetailVisibleGet = viewModelDetailVisible.get();
                }


                // The negation is computed in the same block, so valueText5 and valueText6 are
                // always passed opposite visibility values from one read of detailVisible.
                viewModelDetailVisibleGetNot = !viewModelDetailVisibleGet;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                androidx.databinding.ObservableBoolean viewModelStatusHighlighted = null;
                if (viewModel != null) {
                    viewModelStatusHighlighted = viewModel.getStatusHighlighted();
                }
                updateRegistration(8, viewModelStatusHighlighted);
                if (viewModelStatusHighlighted != null) {
                    viewModelStatusHighlightedGet = viewModelStatusHighlighted.get();
                }


                viewModelStatusHighlightedGetNot = !viewModelStatusHighlightedGet;
            }
        }
        if ((dirtyFlags & 0x241L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText1, viewModelMainTextGet);
        }
        // A single valuesVisible flag drives the visibility of valueText1 to valueText4 together.
        if ((dirtyFlags & 0x250L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText1, viewModelValuesVisibleGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText2, viewModelValuesVisibleGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText3, viewModelValuesVisibleGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText4, viewModelValuesVisibleGet);
        }
        if ((dirtyFlags & 0x248L) != 0) {

            // valueText2 and valueText6 show the same detail text. Whether valueText6 or
            // valueText5 is visible is decided by the 0x2c0 block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText2, viewModelDetailTextGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText6, viewModelDetailTextGet);
        }
        if ((dirtyFlags & 0x244L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText4, viewModelSubTextGet);
        }
        if ((dirtyFlags & 0x242L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText5, viewModelFallbackTextGet);
        }
        if ((dirtyFlags & 0x2c0L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText5, viewModelDetailVisibleGetNot);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText6, viewModelDetailVisibleGet);
        }
        // valueText7 and valueText8 show the same status text from the 0x260 block but receive
        // opposite visibility. The highlight flag therefore decides which of the two is passed
        // true.
        if ((dirtyFlags & 0x340L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText7, viewModelStatusHighlightedGetNot);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.valueText8, viewModelStatusHighlightedGet);
        }
        if ((dirtyFlags & 0x260L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText7, viewModelStatusTextGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText8, viewModelStatusTextGet);
        }
    }
}
