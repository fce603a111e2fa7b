/*
 * Checks that a PAGEditText given an error background and an error text colour turns its text to
 * that colour on setError and restores the earlier colour once the error is cleared.
 */
package com.garnorex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PAGEditTextTest {

    @Test
    public void errorSwitchesToTheErrorColourAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.errorBackground, "@android:color/holo_red_dark")
                .addAttribute(R.attr.errorTextColor, "#FFFF0000")
                .build();
        PAGEditText edit = new PAGEditText(context, attrs);
        // Taken before any error is set, so the colour after clearing the error can be compared
        // with it.
        int normal = edit.getCurrentTextColor();

        edit.setError("wrong");
        // The attribute value #FFFF0000 is opaque red, the same int as Color.RED.
        assertEquals(Color.RED, edit.getCurrentTextColor());
        // with an error background there is no error popup
        assertNull(edit.getError());

        edit.setError(null);
        assertEquals(normal, edit.getCurrentTextColor());
    }
}
