/*
 * Defines the shared shape of the basic analysis screen binding: two bindable view model slots and
 * public references to a set of views from that layout. A concrete subclass supplies the views
 * through the long constructor, in positional order, and implements the two setters that bring the
 * view models into play. Callers reach views through the final fields, which are set once in the
 * constructor and never reassigned.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGImageButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.CustomNumberPicker;
import de.solrovik.pdea.ui.basic.view.LapDiagram;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;

public abstract class BasicAnalysisBinding extends ViewDataBinding {
    /**
     * Overlay state view model. It is protected so that the subclass's setBasicVm can store it and
     * its bindings can read it. It stays null until set.
     */
    protected VideoOverlayController.OverlayStateViewModel mBasicVm;
    /**
     * Analysis view model, held for the subclass's setAnalysisViewModel and its bindings. It stays
     * null until set.
     */
    protected AnalysisViewModel mAnalysisViewModel;
    /**
     * Public views that callers can use directly. Each refers to the argument of the same name
     * given at construction.
     */
    public final PAGTextView textView5;
    public final PAGTextView textView6;
    public final ConstraintLayout constraintLayout1;
    public final PAGTextView textView9;
    public final PAGTextView textView10;
    public final PAGTextView textView11;
    public final PAGButton button1;
    public final PAGImageButton pagImageButton2;
    public final ImageButton imageButton1;
    public final ImageButton imageButton2;
    public final ImageButton imageButton3;
    public final ImageView imageView5;
    public final PAGTextView textView12;
    public final ImageButton imageButton4;
    public final PAGTextView textView13;
    /**
     * The layout's CustomNumberPicker, exposed so callers can read or configure it without a
     * lookup.
     */
    public final CustomNumberPicker numberPicker;
    public final PAGTextView textView14;
    public final ImageButton imageButton5;
    public final ImageView imageView8;
    public final ImageView imageView9;
    public final ImageView imageView10;
    public final ImageView imageView15;
    public final PAGTextView textView15;
    /**
     * The layout's LapDiagram, exposed for direct access.
     */
    public final LapDiagram lapDiagram;
    public final PAGTextView textView16;
    public final PAGTextView textView17;
    /**
     * ContentLoadingProgressBar delays showing and hiding to avoid brief flashes, so show and hide
     * calls on these bars may not take effect at once.
     */
    public final ContentLoadingProgressBar progressBar1;
    public final PAGTextView textView18;
    public final ConstraintLayout constraintLayout5;
    public final FrameLayout frameLayout2;
    public final ImageView imageView18;
    public final PAGTextView textView19;
    public final ContentLoadingProgressBar progressBar2;
    public final PAGEditText editText1;
    public final ConstraintLayout constraintLayout6;
    public final PAGTextView textView20;
    public final ContentLoadingProgressBar progressBar3;
    public final SeekBar seekBar;
    public final PAGTextView textView21;
    public final PAGTextView textView22;
    public final PAGTextView textView23;
    /**
     * The layout's VideoPlayerView, exposed for direct access.
     */
    public final VideoPlayerView videoPlayer;
    public final FrameLayout frameLayout4;
    public final PAGEditText editText2;
    public final PAGTextView textView24;
    public final ContentLoadingProgressBar progressBar4;
    public final PAGTextView textView25;
    public final ContentLoadingProgressBar progressBar5;
    public final PAGTextView textView27;
    public final PAGTextView textView28;
    public final ConstraintLayout constraintLayout8;
    /**
     * Plain View fields offer only View behavior, such as visibility and click handling.
     */
    public final View plainView9;

    /**
     * Every parameter is one view from the layout in positional order, and the ones assigned below
     * become the public fields. Many parameters share a type, so a swapped argument compiles and
     * silently wires the wrong view to a field.
     */
    protected BasicAnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount,
        PAGTextView textView1,
        PAGTextView textView2,
        PAGTextView textView3,
        PAGTextView textView4,
        PAGTextView textView5,
        PAGTextView textView6,
        PAGTextView textView7,
        PAGTextView textView8,
        ImageView imageView1,
        ImageView imageView2,
        ConstraintLayout constraintLayout1,
        PAGTextView textView9,
        PAGTextView textView10,
        ConstraintLayout constraintLayout2,
        PAGTextView textView11,
        PAGButton button1,
        ImageView imageView3,
        PAGButton button2,
        PAGImageButton pagImageButton1,
        ImageView imageView4,
        PAGImageButton pagImageButton2,
        ImageButton imageButton1,
        ImageButton imageButton2,
        ImageButton imageButton3,
        AppCompatImageView appCompatImageView,
        ImageView imageView5,
        PAGTextView textView12,
        ImageView imageView6,
        ImageButton imageButton4,
        PAGTextView textView13,
        CustomNumberPicker numberPicker,
        ConstraintLayout constraintLayout3,
        PAGTextView textView14,
        ImageView imageView7,
        ImageButton imageButton5,
        ImageView imageView8,
        ImageView imageView9,
        FrameLayout frameLayout1,
        ImageView imageView10,
        ConstraintLayout constraintLayout4,
        ImageView imageView11,
        ImageView imageView12,
        ImageView imageView13,
        ImageView imageView14,
        ImageView imageView15,
        ImageView imageView16,
        ImageView imageView17,
        PAGTextView textView15,
        LapDiagram lapDiagram,
        PAGTextView textView16,
        PAGTextView textView17,
        ContentLoadingProgressBar progressBar1,
        PAGTextView textView18,
        LinearLayout linearLayout1,
        LinearLayout linearLayout2,
        ConstraintLayout constraintLayout5,
        FrameLayout frameLayout2,
        ImageView imageView18,
        PAGTextView textView19,
        ContentLoadingProgressBar progressBar2,
        View plainView1,
        PAGEditText editText1,
        FrameLayout frameLayout3,
        ConstraintLayout constraintLayout6,
        PAGTextView textView20,
        ContentLoadingProgressBar progressBar3,
        SeekBar seekBar,
        PAGTextView textView21,
        NestedScrollView scrollView,
        PAGTextView textView22,
        View plainView2,
        PAGTextView textView23,
        VideoPlayerView videoPlayer,
        FrameLayout frameLayout4,
        PAGEditText editText2,
        PAGToolbar toolbar,
        PAGTextView textView24,
        ConstraintLayout constraintLayout7,
        ContentLoadingProgressBar progressBar4,
        PAGTextView textView25,
        PAGTextView textView26,
        ContentLoadingProgressBar progressBar5,
        PAGTextView textView27,
        PAGTextView textView28,
        Guideline guideline,
        ConstraintLayout constraintLayout8,
        View plainView3,
        View plainView4,
        View plainView5,
        View plainView6,
        View plainView7,
        View plainView8,
        View plainView9,
        View plainView10,
        View plainView11,
        View plainView12,
        View plainView13,
        View plainView14,
        View plainView15,
        View plainView16,
        View plainView17) {
        // _localFieldCount tells ViewDataBinding how many observable registration slots the
        // subclass uses. It must exceed the highest id the subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are assigned by matching name, so each field holds the argument of the same name,
        // whatever its position.
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.constraintLayout1 = constraintLayout1;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.button1 = button1;
        this.pagImageButton2 = pagImageButton2;
        this.imageButton1 = imageButton1;
        this.imageButton2 = imageButton2;
        this.imageButton3 = imageButton3;
        this.imageView5 = imageView5;
        this.textView12 = textView12;
        this.imageButton4 = imageButton4;
        this.textView13 = textView13;
        this.numberPicker = numberPicker;
        this.textView14 = textView14;
        this.imageButton5 = imageButton5;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        this.imageView10 = imageView10;
        this.imageView15 = imageView15;
        this.textView15 = textView15;
        this.lapDiagram = lapDiagram;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.progressBar1 = progressBar1;
        this.textView18 = textView18;
        this.constraintLayout5 = constraintLayout5;
        this.frameLayout2 = frameLayout2;
        this.imageView18 = imageView18;
        this.textView19 = textView19;
        this.progressBar2 = progressBar2;
        this.editText1 = editText1;
        this.constraintLayout6 = constraintLayout6;
        this.textView20 = textView20;
        this.progressBar3 = progressBar3;
        this.seekBar = seekBar;
        this.textView21 = textView21;
        this.textView22 = textView22;
        this.textView23 = textView23;
        this.videoPlayer = videoPlayer;
        this.frameLayout4 = frameLayout4;
        this.editText2 = editText2;
        this.textView24 = textView24;
        this.progressBar4 = progressBar4;
        this.textView25 = textView25;
        this.progressBar5 = progressBar5;
        this.textView27 = textView27;
        this.textView28 = textView28;
        this.constraintLayout8 = constraintLayout8;
        this.plainView9 = plainView9;
    }
    /**
     * Abstract: each concrete binding decides how the value reaches mBasicVm and the views.
     */
    public abstract void setBasicVm(VideoOverlayController.OverlayStateViewModel basicVm);
    /**
     * Abstract: the concrete binding decides how the value reaches mAnalysisViewModel and the
     * views.
     */
    public abstract void setAnalysisViewModel(AnalysisViewModel analysisViewModel);
}
