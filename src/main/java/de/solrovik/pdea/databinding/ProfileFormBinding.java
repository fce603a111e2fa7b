/*
 * Holds the views of a profile form as public fields: a save button, a title, three BoxedEditText
 * inputs and a toolbar. The concrete binding implements setProfile to attach a ProfileViewModel.
 * The constructor takes every view of the layout in a fixed order but stores only those six.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public abstract class ProfileFormBinding extends ViewDataBinding {
    public final PAGButton saveButton;
    public final PAGTextView titleText;
    public final BoxedEditText editCarModel;
    public final BoxedEditText editNumberPlate;
    public final BoxedEditText editTyres;
    public final PAGToolbar toolbar;
    /**
     * A subclass must pass views in exactly this parameter order. The field a view lands in
     * depends only on its position.
     */
    protected ProfileFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
            PAGButton saveProfileButton, ConstraintLayout container, PAGTextView titleText,
            BoxedEditText nameInput, BoxedEditText emailInput, BoxedEditText phoneInput,
            FrameLayout titlePanel, View titleDivider, View titleBackground, View layer,
            View titleLineLeft, FrameLayout formPanel, ScrollView formView, View formViewLine,
            PAGTextView titleLabel, PAGTextView titleBackground1, PAGTextView emailLabel,
            PAGToolbar header) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveProfileButton;
        this.titleText = titleText;
        // The edit fields take the inputs in order: editCarModel gets nameInput, editNumberPlate
        // gets emailInput and editTyres gets phoneInput.
        this.editCarModel = nameInput;
        this.editNumberPlate = emailInput;
        this.editTyres = phoneInput;
        // The toolbar field holds the header argument.
        this.toolbar = header;
    }

    public abstract void setProfile(ProfileViewModel profile);
}
