/*
 * Typed view holder for the import screen: a subclass passes in ten views, of which the root
 * ConstraintLayout is kept as the public layout field, and the abstract setter lets callers supply
 * an ImportViewModel without knowing the concrete class.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.main.ImportViewModel;

public abstract class ImportBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layout;

  protected ImportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layout, PAGButton btnCancel, PAGButton btnImport, PAGTextView description,
      PAGTextView importFile, ProgressBar loading, View navigationBarPlaceholder,
      FrameLayout notificationContainer, View statusBarPlaceholder, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
  }

  /**
   * ImportBindingImpl is the concrete type shown, and its override keeps no reference to the
   * argument.
   */
  public abstract void setViewModel(@Nullable ImportViewModel viewModel);
}
