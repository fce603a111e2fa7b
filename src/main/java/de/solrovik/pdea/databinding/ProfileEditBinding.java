/*
 * Declares an abstract data-binding class for a profile editing screen. It exposes an image
 * button, a confirm button, two BoxedEditText inputs, two images, a scroll container, text views
 * and a divider. The protected constructor passes the binding component, root and observable slot
 * count to ViewDataBinding and stores a subset of its many view arguments. The other dividers,
 * headers and toolbar views are accepted but not kept, and setViewModel() is left to the concrete
 * subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.basic.view.BoxedEditText;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;

public abstract class ProfileEditBinding extends ViewDataBinding {
  public final ImageButton selectModel;

  public final PAGTextView textView6;

  public final PAGButton confirmButton;

  public final PAGTextView model;

  public final ScrollView scrollContainer;

  public final ImageView image1;

  public final ImageView arrow;

  public final BoxedEditText editText1;

  public final BoxedEditText editText2;

  public final View divider;

  /**
   * This class never assigns it; a subclass or code in this package can set it.
   */
  protected ProfileViewModel viewModel;

  protected ProfileEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton confirmButton, ConstraintLayout contentLayout, ImageView avatarImage,
      BoxedEditText firstNameInput, BoxedEditText lastNameInput, ImageView arrowImage,
      View divider, View divider2, View divider3, View divider4,
      View divider5, View divider6, PAGTextView titleText, View container,
      FrameLayout frameLayout, ScrollView scrollContainer, ImageButton backButton,
      ConstraintLayout toolbarLayout, View bottomDivider, PAGTextView h2, PAGTextView h3,
      PAGTextView h4, PAGTextView title, PAGTextView headerText, PAGToolbar toolbar) {
    // _localFieldCount is the number of observable slots that the concrete subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.selectModel = backButton;
    this.textView6 = headerText;
    this.confirmButton = confirmButton;
    this.model = titleText;
    this.scrollContainer = scrollContainer;
    this.image1 = arrowImage;
    this.arrow = avatarImage;
    this.editText1 = firstNameInput;
    this.editText2 = lastNameInput;
    this.divider = divider;
  }

  public abstract void setViewModel(ProfileViewModel viewModel);
}
