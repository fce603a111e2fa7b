/*
 * Binds the settings list layout of five slots: the close button, header, line and list go to
 * SettingsBinding, and slot 0 is kept here as the root. onFieldChange treats its single observable
 * slot as a SettingsViewModel and sets bit 0x1, and invalidateAll sets 0x2. executeBindings clears
 * all bits and updates no view, so hasPendingBindings turns false after one pass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public class SettingsListBinding extends SettingsBinding {

    private static final IncludedLayouts includes;
    /**
     * Slots 1 to 4 come from this table and slot 0 is the root, which gives the array size 5.
     */
    private static final SparseIntArray viewIndexes;

    static {
        includes = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.header, 1);
        viewIndexes.put(R.id.btnClose, 2);
        viewIndexes.put(R.id.line, 3);
        viewIndexes.put(R.id.list, 4);
    }

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1;

    public SettingsListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIndexes));
    }

    private SettingsListBinding(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
        // Arguments go in SettingsBinding's order, not slot order: btnClose (2), header (1), line
        // (3), list (4).
        super(bindingComponent, root, 1
                , (ImageView) bindings[2]
                , (PAGTextView) bindings[1]
                , (View) bindings[3]
                , (RecyclerView) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag and attaches the binding through setRootTag; invalidateAll then
        // schedules the first pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSettings((SettingsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSettings(SettingsViewModel Settings, int fieldId) {
        // Only fieldId 0 marks the model dirty and returns true; other ids leave the flags alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void setViewModel(SettingsViewModel viewModel) {
    }

}
