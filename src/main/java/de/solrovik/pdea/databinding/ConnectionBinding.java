/*
 * Holds the views of a connection screen layout as public final fields, together with a protected
 * ConnectionViewModel that an implementing subclass supplies through setViewModel. The constructor
 * receives its views as positional arguments in a fixed order and keeps a subset of them in
 * fields. Several field names differ from the names of the arguments they take, so the assignments
 * in the constructor are the reference for which view a field holds.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGCheckBox;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.connection.ConnectionViewModel;

/**
 * A subclass must pass views in exactly the parameter order of the constructor below. A swapped
 * position puts the wrong view in a field, or makes the cast of a mapped view fail.
 */
public abstract class ConnectionBinding extends ViewDataBinding {
    public final AppCompatImageView arrow;
    public final ImageView imageView;
    public final PAGButton btnConfirm;
    public final PAGButton secondaryButton;
    public final PAGTextView titleText;
    public final PAGTextView subtitleText;
    public final PAGTextView labelText;
    public final PAGTextView valueText;
    public final PAGTextView hintText;
    public final ConstraintLayout descriptionContainer;
    public final ConstraintLayout footerContainer;
    public final Guideline guideline2;
    public final ConstraintLayout image1;
    public final ConstraintLayout image2;
    public final ConstraintLayout image3;
    public final ConstraintLayout image4;
    public final ConstraintLayout image5;
    public final ConstraintLayout sectionContainer;
    public final PAGCheckBox checkBox;
    public final ConstraintLayout contentContainer;
    public final PAGTextView captionText;
    public final PAGTextView detailText;
    public final PAGTextView statusText;
    public final PAGTextView infoText;
    public final PAGTextView actionText;
    public final PAGToolbar toolbar;
    public final View divider;
    /**
     * Holds the model for the concrete binding. Nothing in this class writes it.
     */
    protected ConnectionViewModel mViewModel;
    protected ConnectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView iconView, ImageView imageView, PAGButton primaryButton,
            PAGButton secondaryButton, PAGTextView statusText, PAGTextView titleText,
            PAGTextView subtitleText, PAGTextView labelText, PAGTextView valueText,
            PAGTextView hintText, ConstraintLayout headerContainer, ConstraintLayout footerContainer,
            Guideline guideline, Guideline guidelineFooterBottom,
            AppCompatImageView icon1, ConstraintLayout leftContainer,
            Guideline guidelineLeftRight, Guideline guidelineLeftTop,
            ConstraintLayout centerContainer, Guideline guidelineMiddle,
            Guideline guidelineMiddleBottom, ConstraintLayout rightContainer,
            Guideline guidelineLeft, Guideline guidelineTopBottom,
            ConstraintLayout middleContainer, Guideline guidelineBottom,
            Guideline guidelineRight, ConstraintLayout bottomContainer,
            Guideline guidelineLeftRight2, Guideline guidelineLeftTop2,
            ConstraintLayout container, ConstraintLayout sectionContainer, View background,
            PAGCheckBox checkBox, PAGTextView statusText2, View detailText2,
            ConstraintLayout contentContainer, View detailTextBackground,
            PAGTextView statusCaptionText, PAGTextView detailText, PAGTextView infoText,
            PAGTextView infoCaptionText, PAGTextView actionCaptionText, PAGToolbar toolbar,
            View background2, AppCompatImageView icon1Background) {
        // _localFieldCount tells the base class how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        // The arrow field takes the iconView argument, and btnConfirm, two lines below, takes
        // primaryButton.
        this.arrow = iconView;
        this.imageView = imageView;
        this.btnConfirm = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
        // descriptionContainer holds the header container argument.
        this.descriptionContainer = headerContainer;
        this.footerContainer = footerContainer;
        // The guideline2 field takes the guidelineFooterBottom argument. The parameter named
        // guideline is ignored.
        this.guideline2 = guidelineFooterBottom;
        // image1 to image5 hold the left, center, right, middle and bottom containers, in that
        // order. They are ConstraintLayouts, not image views.
        this.image1 = leftContainer;
        this.image2 = centerContainer;
        this.image3 = rightContainer;
        this.image4 = middleContainer;
        this.image5 = bottomContainer;
        this.sectionContainer = sectionContainer;
        this.checkBox = checkBox;
        this.contentContainer = contentContainer;
        // These names are shifted against their arguments. captionText takes statusCaptionText,
        // statusText takes infoText, infoText takes infoCaptionText and actionText takes
        // actionCaptionText.
        this.captionText = statusCaptionText;
        this.detailText = detailText;
        this.statusText = infoText;
        this.infoText = infoCaptionText;
        this.actionText = actionCaptionText;
        this.toolbar = toolbar;
        // divider holds the background2 argument.
        this.divider = background2;
    }

    /**
     * The concrete binding decides how the model is stored and observed.
     */
    public abstract void setViewModel(ConnectionViewModel viewModel);
}
