/*
 * Abstract base holding typed references to a settings detail row: title, subtitle, detail and
 * caption texts, an icon, two checkmarks and two arrows. Subclasses implement setViewModel and may
 * keep the model in the protected settings field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public abstract class SettingsDetailBinding extends ViewDataBinding {

  public final PAGTextView caption;

  public final ConstraintLayout container;

  public final AppCompatImageView checkmarkInternal;

  public final AppCompatImageView checkmarkExternal;

  public final PAGTextView detail;

  public final ImageView icon;

  public final AppCompatImageView secondArrow;

  public final AppCompatImageView firstArrow;

  public final PAGTextView subtitle;

  public final PAGTextView title;

  protected SettingsViewModel settings;

  protected SettingsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView footer, ImageView icon, AppCompatImageView firstIcon,
      AppCompatImageView firstArrow, PAGTextView title, ConstraintLayout container,
      PAGTextView subtitle, PAGTextView detail, ConstraintLayout secondContainer,
      PAGTextView caption, View divider, AppCompatImageView secondIcon,
      AppCompatImageView secondArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.caption = caption;
    this.container = container;
    // These assignments pair parameters with fields regardless of their names: firstArrow goes to
    // checkmarkInternal, firstIcon to checkmarkExternal and secondIcon to the firstArrow field, so
    // check the argument order in subclasses before renaming anything.
    this.checkmarkInternal = firstArrow;
    this.checkmarkExternal = firstIcon;
    this.detail = detail;
    this.icon = icon;
    this.secondArrow = secondArrow;
    this.firstArrow = secondIcon;
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setViewModel(SettingsViewModel viewModel);
}
