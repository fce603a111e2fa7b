/*
 * Supplies the data binding adapter for a "track" attribute on LastStintVideoView, which loads
 * that track's background.
 */
package de.solrovik.pdea.ui.start.laststint

import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.start.LastStintVideoView
import java.util.HashMap

object LastStintVideoBinder {

    init {
        // Allocated on class load and never used.
        HashMap<Any, Any>()
    }

    @JvmStatic
    @BindingAdapter("track")
    fun bindTrack(view: LastStintVideoView, t: ObservableField<Track>?) {
        // A null field or a field with no value skips the call, leaving the current background
        // unchanged.
        t?.get()?.let {
            view.loadTrackBackground(it)
        }
    }
}
