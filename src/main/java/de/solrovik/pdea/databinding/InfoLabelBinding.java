/*
 * Declares the abstract data-binding base for a layout with text labels, info views, a seek bar, a
 * video frame and a chart container. The constructor receives every mapped view but keeps only the
 * chart container as a public field, and hands the binding component, root and local field count
 * to ViewDataBinding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.analysis.view.InfoLabelView;

public abstract class InfoLabelBinding extends ViewDataBinding {
    public final FrameLayout chartContainer;
    protected InfoLabelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PAGTextView label
        , InfoLabelView speedData
        , InfoLabelView rpmData
        , InfoLabelView gsensorData
        , InfoLabelView slipAngleData
        , FrameLayout chartContainer
        , PAGTextView lap
        , AppCompatSeekBar scrubberBar
        , PAGTextView time
        , FrameLayout videoView
        , ConstraintLayout root) {
            super(_bindingComponent, _root, _localFieldCount);
            this.chartContainer = chartContainer;
    }
}
