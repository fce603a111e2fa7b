/*
 * Binds a static settings-hint layout with a toolbar, five text views, a phone image, two arrows
 * and a go-to-settings button inside a button layout, and it has no view model and no observed
 * fields. The dirty-flag word only tracks whether a rebind is pending: invalidateAll sets bit 1,
 * and executeBindings clears it without changing any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class SettingsHintBinding extends ToolbarContentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There are fourteen slots: slot 0 is the root layout and slots 1 to 13 are all located
     * through these view IDs.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.text1, 3);
        sViewsWithIds.put(R.id.phoneImage, 4);
        sViewsWithIds.put(R.id.text2, 5);
        sViewsWithIds.put(R.id.arrow1, 6);
        sViewsWithIds.put(R.id.text3, 7);
        sViewsWithIds.put(R.id.arrow2, 8);
        sViewsWithIds.put(R.id.text4, 9);
        sViewsWithIds.put(R.id.text5, 10);
        sViewsWithIds.put(R.id.buttonLayout, 11);
        sViewsWithIds.put(R.id.goToSettings, 12);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 13);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings reports true until the constructor's
     * invalidateAll sets it to 1 and a bind pass clears it.
     */
    private long mDirtyFlags = -1L;

    public SettingsHintBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private SettingsHintBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which matches onFieldChange
        // returning false for every slot.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[8], (ConstraintLayout) bindings[11], (PAGButton) bindings[12], (View) bindings[13], (AppCompatImageView) bindings[4], (View) bindings[1], (PAGTextView) bindings[3], (PAGTextView) bindings[5], (PAGTextView) bindings[7], (PAGTextView) bindings[9], (PAGTextView) bindings[10], (PAGToolbar) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
