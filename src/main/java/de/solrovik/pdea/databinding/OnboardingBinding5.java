/*
 * Binds an onboarding layout with a toolbar, a text, an image, a continue button and placeholder
 * views for the status and navigation bars. There are no binding expressions. The constructor
 * hands six mapped views to the superclass and keeps the root. The dirty flag only records whether
 * a pass is still due after invalidation, since executeBindings just clears it.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class OnboardingBinding5 extends ToolbarBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to indices 1 to 6 and the root takes index 0, which makes the array length of 7 used
     * below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.text1, 3);
        sViewsWithIds.put(R.id.image1, 4);
        sViewsWithIds.put(R.id.continueButton, 5);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 6);
    }

    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;
    public OnboardingBinding5(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding5(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order, not the map's index order. The
        // continue button at index 5 comes first and the toolbar at index 2 comes last, so this
        // order must match that constructor.
        super(dataBindingComponent, root, 0
            , (PAGButton) bindings[5]
            , (AppCompatImageView) bindings[4]
            , (View) bindings[6]
            , (View) bindings[1]
            , (PAGTextView) bindings[3]
            , (PAGToolbar) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves one pass pending. The pass only clears the flag.
        invalidateAll();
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

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, because the local field count is 0, so every slot reports
        // no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a pass only resets the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
