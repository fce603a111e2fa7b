/*
 * Holds typed references to views of a help screen layout. A subclass constructor supplies
 * twenty-seven views, and fifteen of them become public final fields. These are three buttons,
 * four photo image views, three icons, the toolbar, the headline and body text, and two layouts.
 * The class declares no variables and no bind methods, so it only carries references.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HelpBinding extends ViewDataBinding {
    @NonNull
    public final com.garnorex.toolkit.PAGButton primaryButton;
    @NonNull
    public final com.garnorex.toolkit.PAGButton secondaryButton;
    @NonNull
    public final com.garnorex.toolkit.PAGButton tertiaryButton;
    @NonNull
    public final android.widget.ImageView photo;
    /**
     * Filled from the titleText argument.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGTextView headline;
    @NonNull
    public final android.widget.ImageView photoLeft;
    @NonNull
    public final android.widget.ImageView photoCenter;
    @NonNull
    public final android.widget.ImageView photoRight;
    /**
     * Filled from the scrollView argument, so this field is a ScrollView, not a ConstraintLayout.
     */
    @NonNull
    public final android.widget.ScrollView primaryLayout;
    /**
     * Filled from the contentContainer argument.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondaryLayout;
    /**
     * Filled from the bodyText argument.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGTextView text;
    @NonNull
    public final com.garnorex.toolkit.PAGToolbar toolbar;
    /**
     * iconOne to iconThree match their arguments by name; iconFour and iconFive have no field.
     */
    @NonNull
    public final android.widget.ImageView iconOne;
    @NonNull
    public final android.widget.ImageView iconTwo;
    @NonNull
    public final android.widget.ImageView iconThree;
    /**
     * No field keeps photoBox, photoText, the two rounded borders, photoBackground5, either
     * separator, imageRow1 to imageRow3, iconFour or iconFive. Swapping two arguments of the same
     * type still compiles, but it attaches the wrong view.
     */
    protected HelpBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGButton primaryButton
        , com.garnorex.toolkit.PAGButton secondaryButton
        , com.garnorex.toolkit.PAGButton tertiaryButton
        , android.widget.ImageView photo
        , androidx.constraintlayout.widget.ConstraintLayout photoBox
        , com.garnorex.toolkit.PAGTextView photoText
        , com.garnorex.toolkit.PAGTextView titleText
        , android.widget.ImageView roundedBorder
        , android.widget.ImageView photoBackground5
        , android.widget.ImageView roundedBorder2
        , android.widget.ImageView photoLeft
        , android.widget.ImageView photoCenter
        , android.widget.ImageView photoRight
        , android.view.View seperator2
        , androidx.constraintlayout.widget.ConstraintLayout imageRow1
        , androidx.constraintlayout.widget.ConstraintLayout imageRow2
        , androidx.constraintlayout.widget.ConstraintLayout imageRow3
        , android.widget.ScrollView scrollView
        , androidx.constraintlayout.widget.ConstraintLayout contentContainer
        , android.view.View seperator
        , com.garnorex.toolkit.PAGTextView bodyText
        , com.garnorex.toolkit.PAGToolbar toolbar
        , android.widget.ImageView iconOne
        , android.widget.ImageView iconTwo
        , android.widget.ImageView iconThree
        , android.widget.ImageView iconFour
        , android.widget.ImageView iconFive
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.photo = photo;
        this.headline = titleText;
        this.photoLeft = photoLeft;
        this.photoCenter = photoCenter;
        this.photoRight = photoRight;
        this.primaryLayout = scrollView;
        this.secondaryLayout = contentContainer;
        this.text = bodyText;
        this.toolbar = toolbar;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
    }
}
