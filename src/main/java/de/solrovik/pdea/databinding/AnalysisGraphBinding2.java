/*
 * Keeps a graph header's two text views in step with an AnalysisViewModel: the view model's
 * track-name field feeds labelText and its date-text field feeds valueText. Changes from observed
 * objects and calls to setAnalysis only set bits in dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock, re-reads only the
 * fields whose bits call for it, and writes the texts. Local slots 0, 1 and 2 hold the title
 * field, the subtitle field and the view model, and onFieldChange routes by slot.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class AnalysisGraphBinding2 extends AnalysisGraphBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its index in the array mapBindings builds; ids fill indices 3 to 10,
        // while 0 to 2 are the root and two text views found without ids.
        sViewsWithIds.put(R.id.graphMain, 3);
        sViewsWithIds.put(R.id.graphInnerLayout, 4);
        sViewsWithIds.put(R.id.loading, 5);
        sViewsWithIds.put(R.id.left_label_margin, 6);
        sViewsWithIds.put(R.id.leftLabel, 7);
        sViewsWithIds.put(R.id.right_label_margin, 8);
        sViewsWithIds.put(R.id.rightLabel, 9);
        sViewsWithIds.put(R.id.view34, 10);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AnalysisGraphBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the array size, one more than the highest index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AnalysisGraphBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3
            , (PAGTextView) bindings[1]
            , (PAGTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (de.solrovik.pdea.ui.analysis.graph.GraphLabelView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (de.solrovik.pdea.ui.analysis.graph.GraphLabelView) bindings[9]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            );
        // Clears the tags mapBindings used to find these views; the root instead gets this binding
        // as its tag through setRootTag.
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Makes the first pass read and write everything.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; it lies in both masks 0xd and 0xe, so the next pass
                // rebuilds both texts.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass clears the bits, and true again after any
            // change.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; the object is cast to that slot's
        // type, and an unknown slot returns false so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModel((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other property id returns false and starts
        // no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> Subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAnalysis(de.solrovik.pdea.ui.analysis.AnalysisViewModel Analysis) {
        // Puts the view model in slot 2 so its changes reach onChangeViewModel, replacing whatever
        // slot 2 observed before.
        updateRegistration(2, Analysis);
        this.analysis = Analysis;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xe, so a new view model re-reads both title and
            // subtitle.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step means a change that arrives during
            // the pass sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String AnalysisSubtitleGet = null;
        androidx.databinding.ObservableField<String> AnalysisTitle =null;
        androidx.databinding.ObservableField<String> AnalysisSubtitle =null;
        java.lang.String AnalysisTitleGet = null;
        de.solrovik.pdea.ui.analysis.AnalysisViewModel analysis = this.analysis;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a subtitle-only change leaves 0x2; 0x2 & 0xd is 0, so the title is not
            // re-read, while 0x2 & 0xe is 0x2, so the subtitle branch runs.
            if (((dirtyFlags & 0xdL) != 0)) {

                    if (analysis != null) {
                        // read analysis.getTrackName()
                        AnalysisTitle = analysis.getTrackName();
                    }
                    // Re-registering moves slot 0 to whatever field the view model now returns;
                    // with a null view model this registers null and labelText later gets null
                    // text.
                    updateRegistration(0, AnalysisTitle);


                    if (AnalysisTitle != null) {
                        // read analysis.title.get()
                        AnalysisTitleGet = AnalysisTitle.get();
                    }
            }
            if (((dirtyFlags & 0xeL) != 0)) {

                    if (analysis != null) {
                        // read analysis.getDateText()
                        AnalysisSubtitle = analysis.getDateText();
                    }
                    // Same pattern for slot 1: it follows the current date-text field, and null
                    // leads to null text on valueText.
                    updateRegistration(1, AnalysisSubtitle);


                    if (AnalysisSubtitle != null) {
                        // read analysis.subtitle.get()
                        AnalysisSubtitleGet = AnalysisSubtitle.get();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The subtitle goes to valueText, and the title to labelText below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, AnalysisSubtitleGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, AnalysisTitleGet);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
