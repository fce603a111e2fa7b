/*
 * Binds the sector info layout, whose root is a ScrollView, by locating seven child views by id
 * and handing them to AbstractTextOverlayBinding. There are no variables and no observed fields,
 * so a binding pass only clears the one dirty bit set at construction and writes nothing into the
 * views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class SectorInfoBinding extends AbstractTextOverlayBinding  {

    /**
     * The layout includes no other layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 7 are the views found by id and slot 0 is the root, which is why mapBindings
        // is told the array has 8 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.labelContainer, 1);
        sViewsWithIds.put(R.id.currentTimeLabel, 2);
        sViewsWithIds.put(R.id.currentTimeValue, 3);
        sViewsWithIds.put(R.id.distanceLabel, 4);
        sViewsWithIds.put(R.id.distanceValue, 5);
        sViewsWithIds.put(R.id.sectorLabel, 6);
        sViewsWithIds.put(R.id.sectorValue, 7);
    }
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with the single bit
     * 1.
     */
    private long mDirtyFlags = -1L;

    public SectorInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds)
        );
    }
    private SectorInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots. The argument order follows the superclass parameters, not the
        // slot numbers, so slot 1, the label container, is passed fifth.
        super(bindingComponent, root, 0
                , (PAGTextView) bindings[2]
                , (PAGTextView) bindings[3]
                , (PAGTextView) bindings[4]
                , (PAGTextView) bindings[5]
                , (ConstraintLayout) bindings[1]
                , (PAGTextView) bindings[6]
                , (PAGTextView) bindings[7]
                );
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves bit 1 set, so hasPendingBindings reports true until the first executeBindings
        // clears it.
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

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is ever registered, so no change notice asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag under the lock; there is nothing to push into the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
