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

/**
 * Keeps 11 of the 16 view arguments under generic names. connectionIndicator,
 * bluetoothModuleTitle, externalBluetoothLoadingPlaceholder, externalCameraVibrateLine and toolbar
 * are not stored.
 */
public abstract class ExternalCameraBinding extends ViewDataBinding {
  // views
  public final PAGTextView title;
  public final android.widget.ScrollView scrollView;
  public final de.solrovik.pdea.ui.settings.views.ArrowListItem itemFirst;
  public final PAGTextView subtitle;
  public final android.view.View divider;
  public final android.view.View divider2;
  public final androidx.core.widget.ContentLoadingProgressBar progress;
  public final de.solrovik.pdea.ui.settings.views.ArrowListItem itemSecond;
  public final PAGTextView caption;
  public final de.solrovik.pdea.ui.settings.views.ArrowListItem itemThird;
  
  public final PAGTextView footer;
  // variables
  protected ExternalCameraViewModel mViewModel;

  /**
   * Field mapping: title is bluetoothConnect, scrollView is bluetoothDisclaimer, itemFirst is
   * externalBluetooth, itemSecond is externalCamera, itemThird is externalCameraVibrate, progress
   * is externalBluetoothLoading.
   */
  protected ExternalCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView bluetoothConnect, ScrollView bluetoothDisclaimer, PAGTextView bluetoothModuleTitle, ArrowListItem externalBluetooth, PAGTextView bluetoothSubtitle, AppCompatImageView connectionIndicator, View divider1, View divider2, ContentLoadingProgressBar externalBluetoothLoading, View externalBluetoothLoadingPlaceholder, ArrowListItem externalCamera, PAGTextView externalCameraTitle, ArrowListItem externalCameraVibrate, View externalCameraVibrateLine, PAGTextView footer, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = bluetoothConnect;
    this.scrollView = bluetoothDisclaimer;
    this.itemFirst = externalBluetooth;
    this.subtitle = bluetoothSubtitle;
    this.divider = divider1;
    this.divider2 = divider2;
    this.progress = externalBluetoothLoading;
    this.itemSecond = externalCamera;
    this.caption = externalCameraTitle;
    this.itemThird = externalCameraVibrate;
    this.footer = footer;
  }
  /**
   * A subclass stores the model in mViewModel. Nothing here reads it.
   */
  public abstract void setViewModel(ExternalCameraViewModel ViewModel);
}
