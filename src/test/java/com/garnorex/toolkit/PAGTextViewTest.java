/*
 * Checks which toolkit typeface PAGTextView takes from its customTypeface attribute and which it
 * falls back to without one.
 */
package com.garnorex.toolkit;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PAGTextViewTest {

    @Test
    public void customTypefaceAttributePicksTheToolkitFont() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet bold = Robolectric.buildAttributeSet().addAttribute(R.attr.customTypeface, "2").build();

        // The attribute value 2 is expected to give the face the lookup returns for 3; assertSame
        // passes only if the lookup hands back the same instance on repeated calls for an index.
        assertSame(PorscheTypefaces.getTypeface(context, 3), new PAGTextView(context, bold).getTypeface());
        // without the attribute the regular face is used
        assertSame(PorscheTypefaces.getTypeface(context, 2), new PAGTextView(context).getTypeface());
    }
}
