package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes six views as public final fields. toolbarText is accepted by the constructor but not
 * kept as a field.
 */
public abstract class SurfaceBinding extends ViewDataBinding {
    public final com.garnorex.toolkit.PAGButton firstButton;
    public final com.garnorex.toolkit.PAGButton secondButton;
    public final android.widget.ImageView thumbnailImage;
    public final de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView surfaceView;
    public final android.widget.ImageView overlayImage;
    public final com.garnorex.toolkit.PAGTextView captionView;
    protected SurfaceBinding(Object bindingComponent, View root, int localFieldCount, com.garnorex.toolkit.PAGButton firstButton, com.garnorex.toolkit.PAGButton secondButton, android.widget.ImageView thumbnailImage, de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView surfaceView, android.widget.ImageView overlayImage, com.garnorex.toolkit.PAGTextView captionView, com.garnorex.toolkit.PAGTextView toolbarText) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thumbnailImage = thumbnailImage;
        this.surfaceView = surfaceView;
        this.overlayImage = overlayImage;
        this.captionView = captionView;
    }
}
