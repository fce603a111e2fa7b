/*
 * Connects the onboarding layout to an OnboardingViewModel. Twenty views are looked up once, and
 * six click listeners route by position number through onItemClick to view-model methods. Seven
 * ObservableBoolean values drive button visibility, page visibility, checkbox state and whether
 * the done button is enabled. The change callbacks, setViewModel, invalidateAll and
 * executeBindings all share one dirtyFlags bit set. Each observable owns a registration slot 0–6
 * and a matching bit 0x1–0x40; the view model uses slot 7 and bit 0x80, and 0x100 means a full
 * rebind. executeBindings reads only the values whose bits are set, then clears the set under the
 * object's lock.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGCheckBox;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;

public class OnboardingBinding2 extends OnboardingBinding implements PositionClickListener.ClickCallback  {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views without a binding expression are found by id; the value is their index in the
        // bindings array, so indices 10 to 19 are filled this way and must stay below the count of
        // 20 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 10);
        sViewsWithIds.put(R.id.pager, 11);
        sViewsWithIds.put(R.id.pageIndicator, 12);
        sViewsWithIds.put(R.id.termsOfUseText, 13);
        sViewsWithIds.put(R.id.privacyLayout, 14);
        sViewsWithIds.put(R.id.privacyText, 15);
        sViewsWithIds.put(R.id.collectDataLayout, 16);
        sViewsWithIds.put(R.id.collectDataSwitch, 17);
        sViewsWithIds.put(R.id.collectDataTextText, 18);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 19);
    }
    // listeners
    private final View.OnClickListener privacyClickListener;
    private final View.OnClickListener termsClickListener;
    private final View.OnClickListener dataClickListener;
    private final View.OnClickListener collectDataClickListener;
    private final View.OnClickListener nextPageClickListener;
    private final View.OnClickListener nextClickListener;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value with 0x100. Bits 0x200 and 0x400 are never set here, only
     * on the local copy inside executeBindings.
     */
    private long dirtyFlags = -1L;
    public OnboardingBinding2(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings returns an array of 20 views whose positions are fixed by the layout tags
        // and sViewsWithIds; the private constructor casts them by index, so moving a view in the
        // layout also means changing its index there.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 8 reserves registration slots 0 to 7, one per observable plus the view model,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 8, (ImageButton) bindings[3], (ImageButton) bindings[2], (ConstraintLayout) bindings[16], (SwitchCompat) bindings[17], (PAGTextView) bindings[18], (PAGButton) bindings[8], (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[0], (View) bindings[19], (PageIndicatorView) bindings[12], (ViewPager) bindings[11], (PAGCheckBox) bindings[7], (ConstraintLayout) bindings[14], (PAGTextView) bindings[15], (PAGTextView) bindings[9], (View) bindings[10], (PAGCheckBox) bindings[6], (ConstraintLayout) bindings[5], (PAGTextView) bindings[13]);
        // Clears the tags that mapBindings used to find the views carrying bindings; setRootTag
        // then ties the root view to this binding.
        this.previousButton.setTag(null);
        this.nextButton.setTag(null);
        this.doneButton.setTag(null);
        this.firstPageLayout.setTag(null);
        this.secondPageLayout.setTag(null);
        this.thirdPageLayout.setTag(null);
        this.termsCheckBox.setTag(null);
        this.footerText.setTag(null);
        this.notificationsCheckBox.setTag(null);
        this.footerLayout.setTag(null);

        this.setRootTag(root);
        // listeners
        this.nextPageClickListener = new PositionClickListener(this, 1);
        this.termsClickListener = new PositionClickListener(this, 2);
        this.dataClickListener = new PositionClickListener(this, 5);
        this.collectDataClickListener = new PositionClickListener(this, 3);
        this.privacyClickListener = new PositionClickListener(this, 4);
        this.nextClickListener = new PositionClickListener(this, 6);
        // Must come after the listeners are built, because the full rebind it schedules is the
        // only pass that attaches them to views.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including the initial -1, means executeBindings still has work to do.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot number given to updateRegistration. The cast in each case
        // relies on executeBindings always registering the same getter in the same slot; for
        // example, slot 4 always holds getMuted().
        switch (localFieldId) {
            case 0:
                return onEnabledChange((ObservableBoolean) object, fieldId);
            case 1:
                return onVisibleChange((ObservableBoolean) object, fieldId);
            case 2:
                return onBooleanChange((ObservableBoolean) object, fieldId);
            case 3:
                return onStateChange((ObservableBoolean) object, fieldId);
            case 4:
                return onSelectedChange((ObservableBoolean) object, fieldId);
            case 5:
                return onCheckedChange((ObservableBoolean) object, fieldId);
            case 6:
                return onFlagChange((ObservableBoolean) object, fieldId);
            case 7:
                return onViewModelChange((OnboardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onEnabledChange(final ObservableBoolean arg1, final int fieldId) {
        // Only fieldId 0 marks the slot dirty and returns true; a change reported under any other
        // property id is ignored. The handlers below follow the same pattern, using bits 0x2 up to
        // 0x80.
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
    private boolean onStateChange(final ObservableBoolean arg1, final int fieldId) {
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
    private boolean onSelectedChange(final ObservableBoolean arg1, final int fieldId) {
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
    private boolean onCheckedChange(final ObservableBoolean arg1, final int fieldId) {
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
    private boolean onFlagChange(final ObservableBoolean arg1, final int fieldId) {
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
    private boolean onViewModelChange(final OnboardingViewModel arg1, final int fieldId) {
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
    @Override
    public void setViewModel(final OnboardingViewModel viewModel) {
        // Moves slot 7 onto the new model, so later whole-object changes to it set 0x80 through
        // onViewModelChange. Because 0x80 is part of every update mask in executeBindings, a new
        // model re-reads all seven observables and re-registers slots 0 to 6 onto its fields; with
        // null, every value falls back to false.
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
        // The bits are read and cleared together under the lock, so a change that arrives while
        // views are being updated sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final OnboardingViewModel viewModel = this.viewModel;
        ObservableBoolean viewModelTermsAccepted = null;
        boolean viewModelPreviousVisibleG;
        boolean viewModelNextVisibleG;
        boolean viewModelFirstPageVisibleG;
        boolean viewModelSecondPageVisibleG;
        boolean viewModelNotificationsAcceptedG;
        boolean viewModelTitleVisibleG;
        boolean viewModelTermsAcceptedG;
        // 0x1ff covers every bit that can be set from outside; when none is set, all values stay
        // false and the view updates below are skipped.
        if ((dirtyFlags & 0x1ffL) != 0x0L) {
            // Each mask joins one observable's bit with 0x80 and 0x100, so 0x181 means slot 0
            // changed, the view model changed, or a full rebind is running.
            if ((dirtyFlags & 0x181L) != 0x0L) {
                final ObservableBoolean viewModelPreviousVisible = viewModel != null ? viewModel.getBackVisible() : null;
                this.updateRegistration(0, viewModelPreviousVisible);
                viewModelPreviousVisibleG = viewModelPreviousVisible != null ? viewModelPreviousVisible.get() : false;
            } else {
                viewModelPreviousVisibleG = false;
            }
            if ((dirtyFlags & 0x182L) != 0x0L) {
                final ObservableBoolean viewModelNextVisible = viewModel != null ? viewModel.getNextVisible() : null;
                this.updateRegistration(1, viewModelNextVisible);
                viewModelNextVisibleG = viewModelNextVisible != null ? viewModelNextVisible.get() : false;
            } else {
                viewModelNextVisibleG = false;
            }
            if ((dirtyFlags & 0x184L) != 0x0L) {
                final ObservableBoolean viewModelFirstPageVisible = viewModel != null ? viewModel.getFirstPage() : null;
                this.updateRegistration(2, viewModelFirstPageVisible);
                viewModelFirstPageVisibleG = viewModelFirstPageVisible != null ? viewModelFirstPageVisible.get() : false;
            } else {
                viewModelFirstPageVisibleG = false;
            }
            if ((dirtyFlags & 0x188L) != 0x0L) {
                final ObservableBoolean viewModelSecondPageVisible = viewModel != null ? viewModel.getNotFirstPage() : null;
                this.updateRegistration(3, viewModelSecondPageVisible);
                viewModelSecondPageVisibleG = viewModelSecondPageVisible != null ? viewModelSecondPageVisible.get() : false;
            } else {
                viewModelSecondPageVisibleG = false;
            }
            // The done button depends on muted and expanded, so its mask 0x1d0 joins bits 0x10 and
            // 0x40 with 0x80 and 0x100. Example: if only expanded changes, dirtyFlags is 0x40, and
            // 0x40 & 0x1d0 is nonzero, so muted is read again here even though its own bit is
            // clear.
            final long dirtyFlagsDone = dirtyFlags & 0x1d0L;
            if (dirtyFlagsDone != 0x0L) {
                final ObservableBoolean viewModelNotificationsAccepted = viewModel != null ? viewModel.getMuted() : null;
                this.updateRegistration(4, viewModelNotificationsAccepted);
                viewModelNotificationsAcceptedG = viewModelNotificationsAccepted != null ? viewModelNotificationsAccepted.get() : false;
                if (dirtyFlagsDone != 0x0L) {
                    // 0x400: the terms state is still needed for the done button
                    if (viewModelNotificationsAcceptedG) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            } else {
                viewModelNotificationsAcceptedG = false;
            }
            if ((dirtyFlags & 0x1a0L) != 0x0L) {
                final ObservableBoolean viewModelTitleVisible = viewModel != null ? viewModel.getSkipVisible() : null;
                this.updateRegistration(5, viewModelTitleVisible);
                viewModelTitleVisibleG = viewModelTitleVisible != null ? viewModelTitleVisible.get() : false;
            } else {
                viewModelTitleVisibleG = false;
            }
            // Slot 6 is read whenever expanded, the view model or the whole binding changed; the
            // 0x400 block below reads it again for the done button.
            if ((dirtyFlags & 0x1c0L) != 0x0L) {
                viewModelTermsAccepted = viewModel != null ? viewModel.getExpanded() : null;
                this.updateRegistration(6, viewModelTermsAccepted);
                viewModelTermsAcceptedG = viewModelTermsAccepted != null ? viewModelTermsAccepted.get() : false;
            } else {
                viewModelTermsAcceptedG = false;
            }
        } else {
            viewModelPreviousVisibleG = false;
            viewModelNextVisibleG = false;
            viewModelFirstPageVisibleG = false;
            viewModelSecondPageVisibleG = false;
            viewModelTitleVisibleG = false;
            viewModelNotificationsAcceptedG = false;
            viewModelTermsAcceptedG = false;
        }
        // Set only when muted was read as true, which needs a view model. In that case
        // getExpanded() is read again, slot 6 is re-registered, and the fresh value replaces the
        // one read above.
        if ((dirtyFlags & 0x400L) != 0x0L) {
            final ObservableBoolean termsAccepted = viewModel != null ? viewModel.getExpanded() : viewModelTermsAccepted;
            this.updateRegistration(6, termsAccepted);
            if (termsAccepted != null) {
                viewModelTermsAcceptedG = termsAccepted.get();
            }
        }
        final long dirtyFlagsDoneEnabled = dirtyFlags & 0x1d0L;
        // The done button is enabled only when both muted and expanded are true. Example: muted
        // true and expanded false gives false, and with no view model both fall back to false.
        final boolean doneEnabled = dirtyFlagsDoneEnabled != 0x0L ? viewModelNotificationsAcceptedG ? viewModelTermsAcceptedG : false : false;
        // Listener wiring runs only on a full rebind because the listeners never change after
        // construction. The previous and next buttons move pages, the done button marks the intro
        // seen, the terms checkbox toggles expanded, and both the notifications checkbox and the
        // footer layout toggle muted.
        if ((dirtyFlags & 0x100L) != 0x0L) {
            this.previousButton.setOnClickListener(this.termsClickListener);
            this.nextButton.setOnClickListener(this.nextPageClickListener);
            this.doneButton.setOnClickListener(this.nextClickListener);
            this.termsCheckBox.setOnClickListener(this.dataClickListener);
            this.notificationsCheckBox.setOnClickListener(this.privacyClickListener);
            this.footerLayout.setOnClickListener(this.collectDataClickListener);
        }
        if ((dirtyFlags & 0x181L) != 0x0L) {
            ViewBindingAdapters.setFadeVisibility(this.previousButton, viewModelPreviousVisibleG);
        }
        if ((dirtyFlags & 0x182L) != 0x0L) {
            ViewBindingAdapters.setFadeVisibility(this.nextButton, viewModelNextVisibleG);
        }
        if (dirtyFlagsDoneEnabled != 0x0L) {
            this.doneButton.setEnabled(doneEnabled);
        }
        if ((dirtyFlags & 0x184L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.firstPageLayout, viewModelFirstPageVisibleG);
        }
        if ((dirtyFlags & 0x188L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.secondPageLayout, viewModelSecondPageVisibleG);
        }
        if ((dirtyFlags & 0x1c0L) != 0x0L) {
            // The terms checkbox mirrors expanded and the notifications checkbox mirrors muted;
            // each is rewritten only when its own observable, the view model or the whole binding
            // changed.
            CompoundButtonBindingAdapter.setChecked(this.termsCheckBox, viewModelTermsAcceptedG);
        }
        if ((dirtyFlags & 0x1a0L) != 0x0L) {
            ViewBindingAdapters.setVisibleIf(this.footerText, viewModelTitleVisibleG);
        }
        if ((dirtyFlags & 0x190L) != 0x0L) {
            CompoundButtonBindingAdapter.setChecked(this.notificationsCheckBox, viewModelNotificationsAcceptedG);
        }
    }
    /**
     * Replaces the pending bits rather than adding to them; 0x100 alone matches every mask in
     * executeBindings, so all views and listeners are rewritten on the next pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 256L;
        }
        this.requestRebind();
    }
    @Override
    public final void onItemClick(final int position, final View view) {
        // Each case reads the view model at click time and does nothing when none is set, so
        // clicks before setViewModel are dropped. Cases 3 and 4 both call toggleMuted(); the
        // mapping from number to method is fixed by the PositionClickListener constructions.
        switch (position) {
            case 6: {
                final OnboardingViewModel viewModel = this.viewModel;
                final boolean viewModelNull6 = viewModel != null;
                if (viewModelNull6) {
                    viewModel.markIntroSeen();
                    break;
                }
                break;
            }
            case 5: {
                final OnboardingViewModel viewModel = this.viewModel;
                final boolean viewModelNull5 = viewModel != null;
                if (viewModelNull5) {
                    viewModel.toggleExpanded();
                    break;
                }
                break;
            }
            case 4: {
                final OnboardingViewModel viewModel = this.viewModel;
                final boolean viewModelNull4 = viewModel != null;
                if (viewModelNull4) {
                    viewModel.toggleMuted();
                    break;
                }
                break;
            }
            case 3: {
                final OnboardingViewModel viewModel = this.viewModel;
                final boolean viewModelNull3 = viewModel != null;
                if (viewModelNull3) {
                    viewModel.toggleMuted();
                    break;
                }
                break;
            }
            case 2: {
                final OnboardingViewModel viewModel = this.viewModel;
                final boolean viewModelNull2 = viewModel != null;
                if (viewModelNull2) {
                    viewModel.previousPage();
                    break;
                }
                break;
            }
            case 1: {
                final OnboardingViewModel viewModel = this.viewModel;
                final boolean viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.nextPage();
                    break;
                }
                break;
            }
        }
    }
}
