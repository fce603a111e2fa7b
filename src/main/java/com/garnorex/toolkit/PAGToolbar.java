/*
 * Replaces the toolbar's stock title with a centered, single-line PAGTextView the first time
 * setTitle finds a stock title view. It reads the superclass's private title field by reflection,
 * hides and removes that view, and copies its text colors. Later calls skip the reflection and
 * write straight into the custom view. Any reflection or cast failure is caught and printed, and
 * the title then stays as the superclass set it.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

public class PAGToolbar extends Toolbar {

    /**
     * Stays null until the swap succeeds; once it is set, later setTitle calls skip the
     * reflection.
     */
    private PAGTextView customTitleView;

    public PAGToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {

    }

    @Override
    public void setTitle(CharSequence title) {
        // This call runs first because it creates the stock view that the reflection then reads.
        super.setTitle(title);
        try {
            if(customTitleView==null) {
                // Replace the toolbar's own title view (private field "mTitleTextView") with a centered custom one
                Field titleField = Toolbar.class.getDeclaredField("mTitleTextView");
                titleField.setAccessible(true);
                TextView titleTextView = (TextView) titleField.get(this);
                // An empty title makes no stock title view: the swap waits for a title.
                if (titleTextView == null) return;
                titleTextView.setVisibility(View.GONE);
                this.removeView(titleTextView);
                customTitleView = new PAGTextView(getContext());
                customTitleView.setTextSize(18);
                customTitleView.setSingleLine();
                customTitleView.setTextColor(titleTextView.getTextColors());
                customTitleView.setTypeface(PorscheTypefaces.getTypeface(getContext(), 2));
                final LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                addView(customTitleView, layoutParams);
            }
            customTitleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
