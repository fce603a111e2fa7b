/*
 * Holds the views of a profile selection screen as a concrete binding with one observable slot,
 * for a ProfileViewModel. Every non-root view is found by id through sViewsWithIds and handed to
 * the superclass constructor. Change notifications set bits in dirtyFlags, and executeBindings()
 * clears them without writing to any view, so the pending-bindings state is the only thing it
 * changes.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public class ProfileSelectionBinding extends ProfileBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Every view except the root is listed here, so all twelve non-root slots of the array are
     * filled by id rather than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;

    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.enterNameLayout, 1);
        sViewsWithIds.put(R.id.enterNameLabel, 2);
        sViewsWithIds.put(R.id.firstName, 3);
        sViewsWithIds.put(R.id.lastName, 4);
        sViewsWithIds.put(R.id.chooseProfileLayout, 5);
        sViewsWithIds.put(R.id.chooseDriverLabel, 6);
        sViewsWithIds.put(R.id.subtext, 7);
        sViewsWithIds.put(R.id.profileList, 8);
        sViewsWithIds.put(R.id.confirmButtonLayout, 9);
        sViewsWithIds.put(R.id.confirmButton, 10);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 11);
        sViewsWithIds.put(R.id.notificationContainer, 12);
    }

    public ProfileSelectionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 is the array size: slot 0 for the root plus the twelve ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ProfileSelectionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the observable slot count and matches the single case in onFieldChange().
        super(bindingComponent, root, 1
                , (PAGTextView) bindings[6]
                , (ConstraintLayout) bindings[5]
                , (PAGButton) bindings[10]
                , (ConstraintLayout) bindings[9]
                , (PAGTextView) bindings[2]
                , (ConstraintLayout) bindings[1]
                , (BoxedEditText) bindings[3]
                , (BoxedEditText) bindings[4]
                , (View) bindings[11]
                , (FrameLayout) bindings[12]
                , (RecyclerView) bindings[8]
                , (PAGTextView) bindings[7]
                );
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root's binding tag is cleared, and setRootTag() links root to this binding.
        setRootTag(root);
        // Schedules the first pass at once; that pass only clears dirtyFlags.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. Because it is assigned rather than ORed, any bits
                // already pending are replaced.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns false only after executeBindings() has run and no notification has come in
        // since.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ProfileViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Marks 0x1 for a whole-object change (fieldId 0) and asks for a rebind; other field ids
     * return false.
     */
    private boolean onChangeViewModel(ProfileViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ProfileViewModel viewModel) {
    }

    @Override
    protected void executeBindings() {
        // Only clears the pending bits, so after a pass hasPendingBindings() reports false while
        // no view has been written.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
