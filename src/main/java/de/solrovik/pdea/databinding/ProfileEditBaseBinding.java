/*
 * Base for a profile edit binding that exposes a cancel text, a save button and two BoxedEditText
 * fields. A subclass supplies all of them through the constructor.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ProfileEditBaseBinding extends ViewDataBinding{
    public final com.garnorex.toolkit.PAGTextView cancel;
    public final com.garnorex.toolkit.PAGButton saveButton;
    public final de.solrovik.pdea.ui.basic.view.BoxedEditText firstName;
    public final de.solrovik.pdea.ui.basic.view.BoxedEditText lastName;

    /**
     * Fields take their views from differently named parameters: cancel comes from titleText,
     * firstName from nameInput and lastName from emailInput. A subclass must pass the views in
     * this parameter order for the fields to hold the intended views.
     */
    protected ProfileEditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGTextView titleText
        , com.garnorex.toolkit.PAGButton saveButton
        , com.garnorex.toolkit.PAGTextView subtitleText
        , de.solrovik.pdea.ui.basic.view.BoxedEditText nameInput
        , de.solrovik.pdea.ui.basic.view.BoxedEditText emailInput
        , android.view.View divider
        , android.widget.FrameLayout contentLayout
        , android.view.View divider2
        , com.garnorex.toolkit.PAGToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancel = titleText;
        this.saveButton = saveButton;
        this.firstName = nameInput;
        this.lastName = emailInput;
    }

}
