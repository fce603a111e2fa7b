/*
 * Abstract base for a profile screen binding: the constructor takes twenty-five views in a fixed
 * order and keeps thirteen of them as public fields. setProfile is left to subclasses, along with
 * the protected profile field for the ProfileViewModel. No data is bound here; the class only
 * stores view references and forwards the component, root and local field count to
 * ViewDataBinding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    protected ProfileViewModel profile;
    public final BoxedEditText editText1;
    public final ImageView arrow;
    public final BoxedEditText editText2;
    public final BoxedEditText editText3;
    public final View divider;
    public final ImageButton selectModel;
    public final ConstraintLayout container;
    public final PAGTextView hintText;
    public final PAGTextView textView6;
    public final PAGToolbar toolbar;
    public final PAGButton selectVehicle;
    public final PAGButton primaryButton;
    public final PAGTextView carModel;

    protected ProfileBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView icon
            , PAGButton primaryButton
            , ConstraintLayout addVehicleButtonLayout
            , PAGTextView agreement
            , BoxedEditText firstField
            , BoxedEditText secondField
            , BoxedEditText thirdField
            , View line1
            , View line2
            , View line3
            , View line4
            , View divider
            , ConstraintLayout rootLayout
            , View navigationBarPlaceholder
            , FrameLayout notificationContainer
            , ImageButton closeButton
            , ConstraintLayout container
            , PAGButton saveButton
            , View statusBarPlaceholder
            , PAGTextView subtitleText
            , PAGTextView titleText
            , PAGTextView unused
            , PAGTextView hintText
            , PAGTextView subtitleText1
            , PAGToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Field names differ from the arguments they hold: editText1 to editText3 take firstField
        // to thirdField, arrow takes icon, selectModel takes closeButton, textView6 takes
        // subtitleText1, selectVehicle takes saveButton and carModel takes agreement. The line
        // views, rootLayout, the placeholders, notificationContainer, addVehicleButtonLayout,
        // subtitleText, titleText and unused are not stored, so a subclass that needs them must
        // keep its own reference.
        this.editText1 = firstField;
        this.arrow = icon;
        this.editText2 = secondField;
        this.editText3 = thirdField;
        this.divider = divider;
        this.selectModel = closeButton;
        this.container = container;
        this.hintText = hintText;
        this.textView6 = subtitleText1;
        this.toolbar = toolbar;
        this.selectVehicle = saveButton;
        this.primaryButton = primaryButton;
        this.carModel = agreement;
    }

    public abstract void setProfile(ProfileViewModel viewModel);
}
