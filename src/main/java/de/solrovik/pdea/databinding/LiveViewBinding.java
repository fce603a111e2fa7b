/*
 * Binds the live view layout, which holds a countdown view, end-of-lap and end-of-recording views,
 * a view pager, a touch handler and a notification container, but it binds no data into them. The
 * dirty-flag word only records that a rebind is pending. invalidateAll sets bit 2, a field change
 * reported on registration slot 0 sets bit 1, and executeBindings clears the word without touching
 * any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.live.LiveViewModel;
import de.solrovik.pdea.ui.live.view.CountdownView;

public class LiveViewBinding extends LiveCountdownBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There are seven slots: slot 0 is the root layout and slots 1 to 6 are found through these
     * view IDs.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.endLapView, 1);
        sViewsWithIds.put(R.id.endRecordingView, 2);
        sViewsWithIds.put(R.id.liveViewPager, 3);
        sViewsWithIds.put(R.id.touchHandler, 4);
        sViewsWithIds.put(R.id.countdownView, 5);
        sViewsWithIds.put(R.id.notificationContainer, 6);
    }

    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public LiveViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LiveViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, but this class never registers anything in it.
        super(bindingComponent, root, 1, (CountdownView) bindings[5], (View) bindings[1], (View) bindings[2], (ViewPager) bindings[3], (FrameLayout) bindings[6], (View) bindings[4]);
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
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        // Only slot 0 is handled, and any other slot returns false, so no rebind is requested.
        return onModelChanged((LiveViewModel) object, fieldId);
    }

    private boolean onModelChanged(LiveViewModel liveViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void setViewModel(LiveViewModel liveViewModel) {
    }
}
