/*
 * Base RecyclerView adapter that keeps tracks in a LinkedList, refreshes all rows when the list is
 * replaced and offers an inflater while attached.
 */
package de.solrovik.pdea.ui.start.track

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import de.solrovik.pdea.store.model.Track
import java.util.LinkedList

abstract class TrackListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list redraws every row; changing the list in place does not notify.
     */
    var trackList: LinkedList<Track> = LinkedList()
        get() = field
        set(trackList) {
            field = trackList
            notifyDataSetChanged()
        }


    var inflater: LayoutInflater? = null
        private set

    /**
     * inflater is null before attach and after detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        inflater = LayoutInflater.from(recyclerView.context)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        inflater = null
    }

    override fun getItemCount(): Int {
        return trackList.size
    }

    open fun getTrackAt(index: Int): Track? {
        return trackList[index]
    }

    open fun indexOfTrack(track: Track?): Int? {
        return trackList.indexOf(track)
    }
}
