/*
 * Declares an abstract data binding base whose implementations receive an AnalysisViewModel
 * through setViewModel and add no view fields of their own.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AnalysisBinding4 extends ViewDataBinding {
    protected AnalysisBinding4(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel);
}
