/*
 * Abstract base for a toolbar layout with an action button. Of the five views its constructor
 * takes, it keeps only the button and the toolbar, as public final fields.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGToolbar;

public abstract class ToolbarButtonBinding extends ViewDataBinding {
  public final PAGButton actionButton;
  public final PAGToolbar toolbar;

  protected ToolbarButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton button, AppCompatImageView imageView, View view2, View view, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = button;
    this.toolbar = toolbar;
  }
}
