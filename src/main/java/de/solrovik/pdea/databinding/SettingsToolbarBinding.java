/*
 * Binds the settings toolbar layout through AbstractToolbarBinding. mapBindings returns two slots:
 * the root ConstraintLayout at 0 and the toolbar at 1. A single observable local field, a
 * SettingsViewModel at id 0, is declared. Its whole-object change sets dirty bit 0 through
 * onFieldChange and onChangeState, while invalidateAll sets bit 1, and executeBindings clears
 * both.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public class SettingsToolbarBinding extends AbstractToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 at construction and 2 after invalidateAll; a model change ORs in 1 to make 3, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public SettingsToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SettingsToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Slot 1 is the toolbar from sViewsWithIds; the 1 declares one observed local field.
        super(bindingComponent, root, 1, (PAGToolbar) bindings[1]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);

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
            // Replaces any pending bit 0, since a full rebind covers the model change.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, the notification that the whole object changed, sets bit 0 and returns true;
     * other property ids are ignored.
     */
    private boolean onChangeState(SettingsViewModel State, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast assumes local field 0 always holds a SettingsViewModel.
                return onChangeState((SettingsViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting under the lock makes hasPendingBindings report false afterwards.
            mDirtyFlags = 0;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // The lone mapped id; its slot 1 must stay below the count of 2 given to mapBindings.
        sViewsWithIds.put(R.id.toolbar, 1);
    }
}
