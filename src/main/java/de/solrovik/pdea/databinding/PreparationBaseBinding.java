/*
 * Abstract base for the preparation screen binding: it stores six of the fifteen constructor views
 * as public fields, and declares setPreparation for subclasses to implement, with a protected
 * preparation field for the view model.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

public abstract class PreparationBaseBinding extends ViewDataBinding {

    protected PreparationViewModel preparation;
    public final PAGButton actionButton;
    public final LinearLayout contentLayout;
    public final ConstraintLayout rootLayout;
    public final PAGTextView subtitleText;
    public final PAGTextView titleText;
    public final ImageView logoImage;

    protected PreparationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , PAGTextView titleText
            , PAGButton actionButton
            , PAGButton backButton
            , PAGTextView btnSkipVideo
            , View btnStartTimerBackground
            , View buttonBottom
            , View buttonTop
            , PAGTextView subtitleText
            , ImageView logoImage
            , LinearLayout contentLayout
            , ConstraintLayout rootLayout
            , View unused
            , PAGTextView unused1
            , View unused2
            , PAGToolbar unused3
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Only actionButton, subtitleText, titleText, logoImage, contentLayout and rootLayout are
        // kept. The other nine arguments, including backButton and the unused ones, are still
        // required by position, so subclasses must pass views in this exact order.
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.logoImage = logoImage;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
    }

    public abstract void setPreparation(PreparationViewModel viewModel);
}
