/*
 * Base for a text overlay binding whose constructor takes seven overlay views but stores none;
 * only the bookkeeping arguments reach ViewDataBinding, so this class exposes no views.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnorex.toolkit.PAGTextView;

public abstract class AbstractTextOverlayBinding extends androidx.databinding.ViewDataBinding {
  protected AbstractTextOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView successText, PAGTextView throttleText, PAGTextView fileSizeText, PAGTextView networkText,
      ConstraintLayout overlayLayout, PAGTextView mainText, PAGTextView saveText) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
