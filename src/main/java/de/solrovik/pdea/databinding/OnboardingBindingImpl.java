/*
 * Concrete binding for an onboarding layout built on DetailsBaseBinding. mapBindings collects
 * forty-four slots: the forty-three views in the id table, plus slot 0. The private constructor
 * casts those forty-three into the base class's parameter order and keeps slot 0 as mboundView0.
 * Nothing is observed, so one dirty bit tracks pending work: construction and invalidateAll set
 * it, hasPendingBindings reports it, and executeBindings clears it without changing any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class OnboardingBindingImpl extends DetailsBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 43 without gaps. From image2 onward, each group is a
        // ConstraintLayout imageN, then its two guidelines, then the next text view; image1 has no
        // guideline entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.text1, 3);
        sViewsWithIds.put(R.id.imageContainer, 4);
        sViewsWithIds.put(R.id.image1, 5);
        sViewsWithIds.put(R.id.image2, 6);
        sViewsWithIds.put(R.id.image2guideline1, 7);
        sViewsWithIds.put(R.id.image2guideline2, 8);
        sViewsWithIds.put(R.id.text2, 9);
        sViewsWithIds.put(R.id.image3, 10);
        sViewsWithIds.put(R.id.image3guideline1, 11);
        sViewsWithIds.put(R.id.image3guideline2, 12);
        sViewsWithIds.put(R.id.text3, 13);
        sViewsWithIds.put(R.id.image4, 14);
        sViewsWithIds.put(R.id.image4guideline1, 15);
        sViewsWithIds.put(R.id.image4guideline2, 16);
        sViewsWithIds.put(R.id.text4, 17);
        sViewsWithIds.put(R.id.image5, 18);
        sViewsWithIds.put(R.id.image5guideline1, 19);
        sViewsWithIds.put(R.id.image5guideline2, 20);
        sViewsWithIds.put(R.id.text5, 21);
        sViewsWithIds.put(R.id.image6, 22);
        sViewsWithIds.put(R.id.image6guideline1, 23);
        sViewsWithIds.put(R.id.image6guideline2, 24);
        sViewsWithIds.put(R.id.text6, 25);
        sViewsWithIds.put(R.id.image7, 26);
        sViewsWithIds.put(R.id.image7guideline1, 27);
        sViewsWithIds.put(R.id.image7guideline2, 28);
        sViewsWithIds.put(R.id.text7, 29);
        sViewsWithIds.put(R.id.guideline, 30);
        sViewsWithIds.put(R.id.descriptionContainer, 31);
        sViewsWithIds.put(R.id.description1, 32);
        sViewsWithIds.put(R.id.description2, 33);
        sViewsWithIds.put(R.id.description3, 34);
        sViewsWithIds.put(R.id.description4, 35);
        sViewsWithIds.put(R.id.description5, 36);
        sViewsWithIds.put(R.id.description6, 37);
        sViewsWithIds.put(R.id.description7, 38);
        sViewsWithIds.put(R.id.guideline2, 39);
        sViewsWithIds.put(R.id.touchSurface, 40);
        sViewsWithIds.put(R.id.arrow, 41);
        sViewsWithIds.put(R.id.continueButton, 42);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 43);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 44 is one above slot 43, the navigationBarPlaceholder entry, so every listed view has
        // room.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private OnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means there are no observable slots. Argument order differs from
        // slot order: arrow (41) and continueButton (42) come first, then description1 to
        // description7 (32 to 38), descriptionContainer (31), guideline (30) and guideline2 (39).
        // The image groups follow in slot order, then imageContainer (4), the navigation and
        // status placeholders (43, 1), text1 to text7, the toolbar (2), and last the touchSurface
        // view (40). A view of a different type at any slot throws ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[41]
            , (com.garnorex.toolkit.PAGButton) bindings[42]
            , (com.garnorex.toolkit.PAGTextView) bindings[32]
            , (com.garnorex.toolkit.PAGTextView) bindings[33]
            , (com.garnorex.toolkit.PAGTextView) bindings[34]
            , (com.garnorex.toolkit.PAGTextView) bindings[35]
            , (com.garnorex.toolkit.PAGTextView) bindings[36]
            , (com.garnorex.toolkit.PAGTextView) bindings[37]
            , (com.garnorex.toolkit.PAGTextView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (com.garnorex.toolkit.PAGTextView) bindings[13]
            , (com.garnorex.toolkit.PAGTextView) bindings[17]
            , (com.garnorex.toolkit.PAGTextView) bindings[21]
            , (com.garnorex.toolkit.PAGTextView) bindings[25]
            , (com.garnorex.toolkit.PAGTextView) bindings[29]
            , (com.garnorex.toolkit.PAGToolbar) bindings[2]
            , (android.view.View) bindings[40]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings read on slot 0 before setRootTag tags root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses; it replaces the all-ones value the field
                // starts with, and requestRebind schedules executeBindings instead of running it
                // now.
                mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change report is declined by returning false, whatever
        // the ids.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bit is the whole update; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
