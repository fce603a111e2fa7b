/*
 * Typed view holder for a settings screen: a subclass passes in twenty views, of which two buttons
 * and a SwitchListItem are kept as public fields, and an abstract setter accepts the
 * SettingsViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;

public abstract class SettingsBinding4 extends ViewDataBinding {
  @NonNull
  public final PAGButton button;

  @NonNull
  public final SwitchListItem switchItem;

  @NonNull
  public final PAGButton button1;

  /**
   * Protected so a subclass's setViewModel can keep the model here; it is null until one assigns
   * it.
   */
  protected SettingsViewModel viewModel;

  protected SettingsBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton button, PAGTextView header, SwitchListItem switchItem,
      PAGTextView listItemSubHeader, PAGTextView listItemText, PAGTextView listItemValue,
      View separator, View statusBarPlaceholder, View toolbarBackground, PAGButton button1,
      PAGTextView description, PAGTextView descriptionHeader, PAGTextView rateDescription,
      PAGTextView rateHeader, PAGTextView toolbarHeader, PAGToolbar toolbar, PAGTextView txtAbout,
      PAGTextView txtDeleteRecordings, PAGTextView txtEditLayers, PAGTextView txtImport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.switchItem = switchItem;
    this.button1 = button1;
  }

  public abstract void setViewModel(@Nullable SettingsViewModel viewModel);
}
