/*
 * Declares the abstract binding base for a settings layout. Its constructor receives the layout's
 * views and keeps contentLayout as a public field, and subclasses supply setSettingsViewModel to
 * attach a SettingsViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public abstract class SettingsBinding5 extends androidx.databinding.ViewDataBinding {
    /**
     * Public and final, so callers can reach the content container straight from the binding.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    protected SettingsBinding5(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGTextView disclaimerView
        , com.garnorex.toolkit.PAGTextView disclaimerViewVaadinTextView
        , com.garnorex.toolkit.PAGButton supportButton
        , com.garnorex.toolkit.PAGButton infoButton
        , com.garnorex.toolkit.PAGTextView subTitleView
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.view.View bottomLine
        , android.widget.FrameLayout bottomSection
        , com.garnorex.toolkit.PAGTextView bottomSectionVaadinTextView
        , android.widget.ProgressBar loadingProgress
        , android.widget.ImageView logoView
        , android.view.View mailBodyPlaceholder
        , com.garnorex.toolkit.PAGToolbar toolbar
        ) {
        // _localFieldCount tells the base class how many observables a subclass may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
    }
    public abstract void setSettingsViewModel(SettingsViewModel settingsViewModel);
}
