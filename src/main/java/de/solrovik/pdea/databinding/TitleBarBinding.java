/*
 * Base for a title bar binding that keeps only the title text view, exposing it as textLicense;
 * the rect, status bar placeholder and toolbar views are accepted but not stored.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

public abstract class TitleBarBinding extends ViewDataBinding {
    protected TitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount, View rect,
                              View statusBarPlaceholder, PAGTextView title, PAGToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textLicense = title;
    }
    public final PAGTextView textLicense;

}
