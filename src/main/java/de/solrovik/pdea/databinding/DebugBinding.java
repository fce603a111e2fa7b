/*
 * Binds the debug screen layout: a static table gives each view id a slot index, mapBindings fills
 * a 20-slot array from the root, and the private constructor hands those views to MapRouteBinding
 * in that class's parameter order, with slot 0 as the root layout. No variable or observable is
 * bound, so the dirty flag only records that a rebind is pending: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it without touching any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.view.MapView;

public class DebugBinding extends MapRouteBinding {

    private static final IncludedLayouts includes;
    /**
     * Maps view id to array slot; ids use slots 1 to 19 and slot 0 is the root, so the size passed
     * to mapBindings must stay one above the highest slot (20).
     */
    private static final SparseIntArray viewIndexes;

    static {
        includes = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.loadDefaultSim, 1);
        viewIndexes.put(R.id.heartbeat, 2);
        viewIndexes.put(R.id.interval, 3);
        viewIndexes.put(R.id.millis, 4);
        viewIndexes.put(R.id.loadSim, 5);
        viewIndexes.put(R.id.status_car, 6);
        viewIndexes.put(R.id.status_gps, 7);
        viewIndexes.put(R.id.gpsSource, 8);
        viewIndexes.put(R.id.speed, 9);
        viewIndexes.put(R.id.connect_car, 10);
        viewIndexes.put(R.id.btn_extern_camera, 11);
        viewIndexes.put(R.id.dev_database, 12);
        viewIndexes.put(R.id.dev_official_track, 13);
        viewIndexes.put(R.id.btnOcr, 14);
        viewIndexes.put(R.id.btnStartServer, 15);
        viewIndexes.put(R.id.btnStopServer, 16);
        viewIndexes.put(R.id.debug, 17);
        viewIndexes.put(R.id.mapView, 18);
        viewIndexes.put(R.id.keepAlive, 19);
    }

    /**
     * Starts at -1, so hasPendingBindings reports true even before invalidateAll runs; the
     * constructor then narrows it to 1.
     */
    private long dirtyFlags = -1;

    public DebugBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewIndexes));
    }

    private DebugBinding(DataBindingComponent bindingComponent, View root,
                         Object[] bindings) {
        // Local field count 0, so no observables are registered and onFieldChange has nothing to
        // handle. The casts follow MapRouteBinding's parameter order, not slot order: slot 11
        // (btn_extern_camera) comes first and slot 0 is the ConstraintLayout root.
        super(bindingComponent, root, 0
                , (PAGButton) bindings[11]
                , (PAGButton) bindings[14]
                , (PAGButton) bindings[15]
                , (PAGButton) bindings[16]
                , (PAGButton) bindings[10]
                , (PAGTextView) bindings[17]
                , (Switch) bindings[12]
                , (Switch) bindings[13]
                , (PAGTextView) bindings[8]
                , (PAGEditText) bindings[2]
                , (PAGEditText) bindings[3]
                , (Switch) bindings[19]
                , (PAGButton) bindings[1]
                , (PAGButton) bindings[5]
                , (ConstraintLayout) bindings[0]
                , (MapView) bindings[18]
                , (PAGTextView) bindings[4]
                , (PAGTextView) bindings[9]
                , (PAGTextView) bindings[6]
                , (PAGTextView) bindings[7]
        );
        // Clears the root's tag and attaches this binding to root through setRootTag, then marks
        // everything dirty so the first executeBindings runs.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

}
