/*
 * Data-binding adapters: one hands a non-null Track to a TrackView for drawing, the other hides a
 * view when its observable text is null or empty.
 */
package de.solrovik.pdea.ui.start.track.binding

import android.annotation.SuppressLint
import android.view.View
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableField
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.start.track.TrackView

@Suppress("UNUSED")
object TrackBindings {

    @SuppressLint("CheckResult")
    @JvmStatic
    @BindingAdapter("track")
    fun bindTrack(trackView: TrackView, track: Track?) {
        if (track == null) return
        // Flags the view for a fresh layout before binding; the two other bind arguments are
        // passed as null.
        trackView.forceLayout = true
        trackView.bind(track, null, null)
    }

    @BindingAdapter(value = ["bind:visibleOrGone"])
    @JvmStatic
    fun bindTextVisibility(view: View, text: ObservableField<String?>) {
        if (text.get() == null || text.get()!!.isEmpty()) view.visibility =
            View.GONE else view.visibility = View.VISIBLE
    }
}
