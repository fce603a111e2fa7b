/*
 * Binds the live countdown layout to its LiveBinding base. mapBindings fills a fourteen-slot array
 * with the root at slot 0 and thirteen id-mapped views, which the private constructor passes to
 * the base. One observable local field, id 0, is declared. onFieldChange routes its callbacks to
 * onChangeState, which sets dirty bit 0, while invalidateAll sets bit 1. Either bit keeps
 * hasPendingBindings true until executeBindings resets the flags to zero, and every read or write
 * of the flags holds the instance lock.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.live.LiveViewModel;
import de.solrovik.pdea.ui.live.view.CountdownView;

public class CountdownBinding extends LiveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bit 0 marks a LiveViewModel change and bit 1 a full invalidation. Trace: -1 at construction,
     * 2 after invalidateAll, 3 after a state change, 0 after executeBindings.
     */
    private long mDirtyFlags = -1L;

    public CountdownBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private CountdownBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The 1 declares the single observed local field. Views follow ASCII order of their id
        // names, so countdownView (slot 12) comes first and view11 (slot 4) last;
        // notOnOfficialTrackView precedes notificationContainer because uppercase O sorts before
        // i.
        super(bindingComponent, root, 1, (CountdownView) bindings[12], (PAGTextView) bindings[5], (View) bindings[1], (View) bindings[2], (Guideline) bindings[10], (PAGTextView) bindings[6], (MapView) bindings[7], (ConstraintLayout) bindings[3], (FrameLayout) bindings[13], (ImageView) bindings[9], (PAGTextView) bindings[8], (View) bindings[11], (View) bindings[4]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The check happens inside the lock so it cannot interleave with invalidateAll or
            // onChangeState.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 1 and drops any pending bit 0, since a full rebind covers the model
            // change as well.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, the notification that the whole observable changed, marks the state dirty
     * and returns true; any other property id is reported as unhandled and sets no bit.
     */
    private boolean onChangeState(LiveViewModel State, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Local field 0 is the only one declared, so any other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeState((LiveViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The body is empty, so passing a model here sets no dirty bit and requests no rebind.
     */
    @Override
    public void setViewModel(LiveViewModel State) {
    }

    static {
        // Slots 1 to 13 fill the fourteen entries requested from mapBindings; adding a view id
        // needs both a new slot and a larger count there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.endLapView, 1);
        sViewsWithIds.put(R.id.endRecordingView, 2);
        sViewsWithIds.put(R.id.notOnOfficialTrackView, 3);
        sViewsWithIds.put(R.id.view11, 4);
        sViewsWithIds.put(R.id.descriptionText, 5);
        sViewsWithIds.put(R.id.lapNumber, 6);
        sViewsWithIds.put(R.id.map, 7);
        sViewsWithIds.put(R.id.redDotLabel, 8);
        sViewsWithIds.put(R.id.redDot2, 9);
        sViewsWithIds.put(R.id.guideline5, 10);
        sViewsWithIds.put(R.id.touchHandler, 11);
        sViewsWithIds.put(R.id.countdownView, 12);
        sViewsWithIds.put(R.id.notificationContainer, 13);
    }
}
