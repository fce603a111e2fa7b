/*
 * Holds eighteen public view references for a layout with a toolbar, a scroll view and several
 * labelled text views, all assigned once in the constructor from the views passed in. As an
 * abstract ViewDataBinding, it declares no view model or observable handling of its own and leaves
 * executeBindings to a subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

/**
 * Every view field is public and final, so code holding the binding reads the views directly, and
 * no field can point elsewhere after construction.
 */
public abstract class ToolbarScrollBinding extends ViewDataBinding {

    public final AppCompatImageView backImage;
    public final PAGTextView connectionDescription;
    public final PAGTextView connectionIssuesLabel;
    public final PAGTextView description1;
    public final PAGTextView description2;
    public final AppCompatImageView image;
    public final PAGTextView noteText;
    public final ConstraintLayout noteTextLayout;
    public final PAGTextView notesLabel;
    public final ScrollView scrollView;
    public final PAGTextView step1Label;
    public final PAGTextView step2Label;
    public final ConstraintLayout step2Layout;
    public final ImageView closeImage;
    public final ImageView menuImage;
    public final PAGToolbar toolbar;
    public final ImageView logoImage;
    public final PAGTextView wifiDescription;

    protected ToolbarScrollBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView backImage, AppCompatImageView backImageContainer, AppCompatImageView closeImageContainer, AppCompatImageView iconImageContainer, View statusContainer, PAGTextView titleText, PAGTextView subtitleText, ConstraintLayout subtitleContainer, PAGTextView valueText, PAGTextView labelText, AppCompatImageView conStatus, View secondaryContainer, ConstraintLayout topBar, PAGTextView secondaryText, ConstraintLayout footerContainer, PAGTextView footerText, ScrollView scrollView, View scrollViewFirstTab, PAGTextView captionText, ConstraintLayout headerContainer, PAGTextView hintText, ConstraintLayout rootLayout, ImageView closeImage, ImageView menuImage, PAGToolbar toolbar, ImageView logoImage, ImageView logoImageContainer, PAGTextView statusText, AppCompatImageView conStatusContainer) {
        // _localFieldCount is handed to ViewDataBinding as the number of observable slots that the
        // subclass will register.
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by argument position, not by matching names: backImage receives
        // closeImageContainer, image receives conStatus and noteTextLayout receives
        // footerContainer. Changing the argument order changes which view each field holds.
        this.backImage = closeImageContainer;
        this.connectionDescription = titleText;
        this.connectionIssuesLabel = subtitleText;
        this.description1 = valueText;
        this.description2 = labelText;
        this.image = conStatus;
        this.noteText = secondaryText;
        this.noteTextLayout = footerContainer;
        this.notesLabel = footerText;
        // Only scrollView, closeImage, menuImage, toolbar and logoImage take the parameter of the
        // same name. The source of every other field has to be looked up by position in the
        // argument list.
        this.scrollView = scrollView;
        this.step1Label = captionText;
        this.step2Label = hintText;
        this.step2Layout = rootLayout;
        this.closeImage = closeImage;
        this.menuImage = menuImage;
        this.toolbar = toolbar;
        this.logoImage = logoImage;
        this.wifiDescription = statusText;
    }
}
