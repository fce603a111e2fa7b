/*
 * Abstract view-binding base that exposes an image view and a RecyclerView from an inflated
 * layout, passing the binding component, root view and local field count straight to
 * ViewDataBinding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;

public abstract class ImageListBinding2 extends ViewDataBinding {
  public final ImageView image;

  public final RecyclerView orientationList;

  protected ImageListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, PAGTextView title, View line, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.orientationList = list;
  }
}
