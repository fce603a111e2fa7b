/*
 * Abstract binding for the preparation screen. It exposes text views, two layouts, three
 * temperature gauges, a next button and an action bar as public fields, and keeps a
 * PreparationViewModel for subclasses. The constructor takes every view positionally and copies
 * the retained ones into same-named fields, so callers must match its exact parameter order.
 * Subclasses supply setViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;
import de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView;

public abstract class PreparationBinding4 extends ViewDataBinding {
    /**
     * Each public field is assigned once, from the constructor parameter of the same name, and is
     * non-null only as far as the caller passes a non-null view.
     */
    @NonNull
    public final PAGTextView titleText;
    @NonNull
    public final ConstraintLayout temperatureLayout;
    @NonNull
    public final PAGTextView minText;
    @NonNull
    public final PAGTextView maxText;
    @NonNull
    public final PAGTextView targetText;
    @NonNull
    public final PAGTextView currentText;
    @NonNull
    public final PAGTextView statusText;
    @NonNull
    public final PAGTextView unitText;
    @NonNull
    public final ConstraintLayout limitLayout;
    @NonNull
    public final PAGTextView labelText;
    @NonNull
    public final PAGTextView valueText;
    @NonNull
    public final PAGTextView hintText;
    @NonNull
    public final PAGTextView errorText;
    /**
     * The three gauges share one type, so coolant, oil and gearbox are told apart only by argument
     * position.
     */
    @NonNull
    public final TemperatureInstrumentView coolantGauge;
    @NonNull
    public final TemperatureInstrumentView oilGauge;
    @NonNull
    public final TemperatureInstrumentView gearboxGauge;
    @NonNull
    public final PAGButton nextButton;
    @NonNull
    public final LinearLayout actionBar;
    /**
     * Protected so a subclass's setViewModel can keep the model; it is null until assigned.
     */
    protected PreparationViewModel mViewModel;

    /**
     * Thirty-two view parameters come in, sixteen of them PAGTextView, and eighteen become fields.
     * A misordered pair of same-typed text views still compiles but crosses the fields, for
     * example minText with maxText.
     */
    protected PreparationBinding4(Object _bindingComponent, View _root, int _localFieldCount,
                                  PAGTextView accelerationDuty, PAGTextView accelerationTitle, PAGTextView allText, PAGTextView titleText,
                                  PAGTextView costText, ConstraintLayout temperatureLayout, Barrier durationBarrier,
                                  AppCompatImageView fuelIcon, PAGTextView minText, PAGTextView fuelTitle,
                                  View gear10, View gear8, View gear9, View gearFront, PAGTextView maxText,
                                  PAGTextView targetText, PAGTextView currentText, PAGTextView statusText,
                                  PAGTextView unitText, ConstraintLayout limitLayout, View limitText, PAGTextView labelText,
                                  PAGTextView valueText, PAGTextView hintText, PAGTextView errorText,
                                  View relatedLinks, TemperatureInstrumentView coolantGauge,
                                  TemperatureInstrumentView oilGauge, TemperatureInstrumentView gearboxGauge,
                                  PAGToolbar toolbar, PAGButton nextButton, LinearLayout actionBar) {
        // Must come first so ViewDataBinding registers the root and the local field count before
        // the field assignments.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.temperatureLayout = temperatureLayout;
        this.minText = minText;
        this.maxText = maxText;
        this.targetText = targetText;
        this.currentText = currentText;
        this.statusText = statusText;
        this.unitText = unitText;
        this.limitLayout = limitLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.errorText = errorText;
        this.coolantGauge = coolantGauge;
        this.oilGauge = oilGauge;
        this.gearboxGauge = gearboxGauge;
        this.nextButton = nextButton;
        this.actionBar = actionBar;
    }

    /**
     * Nullable, so implementations must accept a null model.
     */
    public abstract void setViewModel(@Nullable PreparationViewModel viewModel);

}
