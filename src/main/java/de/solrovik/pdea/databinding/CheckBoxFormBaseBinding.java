/*
 * Base for a check-box form binding that stores only the root ConstraintLayout as a public field,
 * set from the constructor argument a subclass supplies.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxFormBaseBinding extends ViewDataBinding{
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * A subclass passes the root layout first, then the other views in this order.
     */
    protected CheckBoxFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatImageView icon
        , com.garnorex.toolkit.PAGButton actionButton
        , com.garnorex.toolkit.PAGTextView titleText
        , android.view.View divider
        , com.garnorex.toolkit.PAGCheckBox checkBox
        , com.garnorex.toolkit.PAGTextView subtitleText
        , android.view.View footer
        , com.garnorex.toolkit.PAGToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

}
