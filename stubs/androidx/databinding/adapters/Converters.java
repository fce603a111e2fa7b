/*
 * Stand-in for the androidx data-binding runtime (binding adapters), which no registry serves
 * here: the conversion the generated bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {

    /** A color int bound where a Drawable is expected. */
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
