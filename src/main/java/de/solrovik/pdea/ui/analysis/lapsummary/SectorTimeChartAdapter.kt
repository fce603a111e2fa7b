/*
 * Shows a row of fixed-width RecyclerView cells, one for each preformatted sector time string. The
 * adapter does not compute any times. It displays each string as given and picks a text style from
 * the string's content, using the width set once in the constructor for every cell.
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

class SectorTimeChartAdapter(private val sectorList: List<String>, val sectorWidth: Int, private val context: Context) :
    RecyclerView.Adapter<SectorTimeChartAdapter.SectorTimeViewHolder>() {

    override fun onBindViewHolder(holder: SectorTimeViewHolder, position: Int) {
        val sectorTimeString = sectorList[position]
        holder.bindSectorTime(sectorTimeString)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectorTimeViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_chart_sector_time, parent, false)
        return SectorTimeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectorList.size
    }

    inner class SectorTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sectorLayout: ConstraintLayout = view.findViewById(R.id.sectorLayout)
        private val sectorTimeView: PAGTextView = view.findViewById(R.id.sectorTime)

        fun bindSectorTime(sectorTimeString: String) {
            // The shared cell width is written into the cell's layout params on every bind.
            sectorLayout.layoutParams.width = this@SectorTimeChartAdapter.sectorWidth
            sectorTimeView.text = sectorTimeString
            // A string gets bold green only if it is non-empty and contains neither "+" nor "--".
            // So "28.412" is green, while "+0.215", "--" and "" are regular black. Both branches
            // set the style and typeface, so a recycled holder never keeps its previous look.
            if(!(sectorTimeString.contains("+") || sectorTimeString.contains("--")) && sectorTimeString.isNotEmpty()) {
                sectorTimeView.setTextAppearance(R.style.SmallLabelBold1419Green)
                sectorTimeView.setCustomTypeface(2)
            }
            else{
                sectorTimeView.setTextAppearance(R.style.SmallLabelReg1419Black)
                sectorTimeView.setCustomTypeface(1)
            }
        }

    }

}
