/*
 * Stand-in for the androidx data-binding runtime (binding adapters), which no registry serves
 * here: the SeekBar setter the generated bindings call.
 */
package androidx.databinding.adapters;

import android.widget.SeekBar;

public class SeekBarBindingAdapter {

    /** Moves the bar only when the value differs, so a drag in progress is not reset. */
    public static void setProgress(SeekBar view, int progress) {
        if (progress != view.getProgress()) {
            view.setProgress(progress);
        }
    }
}
