/*
 * Abstract binding for the preparation header, holding no view fields: a subclass stores the
 * PreparationViewModel through setViewModel, and getViewModel returns it from mViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

public abstract class ViewPreparationHeaderBinding extends ViewDataBinding {
  protected PreparationViewModel mViewModel;

  protected ViewPreparationHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(PreparationViewModel viewModel);

  public de.solrovik.pdea.ui.preparation.PreparationViewModel getViewModel() {
    return mViewModel;
  }
}
