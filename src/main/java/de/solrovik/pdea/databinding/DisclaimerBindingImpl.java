/*
 * Concrete binding for a disclaimer form layout built on CheckBoxFormBaseBinding. mapBindings
 * fills nine slots: eight from the id table, plus slot 0, which is read directly. The private
 * constructor passes them to the base class in the base class's parameter order. Nothing is
 * observed, so the single dirty bit is set only by construction or invalidateAll. executeBindings
 * clears that bit and touches no view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class DisclaimerBindingImpl extends CheckBoxFormBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 8 follow this table. Slot 0 is not listed and is cast to ConstraintLayout as
        // the first base-class argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backgroundImage, 1);
        sViewsWithIds.put(R.id.statusBarPlaceholder, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.disclaimerText, 4);
        sViewsWithIds.put(R.id.notShowAgainCheckBox, 5);
        sViewsWithIds.put(R.id.notShowAgainText, 6);
        sViewsWithIds.put(R.id.confirmButton, 7);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 8);
    }

    public DisclaimerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DisclaimerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed, which is why onFieldChange returns false
        // for every input. Arguments do not follow slot order: the confirm button at slot 7 comes
        // third, before the disclaimer text at slot 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.garnorex.toolkit.PAGButton) bindings[7]
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            , (android.view.View) bindings[8]
            , (com.garnorex.toolkit.PAGCheckBox) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (android.view.View) bindings[2]
            , (com.garnorex.toolkit.PAGToolbar) bindings[3]
            );
        // rootLayout is a base-class field; its tag from mapping is cleared before setRootTag tags
        // the root with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with the one bit this binding uses;
                // requestRebind schedules executeBindings rather than running it now.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
