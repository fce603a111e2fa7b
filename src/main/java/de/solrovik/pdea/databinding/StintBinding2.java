/*
 * Declares an abstract binding for a layout with two buttons, a seek bar and several text views.
 * It exposes those as fields and leaves setViewModel to implementations.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class StintBinding2 extends ViewDataBinding {
    /**
     * Holds the StintDeleteViewModel for implementations of setViewModel; this class never reads
     * it.
     */
    protected de.solrovik.pdea.ui.stint.StintDeleteViewModel mViewModel;
    public final com.garnorex.toolkit.PAGButton primaryButton;
    public final com.garnorex.toolkit.PAGButton secondaryButton;
    public final android.widget.SeekBar seekBar;
    public final com.garnorex.toolkit.PAGTextView valueView;
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    public final com.garnorex.toolkit.PAGTextView label;
    public final com.garnorex.toolkit.PAGTextView subtitleView;
    public final com.garnorex.toolkit.PAGTextView unitView;
    protected StintBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGButton primaryButton
        , com.garnorex.toolkit.PAGButton secondaryButton
        , android.view.View spacerView
        , android.widget.SeekBar seekBar
        , com.garnorex.toolkit.PAGTextView valueView
        , androidx.constraintlayout.widget.ConstraintLayout container
        , com.garnorex.toolkit.PAGTextView label
        , android.view.View separator
        , com.garnorex.toolkit.PAGTextView subtitleView
        , com.garnorex.toolkit.PAGToolbar toolbar
        , com.garnorex.toolkit.PAGTextView unitView
        ) {
        // _localFieldCount goes straight to the base class to size its observed-field table.
        super(_bindingComponent, _root, _localFieldCount);
        // Eight of the eleven views are kept. spacerView, separator and toolbar are accepted but
        // not stored, so this binding's fields cannot reach them.
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.seekBar = seekBar;
        this.valueView = valueView;
        this.container = container;
        this.label = label;
        this.subtitleView = subtitleView;
        this.unitView = unitView;
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.stint.StintDeleteViewModel ViewModel);
}
