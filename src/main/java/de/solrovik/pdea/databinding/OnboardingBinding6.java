/*
 * Declares public view fields for a multi-part onboarding layout. A subclass passes forty-two
 * views to the constructor, which forwards the first three arguments to ViewDataBinding and copies
 * twenty-five views into public final fields. The others have no field, so code using this type
 * cannot reach them through it: the guideline argument, all image guideline pairs, image7, text7
 * and both bar placeholders. There are no variables or bind methods, so the class only carries
 * references.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Stores 25 of the 42 views it receives, each under its layout id.
 */
public abstract class OnboardingBinding6 extends ViewDataBinding {
    /**
     * Filled from the constructor's image parameter; there is no parameter named arrow.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView arrow;
    /**
     * Filled from the button parameter.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGButton continueButton;
    /**
     * text1 to text6 are copied by name; text7, the thirty-third parameter, has no field.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text1;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text2;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text3;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text4;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text5;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text6;
    /**
     * Holds the view passed as imageContainer; the constructor has no parameter named
     * descriptionContainer.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout descriptionContainer;
    /**
     * Only guideline2 is kept. Neither the guideline parameter just before it nor any imageN
     * guideline pair is stored.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline2;
    /**
     * image1 to image6 are copied by name; image7 has no field.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout image1;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout image2;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout image3;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout image4;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout image5;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout image6;
    /**
     * description1 to description7 are all copied by name, giving seven description fields against
     * six text fields.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description1;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description2;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description3;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description4;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description5;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description6;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView description7;
    /**
     * The toolbar is the second-to-last argument.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGToolbar toolbar;
    /**
     * Filled from the last parameter, which is typed as a plain View.
     */
    @NonNull
    public final android.view.View footer;
    /**
     * Parameters are not grouped by kind. image4guideline1 comes before image4, and for image5 to
     * image7 both guidelines precede the layout. A caller must follow this exact order: swapping
     * two arguments of the same type compiles, but it attaches the wrong view.
     */
    protected OnboardingBinding6(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView image
        , com.garnorex.toolkit.PAGButton button
        , com.garnorex.toolkit.PAGTextView text1
        , com.garnorex.toolkit.PAGTextView text2
        , com.garnorex.toolkit.PAGTextView text3
        , com.garnorex.toolkit.PAGTextView text4
        , com.garnorex.toolkit.PAGTextView text5
        , com.garnorex.toolkit.PAGTextView text6
        , androidx.constraintlayout.widget.ConstraintLayout imageContainer
        , androidx.constraintlayout.widget.Guideline guideline
        , androidx.constraintlayout.widget.Guideline guideline2
        , androidx.constraintlayout.widget.ConstraintLayout image1
        , androidx.constraintlayout.widget.ConstraintLayout image2
        , androidx.constraintlayout.widget.Guideline image2guideline1
        , androidx.constraintlayout.widget.Guideline image2guideline2
        , androidx.constraintlayout.widget.ConstraintLayout image3
        , androidx.constraintlayout.widget.Guideline image3guideline1
        , androidx.constraintlayout.widget.Guideline image3guideline2
        , androidx.constraintlayout.widget.Guideline image4guideline1
        , androidx.constraintlayout.widget.ConstraintLayout image4
        , androidx.constraintlayout.widget.Guideline image4guideline2
        , androidx.constraintlayout.widget.Guideline image5guideline1
        , androidx.constraintlayout.widget.Guideline image5guideline2
        , androidx.constraintlayout.widget.ConstraintLayout image5
        , androidx.constraintlayout.widget.Guideline image6guideline1
        , androidx.constraintlayout.widget.Guideline image6guideline2
        , androidx.constraintlayout.widget.ConstraintLayout image6
        , androidx.constraintlayout.widget.Guideline image7guideline1
        , androidx.constraintlayout.widget.Guideline image7guideline2
        , androidx.constraintlayout.widget.ConstraintLayout image7
        , android.view.View navigationBarPlaceholder
        , android.view.View statusBarPlaceholder
        , com.garnorex.toolkit.PAGTextView text7
        , com.garnorex.toolkit.PAGTextView description1
        , com.garnorex.toolkit.PAGTextView description2
        , com.garnorex.toolkit.PAGTextView description3
        , com.garnorex.toolkit.PAGTextView description4
        , com.garnorex.toolkit.PAGTextView description5
        , com.garnorex.toolkit.PAGTextView description6
        , com.garnorex.toolkit.PAGTextView description7
        , com.garnorex.toolkit.PAGToolbar toolbar
        , android.view.View footer
    ) {
        // Forwards only the binding component, root and local field count; the views are assigned
        // after super returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = image;
        this.continueButton = button;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.descriptionContainer = imageContainer;
        this.guideline2 = guideline2;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
        this.description4 = description4;
        this.description5 = description5;
        this.description6 = description6;
        this.description7 = description7;
        this.toolbar = toolbar;
        this.footer = footer;
    }
}
