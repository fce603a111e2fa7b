/*
 * Abstract binding for the firmware update layout. The constructor keeps the title, four buttons,
 * main container, progress bar and icon as public final fields. A subclass implements
 * setViewModel, and getViewModel returns the protected viewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

public abstract class UpdateFirmwareBinding extends ViewDataBinding {

  public final ConstraintLayout main;

  public final ImageView icon;

  public final PAGButton firstButton;

  public final PAGButton fourthButton;

  public final ProgressBar progressBar;

  public final PAGButton secondButton;

  public final PAGButton thirdButton;

  public final PAGTextView title;

  protected PreparationViewModel viewModel;

  /**
   * Arguments are assigned by position. The first text view becomes title and the container
   * becomes main; gap, statusBarPlaceholder and toolbar are taken but not kept as fields.
   */
  protected UpdateFirmwareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView buttonText, PAGButton firstButton, PAGButton secondButton, PAGButton thirdButton,
      PAGButton fourthButton, ConstraintLayout container, View gap, ProgressBar progressBar,
      ImageView icon, View statusBarPlaceholder, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    // title comes from the argument named buttonText, so the first view argument must be the title
    // text.
    this.title = buttonText;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.main = container;
    this.progressBar = progressBar;
    this.icon = icon;
  }

  /**
   * Implemented by the subclass; getViewModel sees the model only if that implementation stores it
   * in viewModel.
   */
  public abstract void setViewModel(PreparationViewModel viewModel);

  public PreparationViewModel getViewModel() {
    return viewModel;
  }
}
