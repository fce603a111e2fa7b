/*
 * Base for the calibration screen binding. It keeps final public references to the screen's views,
 * such as the calibrate button, the header texts and the video preview label and shadow. A
 * subclass constructor supplies these views positionally from its mapBindings array.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CalibrationBaseBinding extends ViewDataBinding{
    public final de.solrovik.pdea.ui.basic.view.SpinnerButton calibrateButton;
    public final android.widget.ImageView cancelButton;
    public final com.garnorex.toolkit.PAGTextView carModelText;
    public final com.garnorex.toolkit.PAGTextView driverNameText;
    public final com.garnorex.toolkit.PAGTextView headerText;
    public final com.garnorex.toolkit.PAGTextView header2Text;
    public final android.widget.ImageView infoImage;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final com.garnorex.toolkit.PAGTextView noteText;
    public final com.garnorex.toolkit.PAGTextView statusText;
    public final com.garnorex.toolkit.PAGTextView videoPreviewLabel;
    public final android.view.View videoShadow;

    /**
     * A subclass must pass all seventeen views in exactly this order. Several neighbours share a
     * type, like header, headerText and header2Text, so a swapped argument compiles but stores the
     * wrong view in a field.
     */
    protected CalibrationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , de.solrovik.pdea.ui.basic.view.SpinnerButton calibrateButton
        , android.widget.ImageView cancelButton
        , com.garnorex.toolkit.PAGTextView carModelText
        , com.garnorex.toolkit.PAGTextView driverNameText
        , com.garnorex.toolkit.PAGTextView header
        , com.garnorex.toolkit.PAGTextView headerText
        , com.garnorex.toolkit.PAGTextView header2Text
        , android.widget.ImageView infoImage
        , android.widget.ImageView instrumentCluster
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.view.View middleLine
        , com.garnorex.toolkit.PAGTextView noteText
        , android.widget.FrameLayout notificationContainer
        , com.garnorex.toolkit.PAGTextView statusText
        , de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView videoPreview
        , com.garnorex.toolkit.PAGTextView videoPreviewLabel
        , android.view.View videoShadow
    ) {
        // ViewDataBinding receives the binding component, the root and the local field count
        // before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.calibrateButton = calibrateButton;
        this.cancelButton = cancelButton;
        this.carModelText = carModelText;
        this.driverNameText = driverNameText;
        this.headerText = headerText;
        this.header2Text = header2Text;
        this.infoImage = infoImage;
        this.rootLayout = rootLayout;
        this.noteText = noteText;
        this.statusText = statusText;
        this.videoPreviewLabel = videoPreviewLabel;
        this.videoShadow = videoShadow;
    }

}
