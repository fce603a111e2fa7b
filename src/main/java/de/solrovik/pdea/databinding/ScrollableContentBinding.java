/*
 * Abstract base for a scrollable screen binding whose constructor takes four buttons, five text
 * views, a layout, a toolbar, a scroll view, a frame and a player view. Only the binding
 * component, the root and the observable slot count reach ViewDataBinding; none of the views is
 * stored in a field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

public abstract class ScrollableContentBinding extends ViewDataBinding {

  protected ScrollableContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton button4, PAGButton button3, PAGButton button2, PAGButton button,
      PAGTextView PAGTextView4, PAGTextView PAGTextView3, PAGTextView PAGTextView2,
      PAGTextView PAGTextView1, PAGTextView PAGTextView, ConstraintLayout layout, View view3,
      FrameLayout frame, ScrollView scrollView, View view2, PAGToolbar toolbar,
      PlayerView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
