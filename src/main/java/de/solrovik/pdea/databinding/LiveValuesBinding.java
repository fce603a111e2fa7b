/*
 * Abstract binding base holding eight PAGTextView value fields and a LiveViewModel for a subclass
 * to bind.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.live.LiveViewModel;

public abstract class LiveValuesBinding extends ViewDataBinding {
    public final PAGTextView valueText1;
    public final PAGTextView valueText2;
    public final PAGTextView valueText3;
    public final PAGTextView valueText4;
    public final PAGTextView valueText5;
    public final PAGTextView valueText6;
    public final PAGTextView valueText7;
    public final PAGTextView valueText8;
    /**
     * Left unassigned by this class; only a subclass implementation of setViewModel writes it.
     */
    protected LiveViewModel viewModel;

    /**
     * Parameter order differs from field numbering: line1, line2 and guideline sit between
     * valueText6 and valueText7 and are not stored, so callers must pass all eleven views
     * positionally.
     */
    protected LiveValuesBinding(final Object _bindingComponent, final View _root,
        final int _localFieldCount, final PAGTextView valueText1, final PAGTextView valueText2,
        final PAGTextView valueText3, final PAGTextView valueText4, final PAGTextView valueText5,
        final PAGTextView valueText6, final View line1, final View line2,
        final Guideline guideline, final PAGTextView valueText7, final PAGTextView valueText8) {
        super(_bindingComponent, _root, _localFieldCount);
        this.valueText1 = valueText1;
        this.valueText2 = valueText2;
        this.valueText3 = valueText3;
        this.valueText4 = valueText4;
        this.valueText5 = valueText5;
        this.valueText6 = valueText6;
        this.valueText7 = valueText7;
        this.valueText8 = valueText8;
    }

    public abstract void setViewModel(
        final LiveViewModel viewModel);
}
