/*
 * Holds the views of an external-camera settings screen, plus a view model that implementations
 * bind through setViewModel. The constructor receives sixteen views in layout order and stores
 * eleven of them under screen-specific field names, so a parameter's name often differs from the
 * field it fills.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel;
import de.solrovik.pdea.ui.settings.views.ArrowListItem;

public abstract class ExternalCameraBinding extends ViewDataBinding {
  // views
  public final PAGTextView statusLabel;
  public final android.widget.ScrollView content;
  public final de.solrovik.pdea.ui.settings.views.ArrowListItem itemFieldOfView;
  public final PAGTextView footer;
  public final android.view.View statusDivider;
  public final android.view.View infoDivider;
  public final androidx.core.widget.ContentLoadingProgressBar loading;
  public final de.solrovik.pdea.ui.settings.views.ArrowListItem itemOrientation;
  public final PAGTextView name;
  public final de.solrovik.pdea.ui.settings.views.ArrowListItem itemResolution;
  
  public final PAGTextView infoLabel;
  // variables
  protected ExternalCameraViewModel mViewModel;

  /**
   * Field mapping: statusLabel is bluetoothConnect, content is bluetoothDisclaimer, itemFieldOfView
   * is externalBluetooth, itemOrientation is externalCamera, itemResolution is
   * externalCameraVibrate, loading is externalBluetoothLoading.
   */
  protected ExternalCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView bluetoothConnect, ScrollView bluetoothDisclaimer, PAGTextView bluetoothModuleTitle, ArrowListItem externalBluetooth, PAGTextView bluetoothSubtitle, AppCompatImageView connectionIndicator, View divider1, View divider2, ContentLoadingProgressBar externalBluetoothLoading, View externalBluetoothLoadingPlaceholder, ArrowListItem externalCamera, PAGTextView externalCameraTitle, ArrowListItem externalCameraVibrate, View externalCameraVibrateLine, PAGTextView footer, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusLabel = bluetoothConnect;
    this.content = bluetoothDisclaimer;
    this.itemFieldOfView = externalBluetooth;
    // The footer field takes the bluetoothSubtitle view, while the parameter named footer goes to
    // infoLabel below; callers must pass views by parameter position, not by field name.
    this.footer = bluetoothSubtitle;
    // divider1 and divider2 become the status and info dividers, in that order.
    this.statusDivider = divider1;
    this.infoDivider = divider2;
    this.loading = externalBluetoothLoading;
    this.itemOrientation = externalCamera;
    // The name field holds the view passed as externalCameraTitle.
    this.name = externalCameraTitle;
    this.itemResolution = externalCameraVibrate;
    this.infoLabel = footer;
  }
  /**
   * Implementations receive the view model to bind; this class gives the method no body.
   */
  public abstract void setViewModel(ExternalCameraViewModel ViewModel);
}
