package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout fragment_datasets: the toolbar, tabs and pager of the datasets screen, bound as
 * AnalysisTabsBindingImpl binds them.
 */
public class DatasetsBinding extends AnalysisTabsBindingImpl {

    public DatasetsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
