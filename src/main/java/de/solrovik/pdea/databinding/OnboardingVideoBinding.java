/*
 * Binds the video onboarding layout: a SurfaceView in slot 1 and a header text in slot 2, under a
 * root ConstraintLayout. The constructor hands those views to the superclass, clears the root's
 * tag, registers the binding on the root and schedules one pass. setViewModel stores nothing and
 * executeBindings only clears the dirty mask, so this binding writes no value to any view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.onboarding.RecordingOnboardingViewModel;

public class OnboardingVideoBinding extends OnboardingBinding10 {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Both views are found by id. The array has three slots, with the root at 0.
        viewsWithIds.put(R.id.video, 1);
        viewsWithIds.put(R.id.headerText, 2);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public OnboardingVideoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private OnboardingVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the header text before the SurfaceView, so slot 2 is passed ahead
        // of slot 1.
        super(bindingComponent, root, 1
            , (PAGTextView) bindings[2]
            , (SurfaceView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; only onChangeViewModel sets 0x1.
                mDirtyFlags = 2L;
        }
        requestRebind();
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

    @Override
    public void setViewModel(RecordingOnboardingViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((RecordingOnboardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(RecordingOnboardingViewModel ViewModel, int fieldId) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
