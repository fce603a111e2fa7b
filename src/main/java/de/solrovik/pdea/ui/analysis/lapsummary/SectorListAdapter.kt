/*
 * Shows one fixed-width RecyclerView cell per TrackMarker, with a sector number label and, when
 * showNames is set, a name line. Cells are inflated from item_list_sector, and bindSector fills
 * them from the marker at the bound position. The width and the name switch are set once in the
 * constructor and apply to every cell.
 */
package de.solrovik.pdea.ui.analysis.lapsummary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.TrackMarker

class SectorListAdapter(private val sectorList: List<TrackMarker>, val sectorWidth: Int, val showNames: Boolean, private val context: Context) :
    RecyclerView.Adapter<SectorListAdapter.SectorViewHolder>() {

    override fun onBindViewHolder(holder: SectorViewHolder, position: Int) {
        val sector = sectorList[position]
        holder.bindSector(sector)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectorViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_list_sector, parent, false)
        return SectorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectorList.size
    }

    inner class SectorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sectorLayout: ConstraintLayout = view.findViewById(R.id.sectorLayout)
        private val sectorNumberView: PAGTextView = view.findViewById(R.id.sectorNumber)
        private val sectorNameView: PAGTextView = view.findViewById(R.id.sectorName)

        fun bindSector(marker: TrackMarker) {
            // Every cell gets the same width in pixels, written straight into its existing layout
            // params on each bind.
            sectorLayout.layoutParams.width = this@SectorListAdapter.sectorWidth
            val sectorNumber = String.format(
                App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber),
                marker.number
            )
            sectorNumberView.text = sectorNumber
            // When showNames is false the name view is GONE and its old text is left in place.
            // Otherwise a null or empty marker name is replaced by a resource string formatted
            // with the marker number, so an unnamed marker 3 gets that string filled with "3".
            sectorNameView.visibility = if(showNames) {
                val secName = marker.name
                sectorNameView.text = if(secName.isNullOrEmpty()) App.get().getString(R.string.Tracks_TrackDetails_Details_MapView_Label_1_SectorNumber, marker.number.toString()) else secName
                View.VISIBLE
            } else View.GONE
        }
    }
}
