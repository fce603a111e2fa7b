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

/**
 * Base for the preparation screen bindings. It exposes 18 views as fields and leaves setViewModel
 * to subclasses.
 */
public abstract class PreparationBinding4 extends ViewDataBinding {
    @NonNull
    public final PAGTextView amountText;
    @NonNull
    public final ConstraintLayout durationLayout;
    @NonNull
    public final PAGTextView fuelText;
    @NonNull
    public final PAGTextView gearText;
    @NonNull
    public final PAGTextView limitCoolant;
    @NonNull
    public final PAGTextView limitFuel;
    @NonNull
    public final PAGTextView limitGearbox;
    @NonNull
    public final PAGTextView limitOil;
    @NonNull
    public final ConstraintLayout limitLayout;
    @NonNull
    public final PAGTextView limitTime;
    @NonNull
    public final PAGTextView limitTitle;
    @NonNull
    public final PAGTextView noneText;
    @NonNull
    public final PAGTextView ownText;
    @NonNull
    public final TemperatureInstrumentView firstTemperatureView;
    @NonNull
    public final TemperatureInstrumentView secondTemperatureView;
    @NonNull
    public final TemperatureInstrumentView thirdTemperatureView;
    @NonNull
    public final PAGButton nextButton;
    @NonNull
    public final LinearLayout linearLayout;
    /**
     * Set by subclasses through setViewModel. That setter accepts null, so code reading this field
     * must handle null.
     */
    protected PreparationViewModel mViewModel;

    /**
     * The 32 view parameters are positional and many share a type (PAGTextView, View,
     * TemperatureInstrumentView). A subclass that swaps two of them still compiles but wires the
     * wrong views. Only the parameters copied below are kept. The barrier, icon, gear views,
     * titles, toolbar and the rest are not stored.
     */
    protected PreparationBinding4(Object _bindingComponent, View _root, int _localFieldCount,
                                  PAGTextView accelerationDuty, PAGTextView accelerationTitle, PAGTextView allText, PAGTextView amountText,
                                  PAGTextView costText, ConstraintLayout durationLayout, Barrier durationBarrier,
                                  AppCompatImageView fuelIcon, PAGTextView fuelText, PAGTextView fuelTitle,
                                  View gear10, View gear8, View gear9, View gearFront, PAGTextView gearText,
                                  PAGTextView limitCoolant, PAGTextView limitFuel, PAGTextView limitGearbox,
                                  PAGTextView limitOil, ConstraintLayout limitLayout, View limitText, PAGTextView limitTime,
                                  PAGTextView limitTitle, PAGTextView noneText, PAGTextView ownText,
                                  View relatedLinks, TemperatureInstrumentView firstTemperatureView,
                                  TemperatureInstrumentView secondTemperatureView, TemperatureInstrumentView thirdTemperatureView,
                                  PAGToolbar toolbar, PAGButton nextButton, LinearLayout linearLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // The stored fields are marked NonNull, but nothing here checks them. Callers must pass
        // each of these views non-null.
        this.amountText = amountText;
        this.durationLayout = durationLayout;
        this.fuelText = fuelText;
        this.gearText = gearText;
        this.limitCoolant = limitCoolant;
        this.limitFuel = limitFuel;
        this.limitGearbox = limitGearbox;
        this.limitOil = limitOil;
        this.limitLayout = limitLayout;
        this.limitTime = limitTime;
        this.limitTitle = limitTitle;
        this.noneText = noneText;
        this.ownText = ownText;
        // The three temperature views keep their argument order, first to third.
        this.firstTemperatureView = firstTemperatureView;
        this.secondTemperatureView = secondTemperatureView;
        this.thirdTemperatureView = thirdTemperatureView;
        this.nextButton = nextButton;
        this.linearLayout = linearLayout;
    }

    /**
     * Implementations must accept null, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable PreparationViewModel viewModel);

}
