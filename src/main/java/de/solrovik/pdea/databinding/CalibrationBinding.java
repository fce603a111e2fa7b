/*
 * Binds the calibration layout. A static table maps sixteen view ids to slots 1 to 16, and
 * mapBindings fills a 17-slot array whose slot 0 is the root ConstraintLayout. The private
 * constructor passes all slots to CalibrationBaseBinding in its parameter order, then clears the
 * root's tag, registers the binding on root and invalidates. It observes no model, so its one
 * dirty bit comes only from invalidateAll.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class CalibrationBinding extends CalibrationBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    private long mDirtyFlags = -1L;

    static {
        // Ids map to slots 1 through 16; slot 0 is left for the root, so 17 is passed to
        // mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.header, 1);
        viewIdMap.put(R.id.btnCancel, 2);
        viewIdMap.put(R.id.middleLine, 3);
        viewIdMap.put(R.id.header1, 4);
        viewIdMap.put(R.id.infoImage, 5);
        viewIdMap.put(R.id.statusText, 6);
        viewIdMap.put(R.id.videoPreview, 7);
        viewIdMap.put(R.id.videoShadow, 8);
        viewIdMap.put(R.id.instrumentCluster, 9);
        viewIdMap.put(R.id.videoPreviewLabel, 10);
        viewIdMap.put(R.id.carModel, 11);
        viewIdMap.put(R.id.driverName, 12);
        viewIdMap.put(R.id.header2, 13);
        viewIdMap.put(R.id.btnCalibrate, 14);
        viewIdMap.put(R.id.note, 15);
        viewIdMap.put(R.id.notificationContainer, 16);
    }

    public CalibrationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, includes, viewIdMap));
    }
    private CalibrationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes in as rootLayout. The header argument gets slot 1 and headerText gets slot
        // 4, matching the ids header and header1 in the table above.
        super(bindingComponent, root, 0
            , (de.solrovik.pdea.ui.basic.view.SpinnerButton) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (com.garnorex.toolkit.PAGTextView) bindings[11]
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            , (com.garnorex.toolkit.PAGTextView) bindings[1]
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            , (com.garnorex.toolkit.PAGTextView) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[15]
            , (android.widget.FrameLayout) bindings[16]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView) bindings[7]
            , (com.garnorex.toolkit.PAGTextView) bindings[10]
            , (android.view.View) bindings[8]
        );
        // rootLayout is the inherited field holding slot 0; its tag is cleared before setRootTag
        // attaches this binding to root.
        this.rootLayout.setTag(null);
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
            // Sets the single bit 0x1 and schedules executeBindings; executeBindings resets it to
            // 0, which hasPendingBindings then reports as false.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and every change returns
        // false.
        return false;
    }
}
