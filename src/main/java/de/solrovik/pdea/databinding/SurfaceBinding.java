/*
 * Abstract data binding base for a layout built around an AutoFitSurfaceView with two buttons, two
 * image views and text views. It stores six of the constructor's views as public final fields for
 * callers to reach directly, and declares no view model setter.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SurfaceBinding extends ViewDataBinding {
    public final com.garnorex.toolkit.PAGButton firstButton;
    public final com.garnorex.toolkit.PAGButton btnConfirm;
    public final android.widget.ImageView btnReset;
    public final de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView cameraView;
    public final android.widget.ImageView focalPoint;
    public final com.garnorex.toolkit.PAGTextView focusText;
    protected SurfaceBinding(Object bindingComponent, View root, int localFieldCount, com.garnorex.toolkit.PAGButton firstButton, com.garnorex.toolkit.PAGButton secondButton, android.widget.ImageView thumbnailImage, de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView surfaceView, android.widget.ImageView overlayImage, com.garnorex.toolkit.PAGTextView captionView, com.garnorex.toolkit.PAGTextView toolbarText) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        // Parameters are renamed when stored: secondButton becomes btnConfirm, thumbnailImage
        // becomes btnReset, surfaceView becomes cameraView, overlayImage becomes focalPoint and
        // captionView becomes focusText. toolbarText is not kept.
        this.btnConfirm = secondButton;
        this.btnReset = thumbnailImage;
        this.cameraView = surfaceView;
        this.focalPoint = overlayImage;
        this.focusText = captionView;
    }
}
