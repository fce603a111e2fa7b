/*
 * Radio button that applies the shared typeface helper's id 2 once, when it is created from XML.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class PAGRadioButton extends AppCompatRadioButton {

    public PAGRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(PorscheTypefaces.getTypeface(getContext(), 2));
    }

}
