/*
 * Concrete binding for an alert layout with a toolbar, a scrolling primary section holding three
 * option groups (each a layout, image, touch view, button and info view), and a secondary section
 * of further views. It maps 27 views by id into a 28-slot array and passes them to HelpBinding.
 * With no expressions and zero local fields, it keeps a single dirty bit that invalidateAll sets
 * and executeBindings clears; onFieldChange ignores every callback.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class VehicleAlertBinding extends HelpBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.statusBarPlaceholder, 1);
        VehicleAlertBinding.sViewsWithIds.put(R.id.toolbar, 2);
        VehicleAlertBinding.sViewsWithIds.put(R.id.close, 3);
        VehicleAlertBinding.sViewsWithIds.put(R.id.primaryLayout, 4);
        VehicleAlertBinding.sViewsWithIds.put(R.id.description, 5);
        VehicleAlertBinding.sViewsWithIds.put(R.id.pcm_4_1_layout, 6);
        VehicleAlertBinding.sViewsWithIds.put(R.id.image1, 7);
        VehicleAlertBinding.sViewsWithIds.put(R.id.touch41, 8);
        VehicleAlertBinding.sViewsWithIds.put(R.id.button_4_1, 9);
        VehicleAlertBinding.sViewsWithIds.put(R.id.info1, 10);
        VehicleAlertBinding.sViewsWithIds.put(R.id.pcm_4_0_layout, 11);
        VehicleAlertBinding.sViewsWithIds.put(R.id.image2, 12);
        VehicleAlertBinding.sViewsWithIds.put(R.id.touch40, 13);
        VehicleAlertBinding.sViewsWithIds.put(R.id.button_4_0, 14);
        VehicleAlertBinding.sViewsWithIds.put(R.id.info2, 15);
        VehicleAlertBinding.sViewsWithIds.put(R.id.pcm_3_1_layout, 16);
        VehicleAlertBinding.sViewsWithIds.put(R.id.image3, 17);
        VehicleAlertBinding.sViewsWithIds.put(R.id.touch31, 18);
        VehicleAlertBinding.sViewsWithIds.put(R.id.button_3_1, 19);
        VehicleAlertBinding.sViewsWithIds.put(R.id.info3, 20);
        VehicleAlertBinding.sViewsWithIds.put(R.id.secondaryLayout, 21);
        VehicleAlertBinding.sViewsWithIds.put(R.id.connectImage, 22);
        VehicleAlertBinding.sViewsWithIds.put(R.id.vehicle, 23);
        VehicleAlertBinding.sViewsWithIds.put(R.id.urgent, 24);
        VehicleAlertBinding.sViewsWithIds.put(R.id.headline, 25);
        VehicleAlertBinding.sViewsWithIds.put(R.id.text, 26);
        VehicleAlertBinding.sViewsWithIds.put(R.id.navigationBarPlaceholder, 27);
    }

    public VehicleAlertBinding(final DataBindingComponent bindingComponent,
        final View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 28, VehicleAlertBinding.sIncludes,
                VehicleAlertBinding.sViewsWithIds));
    }

    private VehicleAlertBinding(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        // Superclass order is grouped by role, not slot: buttons 19, 14, 9 (last group first),
        // close (3), connect (22), description (5), headline (25), images 7, 12, 17, info views
        // 10, 15, 20, navigation placeholder (27), layouts 16, 11, 6, the ScrollView (4),
        // secondary layout (21), status placeholder (1), text (26), toolbar (2), touch views 18,
        // 13, 8, then 24 and 23. Same-typed entries can be swapped without a compile error, so
        // edits must keep this order.
        super(bindingComponent, root, 0, (PAGButton) bindings[19], (PAGButton) bindings[14],
            (PAGButton) bindings[9], (ImageView) bindings[3],
            (ConstraintLayout) bindings[22], (PAGTextView) bindings[5],
            (PAGTextView) bindings[25], (ImageView) bindings[7], (ImageView) bindings[12],
            (ImageView) bindings[17], (ImageView) bindings[10],
            (ImageView) bindings[15], (ImageView) bindings[20],
            (View) bindings[27], (ConstraintLayout) bindings[16],
            (ConstraintLayout) bindings[11], (ConstraintLayout) bindings[6],
            (ScrollView) bindings[4], (ConstraintLayout) bindings[21], (View) bindings[1],
            (PAGTextView) bindings[26], (PAGToolbar) bindings[2],
            (ImageView) bindings[18], (ImageView) bindings[13],
            (ImageView) bindings[8], (ImageView) bindings[24],
            (ImageView) bindings[23]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping; setRootTag then lets the binding be found from
        // its root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough: nothing observable can mark this binding dirty.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to evaluate; clearing the flag ends the pass and makes hasPendingBindings
            // false.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
