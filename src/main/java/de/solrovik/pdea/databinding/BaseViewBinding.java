/*
 * Abstract base that only passes the binding component, root view and localeFieldCount straight to
 * ViewDataBinding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseViewBinding extends ViewDataBinding {

    protected BaseViewBinding(final Object bindingComponent, final View root,
                             final int localeFieldCount) {
       super(bindingComponent, root, localeFieldCount);
    }


}
