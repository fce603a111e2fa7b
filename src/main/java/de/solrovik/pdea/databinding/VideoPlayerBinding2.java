/*
 * Holds seventeen public view references and a protected LiveViewModel for a data-bound layout,
 * with the views assigned once in the constructor by argument position. setViewModel is abstract,
 * so a concrete subclass decides how a new view model is stored and bound.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.live.LiveViewModel;

public abstract class VideoPlayerBinding2 extends ViewDataBinding {

    /**
     * Protected so subclass code can read and store it. Nothing in this class assigns it, so it
     * stays null until a subclass does.
     */
    protected LiveViewModel viewModel;
    public final PAGTextView PAGTextView6;
    public final ImageView playImage;
    public final Guideline guidelineTop;
    public final Guideline guidelineMiddle;
    public final Guideline guidelineBottom;
    public final PAGTextView speedText;
    public final PAGTextView unitText;
    public final PAGTextView gearText;
    public final PAGTextView rangeText;
    public final PAGTextView statusText;
    public final ImageView overlayImage;
    public final PAGTextView timeText;
    public final PAGTextView distanceText;
    public final PAGTextView nameText;
    public final PAGEditText inputField;
    public final PAGTextView valueText;
    public final View performanceMeter;

    protected VideoPlayerBinding2(Object _bindingComponent, View _root, int _localFieldCount, PAGTextView buttonAdd, ImageView labelCaliperLeft, PAGButton buttonEdit, PAGButton buttonRemove, ImageView labelCaliperRight, Guideline labelTireLeft, Guideline labelTireRight, Guideline buttonBack, Guideline labelTpms, PAGTextView labelTie, PAGTextView labelTrimLeft, PAGTextView labelTrimRight, VideoPlayerView tabHost, PAGTextView labelUnderline, FrameLayout buttonForward, PAGTextView labelSpadLeft, ImageView labelOverlayAbsLeft, PAGTextView labelOverlayInfo, PAGTextView labelSpadRight, PAGTextView labelLock, PAGTextView labelOverlayAbsRight, PAGEditText labelPsm, PAGTextView dialogTitle, View container) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields take arguments by position rather than by name. For example, playImage gets
        // labelCaliperRight, guidelineTop gets labelTireRight, and performanceMeter gets
        // container, so reordering parameters changes which view each field holds.
        this.PAGTextView6 = buttonAdd;
        this.playImage = labelCaliperRight;
        this.guidelineTop = labelTireRight;
        this.guidelineMiddle = buttonBack;
        this.guidelineBottom = labelTpms;
        this.speedText = labelTie;
        this.unitText = labelTrimLeft;
        this.gearText = labelTrimRight;
        this.rangeText = labelUnderline;
        this.statusText = labelSpadLeft;
        this.overlayImage = labelOverlayAbsLeft;
        this.timeText = labelOverlayInfo;
        this.distanceText = labelSpadRight;
        this.nameText = labelOverlayAbsRight;
        this.inputField = labelPsm;
        this.valueText = dialogTitle;
        this.performanceMeter = container;
    }

    /**
     * Declared here so callers holding this abstract type can set the view model without knowing
     * the concrete class.
     */
    public abstract void setViewModel(LiveViewModel viewModel);
}
