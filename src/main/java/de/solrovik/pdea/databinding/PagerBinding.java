/*
 * Binds a pager layout with a toolbar, a status bar placeholder, a ViewPager and a page indicator,
 * without binding expressions. The constructor maps five views, passes four to the superclass in
 * its parameter order and keeps the root. There are no observables and nothing to update. The
 * dirty flag therefore only marks that a pass is outstanding until executeBindings clears it.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;

public class PagerBinding extends PageIndicatorBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 1 to 4 come from this map and index 0 is the root, which gives the array length of 5
     * passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.pageIndicator, 4);
    }

    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;
    public PagerBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PagerBinding(androidx.databinding.DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // The page indicator at index 4 and the pager at index 3 come first, matching the
        // superclass's parameter order rather than the index order.
        super(dataBindingComponent, root, 0
            , (PageIndicatorView) bindings[4]
            , (ViewPager) bindings[3]
            , (View) bindings[1]
            , (PAGToolbar) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the root tag is set, so the pass it schedules belongs to a fully built
        // binding.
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
            // This overwrites the flags, so hasPendingBindings() is true until the next executeBindings() call clears them.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no slot exists and every call reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // A pass has no views to update and only clears the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
