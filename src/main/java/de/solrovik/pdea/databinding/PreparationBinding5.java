/*
 * Declares the abstract binding base for a layout with a device list, a divider and a toolbar;
 * subclasses complete it by accepting a PreparationViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

public abstract class PreparationBinding5 extends androidx.databinding.ViewDataBinding {

    protected PreparationBinding5(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView deviceList
        , android.view.View dividerView
        , com.garnorex.toolkit.PAGToolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setPreparationViewModel(PreparationViewModel preparationViewModel);
}
