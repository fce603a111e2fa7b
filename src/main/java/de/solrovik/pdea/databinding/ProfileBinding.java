package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

/**
 * Abstract binding for the profile form, with two boxed inputs, a list, a divider and a save
 * button. A subclass supplies setViewModel.
 */
public abstract class ProfileBinding extends ViewDataBinding {

  public final ConstraintLayout container;

  public final View divider;

  public final ConstraintLayout firstContainer;

  public final BoxedEditText firstInput;

  public final RecyclerView list;

  public final PAGButton saveButton;

  public final ConstraintLayout secondContainer;

  public final BoxedEditText secondInput;

  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView body, ConstraintLayout container, PAGButton saveButton,
      ConstraintLayout firstContainer, PAGTextView footer, ConstraintLayout secondContainer,
      BoxedEditText firstInput, BoxedEditText secondInput, View divider, FrameLayout errorLayout,
      RecyclerView list, PAGTextView title) {
    // Only eight views become fields. The body, footer, errorLayout and title arguments are passed
    // in but not stored here.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.divider = divider;
    this.firstContainer = firstContainer;
    this.firstInput = firstInput;
    this.list = list;
    this.saveButton = saveButton;
    this.secondContainer = secondContainer;
    this.secondInput = secondInput;
  }

  public abstract void setViewModel(ProfileViewModel viewModel);
}
