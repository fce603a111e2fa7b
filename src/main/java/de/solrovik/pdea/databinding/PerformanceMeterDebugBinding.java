/*
 * Binds the performance meter debug layout to LivePerformanceBaseBinding. mapBindings fills
 * nineteen slots, the root at 0 and eighteen id-mapped seek bars, labels, a switch, a button and
 * two meter views, which the private constructor passes to the base. It declares no observable
 * local fields (count 0) and onFieldChange always returns false. mDirtyFlags therefore only holds
 * the invalidate-all bit, which invalidateAll sets to 1 and executeBindings clears.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.live.view.PerformanceMeterDebugView;
import de.solrovik.pdea.ui.live.view.PerformanceMeterView;

public class PerformanceMeterDebugBinding extends LivePerformanceBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 until the constructor's invalidateAll sets it to 1, and 0 after executeBindings; no other
     * bit is ever set.
     */
    private long mDirtyFlags = -1L;

    public PerformanceMeterDebugBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private PerformanceMeterDebugBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Eighteen views in ASCII order of their id names rather than slot order: btnReset (16),
        // esp (11), espText (12), lat (1), latText (2), lng (3), lngText (4), over (7), overText
        // (8), pedal (5), pedalText (6), perfDisplay (15), perfIndex (13), perfMax (14),
        // performanceMeterDebugView (18), performanceMeterView (17), under (9), underText (10).
        super(bindingComponent, root, 0, (PAGButton) bindings[16], (SwitchCompat) bindings[11], (PAGTextView) bindings[12], (AppCompatSeekBar) bindings[1], (PAGTextView) bindings[2], (AppCompatSeekBar) bindings[3], (PAGTextView) bindings[4], (AppCompatSeekBar) bindings[7], (PAGTextView) bindings[8], (AppCompatSeekBar) bindings[5], (PAGTextView) bindings[6], (PAGTextView) bindings[15], (PAGTextView) bindings[13], (PAGTextView) bindings[14], (PerformanceMeterDebugView) bindings[18], (PerformanceMeterView) bindings[17], (AppCompatSeekBar) bindings[9], (PAGTextView) bindings[10]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);

        // Called after the root tag is set, so the scheduled rebind runs on a binding whose views
        // are all assigned.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only dirty bit this binding uses, since there is no model bit to preserve.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // With zero local fields declared there is nothing to observe, so every change callback is
        // reported as unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flags under the lock; this is the only step of the rebind pass.
            mDirtyFlags = 0;
        }
    }

    static {
        // Slots 1 to 18 are in use; a new id must take slot 19 and raise the count passed to
        // mapBindings to 20.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lat, 1);
        sViewsWithIds.put(R.id.latText, 2);
        sViewsWithIds.put(R.id.lng, 3);
        sViewsWithIds.put(R.id.lngText, 4);
        sViewsWithIds.put(R.id.pedal, 5);
        sViewsWithIds.put(R.id.pedalText, 6);
        sViewsWithIds.put(R.id.over, 7);
        sViewsWithIds.put(R.id.overText, 8);
        sViewsWithIds.put(R.id.under, 9);
        sViewsWithIds.put(R.id.underText, 10);
        sViewsWithIds.put(R.id.esp, 11);
        sViewsWithIds.put(R.id.espText, 12);
        sViewsWithIds.put(R.id.perfIndex, 13);
        sViewsWithIds.put(R.id.perfMax, 14);
        sViewsWithIds.put(R.id.perfDisplay, 15);
        sViewsWithIds.put(R.id.btnReset, 16);
        sViewsWithIds.put(R.id.performanceMeterView, 17);
        sViewsWithIds.put(R.id.performanceMeterDebugView, 18);
    }
}
