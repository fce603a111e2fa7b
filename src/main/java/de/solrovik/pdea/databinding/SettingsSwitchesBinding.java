/*
 * Abstract base holding references to three switch list items and an icon for a settings page. The
 * constructor forwards the first three arguments to ViewDataBinding and stores those four views.
 * Subclasses implement setViewModel and can hold the model in the protected settings field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;

public abstract class SettingsSwitchesBinding extends ViewDataBinding {

  public final SwitchListItem firstSwitch;

  public final ImageView icon;

  public final SwitchListItem secondSwitch;

  public final SwitchListItem thirdSwitch;

  protected SettingsViewModel settings;

  protected SettingsSwitchesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView footer, SwitchListItem firstSwitch, ImageView icon, SwitchListItem secondSwitch,
      SwitchListItem thirdSwitch, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstSwitch = firstSwitch;
    this.icon = icon;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
  }

  public abstract void setViewModel(SettingsViewModel viewModel);
}
