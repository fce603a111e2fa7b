/*
 * Binds a preparation list item to a PreparationViewModel and passes the model's connectionActive
 * flag to setVisibleIf for the icon. Slots 0 and 1 hold the root LinearLayout and the icon; the
 * superclass receives every view except the root. Changes to the model or to the flag set dirty
 * bits. executeBindings consumes those bits under the lock and pushes the current flag value to
 * the icon.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class PreparationItemBindingImpl extends ViewPreparationManualCarItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are missing from this table. They are filled by layout tag and read by the
        // constructor as the root layout and the icon, the one view given a bound value.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainView, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.value, 4);
        sViewsWithIds.put(R.id.arrowPlaceholder, 5);
        sViewsWithIds.put(R.id.bottom_divider, 6);
        sViewsWithIds.put(R.id.bottom_padding, 7);
    }
    // bit 0: connection state changed, bit 1: view model changed, bit 2: full rebind
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout rootLayout;
    public PreparationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PreparationItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.garnorex.toolkit.PAGTextView) bindings[3]
            , (com.garnorex.toolkit.PAGTextView) bindings[4]
            );
        // Clears the layout tags on the two tag-located views, the icon and the root, then records
        // this binding on the root.
        this.icon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets only bit 2, so the first pass reads connectionActive. With no view model yet, the
        // icon gets false.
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
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel) {
        // Re-points local field 1 at the new model. executeBindings later re-points field 0 to
        // that model's connectionActive observable.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the connectionActive observable and goes to onChangeIsLoading; slot 1 holds
        // the view model; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsLoading((androidx.databinding.ObservableBoolean
) object, fieldId);
            case 1 :
                return onChangeViewModel((de.solrovik.pdea.ui.preparation.PreparationViewModel
) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLoading(androidx.databinding.ObservableBoolean IsLoading, int fieldId) {
        // Property id 0 is a whole-value change of the observable, so toggling the flag lands here
        // and sets bit 0. Other ids return false and request no rebind.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean connectionActive = null;
        de.solrovik.pdea.ui.preparation.PreparationViewModel jIsLoading = mViewModel;
        boolean isLoadingContent = false;

        // Trace: after setViewModel the flags are 0x2. Since 0x2 & 0x7 is nonzero, the flag is
        // read from the new model and its observable is registered in slot 0 before the icon is
        // updated.
        if ((dirtyFlags & 0x7L) != 0) {
                if (jIsLoading != null) {
                    connectionActive = jIsLoading.getConnectionActive();
                }
                updateRegistration(0, connectionActive);

                if (connectionActive != null) {
                    isLoadingContent = connectionActive.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.icon, isLoadingContent);
        }
    }
}
