/*
 * Concrete binding for a name entry layout built on ProfileEditBaseBinding. mapBindings collects
 * ten slots: nine from the id table, plus slot 0. The private constructor passes nine of them to
 * the base class and keeps slot 0 as mboundView0. Nothing is observed, so dirty bit 0x1 comes only
 * from construction or invalidateAll, and executeBindings clears it without writing any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class NameEntryBindingImpl extends ProfileEditBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.cancel, 3);
        sViewsWithIds.put(R.id.enterNameLabel, 4);
        sViewsWithIds.put(R.id.firstName, 5);
        sViewsWithIds.put(R.id.lastName, 6);
        sViewsWithIds.put(R.id.confirmButton, 7);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 8);
        sViewsWithIds.put(R.id.notificationContainer, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NameEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is one above the highest table slot, 9 for notificationContainer, so every listed
        // view has room in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NameEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 matches onFieldChange always returning false. The cancel view at
        // slot 3 is cast to PAGTextView, not to a button type. The two BoxedEditText name fields
        // come from slots 5 and 6.
        super(bindingComponent, root, 0
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (com.garnorex.toolkit.PAGButton) bindings[7]
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[5]
            , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGToolbar) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit, so hasPendingBindings
                // stays true until the scheduled executeBindings runs.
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
