/*
 * Abstract data-binding base for a toolbar layout: its constructor receives thirteen views but
 * keeps only seven as public fields, and subclasses supply the views and any binding logic.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

public abstract class ToolbarContentBinding extends ViewDataBinding {

    public final PAGButton goToSettings;


    public final PAGTextView text1;


    public final PAGTextView text2;


    public final PAGTextView text3;


    public final PAGTextView text4;


    public final PAGTextView text5;


    public final PAGToolbar toolbar;

    /**
     * Only actionButton, the five text views and toolbar are stored; backButton, collapseButton,
     * detailContainer, divider, logo and shadow are accepted but not kept here.
     */
    protected ToolbarContentBinding(Object _localFieldObject, View root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView backButton
        , androidx.appcompat.widget.AppCompatImageView collapseButton
        , androidx.constraintlayout.widget.ConstraintLayout detailContainer
        , com.garnorex.toolkit.PAGButton actionButton
        , android.view.View divider
        , androidx.appcompat.widget.AppCompatImageView logo
        , android.view.View shadow
        , com.garnorex.toolkit.PAGTextView titleText
        , com.garnorex.toolkit.PAGTextView subtitleText
        , com.garnorex.toolkit.PAGTextView detailText
        , com.garnorex.toolkit.PAGTextView valueText
        , com.garnorex.toolkit.PAGTextView unitText
        , com.garnorex.toolkit.PAGToolbar toolbar
        ) {
        super(_localFieldObject, root, _localFieldCount);
        // Parameters map by position to renamed fields: actionButton becomes goToSettings, and
        // titleText through unitText become text1 to text5.
        this.goToSettings = actionButton;
        this.text1 = titleText;
        this.text2 = subtitleText;
        this.text3 = detailText;
        this.text4 = valueText;
        this.text5 = unitText;
        this.toolbar = toolbar;
    }

}
