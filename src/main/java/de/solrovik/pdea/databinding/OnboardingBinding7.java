/*
 * Concrete binding for a long onboarding layout: it looks up 42 views by id, casts each to its
 * expected type and passes them in OnboardingBinding6's parameter order. No expressions or
 * observables are involved, so the dirty flags only track whether the single invalidateAll bit is
 * pending. onFieldChange ignores every callback and executeBindings just clears that bit.
 * Construction ends with invalidateAll, which schedules the first bind pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class OnboardingBinding7 extends OnboardingBinding6 {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.statusBarPlaceholder, 1);
        OnboardingBinding7.sViewsWithIds.put(R.id.toolbar, 2);
        OnboardingBinding7.sViewsWithIds.put(R.id.text1, 3);
        OnboardingBinding7.sViewsWithIds.put(R.id.imageContainer, 4);
        OnboardingBinding7.sViewsWithIds.put(R.id.image1, 5);
        OnboardingBinding7.sViewsWithIds.put(R.id.image2, 6);
        OnboardingBinding7.sViewsWithIds.put(R.id.image2guideline1, 7);
        OnboardingBinding7.sViewsWithIds.put(R.id.image2guideline2, 8);
        OnboardingBinding7.sViewsWithIds.put(R.id.text2, 9);
        OnboardingBinding7.sViewsWithIds.put(R.id.image3, 10);
        OnboardingBinding7.sViewsWithIds.put(R.id.image3guideline1, 11);
        OnboardingBinding7.sViewsWithIds.put(R.id.image3guideline2, 12);
        OnboardingBinding7.sViewsWithIds.put(R.id.image3guideline3, 13);
        OnboardingBinding7.sViewsWithIds.put(R.id.text3, 14);
        OnboardingBinding7.sViewsWithIds.put(R.id.text4, 15);
        OnboardingBinding7.sViewsWithIds.put(R.id.image4, 16);
        OnboardingBinding7.sViewsWithIds.put(R.id.image4guideline1, 17);
        OnboardingBinding7.sViewsWithIds.put(R.id.image4guideline2, 18);
        OnboardingBinding7.sViewsWithIds.put(R.id.image4guideline3, 19);
        OnboardingBinding7.sViewsWithIds.put(R.id.text5, 20);
        OnboardingBinding7.sViewsWithIds.put(R.id.text6, 21);
        OnboardingBinding7.sViewsWithIds.put(R.id.image5, 22);
        OnboardingBinding7.sViewsWithIds.put(R.id.image5guideline1, 23);
        OnboardingBinding7.sViewsWithIds.put(R.id.image5guideline2, 24);
        OnboardingBinding7.sViewsWithIds.put(R.id.text7, 25);
        OnboardingBinding7.sViewsWithIds.put(R.id.image6, 26);
        OnboardingBinding7.sViewsWithIds.put(R.id.image6guideline1, 27);
        OnboardingBinding7.sViewsWithIds.put(R.id.image6guideline2, 28);
        OnboardingBinding7.sViewsWithIds.put(R.id.text8, 29);
        OnboardingBinding7.sViewsWithIds.put(R.id.guideline, 30);
        OnboardingBinding7.sViewsWithIds.put(R.id.descriptionContainer, 31);
        OnboardingBinding7.sViewsWithIds.put(R.id.description1, 32);
        OnboardingBinding7.sViewsWithIds.put(R.id.description2, 33);
        OnboardingBinding7.sViewsWithIds.put(R.id.description3, 34);
        OnboardingBinding7.sViewsWithIds.put(R.id.description4, 35);
        OnboardingBinding7.sViewsWithIds.put(R.id.description5, 36);
        OnboardingBinding7.sViewsWithIds.put(R.id.description6, 37);
        OnboardingBinding7.sViewsWithIds.put(R.id.guideline2, 38);
        OnboardingBinding7.sViewsWithIds.put(R.id.touchSurface, 39);
        OnboardingBinding7.sViewsWithIds.put(R.id.arrow, 40);
        OnboardingBinding7.sViewsWithIds.put(R.id.continueButton, 41);
        OnboardingBinding7.sViewsWithIds.put(R.id.navigationBarPlaceholder, 42);
    }

    public OnboardingBinding7(final DataBindingComponent bindingComponent,
        final View root) {
        // Walks the view tree once and returns an Object array indexed by the slots above; an id
        // absent from the inflated layout leaves its slot null, and the casts below pass that null
        // on to the superclass.
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 43, OnboardingBinding7.sIncludes,
                OnboardingBinding7.sViewsWithIds));
    }

    private OnboardingBinding7(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        // Argument order follows the superclass signature, not slot order: arrow (40) and continue
        // button (41) first, then descriptions 32 to 37, their container (31), guidelines 30 and
        // 38, the image layouts 5 and 6 to 26 each followed by their guidelines, the layout at 4,
        // the bar placeholders (42, 1), texts in slot order, toolbar (2) and touch surface (39).
        // Swapping two same-typed entries compiles but wires views to the wrong fields.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[40],
            (PAGButton) bindings[41], (PAGTextView) bindings[32], (PAGTextView) bindings[33],
            (PAGTextView) bindings[34], (PAGTextView) bindings[35], (PAGTextView) bindings[36],
            (PAGTextView) bindings[37], (ConstraintLayout) bindings[31],
            (Guideline) bindings[30], (Guideline) bindings[38],
            (ConstraintLayout) bindings[5], (ConstraintLayout) bindings[6],
            (Guideline) bindings[7], (Guideline) bindings[8],
            (ConstraintLayout) bindings[10], (Guideline) bindings[11],
            (Guideline) bindings[12], (Guideline) bindings[13],
            (ConstraintLayout) bindings[16], (Guideline) bindings[17],
            (Guideline) bindings[18], (Guideline) bindings[19],
            (ConstraintLayout) bindings[22], (Guideline) bindings[23],
            (Guideline) bindings[24], (ConstraintLayout) bindings[26],
            (Guideline) bindings[27], (Guideline) bindings[28],
            (ConstraintLayout) bindings[4], (View) bindings[42], (View) bindings[1],
            (PAGTextView) bindings[3], (PAGTextView) bindings[9],
            (PAGTextView) bindings[14], (PAGTextView) bindings[15],
            (PAGTextView) bindings[20], (PAGTextView) bindings[21],
            (PAGTextView) bindings[25], (PAGTextView) bindings[29],
            (PAGToolbar) bindings[2], (View) bindings[39]);
        // Replaced by invalidateAll below. Any non-zero value keeps hasPendingBindings true until
        // the first bind pass.
        this.mDirtyFlags = -1L;
        // Slot 0 is always the inflated root; its tag is cleared and setRootTag links the root
        // view back to this binding.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings runs, and again after any later
        // invalidateAll.
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit suffices because nothing else can mark this binding dirty.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Zero local fields are declared, so no observable is registered and any call here is
        // ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to evaluate; clearing the flag is the whole pass.
            this.mDirtyFlags = 0L;
        }
    }
}
