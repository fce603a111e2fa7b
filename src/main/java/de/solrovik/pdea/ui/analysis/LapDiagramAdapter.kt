/*
 * Feeds a RecyclerView with one bar per lap entry, inflating each row from a bar layout and
 * binding lap number, invalid and best flags and bar height. Spacing between bars is kept in
 * pixels and applied as each bar's start margin, and the last bar also gets a fixed end margin.
 * Selection is shared through ProfileSelectionStore.selectedLiveData: a bar click stores its
 * adapter position there, and binding highlights the bar whose position equals the stored value.
 */
package de.solrovik.pdea.ui.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.DiagramBar
import de.solrovik.pdea.ui.basic.view.LapDiagram
import de.solrovik.pdea.ui.start.profile.ProfileIdHolder.ProfileSelectionStore
import de.solrovik.pdea.util.AppLogger

class LapDiagramAdapter(
   private var lapList: List<LapDiagram.LapEntry>,
   context: Context
) : RecyclerView.Adapter<LapDiagramAdapter.LapDiagramViewHolder>() {
   /**
    * Start margin for every bar, 10 dp in pixels until setSpacing replaces it.
    */
   private var spacingPx = ScreenUtils.dpToPx(10f)

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LapDiagramViewHolder {
      // Timing here only feeds the debug log and has no effect on the view.
      val now = System.currentTimeMillis()
      val view = LayoutInflater.from(parent.context)
         .inflate(R.layout.item_list_lap_diagram_bar, parent, false)
      val vh = LapDiagramViewHolder(view)
      AppLogger.logDebug("currentTimeMillis: " + (System.currentTimeMillis() - now))
      return vh
   }

   override fun onBindViewHolder(holder: LapDiagramViewHolder, position: Int) {
      // Only the final position passes last as true, which gives that bar a 10 dp end margin.
      holder.bind(lapList[position], position == itemCount - 1, spacingPx)
   }

   fun setSpacing(spacing: Int) {
      spacingPx = spacing
      // Bars already bound keep their old margin until rebound, so the whole data set is
      // invalidated.
      notifyDataSetChanged()
   }

   override fun getItemCount(): Int = lapList.size

   class LapDiagramViewHolder(itemView: View) :
      RecyclerView.ViewHolder(itemView) {
      private val bar: DiagramBar = itemView.findViewById(R.id.bar)

      fun bind(lapData: LapDiagram.LapEntry, last: Boolean, spacingPx: Int) {
         val now = System.currentTimeMillis()
         if (last) {
            val l = bar.layoutParams as ConstraintLayout.LayoutParams
            l.marginEnd = ScreenUtils.dpToPx(10f)
            l.marginStart = spacingPx
            bar.layoutParams = l
         } else {
            // Holders are recycled, so a holder that last showed the final bar would keep its 10
            // dp end margin unless it is reset to 0 here.
            val l = bar.layoutParams as ConstraintLayout.LayoutParams
            l.marginEnd = 0
            l.marginStart = spacingPx
            bar.layoutParams = l
         }

         bar.setTime(lapData.lap.lapNumber.toString())
         bar.setInvalid(lapData.lap.isInvalid)
         bar.setBest(lapData.isBest)
         bar.layoutParams.height = lapData.barHeight
         bar.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               AppLogger.logTagged("DEV TRACE", "click " + System.currentTimeMillis())
               // Reads adapterPosition at click time, so the stored value follows the bar even
               // after items move.
               ProfileSelectionStore.selectedLiveData.value = adapterPosition
            }
         })
         val updateValue = ProfileSelectionStore.selectedLiveData.value
         // Highlighted only when a selection exists and equals this holder's position; a null
         // value leaves every bar unhighlighted.
         bar.updateAppearance(updateValue != null && updateValue.equals(adapterPosition))
         AppLogger.logDebug("item " + adapterPosition + " " + (System.currentTimeMillis() - now))
      }
   }
}
