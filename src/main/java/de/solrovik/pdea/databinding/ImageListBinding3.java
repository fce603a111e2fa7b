/*
 * Base for a list binding exposing a header image and a RecyclerView; the RecyclerView arrives as
 * itemList but is published as list, and the caption and footer are not kept.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;

public abstract class ImageListBinding3 extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView headerImage;

  protected ImageListBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView headerImage, PAGTextView headerCaption, View footerView, RecyclerView itemList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerImage = headerImage;
    this.list = itemList;
  }
}
