/*
 * Holds the views of a model selection dialog layout: a title text, a close image, a list and a
 * plain view, all found by id and none bound to an expression. The only dirty state is a
 * full-rebind bit and a bit for the profile view model. A rebind does nothing but clear them, and
 * setViewModel neither stores nor registers its argument.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public class ModelListBinding extends DialogSelectModelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The four id-only views take indices 1 to 4 of the 5-slot array; index 0 is the root
        // layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.PAGTextView, 1);
        sViewsWithIds.put(R.id.btnClose, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.modelList, 4);
    }
    private long mDirtyFlags;
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;

    public ModelListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ModelListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, 0, which onFieldChange routes to onChangeProfile.
        super(bindingComponent, root, 1
            , (PAGTextView) bindings[1]
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[4]
            , (View) bindings[3]
            );
        this.mDirtyFlags = -1L;
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the full-rebind bit; bit 0 is the one onChangeProfile sets.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProfile((ProfileViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0 for a fieldId 0 change and returns true so a rebind is requested. Other ids
     * return false.
     */
    private boolean onChangeProfile(ProfileViewModel Profile, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * No view reads from the model, so a rebind only clears the bits. After that,
     * hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void setViewModel(@Nullable ProfileViewModel ViewModel) {
        // nothing in this layout is bound to the view model
    }
}
