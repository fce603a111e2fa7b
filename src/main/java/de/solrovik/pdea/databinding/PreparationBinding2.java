/*
 * Connects the preparation layout to a PreparationViewModel. Fourteen views are looked up once,
 * then three text fields, one title and five visibility flags from the model are pushed into text
 * views, buttons, an icon and a progress bar. Each observable has a registration slot and a dirty
 * bit: slots 0–6 use 0x1–0x40, the view model in slot 7 uses 0x80, slot 8 uses 0x100, and 0x200
 * marks a full rebind. The change callbacks, setViewModel and invalidateAll only set bits;
 * executeBindings reads and clears them, then updates just the views whose masks match.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.preparation.PreparationViewModel;

/**
 * Extends UpdateFirmwareBinding yet receives a PreparationViewModel through setViewModel; the view
 * fields and the viewModel field it fills and reads come from the superclass.
 */
public class PreparationBinding2 extends UpdateFirmwareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Three views without bindings are found by id and placed at indices 11 to 13 of the
        // bindings array.
        sViewsWithIds.put(R.id.statusBarPlaceholder, 11);
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 13);
    }
    // views
    @NonNull
    private final PAGTextView headerText;
    @NonNull
    private final PAGTextView titleText;
    @NonNull
    private final PAGTextView actionText;
    /**
     * All bits stay set until the constructor replaces the value with 0x200 through invalidateAll.
     */
    private long dirtyFlags = -1L;
    public PreparationBinding2(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The casts in the private constructor depend on the index each view gets in this
        // 14-element array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PreparationBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 9 reserves registration slots 0 to 8, matching the nine cases in onFieldChange.
        super(bindingComponent, root, 9, (PAGTextView) bindings[4], (PAGButton) bindings[7], (PAGButton) bindings[10], (PAGButton) bindings[9], (PAGButton) bindings[8], (ConstraintLayout) bindings[0], (View) bindings[13], (ProgressBar) bindings[5], (ImageView) bindings[3], (View) bindings[11], (PAGToolbar) bindings[12]);
        // Clears the tags that mapBindings used to find the views carrying bindings.
        this.title.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.main.setTag(null);
        // The three private text views are not passed to the superclass constructor, so they are
        // taken from indices 1, 2 and 6 here and have their tags cleared.
        this.headerText = (PAGTextView) bindings[1];
        this.headerText.setTag(null);
        this.titleText = (PAGTextView) bindings[2];
        this.titleText.setTag(null);
        this.actionText = (PAGTextView) bindings[6];
        this.actionText.setTag(null);
        this.progressBar.setTag(null);
        this.icon.setTag(null);

        setRootTag(root);
        // Triggers the first full pass; until then the initial -1 keeps hasPendingBindings true.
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
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 holds getTitleText(), 1
        // getProgressVisible(), 2 getFirstButtonVisible(), 3 getFourthButtonVisible(), 4
        // getSecondButtonVisible(), 5 getThirdButtonVisible(), 6 getHeaderText(), 7 the view model
        // and 8 getTitle(). Each cast holds only while that pairing stays fixed.
        switch (localFieldId) {
            case 0:
                return onTitleChange((ObservableField<String>) object, fieldId);
            case 1:
                return onVisibleChange((ObservableBoolean) object, fieldId);
            case 2:
                return onBooleanChange((ObservableBoolean) object, fieldId);
            case 3:
                return onEnabledChange((ObservableBoolean) object, fieldId);
            case 4:
                return onFlagChange((ObservableBoolean) object, fieldId);
            case 5:
                return onStateChange((ObservableBoolean) object, fieldId);
            case 6:
                return onSubtitleChange((ObservableField<String>) object, fieldId);
            case 7:
                return onPreparationChange((PreparationViewModel) object, fieldId);
            case 8:
                return onLabelChange((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChange(final ObservableField<String> arg1, final int fieldId) {
        // Like the eight handlers below, it reacts only to fieldId 0, setting one bit (0x1 here,
        // up to 0x100 for slot 8) and returning true; other ids leave the flags alone.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onVisibleChange(final ObservableBoolean arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onBooleanChange(final ObservableBoolean arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEnabledChange(final ObservableBoolean arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFlagChange(final ObservableBoolean arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStateChange(final ObservableBoolean arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSubtitleChange(final ObservableField<String> arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onPreparationChange(final PreparationViewModel arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onLabelChange(final ObservableField<String> arg1, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    @Override
    public void setViewModel(final PreparationViewModel viewModel) {
        // Re-points slot 7 at the new model and sets 0x80, which every update mask in
        // executeBindings includes. All eight values are therefore re-read, and slots 0–6 and 8
        // move to the new model's fields; with null, strings fall back to null and flags to false.
        updateRegistration(7, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x80L;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the bits in one locked step means changes that arrive during the
        // pass start another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final PreparationViewModel viewModel = this.viewModel;
        String viewModelTitleTextG;
        boolean viewModelFourthButtonVisibleG;
        boolean viewModelSecondButtonVisibleG;
        boolean viewModelThirdButtonVisibleG;
        String viewModelHeaderTextG;
        String viewModelTitleG;
        boolean viewModelProgressVisibleG;
        boolean viewModelFirstButtonVisibleG;
        // 0x3ff covers bits 0x1 to 0x200; each inner mask joins one observable's bit with 0x80 and
        // 0x200, for example 0x281 for slot 0.
        if ((dirtyFlags & 0x3ffL) != 0x0L) {
            if ((dirtyFlags & 0x281L) != 0x0L) {
                final ObservableField<String> viewModelTitleText = viewModel != null ? viewModel.getTitleText() : null;
                this.updateRegistration(0, viewModelTitleText);
                viewModelTitleTextG = viewModelTitleText != null ? viewModelTitleText.get() : null;
            } else {
                viewModelTitleTextG = null;
            }
            if ((dirtyFlags & 0x282L) != 0x0L) {
                final ObservableBoolean viewModelProgressVisible = viewModel != null ? viewModel.getProgressVisible() : null;
                this.updateRegistration(1, viewModelProgressVisible);
                viewModelProgressVisibleG = viewModelProgressVisible != null ? viewModelProgressVisible.get() : false;
            } else {
                viewModelProgressVisibleG = false;
            }
            if ((dirtyFlags & 0x284L) != 0x0L) {
                final ObservableBoolean viewModelFirstButtonVisible = viewModel != null ? viewModel.getFirstButtonVisible() : null;
                this.updateRegistration(2, viewModelFirstButtonVisible);
                viewModelFirstButtonVisibleG = viewModelFirstButtonVisible != null ? viewModelFirstButtonVisible.get() : false;
            } else {
                viewModelFirstButtonVisibleG = false;
            }
            if ((dirtyFlags & 0x288L) != 0x0L) {
                final ObservableBoolean viewModelFourthButtonVisible = viewModel != null ? viewModel.getFourthButtonVisible() : null;
                this.updateRegistration(3, viewModelFourthButtonVisible);
                viewModelFourthButtonVisibleG = viewModelFourthButtonVisible != null ? viewModelFourthButtonVisible.get() : false;
            } else {
                viewModelFourthButtonVisibleG = false;
            }
            if ((dirtyFlags & 0x290L) != 0x0L) {
                final ObservableBoolean viewModelSecondButtonVisible = viewModel != null ? viewModel.getSecondButtonVisible() : null;
                this.updateRegistration(4, viewModelSecondButtonVisible);
                viewModelSecondButtonVisibleG = viewModelSecondButtonVisible != null ? viewModelSecondButtonVisible.get() : false;
            } else {
                viewModelSecondButtonVisibleG = false;
            }
            if ((dirtyFlags & 0x2a0L) != 0x0L) {
                final ObservableBoolean viewModelThirdButtonVisible = viewModel != null ? viewModel.getThirdButtonVisible() : null;
                this.updateRegistration(5, viewModelThirdButtonVisible);
                viewModelThirdButtonVisibleG = viewModelThirdButtonVisible != null ? viewModelThirdButtonVisible.get() : false;
            } else {
                viewModelThirdButtonVisibleG = false;
            }
            if ((dirtyFlags & 0x2c0L) != 0x0L) {
                final ObservableField<String> viewModelHeaderText = viewModel != null ? viewModel.getHeaderText() : null;
                this.updateRegistration(6, viewModelHeaderText);
                viewModelHeaderTextG = viewModelHeaderText != null ? viewModelHeaderText.get() : null;
            } else {
                viewModelHeaderTextG = null;
            }
            // Slot 8 uses bit 0x100, so its mask is 0x380 rather than following the 0x28x pattern
            // of the others. Example: if only getTitle() changes, dirtyFlags is 0x100, which
            // matches 0x380 and no other mask, so only title is rewritten.
            if ((dirtyFlags & 0x380L) != 0x0L) {
                final ObservableField<String> viewModelTitle = viewModel != null ? viewModel.getTitle() : null;
                this.updateRegistration(8, viewModelTitle);
                viewModelTitleG = viewModelTitle != null ? viewModelTitle.get() : null;
            } else {
                viewModelTitleG = null;
            }
        } else {
            viewModelProgressVisibleG = false;
            viewModelTitleTextG = null;
            viewModelFirstButtonVisibleG = false;
            viewModelTitleG = null;
            viewModelFourthButtonVisibleG = false;
            viewModelSecondButtonVisibleG = false;
            viewModelHeaderTextG = null;
            viewModelThirdButtonVisibleG = false;
        }
        // The text setters write whatever value was read, including null when there is no view
        // model or no field.
        if ((dirtyFlags & 0x380L) != 0x0L) {
            TextViewBindingAdapter.setText(this.title, viewModelTitleG);
        }
        if ((dirtyFlags & 0x284L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.firstButton, viewModelFirstButtonVisibleG);
        }
        if ((dirtyFlags & 0x290L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.secondButton, viewModelSecondButtonVisibleG);
        }
        // Bit 0x20 drives two views: the third button and the icon are shown or hidden together
        // from getThirdButtonVisible().
        if ((dirtyFlags & 0x2a0L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.thirdButton, viewModelThirdButtonVisibleG);
            ViewBindingAdapters.setVisibleIf(this.icon, viewModelThirdButtonVisibleG);
        }
        if ((dirtyFlags & 0x288L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.fourthButton, viewModelFourthButtonVisibleG);
        }
        if ((dirtyFlags & 0x2c0L) != 0x0L) {
            TextViewBindingAdapter.setText(this.headerText, viewModelHeaderTextG);
        }
        if ((dirtyFlags & 0x281L) != 0x0L) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleTextG);
        }
        // The progress flag likewise controls both actionText and the progress bar.
        if ((dirtyFlags & 0x282L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.actionText, viewModelProgressVisibleG);
            ViewBindingAdapters.setVisibleIf(this.progressBar, viewModelProgressVisibleG);
        }
    }
    /**
     * Setting 0x200 alone replaces any pending bits and matches every mask, so the next pass
     * rewrites all views.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 512L;
        }
        this.requestRebind();
    }
}
