/*
 * Abstract base that holds the live performance screen's views as public final fields. Subclasses
 * pass the views in constructor order, and other code reads them through these fields afterwards.
 * The base only stores references and forwards the component, root and local field count to
 * ViewDataBinding; it binds no data itself.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.live.view.PerformanceMeterDebugView;
import de.solrovik.pdea.ui.live.view.PerformanceMeterView;

public abstract class LivePerformanceBaseBinding extends ViewDataBinding {

    public final PAGTextView valueText9;
    public final PAGTextView valueText4;
    public final PAGTextView valueText2;
    public final PAGTextView valueText7;
    public final PAGTextView valueText3;
    public final PAGTextView valueText5;
    public final AppCompatSeekBar slider5;
    public final AppCompatSeekBar slider2;
    public final AppCompatSeekBar slider3;
    public final SwitchCompat toggleSwitch;
    public final PAGButton actionButton;
    public final PerformanceMeterDebugView debugMeter;
    public final PAGTextView valueText1;
    public final PerformanceMeterView performanceMeter;
    public final AppCompatSeekBar slider4;
    public final PAGTextView valueText8;
    public final AppCompatSeekBar slider1;
    public final PAGTextView valueText6;

    /**
     * Parameters are positional, and several text fields take a differently numbered argument:
     * valueText9 holds the valueText6 argument, valueText1 the valueText7 argument, valueText2 the
     * valueText3 argument, and so on. A subclass must order its views by parameter, and code
     * reading a field gets whatever these assignments stored, not the view the parameter name
     * suggests.
     */
    protected LivePerformanceBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , PAGButton actionButton
            , SwitchCompat toggleSwitch
            , PAGTextView valueText3
            , AppCompatSeekBar slider5
            , PAGTextView valueText5
            , AppCompatSeekBar slider2
            , PAGTextView valueText2
            , AppCompatSeekBar slider3
            , PAGTextView valueText4
            , AppCompatSeekBar slider4
            , PAGTextView valueText7
            , PAGTextView valueText6
            , PAGTextView valueText9
            , PAGTextView valueText8
            , PerformanceMeterDebugView debugMeter
            , PerformanceMeterView performanceMeter
            , AppCompatSeekBar slider1
            , PAGTextView valueText1
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.valueText9 = valueText6;
        this.valueText4 = valueText8;
        this.valueText2 = valueText3;
        this.valueText7 = valueText1;
        this.valueText3 = valueText9;
        this.valueText5 = valueText4;
        // The five sliders, the switch, the button and both meter views are stored under their own
        // parameter names.
        this.slider5 = slider5;
        this.slider2 = slider2;
        this.slider3 = slider3;
        this.toggleSwitch = toggleSwitch;
        this.actionButton = actionButton;
        this.debugMeter = debugMeter;
        this.valueText1 = valueText7;
        this.performanceMeter = performanceMeter;
        this.slider4 = slider4;
        this.valueText8 = valueText5;
        this.slider1 = slider1;
        this.valueText6 = valueText2;
    }

}
