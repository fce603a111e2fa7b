/*
 * Binds a settings layout with a header, a close button, a line, a header shadow and a
 * RecyclerView. mapBindings fills a 6-slot array whose slot 0 is the root ConstraintLayout. The
 * private constructor hands the other five views to SettingsListBinding2. Dirty bits are set by
 * invalidateAll and by whole-model changes of the observed SettingsViewModel; hasPendingBindings
 * reports them and executeBindings clears them.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class RecyclerSettingsBinding extends SettingsListBinding2  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        // Five ids take slots 1 to 5, and slot 0 is the root, so 6 is passed to mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.header, 1);
        viewIdMap.put(R.id.btnClose, 2);

        viewIdMap.put(R.id.line, 3);

        viewIdMap.put(R.id.headerShadow, 4);

        viewIdMap.put(R.id.recyclerView, 5);
    }

    public RecyclerSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private RecyclerSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 creates observable slot 0 for the SettingsViewModel. The five
        // views follow the superclass parameter order, not slot order: slot 2 comes first, then
        // slots 1, 4, 3 and 5.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (com.garnorex.toolkit.PAGTextView) bindings[1]
                , (android.view.View) bindings[4]
                , (android.view.View) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to root, and invalidateAll
        // runs only once every view is stored.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private boolean onSettingsChanged(de.solrovik.pdea.ui.settings.SettingsViewModel Settings, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of the whole model
            case 0: {
                synchronized(this) {
                    // Example: flags at 0 become 0x1 after a whole-model change, so
                    // hasPendingBindings turns true and the true return makes ViewDataBinding
                    // request a rebind.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSettings(de.solrovik.pdea.ui.settings.SettingsViewModel Settings) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast is unchecked, so only a SettingsViewModel may be registered in slot 0;
                // other local ids return false.
                return onSettingsChanged((de.solrovik.pdea.ui.settings.SettingsViewModel) object, fieldId);
        }
        return false;
    }
}
