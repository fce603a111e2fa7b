/*
 * Typed view holder for a thumbnail-and-list layout; HeaderListBinding in this package extends it,
 * passing its mapped views up through the constructor so callers reach the thumbnail and list as
 * public final fields.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;

public abstract class ContentListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RecyclerView list;

  protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnail, PAGTextView title, View titleDivider, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.list = list;
  }
}
