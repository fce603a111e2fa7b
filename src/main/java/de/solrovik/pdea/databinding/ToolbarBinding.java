package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

/**
 * Base for a toolbar layout. Only button and toolbar are stored, while back, both dividers and
 * header are accepted and dropped.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final PAGButton button;

  @NonNull
  public final PAGToolbar toolbar;

  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton button, AppCompatImageView back, View divider, View divider1, PAGTextView header,
      PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.toolbar = toolbar;
  }
}
