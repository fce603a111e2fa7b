/*
 * Abstract binding for the settings screen. It exposes each settings row, the close button, the
 * layout containers, the scroll view and the footer as public fields, and keeps a
 * SettingsViewModel for subclasses. The constructor receives every view positionally and copies
 * the retained ones into fields in declaration order. The field order therefore mirrors the
 * parameter order, and subclasses supply setViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.ArrowListItem;
import de.solrovik.pdea.ui.settings.views.PrecisionBasicSwitch;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;

public abstract class SettingsBinding2 extends ViewDataBinding {
    /**
     * Each row field is set once in the constructor from the parameter of the same name and is
     * non-null only if the caller passes a non-null view.
     */
    @NonNull
    public final ArrowListItem unitsItem;
    @NonNull
    public final SwitchListItem gpsSwitch;
    @NonNull
    public final SwitchListItem imuSwitch;
    @NonNull
    public final ArrowListItem languageItem;
    @NonNull
    public final ArrowListItem aboutItem;
    @NonNull
    public final PAGTextView sectionTitle;
    @NonNull
    public final ArrowListItem feedbackItem;
    @NonNull
    public final ArrowListItem licenseItem;
    /**
     * contentLayout, panelLayout and footerLayout share their type with the unstored start
     * parameter, so the four ConstraintLayout arguments can be swapped without a compile error.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final PAGTextView versionText;
    @NonNull
    public final SwitchListItem darkModeSwitch;
    @NonNull
    public final SwitchListItem notificationSwitch;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final SwitchListItem autoStartSwitch;
    @NonNull
    public final ArrowListItem mapItem;
    @NonNull
    public final ArrowListItem cameraSwitch;
    @NonNull
    public final ArrowListItem storageItem;
    @NonNull
    public final ArrowListItem sensorItem;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final ArrowListItem resetItem;
    @NonNull
    public final ArrowListItem exportItem;
    @NonNull
    public final SwitchListItem vibrationSwitch;
    @NonNull
    public final SwitchListItem soundSwitch;
    @NonNull
    public final SwitchListItem debugSwitch;
    @NonNull
    public final ArrowListItem cameraItem;
    @NonNull
    public final ArrowListItem timeItem;
    @NonNull
    public final ArrowListItem speedItem;
    /**
     * Filled from the constructor parameter named main, not one named scrollView.
     */
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ArrowListItem distanceItem;
    @NonNull
    public final ArrowListItem brakeItem;
    @NonNull
    public final ArrowListItem accelItem;
    @NonNull
    public final ArrowListItem pedalItem;
    @NonNull
    public final ArrowListItem steerItem;
    @NonNull
    public final PAGTextView footerText;
    @NonNull
    public final ConstraintLayout footerLayout;
    /**
     * Protected for subclass setViewModel implementations; null until assigned.
     */
    protected SettingsViewModel mViewModel;

    /**
     * Parameters are positional. Nineteen are ArrowListItem and eight SwitchListItem, so swapping
     * two of the same type compiles yet wires the wrong row. The section texts, dividers,
     * orderPinText, pinDescription, basicSwitch, frameLayout, start and toolbar are taken
     * but not stored.
     */
    protected SettingsBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                               ArrowListItem unitsItem, SwitchListItem gpsSwitch, SwitchListItem imuSwitch,
                               ArrowListItem languageItem, ArrowListItem aboutItem, PAGTextView sectionTitle,
                               ArrowListItem feedbackItem, ArrowListItem licenseItem, ConstraintLayout contentLayout,
                               PAGTextView versionText, SwitchListItem darkModeSwitch, SwitchListItem notificationSwitch,
                               ImageButton closeButton, SwitchListItem autoStartSwitch, PAGTextView section1,
                               PAGTextView section2, PAGTextView section3, PAGTextView section4, PAGTextView section5,
                               ArrowListItem mapItem, ArrowListItem cameraSwitch, ArrowListItem storageItem,
                               ArrowListItem sensorItem, View divider1, View divider2, View divider3, View divider4,
                               View divider5, PAGTextView orderPinText, ConstraintLayout panelLayout, View divider6,
                               PrecisionBasicSwitch basicSwitch, PAGTextView pinDescription, View divider7,
                               FrameLayout frameLayout, ArrowListItem resetItem, ArrowListItem exportItem,
                               SwitchListItem vibrationSwitch, SwitchListItem soundSwitch, SwitchListItem debugSwitch,
                               ArrowListItem cameraItem, ArrowListItem timeItem, ArrowListItem speedItem,
                               ScrollView main, ArrowListItem distanceItem, ArrowListItem brakeItem,
                               ConstraintLayout start, View divider8, ArrowListItem accelItem,
                               ArrowListItem pedalItem, PAGToolbar toolbar, View divider9,
                               ArrowListItem steerItem, PAGTextView footerText, ConstraintLayout footerLayout) {
        // Runs before any field assignment, as Java requires, and passes the local field count
        // unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.unitsItem = unitsItem;
        this.gpsSwitch = gpsSwitch;
        this.imuSwitch = imuSwitch;
        this.languageItem = languageItem;
        this.aboutItem = aboutItem;
        this.sectionTitle = sectionTitle;
        this.feedbackItem = feedbackItem;
        this.licenseItem = licenseItem;
        this.contentLayout = contentLayout;
        this.versionText = versionText;
        this.darkModeSwitch = darkModeSwitch;
        this.notificationSwitch = notificationSwitch;
        this.closeButton = closeButton;
        // The field order here follows the parameter order, so a new row belongs at the same
        // relative position in both lists.
        this.autoStartSwitch = autoStartSwitch;
        this.mapItem = mapItem;
        this.cameraSwitch = cameraSwitch;
        this.storageItem = storageItem;
        this.sensorItem = sensorItem;
        // Of the pin-related parameters, only panelLayout is stored.
        this.panelLayout = panelLayout;
        this.resetItem = resetItem;
        this.exportItem = exportItem;
        this.vibrationSwitch = vibrationSwitch;
        this.soundSwitch = soundSwitch;
        this.debugSwitch = debugSwitch;
        this.cameraItem = cameraItem;
        this.timeItem = timeItem;
        this.speedItem = speedItem;
        // The only assignment whose field name differs from its parameter name.
        this.scrollView = main;
        this.distanceItem = distanceItem;
        this.brakeItem = brakeItem;
        this.accelItem = accelItem;
        this.pedalItem = pedalItem;
        this.steerItem = steerItem;
        this.footerText = footerText;
        // Thirty-five fields are assigned in total; a new final field needs an assignment here or
        // the class will not compile.
        this.footerLayout = footerLayout;
    }

    /**
     * Nullable, so implementations must accept a null model.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

}
