/*
 * Binds a preparation list layout: three view ids map to slots 1 to 3, slot 0 is the root
 * ConstraintLayout, and the list, status bar placeholder and toolbar go to the superclass.
 * setPreparationViewModel ignores its argument and executeBindings only clears the dirty flags, so
 * no view is updated from a model.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

/**
 * rootLayout is the only view field added here; the others are inherited from PreparationBinding5.
 */
public class PreparationListBinding extends PreparationBinding5  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.list, 3);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * 4 sizes the bindings array for slots 0 to 3.
     */
    public PreparationListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PreparationListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGToolbar) bindings[2]
            );
        // Slot 0 is the layout root.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPreparationViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel PreparationViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((de.solrovik.pdea.ui.preparation.PreparationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Assigns the invalidate bit 0x2, keeping hasPendingBindings true until executeBindings runs.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Clears all flags under the lock without touching any view.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): preparationViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
