/*
 * Abstract base binding for toolbar layouts; its constructor passes only the binding component,
 * root view and observed local field count on to ViewDataBinding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGToolbar;

public abstract class AbstractToolbarBinding extends ViewDataBinding {

    protected AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, PAGToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
