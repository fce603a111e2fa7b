/*
 * Base for a details screen binding. It holds final public references to a title, subtitle,
 * continue button, arrow, labels, values, image rows, a guideline, a toolbar and a divider. A
 * subclass builds it by passing views positionally from its mapBindings array, and the constructor
 * copies them into fields.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DetailsBaseBinding extends ViewDataBinding{
    /**
     * Each field is final and set once in the constructor, so the references stay fixed for the
     * binding's lifetime.
     */
    public final androidx.appcompat.widget.AppCompatImageView arrow;
    public final com.garnorex.toolkit.PAGButton continueButton;
    public final com.garnorex.toolkit.PAGTextView titleText;
    public final com.garnorex.toolkit.PAGTextView subtitleText;
    public final com.garnorex.toolkit.PAGTextView labelOne;
    public final com.garnorex.toolkit.PAGTextView labelTwo;
    public final com.garnorex.toolkit.PAGTextView labelThree;
    public final com.garnorex.toolkit.PAGTextView labelFour;
    public final com.garnorex.toolkit.PAGTextView labelFive;
    public final androidx.constraintlayout.widget.ConstraintLayout descriptionContainer;
    public final androidx.constraintlayout.widget.Guideline guideline2;
    /**
     * image1 to image7 are ConstraintLayouts, not image views, so code that uses them as
     * containers must treat them as layouts.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout image1;
    public final androidx.constraintlayout.widget.ConstraintLayout image2;
    public final androidx.constraintlayout.widget.ConstraintLayout image3;
    public final androidx.constraintlayout.widget.ConstraintLayout image4;
    public final androidx.constraintlayout.widget.ConstraintLayout image5;
    public final androidx.constraintlayout.widget.ConstraintLayout image6;
    public final androidx.constraintlayout.widget.ConstraintLayout image7;
    /**
     * There are six value texts, valueOne to valueSix, but five labels, labelOne to labelFive.
     */
    public final com.garnorex.toolkit.PAGTextView valueOne;
    public final com.garnorex.toolkit.PAGTextView valueTwo;
    public final com.garnorex.toolkit.PAGTextView valueThree;
    public final com.garnorex.toolkit.PAGTextView valueFour;
    public final com.garnorex.toolkit.PAGTextView valueFive;
    public final com.garnorex.toolkit.PAGTextView valueSix;
    public final com.garnorex.toolkit.PAGToolbar toolbar;
    public final android.view.View divider;

    /**
     * The constructor takes 43 views after the local field count. A subclass must cast its
     * mapBindings slots in exactly this order. Many neighbours share a type: guideline and
     * guideline2 are both Guidelines, and the image rows alternate with pairs of row start and end
     * Guidelines. A misordered argument therefore compiles but stores the wrong view.
     */
    protected DetailsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView arrow
        , com.garnorex.toolkit.PAGButton continueButton
        , com.garnorex.toolkit.PAGTextView titleText
        , com.garnorex.toolkit.PAGTextView subtitleText
        , com.garnorex.toolkit.PAGTextView labelOne
        , com.garnorex.toolkit.PAGTextView labelTwo
        , com.garnorex.toolkit.PAGTextView labelThree
        , com.garnorex.toolkit.PAGTextView labelFour
        , com.garnorex.toolkit.PAGTextView labelFive
        , androidx.constraintlayout.widget.ConstraintLayout descriptionContainer
        , androidx.constraintlayout.widget.Guideline guideline
        , androidx.constraintlayout.widget.Guideline guideline2
        , androidx.constraintlayout.widget.ConstraintLayout image1
        , androidx.constraintlayout.widget.ConstraintLayout image2
        , androidx.constraintlayout.widget.Guideline row2StartGuideline
        , androidx.constraintlayout.widget.Guideline row2EndGuideline
        , androidx.constraintlayout.widget.ConstraintLayout image3
        , androidx.constraintlayout.widget.Guideline row3StartGuideline
        , androidx.constraintlayout.widget.Guideline row3EndGuideline
        , androidx.constraintlayout.widget.ConstraintLayout image4
        , androidx.constraintlayout.widget.Guideline row4StartGuideline
        , androidx.constraintlayout.widget.Guideline row4EndGuideline
        , androidx.constraintlayout.widget.ConstraintLayout image5
        , androidx.constraintlayout.widget.Guideline row5StartGuideline
        , androidx.constraintlayout.widget.Guideline row5EndGuideline
        , androidx.constraintlayout.widget.ConstraintLayout image6
        , androidx.constraintlayout.widget.Guideline row6StartGuideline
        , androidx.constraintlayout.widget.Guideline row6EndGuideline
        , androidx.constraintlayout.widget.ConstraintLayout image7
        , androidx.constraintlayout.widget.Guideline row7StartGuideline
        , androidx.constraintlayout.widget.Guideline row7EndGuideline
        , androidx.constraintlayout.widget.ConstraintLayout row8Layout
        , android.view.View topDivider
        , android.view.View secondDivider
        , com.garnorex.toolkit.PAGTextView valueHeader
        , com.garnorex.toolkit.PAGTextView valueOne
        , com.garnorex.toolkit.PAGTextView valueTwo
        , com.garnorex.toolkit.PAGTextView valueThree
        , com.garnorex.toolkit.PAGTextView valueFour
        , com.garnorex.toolkit.PAGTextView valueFive
        , com.garnorex.toolkit.PAGTextView valueSix
        , com.garnorex.toolkit.PAGToolbar toolbar
        , android.view.View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.continueButton = continueButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.descriptionContainer = descriptionContainer;
        // guideline2 is stored from the parameter of that name, which comes right after guideline.
        this.guideline2 = guideline2;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.image7 = image7;
        // valueOne to valueSix come from the parameters after valueHeader, in that order.
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.valueFive = valueFive;
        this.valueSix = valueSix;
        this.toolbar = toolbar;
        this.divider = divider;
    }

}
