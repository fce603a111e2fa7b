/*
 * Abstract data binding base for a live screen layout. The constructor receives the layout's views
 * but forwards only the binding component, root and local field count to ViewDataBinding, and
 * keeps no view references. A subclass supplies setViewModel for a LiveViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LiveBinding extends ViewDataBinding {
    protected LiveBinding(Object bindingComponent, View root, int localFieldCount, de.solrovik.pdea.ui.live.view.CountdownView countdown, com.garnorex.toolkit.PAGTextView dnfButton, android.view.View fill, android.view.View fillBar, androidx.constraintlayout.widget.Guideline guideline5, com.garnorex.toolkit.PAGTextView statusLabel, de.solrovik.pdea.ui.basic.view.MapView map, androidx.constraintlayout.widget.ConstraintLayout mapLayout, android.widget.FrameLayout overlayLayout, android.widget.ImageView overlayProtractor, com.garnorex.toolkit.PAGTextView timeText, android.view.View view2, android.view.View view3) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.live.LiveViewModel viewModel);
}
