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

/**
 * Base for the settings screen bindings. It keeps 35 of its 55 view parameters as public fields
 * and leaves setViewModel to subclasses.
 */
public abstract class SettingsBinding2 extends ViewDataBinding {
    @NonNull
    public final ArrowListItem accelItem;
    @NonNull
    public final SwitchListItem autoStartSwitch;
    @NonNull
    public final SwitchListItem darkModeSwitch;
    @NonNull
    public final ArrowListItem brakeItem;
    @NonNull
    public final ArrowListItem cameraItem;
    @NonNull
    public final PAGTextView sectionTitle;
    @NonNull
    public final ArrowListItem distanceItem;
    @NonNull
    public final ArrowListItem unitsItem;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final PAGTextView versionText;
    @NonNull
    public final SwitchListItem gpsSwitch;
    @NonNull
    public final SwitchListItem imuSwitch;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final SwitchListItem notificationSwitch;
    @NonNull
    public final ArrowListItem languageItem;
    @NonNull
    public final ArrowListItem mapItem;
    @NonNull
    public final ArrowListItem pedalItem;
    @NonNull
    public final ArrowListItem resetItem;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final ArrowListItem sensorItem;
    @NonNull
    public final ArrowListItem speedItem;
    @NonNull
    public final SwitchListItem vibrationSwitch;
    @NonNull
    public final SwitchListItem soundSwitch;
    @NonNull
    public final SwitchListItem debugSwitch;
    @NonNull
    public final ArrowListItem steerItem;
    @NonNull
    public final ArrowListItem storageItem;
    @NonNull
    public final ArrowListItem timeItem;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ArrowListItem cameraSwitch;
    @NonNull
    public final ArrowListItem aboutItem;
    @NonNull
    public final ArrowListItem feedbackItem;
    @NonNull
    public final ArrowListItem licenseItem;
    @NonNull
    public final ArrowListItem exportItem;
    @NonNull
    public final PAGTextView footerText;
    @NonNull
    public final ConstraintLayout footerLayout;
    /**
     * Holds the view model set by subclasses. setViewModel accepts null, so code reading this
     * field must handle null too.
     */
    protected SettingsViewModel mViewModel;

    /**
     * Parameters are positional. Nineteen are ArrowListItem and eight SwitchListItem, so swapping
     * two of the same type compiles yet wires the wrong row. The section texts, dividers,
     * orderPinText, pinDescription, basicSwitch, frameLayout, start and toolbar are taken
     * but not stored.
     */
    protected SettingsBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                               ArrowListItem accelItem, SwitchListItem autoStartSwitch, SwitchListItem darkModeSwitch,
                               ArrowListItem brakeItem, ArrowListItem cameraItem, PAGTextView sectionTitle,
                               ArrowListItem distanceItem, ArrowListItem unitsItem, ConstraintLayout contentLayout,
                               PAGTextView versionText, SwitchListItem gpsSwitch, SwitchListItem imuSwitch,
                               ImageButton closeButton, SwitchListItem notificationSwitch, PAGTextView section1,
                               PAGTextView section2, PAGTextView section3, PAGTextView section4, PAGTextView section5,
                               ArrowListItem languageItem, ArrowListItem mapItem, ArrowListItem pedalItem,
                               ArrowListItem resetItem, View divider1, View divider2, View divider3, View divider4,
                               View divider5, PAGTextView orderPinText, ConstraintLayout panelLayout, View divider6,
                               PrecisionBasicSwitch basicSwitch, PAGTextView pinDescription, View divider7,
                               FrameLayout frameLayout, ArrowListItem sensorItem, ArrowListItem speedItem,
                               SwitchListItem vibrationSwitch, SwitchListItem soundSwitch, SwitchListItem debugSwitch,
                               ArrowListItem steerItem, ArrowListItem storageItem, ArrowListItem timeItem,
                               ScrollView main, ArrowListItem cameraSwitch, ArrowListItem aboutItem,
                               ConstraintLayout start, View divider8, ArrowListItem feedbackItem,
                               ArrowListItem licenseItem, PAGToolbar toolbar, View divider9,
                               ArrowListItem exportItem, PAGTextView footerText, ConstraintLayout footerLayout) {
        // Every stored field is marked NonNull, but nothing here checks. A subclass must pass each
        // kept view non-null.
        super(_bindingComponent, _root, _localFieldCount);
        this.accelItem = accelItem;
        this.autoStartSwitch = autoStartSwitch;
        this.darkModeSwitch = darkModeSwitch;
        this.brakeItem = brakeItem;
        this.cameraItem = cameraItem;
        this.sectionTitle = sectionTitle;
        this.distanceItem = distanceItem;
        this.unitsItem = unitsItem;
        this.contentLayout = contentLayout;
        this.versionText = versionText;
        this.gpsSwitch = gpsSwitch;
        this.imuSwitch = imuSwitch;
        this.closeButton = closeButton;
        this.notificationSwitch = notificationSwitch;
        this.languageItem = languageItem;
        this.mapItem = mapItem;
        this.pedalItem = pedalItem;
        this.resetItem = resetItem;
        // Of the pin-related parameters, only panelLayout is stored.
        this.panelLayout = panelLayout;
        this.sensorItem = sensorItem;
        this.speedItem = speedItem;
        this.vibrationSwitch = vibrationSwitch;
        this.soundSwitch = soundSwitch;
        this.debugSwitch = debugSwitch;
        this.steerItem = steerItem;
        this.storageItem = storageItem;
        this.timeItem = timeItem;
        this.scrollView = main;
        this.cameraSwitch = cameraSwitch;
        this.aboutItem = aboutItem;
        this.feedbackItem = feedbackItem;
        this.licenseItem = licenseItem;
        this.exportItem = exportItem;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
    }

    /**
     * Implementations must accept null, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

}
