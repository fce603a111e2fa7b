/*
 * Shows one track as a carousel page: a drawn track view when the track has GPS points, or an
 * empty placeholder otherwise. bind hides the track view first, then shows one of the two views.
 * It reuses a cached image when one exists for the view's measured size and line color. Tapping
 * either view opens the track's detail screen.
 */
package de.solrovik.pdea.ui.start.track

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.main.MainFragmentDirections

class TrackViewHolder(listPageView: ViewGroup) : RecyclerView.ViewHolder(listPageView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.fragment_start_track, parent, false) as ViewGroup)


    private lateinit var trackView: TrackView
    private lateinit var emptyView: View
    // The landscape page's words for a track without a layout; the portrait page has none.
    private val emptyTexts = listOfNotNull<View>(
        listPageView.findViewById(R.id.trackViewEmptyHeader), listPageView.findViewById(R.id.trackViewEmptyText))

    init {
        trackView = listPageView.findViewById(R.id.trackView)
        emptyView = listPageView.findViewById(R.id.trackViewEmpty)
    }

    fun bind(track: Track) {
        trackView.visibility = View.GONE

        if (track.hasGpsList() == false) {
            emptyView.visibility = View.VISIBLE
            trackView.hideLoading()
        } else {
            emptyView.visibility = View.GONE
            trackView.visibility = View.VISIBLE

            // Combines id and name hash as text, for example id 7 and hash 123 give "7123".
            trackView.tag = track.id.toString() + track.name.hashCode()
            // Must run before the image lookup, which uses w and h as part of its key.
            trackView.measureSize()


            val trackImage = track.getTrackImageByKey(trackView.w, trackView.h, trackView.lineColor)

            if(trackImage != null) {
                trackView.showTrackImage(track, null, trackImage)
            }
            else {
                trackView.bind(track, null, null)
            }
        }

        // The header and text follow the placeholder's visibility. On a page without them, the
        // list is empty and nothing changes.
        emptyTexts.forEach { it.visibility = emptyView.visibility }

        // Listeners are set again on each bind, so a recycled holder opens the track it now shows.
        trackView.setOnClickListener { openTrackDetail(track) }
        emptyView.setOnClickListener { openTrackDetail(track) }
    }

    private fun openTrackDetail(track: Track) {
        val directions = MainFragmentDirections.actionMainFragmentToTrackDetailFragment()
        directions.track = track.id

        Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment).navigate(directions)
    }
}
