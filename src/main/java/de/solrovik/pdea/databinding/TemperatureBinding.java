/*
 * Binds the temperature unit layout of twelve slots. Slot 0 is kept here as the ConstraintLayout
 * root, and slots 1 to 11 go to ItemDetailBinding: the header, the close button, the line, and a
 * celsius group and a fahrenheit group, each with a label, checkmark and touch layout. The class
 * registers no observables, so onFieldChange always returns false, and the only dirty bit is 0x1
 * from invalidateAll, which executeBindings clears without setting any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class TemperatureBinding extends ItemDetailBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    static {
        includes = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.header, 1);
        viewIndexes.put(R.id.btnClose, 2);
        viewIndexes.put(R.id.line, 3);
        viewIndexes.put(R.id.celsius, 4);
        viewIndexes.put(R.id.label1, 5);
        viewIndexes.put(R.id.checkmark1, 6);
        viewIndexes.put(R.id.touchLayout1, 7);
        viewIndexes.put(R.id.fahrenheit, 8);
        viewIndexes.put(R.id.label2, 9);
        viewIndexes.put(R.id.checkmark2, 10);
        viewIndexes.put(R.id.touchLayout2, 11);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, so a rebind is reported as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public TemperatureBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIndexes));
    }

    private TemperatureBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // Local field count 0. Arguments follow ItemDetailBinding's order, grouped by type rather
        // than by slot: label1 (5) and label2 (9) come after the header (1), and touchLayout1 (7)
        // and touchLayout2 (11) come last.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ConstraintLayout) bindings[4]
                , (AppCompatImageView) bindings[6]
                , (AppCompatImageView) bindings[10]
                , (ConstraintLayout) bindings[8]
                , (PAGTextView) bindings[1]
                , (PAGTextView) bindings[5]
                , (PAGTextView) bindings[9]
                , (View) bindings[3]
                , (AppCompatImageView) bindings[7]
                , (AppCompatImageView) bindings[11]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
