/*
 * Abstract base holding typed references to the profile screen's views for a concrete subclass,
 * which must also implement setViewModel. The constructor forwards the component, root and local
 * field count to ViewDataBinding and copies selected view arguments into public final fields.
 */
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

public abstract class ProfileBinding extends ViewDataBinding {

  public final ConstraintLayout chooseProfileLayout;

  public final View navigationBarPlaceholder;

  public final ConstraintLayout firstContainer;

  public final BoxedEditText firstName;

  public final RecyclerView profileList;

  public final PAGButton saveButton;

  public final ConstraintLayout enterNameLayout;

  public final BoxedEditText lastName;

  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView body, ConstraintLayout container, PAGButton saveButton,
      ConstraintLayout firstContainer, PAGTextView footer, ConstraintLayout secondContainer,
      BoxedEditText firstInput, BoxedEditText secondInput, View divider, FrameLayout errorLayout,
      RecyclerView list, PAGTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    // Parameters are paired with fields by these assignments, not by name or order: container
    // becomes chooseProfileLayout, divider becomes navigationBarPlaceholder, secondContainer
    // becomes enterNameLayout, and the two inputs become firstName and lastName.
    this.chooseProfileLayout = container;
    this.navigationBarPlaceholder = divider;
    this.firstContainer = firstContainer;
    this.firstName = firstInput;
    this.profileList = list;
    this.saveButton = saveButton;
    this.enterNameLayout = secondContainer;
    this.lastName = secondInput;
  }

  public abstract void setViewModel(ProfileViewModel viewModel);
}
