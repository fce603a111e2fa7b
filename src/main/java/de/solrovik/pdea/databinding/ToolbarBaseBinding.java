/*
 * Abstract base binding for a toolbar layout that keeps only the button as a public field; the
 * other view arguments are accepted by position and passed to no field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {
    // views
    public final com.garnorex.toolkit.PAGButton button;

    /**
     * Subclasses must pass views in this parameter order, since arguments are matched by position.
     */
    protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGButton button
        , android.widget.FrameLayout navigationBarPlaceholder
        , android.view.View root2
        , android.view.View statusBarPlaceholder
        , com.garnorex.toolkit.PAGToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }
}
