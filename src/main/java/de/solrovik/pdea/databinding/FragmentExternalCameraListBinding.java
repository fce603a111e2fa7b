/*
 * Abstract binding for the external camera list screen: it keeps the back and close buttons and
 * the discovery progress bar as public fields and holds the ExternalCameraViewModel in mViewModel,
 * which a subclass fills through setViewModel and getViewModel returns.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel;

public abstract class FragmentExternalCameraListBinding extends ViewDataBinding {
  public final ImageButton buttonBack;

  public final ImageButton buttonClose;

  public final ContentLoadingProgressBar progressBar;

  /**
   * Stays null until a subclass's setViewModel stores a model, so getViewModel returns null before
   * that.
   */
  protected ExternalCameraViewModel mViewModel;

  /**
   * The progressBar field holds the progressDiscovery argument. recyclerView, the texts, the
   * layouts, pageDevice and toolbar are not stored.
   */
  protected FragmentExternalCameraListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ImageButton buttonBack, ImageButton buttonClose,
      PAGTextView textTitle, PAGTextView textDevice, View layoutInfo, View layoutPage,
      View layoutBottom, FrameLayout layoutTop,
      ContentLoadingProgressBar progressDiscovery, View pageDevice, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.progressBar = progressDiscovery;
  }

  public abstract void setViewModel(ExternalCameraViewModel viewModel);

  /**
   * Returns whatever the subclass last stored; this class never writes the field itself.
   */
  public ExternalCameraViewModel getViewModel() {
    return mViewModel;
  }
}
