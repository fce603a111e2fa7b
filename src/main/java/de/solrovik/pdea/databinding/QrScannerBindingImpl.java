/*
 * Binds the QR scanner layout, which has no binding expressions: it only resolves views and tracks
 * dirty state. The constructor fills sixteen slots, passes fifteen views to QrScannerBinding and
 * keeps the root privately. executeBindings merely clears the flags, so any rebind leaves the
 * views as they are.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class QrScannerBindingImpl extends QrScannerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids cover slots 1 to 15. Slot 0, the root ConstraintLayout, is located by its layout tag
        // instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scannerLayout, 1);
        sViewsWithIds.put(R.id.qrCodeScanner, 2);
        sViewsWithIds.put(R.id.btnClose, 3);
        sViewsWithIds.put(R.id.flashlight, 4);
        sViewsWithIds.put(R.id.help, 5);
        sViewsWithIds.put(R.id.notificationContainer, 6);
        sViewsWithIds.put(R.id.unlockedLayout, 7);
        sViewsWithIds.put(R.id.statusBarPlaceholder, 8);
        sViewsWithIds.put(R.id.textView1, 9);
        sViewsWithIds.put(R.id.imageView, 10);
        sViewsWithIds.put(R.id.textView2, 11);
        sViewsWithIds.put(R.id.textView3, 12);
        sViewsWithIds.put(R.id.textView4, 13);
        sViewsWithIds.put(R.id.goButton, 14);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 15);
    }
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public QrScannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private QrScannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, matching the single case in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.garnorex.toolkit.PAGButton) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[15]
            , (android.widget.FrameLayout) bindings[6]
            , (de.solrovik.pdea.ui.basic.view.qrcodescanner.ZXingScannerView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[8]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (com.garnorex.toolkit.PAGTextView) bindings[11]
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            , (com.garnorex.toolkit.PAGTextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared, as it is the only view located by tag; the binding is
        // then recorded on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 alone marks a full rebind here. The constructor calls this, so
            // hasPendingBindings stays true until the first executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setSettingsViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel SettingsViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 routes to onChangeSettingsViewModel. Every other slot yields false, so no rebind
        // is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsViewModel((de.solrovik.pdea.ui.settings.SettingsViewModel
) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingsViewModel(de.solrovik.pdea.ui.settings.SettingsViewModel SettingsViewModel, int fieldId) {
        // A whole-object change (id 0) sets bit 0 and returns true, asking the base class to
        // rebind. Since executeBindings applies nothing, the bit only keeps hasPendingBindings
        // true until that pass.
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
        // Clearing under the lock is the whole bind: there are no values to push, and this returns
        // hasPendingBindings to false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
