/*
 * Text view whose font is chosen by the customTypeface attribute, defaulting to 1, and can be
 * changed later through setCustomTypeface. Outside the layout editor, values 0 to 5 select ids
 * from the shared typeface helper; in the editor they fold onto three platform faces.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PAGTextView extends AppCompatTextView {

    public PAGTextView(Context context) {
        super(context);
        // With no attribute set, the default 1 applies, which maps to helper id 2.
        readAttributes(context, null, 0);
    }

    public PAGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int styleId) {
        final TypedArray attributes =
            context.obtainStyledAttributes(attrs, R.styleable.PAGTextView, styleId, styleId);
        setCustomTypeface(attributes.getInt(R.styleable.PAGTextView_customTypeface, 1));
        attributes.recycle();
    }

    private void setCustomTypefaceInNonEditMode(int customTypeface) {
        // Values 0, 1 and 2 map to helper ids 1, 2 and 3, and values 3, 4 and 5 map to 5, 6 and 7;
        // any other value keeps the current typeface.
        switch (customTypeface) {
            case 0:
                setTypeface(PorscheTypefaces.getTypeface(getContext(), 1));
                break;
            case 1:
                setTypeface(PorscheTypefaces
                    .getTypeface(getContext(), 2));
                break;
            case 2:
                setTypeface(PorscheTypefaces.getTypeface(getContext(), 3));
                break;
            case 3:
                setTypeface(PorscheTypefaces.getTypeface(getContext(), 5));
                break;
            case 4:
                setTypeface(PorscheTypefaces.getTypeface(getContext(), 6));
                break;
            case 5:
                setTypeface(PorscheTypefaces.getTypeface(getContext(), 7));
                break;
        }
    }

    private void setTypefaceInEditMode(int customTypeface) {
        // Values pair up: 0 and 3 give light, 1 and 4 give regular, 2 and 5 give bold; any other
        // value changes nothing.
        switch (customTypeface) {
            case 2:
            case 5:
                setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case 1:
            case 4:
                setTypeface(Typeface.DEFAULT);
                break;
            case 0:
            case 3:
                setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
        }
    }

    /**
     * Can be called after construction; edit mode is checked on each call.
     */
    public void setCustomTypeface(int customTypeface) {
        if (isInEditMode()) {
            setTypefaceInEditMode(customTypeface);
        } else {
            setCustomTypefaceInNonEditMode(customTypeface);
        }
    }
}
