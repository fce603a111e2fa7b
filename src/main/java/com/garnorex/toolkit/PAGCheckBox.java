/*
 * Check box that uses the shared typeface helper's id 2 and wraps any checked-change listener in a
 * forwarding one.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class PAGCheckBox extends AppCompatCheckBox {

    public PAGCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(PorscheTypefaces.getTypeface(getContext(), 2));
    }

    @Override public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        // A null listener still registers a wrapper, which then forwards nothing instead of
        // clearing the callback.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // forward call
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

}
