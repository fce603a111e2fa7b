/*
 * Declares the abstract data-binding base for an overview layout. It exposes one image and three
 * constraint containers as public fields and leaves setAnalysisModel for a subclass to supply. The
 * constructor takes every mapped view, hands the binding component, root and local field count to
 * ViewDataBinding, then copies four of its arguments into the fields.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public abstract class OverviewBinding extends ViewDataBinding {
    public final ImageView image;
    public final androidx.constraintlayout.widget.ConstraintLayout firstContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout secondContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout thirdContainer;
    protected OverviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PAGTextView rpmDescription
        , PAGTextView rpmDescription2
        , PAGTextView rpmDescription3
        , PAGTextView rpmDescription4
        , PAGTextView rpmDescription5
        , PAGTextView rpmDescription6
        , PAGTextView rpmDescription7
        , ImageView imageScrollView5
        , ImageView imageScrollView6
        , ImageView imageScrollView7
        , ImageView imageScrollView1
        , ImageView imageScrollView2
        , ImageView imageScrollView3
        , ImageView image
        , ConstraintLayout infoContainer
        , ConstraintLayout rpmContainer
        , ConstraintLayout rpmMainContainer
        , View scroll1Breakpoint
        , View scroll2Breakpoint
        , View scroll3Breakpoint
        , View scroll4Breakpoint) {
            super(_bindingComponent, _root, _localFieldCount);
            this.image = imageScrollView5;
            // The containers are exposed under ordinal names: first holds the infoContainer
            // argument, second holds rpmContainer and third holds rpmMainContainer.
            this.firstContainer = infoContainer;
            this.secondContainer = rpmContainer;
            this.thirdContainer = rpmMainContainer;
    }
    /**
     * Concrete subclasses must supply this setter; nothing in this class stores the model.
     */
    public abstract void setAnalysisModel(AnalysisViewModel AnalysisModel);
}
