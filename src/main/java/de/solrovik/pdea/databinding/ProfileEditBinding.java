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

/**
 * Base for profile edit layout bindings. It holds the back and confirm buttons, header and title
 * texts, scroll container, images, name inputs and one divider.
 */
public abstract class ProfileEditBinding extends ViewDataBinding {
  public final ImageButton backButton;

  public final PAGTextView headerText;

  public final PAGButton confirmButton;

  public final PAGTextView titleText;

  public final ScrollView scrollContainer;

  public final ImageView arrowImage;

  public final ImageView avatarImage;

  public final BoxedEditText firstNameInput;

  public final BoxedEditText lastNameInput;

  public final View divider;

  protected ProfileViewModel viewModel;

  /**
   * Arguments are positional and must match the order subclasses pass. Only the ten assigned below
   * are stored; the other dividers, headings, frame and toolbar are accepted but not kept.
   */
  protected ProfileEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton confirmButton, ConstraintLayout contentLayout, ImageView avatarImage,
      BoxedEditText firstNameInput, BoxedEditText lastNameInput, ImageView arrowImage,
      View divider, View divider2, View divider3, View divider4,
      View divider5, View divider6, PAGTextView titleText, View container,
      FrameLayout frameLayout, ScrollView scrollContainer, ImageButton backButton,
      ConstraintLayout toolbarLayout, View bottomDivider, PAGTextView h2, PAGTextView h3,
      PAGTextView h4, PAGTextView title, PAGTextView headerText, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.headerText = headerText;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.scrollContainer = scrollContainer;
    this.arrowImage = arrowImage;
    this.avatarImage = avatarImage;
    this.firstNameInput = firstNameInput;
    this.lastNameInput = lastNameInput;
    this.divider = divider;
  }

  public abstract void setViewModel(ProfileViewModel viewModel);
}
