/*
 * Shows each Lap of the given list as one RecyclerView row holding a formatted lap time and a lap
 * number label. Rows are inflated from item_list_lap_time in onCreateViewHolder and filled by
 * bindLap, which reads the lap at the bound position. The lap time's style comes from the lap's
 * isBestLap and isInvalid flags.
 */
package de.solrovik.pdea.ui.analysis.lapsummary

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap

class LapListAdapter(private val lapList: List<Lap>, private val context: Context) :
    RecyclerView.Adapter<LapListAdapter.LapViewHolder>() {

    override fun onBindViewHolder(holder: LapViewHolder, position: Int) {
        val lap = lapList[position]
        holder.bindLap(lap)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LapViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_list_lap_time, parent, false)
        return LapViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lapList.size
    }

    inner class LapViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Both views are looked up once when the holder is created, and each later bind reuses
         * them.
         */
        private val lapTimeView: PAGTextView = view.findViewById(R.id.lapTime)
        private val lapNumberView: PAGTextView = view.findViewById(R.id.lapNumber)
        fun bindLap(lap: Lap) {
            lapTimeView.text = TimeFormatter.formatLapTime(lap)
            // Best lap is checked first, so a lap that is both best and invalid is shown green and
            // not struck through. The invalid branch uses the regular style and adds
            // strike-through.
            lapTimeView.paintFlags = lapTimeView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            if(lap.isBestLap) {
                lapTimeView.setTextAppearance(R.style.SmallLabelBold1419Green)
                lapTimeView.setCustomTypeface(2)
            }
            else if (lap.isInvalid) {
                lapTimeView.setTextAppearance(R.style.SmallLabelReg1419Black)
                lapTimeView.setCustomTypeface(1)
                lapTimeView.paintFlags = lapTimeView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            else{
                lapTimeView.setTextAppearance(R.style.SmallLabelReg1419Black)
                lapTimeView.setCustomTypeface(1)
            }


            // The lap number goes into a localized format string that is fetched through App on
            // each bind.
            val lapNumber = String.format(
                App.get().getStringText(R.string.Analysis_StintSummary_LapsSummary_SomeName_Table_NormalRow_1_LapNumber),
                lap.lapNumber
            )
            lapNumberView.text = lapNumber
        }
    }
}
