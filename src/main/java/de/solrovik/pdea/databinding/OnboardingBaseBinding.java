/*
 * Abstract base for the onboarding screen binding: it keeps nine of the twelve views passed to its
 * constructor as public fields, and declares setOnboarding for subclasses to implement, with a
 * protected onboarding field for the view model.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGCheckBox;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBaseBinding extends ViewDataBinding {

    protected OnboardingViewModel onboarding;
    public final PAGCheckBox checkBox;
    public final PAGTextView description;
    public final ConstraintLayout container;
    public final RecyclerView permissionsList;
    public final PAGButton nextButton;
    public final View navigationBarPlaceholder;
    public final View statusBarPlaceholder;
    public final PAGToolbar toolbar;
    public final PAGButton skipButton;

    protected OnboardingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout headerLayout
            , PAGTextView titleText
            , ConstraintLayout examplesLayout
            , ImageView exampleImage
            , PAGButton nextButton
            , View divider
            , PAGCheckBox checkBox
            , PAGTextView checkboxText
            , RecyclerView list
            , View footer
            , PAGButton skipButton
            , PAGToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by argument position: description holds titleText, container holds
        // examplesLayout, navigationBarPlaceholder holds divider and statusBarPlaceholder holds
        // footer. headerLayout, exampleImage and checkboxText are accepted but not kept.
        this.checkBox = checkBox;
        this.description = titleText;
        this.container = examplesLayout;
        this.nextButton = nextButton;
        this.navigationBarPlaceholder = divider;
        this.permissionsList = list;
        this.statusBarPlaceholder = footer;
        this.skipButton = skipButton;
        this.toolbar = toolbar;
    }

    public abstract void setOnboarding(OnboardingViewModel viewModel);
}
