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
 * Holds the views of a scrolling toolbar layout. The fields are final and are set once in the
 * constructor.
 */
public abstract class ToolbarScrollBinding extends ViewDataBinding {

    public final AppCompatImageView backImage;
    public final PAGTextView titleText;
    public final PAGTextView subtitleText;
    public final PAGTextView valueText;
    public final PAGTextView labelText;
    public final AppCompatImageView iconImage;
    public final PAGTextView secondaryText;
    public final ConstraintLayout contentLayout;
    public final PAGTextView footerText;
    public final ScrollView scrollView;
    public final PAGTextView captionText;
    public final PAGTextView hintText;
    public final ConstraintLayout rootLayout;
    public final ImageView closeImage;
    public final ImageView menuImage;
    public final PAGToolbar toolbar;
    public final ImageView logoImage;
    public final PAGTextView statusText;

    protected ToolbarScrollBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView backImage, AppCompatImageView backImageContainer, AppCompatImageView closeImageContainer, AppCompatImageView iconImageContainer, View statusContainer, PAGTextView titleText, PAGTextView subtitleText, ConstraintLayout subtitleContainer, PAGTextView valueText, PAGTextView labelText, AppCompatImageView conStatus, View secondaryContainer, ConstraintLayout topBar, PAGTextView secondaryText, ConstraintLayout footerContainer, PAGTextView footerText, ScrollView scrollView, View scrollViewFirstTab, PAGTextView captionText, ConstraintLayout headerContainer, PAGTextView hintText, ConstraintLayout rootLayout, ImageView closeImage, ImageView menuImage, PAGToolbar toolbar, ImageView logoImage, ImageView logoImageContainer, PAGTextView statusText, AppCompatImageView conStatusContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by argument position, not by matching names: backImage receives
        // closeImageContainer, iconImage receives conStatus and contentLayout receives
        // footerContainer. Changing the argument order changes which view each field holds.
        this.backImage = closeImageContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.iconImage = conStatus;
        this.secondaryText = secondaryText;
        this.contentLayout = footerContainer;
        this.footerText = footerText;
        this.scrollView = scrollView;
        this.captionText = captionText;
        this.hintText = hintText;
        this.rootLayout = rootLayout;
        this.closeImage = closeImage;
        this.menuImage = menuImage;
        this.toolbar = toolbar;
        this.logoImage = logoImage;
        this.statusText = statusText;
    }
}
