/*
 * Binds the settings search layout but applies no values to its views. It resolves nine view
 * slots, passes eight to FragmentFaqBinding and keeps the root. It then runs the usual dirty-flag
 * cycle, in which executeBindings only clears bits. The settings view model is stored but never
 * drives a view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class SettingsSearchBindingImpl extends FragmentFaqBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 8 come from these ids. Slot 0 is the root, found by its layout tag, which is
        // why nine slots are mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pinnedHeader, 1);
        sViewsWithIds.put(R.id.statusBarPlaceholder, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.searchLayout, 4);
        sViewsWithIds.put(R.id.search, 5);
        sViewsWithIds.put(R.id.searchClose, 6);
        sViewsWithIds.put(R.id.list, 7);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 8);
    }
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public SettingsSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingsSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's order, not slot order: the list at slot 7 comes first
        // and the pinned header at slot 1 comes third.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGEditText) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[2]
            , (com.garnorex.toolkit.PAGToolbar) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // Bit 1 marks a full rebind. It is set at construction so one pass runs, and here that
            // pass just clears the flags.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setSettingsViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel SettingsViewModel) {
        // Only the reference is stored: no registration, dirty bit or rebind follows, since
        // executeBindings never reads it.
        this.mSettingsViewModel = SettingsViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsViewModel((de.solrovik.pdea.ui.settings.SettingsViewModel
) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingsViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel SettingsViewModel, int fieldId) {
        // Id 0 is the whole-object change. It sets bit 0 and returns true so the base class
        // schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
