/*
 * Abstract base binding for a frame holding a title, an image, a button and a frame layout; its
 * constructor passes only the component, root view and observed field count to ViewDataBinding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;

public abstract class FrameActionBinding extends ViewDataBinding {

    protected FrameActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 PAGTextView title, AppCompatImageView frameAbs, PAGButton button, FrameLayout frameLayout) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
