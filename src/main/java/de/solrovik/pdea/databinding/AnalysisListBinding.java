/*
 * Abstract data-binding base for a layout that holds a RecyclerView: it keeps that view as a
 * public field and leaves setViewModel to the concrete subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public abstract class AnalysisListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected AnalysisListBinding(Object _localFieldObject, View root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_localFieldObject, root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
    /**
     * Subclasses decide how an AnalysisViewModel is stored and observed.
     */
    public abstract void setViewModel(AnalysisViewModel viewModel);

}
