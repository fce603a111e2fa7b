/*
 * Typed view holder exposing one RecyclerView; the constructor's list argument is stored under the
 * public field vehicleList, the name callers must use.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView vehicleList;

  protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vehicleList = list;
  }
}
