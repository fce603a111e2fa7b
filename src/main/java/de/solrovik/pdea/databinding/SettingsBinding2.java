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
    public final SwitchListItem firstSwitch;
    @NonNull
    public final ArrowListItem brakeItem;
    @NonNull
    public final ArrowListItem cameraItem;
    @NonNull
    public final PAGTextView headerText;
    @NonNull
    public final ArrowListItem distanceItem;
    @NonNull
    public final ArrowListItem firstArrowItem;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final PAGTextView subHeaderText;
    @NonNull
    public final SwitchListItem gpsSwitch;
    @NonNull
    public final SwitchListItem imuSwitch;
    @NonNull
    public final ImageButton imageButton;
    @NonNull
    public final SwitchListItem secondSwitch;
    @NonNull
    public final ArrowListItem languageItem;
    @NonNull
    public final ArrowListItem mapItem;
    @NonNull
    public final ArrowListItem pedalItem;
    @NonNull
    public final ArrowListItem resetItem;
    @NonNull
    public final ConstraintLayout pinLayout;
    @NonNull
    public final ArrowListItem sensorItem;
    @NonNull
    public final ArrowListItem speedItem;
    @NonNull
    public final SwitchListItem thirdSwitch;
    @NonNull
    public final SwitchListItem fourthSwitch;
    @NonNull
    public final SwitchListItem fifthSwitch;
    @NonNull
    public final ArrowListItem steerItem;
    @NonNull
    public final ArrowListItem storageItem;
    @NonNull
    public final ArrowListItem timeItem;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ArrowListItem trackItem;
    @NonNull
    public final ArrowListItem secondArrowItem;
    @NonNull
    public final ArrowListItem thirdArrowItem;
    @NonNull
    public final ArrowListItem fourthArrowItem;
    @NonNull
    public final ArrowListItem fifthArrowItem;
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
     * orderPinText, pinDescription, basicSwitch, frameLayout, contentLayout and toolbar are taken
     * but not stored.
     */
    protected SettingsBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                               ArrowListItem accelItem, SwitchListItem autoStartSwitch, SwitchListItem firstSwitch,
                               ArrowListItem brakeItem, ArrowListItem cameraItem, PAGTextView headerText,
                               ArrowListItem distanceItem, ArrowListItem firstArrowItem, ConstraintLayout headerLayout,
                               PAGTextView subHeaderText, SwitchListItem gpsSwitch, SwitchListItem imuSwitch,
                               ImageButton imageButton, SwitchListItem secondSwitch, PAGTextView section1,
                               PAGTextView section2, PAGTextView section3, PAGTextView section4, PAGTextView section5,
                               ArrowListItem languageItem, ArrowListItem mapItem, ArrowListItem pedalItem,
                               ArrowListItem resetItem, View divider1, View divider2, View divider3, View divider4,
                               View divider5, PAGTextView orderPinText, ConstraintLayout pinLayout, View divider6,
                               PrecisionBasicSwitch basicSwitch, PAGTextView pinDescription, View divider7,
                               FrameLayout frameLayout, ArrowListItem sensorItem, ArrowListItem speedItem,
                               SwitchListItem thirdSwitch, SwitchListItem fourthSwitch, SwitchListItem fifthSwitch,
                               ArrowListItem steerItem, ArrowListItem storageItem, ArrowListItem timeItem,
                               ScrollView main, ArrowListItem trackItem, ArrowListItem secondArrowItem,
                               ConstraintLayout contentLayout, View divider8, ArrowListItem thirdArrowItem,
                               ArrowListItem fourthArrowItem, PAGToolbar toolbar, View divider9,
                               ArrowListItem fifthArrowItem, PAGTextView footerText, ConstraintLayout footerLayout) {
        // Every stored field is marked NonNull, but nothing here checks. A subclass must pass each
        // kept view non-null.
        super(_bindingComponent, _root, _localFieldCount);
        this.accelItem = accelItem;
        this.autoStartSwitch = autoStartSwitch;
        // Each numbered field takes the parameter of the same name, so the first to fifth switches
        // and arrow items must be passed in that order.
        this.firstSwitch = firstSwitch;
        this.brakeItem = brakeItem;
        this.cameraItem = cameraItem;
        this.headerText = headerText;
        this.distanceItem = distanceItem;
        this.firstArrowItem = firstArrowItem;
        this.headerLayout = headerLayout;
        this.subHeaderText = subHeaderText;
        this.gpsSwitch = gpsSwitch;
        this.imuSwitch = imuSwitch;
        this.imageButton = imageButton;
        this.secondSwitch = secondSwitch;
        this.languageItem = languageItem;
        this.mapItem = mapItem;
        this.pedalItem = pedalItem;
        this.resetItem = resetItem;
        // Of the pin-related parameters, only pinLayout is stored.
        this.pinLayout = pinLayout;
        this.sensorItem = sensorItem;
        this.speedItem = speedItem;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
        this.fifthSwitch = fifthSwitch;
        this.steerItem = steerItem;
        this.storageItem = storageItem;
        this.timeItem = timeItem;
        this.scrollView = main;
        this.trackItem = trackItem;
        this.secondArrowItem = secondArrowItem;
        this.thirdArrowItem = thirdArrowItem;
        this.fourthArrowItem = fourthArrowItem;
        this.fifthArrowItem = fifthArrowItem;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
    }

    /**
     * Implementations must accept null, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

}
