/*
 * Binds an analysis graph layout to an AnalysisViewModel, putting two of the model's observable
 * texts into the label and value text views. The start and end distance text fields sit in slots 0
 * and 1 and the model in slot 2. A change sets the matching dirty bit, and executeBindings
 * re-reads only the fields whose masks match before setting the text. The other views are only
 * collected from the layout and passed to the superclass.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.graph.GraphLabelView;

public class GraphBinding2 extends AnalysisGraphBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no expressions, placed at indices 3 to 10 of the 11-slot array.
        // Indices 0 to 2 hold the root and the two bound text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.graphMain, 3);
        sViewsWithIds.put(R.id.graphInnerLayout, 4);
        sViewsWithIds.put(R.id.loading, 5);
        sViewsWithIds.put(R.id.left_label_margin, 6);
        sViewsWithIds.put(R.id.leftLabel, 7);
        sViewsWithIds.put(R.id.right_label_margin, 8);
        sViewsWithIds.put(R.id.rightLabel, 9);
        sViewsWithIds.put(R.id.view34, 10);
    }
    private long mDirtyFlags;
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;

    public GraphBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GraphBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local field slots: 0 and 1 for the two text observables, 2 for the model.
        super(bindingComponent, root, 3
            , (PAGTextView) bindings[1]
            , (PAGTextView) bindings[2]
            , (RelativeLayout) bindings[4]
            , (FrameLayout) bindings[3]
            , (GraphLabelView) bindings[7]
            , (View) bindings[6]
            , (FrameLayout) bindings[5]
            , (GraphLabelView) bindings[9]
            , (View) bindings[8]
            , (View) bindings[10]
            );
        this.mDirtyFlags = -1L;
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
            // Bit 3 is the full-rebind bit. Both masks in executeBindings include it, so the next
            // pass reads and sets both texts.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLeftLabel((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeRightLabel((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeAnalysis((AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLeftLabel(ObservableField<String> LeftLabel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeRightLabel(ObservableField<String> RightLabel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAnalysis(AnalysisViewModel Analysis, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // 0xd is bits 0, 2 and 3, which select the start text; 0xe is bits 1, 2 and 3, which
        // select the end text. A change to the end text alone gives 0x2, which fails 0xd and
        // passes 0xe, so only labelText is updated.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // If analysis is null, both slots are registered with null and both text views receive
        // null text.
        AnalysisViewModel analysis = this.analysis;
        java.lang.String analysisLeftLabelGet = null;
        ObservableField<String> analysisRightLabel = null;
        String analysisRightLabelGet = null;
        ObservableField<String> analysisLeftLabel = null;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {

                if (analysis != null) {
                    // read analysis.leftLabel
                    analysisLeftLabel = analysis.getStartDistanceText();
                }
                updateRegistration(0, analysisLeftLabel);

                if (analysisLeftLabel != null) {
                    // read analysis.leftLabel.get()
                    analysisLeftLabelGet = analysisLeftLabel.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (analysis != null) {
                    // read analysis.rightLabel
                    analysisRightLabel = analysis.getEndDistanceText();
                }
                updateRegistration(1, analysisRightLabel);

                if (analysisRightLabel != null) {
                    // read analysis.rightLabel.get()
                    analysisRightLabelGet = analysisRightLabel.get();
                }
            }
        }
        // labelText receives the value read from getEndDistanceText, and valueText receives the
        // value from getStartDistanceText.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.labelText, analysisRightLabelGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.valueText, analysisLeftLabelGet);
        }
    }
    @Override
    public void setAnalysis(@Nullable AnalysisViewModel Analysis) {
        // Registers the model in slot 2 so its fieldId 0 notifications set bit 2, then stores it
        // in the field executeBindings reads. Setting bit 2 makes both texts be re-read; the
        // method then announces property id 7 and schedules a rebind.
        updateRegistration(2, Analysis);
        this.analysis = Analysis;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
}
