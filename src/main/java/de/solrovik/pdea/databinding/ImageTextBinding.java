package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

/**
 * Abstract base with no view model. Its public final fields expose the logo, two checkmarks, two arrows and two
 * text views, which a subclass passes to the constructor.
 */
public abstract class ImageTextBinding extends ViewDataBinding {

    public final AppCompatImageView checkmark1;
    public final AppCompatImageView checkmark2;
    public final AppCompatImageView arrow3;
    public final AppCompatImageView arrow4;
    public final ImageView logo;
    public final PAGTextView text1;
    public final PAGTextView text2;

    protected ImageTextBinding(Object bindingComponent, View root, int localFieldCount, ImageView logo, AppCompatImageView arrow1, AppCompatImageView arrow2, PAGTextView text1, ConstraintLayout layout1, PAGTextView text2, PAGTextView textSub1, View separator, ConstraintLayout layout2, AppCompatImageView arrow3, AppCompatImageView arrow4) {
        super(bindingComponent, root, localFieldCount);
        this.logo = logo;
        this.checkmark1 = arrow1;
        this.checkmark2 = arrow2;
        this.text1 = text2;
        this.text2 = textSub1;
        this.arrow3 = arrow3;
        this.arrow4 = arrow4;
    }
}
