/*
 * Abstract data-binding base that passes the binding component, root and local field count to
 * ViewDataBinding and exposes one extra view as rootView.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBinding extends ViewDataBinding {
   public final View rootView;

   protected SingleViewBinding(Object bindingComponent, View root,
       int localFieldCount,
       View rootView) {
      super(bindingComponent, root, localFieldCount);
      this.rootView = rootView;
   }
}
