/*
 * Shows one cell per best sector in a horizontal list, with the sector time and the lap it came
 * from. Each cell is forced to columnWidth so it lines up with the grid columns below. Sectors
 * with id -1 mark columns that no valid lap filled, and both of their fields show --.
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
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Sector

class SectorTimeAdapter(private val sectorList: List<Sector>, val columnWidth: Int , private val context: Context) : RecyclerView.Adapter<SectorTimeAdapter.SectorTimeViewHolder>() {

    override fun onBindViewHolder(holder: SectorTimeViewHolder, position: Int) {
        val sector: Sector = sectorList[position]
        holder.bind(sector)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectorTimeViewHolder {
        // Inflated without attaching, since the RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_sector_time, parent, false)
        return SectorTimeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectorList.size
    }

    inner class SectorTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sectorLayout: ConstraintLayout = itemView.findViewById(R.id.sectorLayout)
        private val sectorTimeView: PAGTextView = itemView.findViewById(R.id.sectorTime)
        private val lapNumberView: PAGTextView = itemView.findViewById(R.id.lapNumber)

        fun bind(sector: Sector) {
            // Replaces the width from the layout file with the computed column width.
            sectorLayout.layoutParams.width = columnWidth
            if (sector.id != null && sector.id == -1L) {
                this.sectorTimeView.text = "--"
                this.lapNumberView.text = "--"
            } else {
                this.sectorTimeView.text = TimeFormatter.formatLapTimeTrimmed(sector.sectorTime)
                // The lap number is inserted into a format string taken from the app's resources.
                val formattedLapNumberString = String.format(App.get().getStringText(R.string.Analysis_StintSummary_LapsSummary_SomeName_Table_NormalRow_1_LapNumber), sector.lap.lapNumber)

                this.lapNumberView.text = formattedLapNumberString
            }
        }
    }


}
