/*
 * Abstract base for a start layout's binding. Its constructor accepts sixteen views from a
 * subclass but stores only the root ConstraintLayout as a public field; the rest are passed in and
 * not kept.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

public abstract class StartLayoutBinding extends ViewDataBinding {
    /**
     * Assigned once in the constructor and final, so callers can read the root layout directly
     * from the binding.
     */
    public final ConstraintLayout rootLayout;

  protected StartLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PAGTextView PAGTextView2
        , PAGTextView PAGTextView3
        , PAGTextView PAGTextView4
        , PAGTextView PAGTextView5
        , PAGTextView PAGTextView6
        , PAGTextView PAGTextView7
        , View divider
        , ConstraintLayout rootLayout
        , PAGTextView PAGTextView8
        , PAGTextView PAGTextView9
        , PAGTextView PAGTextView10
        , PAGTextView PAGTextView11
        , PAGTextView PAGTextView12
        , PAGTextView PAGTextView13
        , PAGTextView PAGTextView14
        , PAGTextView PAGTextView15
        ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
  }
}
