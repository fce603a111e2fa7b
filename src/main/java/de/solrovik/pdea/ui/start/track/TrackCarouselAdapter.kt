/*
 * Lists tracks as carousel pages, followed by one extra page for creating a track. Positions 0 to
 * size-1 bind a TrackViewHolder, and position size uses view type 1 and an EmptyTrackViewHolder.
 */
package de.solrovik.pdea.ui.start.track

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.solrovik.pdea.store.model.Track

class TrackCarouselAdapter : TrackListAdapter() {

    /**
     * Matches by id, so another Track object with the same id finds the first page holding it. A
     * null track or no match gives null.
     */
    override fun indexOfTrack(track: Track?): Int? {
        if (track == null) {
            return null
        }

        for ((i, t) in trackList.withIndex()) {
            if (t.id == track.id) {
                return i
            }
        }

        return null
    }

    /**
     * The trailing create page and any later position give null instead of throwing. With three
     * tracks, position 3 returns null.
     */
    override fun getTrackAt(position: Int): Track? {
        if (trackList.size > position) {
            return trackList[position]
        }

        return null
    }


    // One extra item after the tracks for creating a new track.
    override fun getItemCount(): Int {
        return trackList.size +1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the create page, and onCreateViewHolder checks the same value.
        if(position == trackList.size)
        {
            return 1
        }
        return super.getItemViewType(position)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(position == trackList.size)
        {
            val emptyHolder = holder as EmptyTrackViewHolder
        }
        else
        {
            val track = trackList[position]
            (holder as TrackViewHolder).bind(track)

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        return if(viewType == 1) EmptyTrackViewHolder(inflater!!, parent) else TrackViewHolder(inflater!!, parent)
    }
}
