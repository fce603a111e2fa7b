/*
 * Fills the export screen's list with a full-stint row followed by the recording's laps, letting
 * the user tick laps for export and open any lap in the video view. showRecording must run before
 * rows bind, since it sets the companion's recording and total-time text that the nested holder
 * and play listener read. Ticking a row adds or removes its Lap in the shared ExportViewModel and
 * mirrors the choice in Lap.isSelected, which each bind uses to restore the checkbox on recycled
 * rows.
 */
package de.solrovik.pdea.ui.analysis.videoselection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGCheckBox
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.StintSummaryFragmentDirections
import de.solrovik.pdea.ui.analysis.VideoFragment
import de.solrovik.pdea.ui.analysis.export.ExportViewModel
import java.util.LinkedList

class LapListAdapter constructor(context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row data in display order; after showRecording, index 0 is the full-stint row.
     */
    private val laps: LinkedList<Lap> = LinkedList()
    private val viewModel: ExportViewModel

    companion object {
        /**
         * Kept in the companion so the nested, non-inner holder classes can read them; every
         * adapter instance shares and overwrites them.
         */
        private var currentRecording: Recording? = null
        private var totalTimeText = ""
    }

    fun showRecording(recording: Recording) {
        currentRecording = recording
        recording.fastestValidLap
        totalTimeText = ""
        // A hideLapTime of 1 masks the total; otherwise lap times are summed, e.g. laps of 60000
        // and 62000 give 122000 before formatting.
        if (recording.hideLapTime == 1) {
            totalTimeText = "--:--.--"
        } else {
            var recordingLength = 0L
            for (lap in recording.lapList) {
                recordingLength += lap.lapTime
            }
            totalTimeText = TimeFormatter.formatMinutesSeconds(recordingLength)
        }
        laps.clear()
        // A fresh Lap stands for the whole stint; it is preselected and registered with the view
        // model so the full stint is exported unless unticked.
        val fullStint = Lap()
        fullStint.isSelected = true
        viewModel.addLap(fullStint)
        laps.add(fullStint)
        laps.addAll(recording.lapList)
        notifyDataSetChanged()
    }

    class LapViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(lap: Lap) {
            itemView.findViewById<PAGTextView>(id.lapName)
                .setTextColor(App.instance.getColor(R.color.porscheDarkGray5))
            itemView.findViewById<PAGTextView>(id.lapTime)
                .setTextColor(App.instance.getColor(R.color.porscheDarkGray5))
            // A null lapNumber marks the full-stint row throughout bind.
            if (lap.lapNumber == null) {
                itemView.findViewById<PAGTextView>(id.lapName)
                    .setText(App.instance.getString(R.string.Analysis_StintSummary_ExportVideo_VideoSelection_ListItem_3_FullStint))
            } else {
                itemView.findViewById<PAGTextView>(id.lapName)
                    .setText(
                        App.instance
                            .getString(
                                R.string.Drive_Nearby_ReferenceSelection_ChooseLap_List_ListItem_2_LapCount,
                                lap.lapNumber.toString()
                            )
                    )
            }
            itemView.findViewById<ImageView>(id.icon).setVisibility(View.GONE)
            if (!lap.isValid) {
                itemView.findViewById<ImageView>(id.icon)
                    .setImageResource(R.drawable.invalid_lap_black_24)
                itemView.findViewById<ImageView>(id.icon).setVisibility(View.VISIBLE)
            }
            // Checked after the invalid case, so a lap that is both best and invalid shows the
            // best-lap icon.
            if (lap.isBestLap) {
                itemView.findViewById<ImageView>(id.icon)
                    .setImageResource(R.drawable.ic_best_lap_black_24)
                itemView.findViewById<ImageView>(id.icon).setVisibility(View.VISIBLE)
            }
            if (lap.lapNumber == null) {
                itemView.findViewById<PAGTextView>(id.lapTime).setText(totalTimeText)
                // INVISIBLE hides the full-stint row's icon but keeps its layout space.
                itemView.findViewById<ImageView>(id.icon).setVisibility(View.INVISIBLE)
            } else {
                itemView.findViewById<PAGTextView>(id.lapTime)
                    .setText(TimeFormatter.formatLapTime(lap))
            }
            itemView.findViewById<ImageView>(id.btnSelect).setVisibility(View.VISIBLE)
            itemView.findViewById<ImageView>(id.btnSelect)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The nested holder cannot reach the adapter's field, so it fetches the
                        // ExportViewModel from the same App store owner, which returns the same
                        // instance.
                        val viewModel = ViewModelProvider(App.instance.viewModelStoreOwner).get(
                            ExportViewModel::class.java
                        )
                        if (itemView.findViewById<PAGCheckBox>(id.checkbox)
                                .isChecked
                        ) {
                            itemView.findViewById<PAGCheckBox>(id.checkbox).isChecked = false
                            viewModel.removeLap(lap)
                            lap.isSelected = false
                        } else {
                            itemView.findViewById<PAGCheckBox>(id.checkbox).isChecked = true
                            viewModel.addLap(lap)
                            lap.isSelected = true
                        }
                    }
                })
            // Set on every bind, after the listener, so a recycled view shows this lap's selection
            // rather than the previous one's.
            itemView.findViewById<PAGCheckBox>(id.checkbox).isChecked = lap.isSelected
            itemView.findViewById<ImageView>(id.btnPlay).setOnClickListener(PlayClickListener(lap))
        }

        class PlayClickListener(private val lap: Lap) : View.OnClickListener {
            override fun onClick(v: View?) {
                val action = StintSummaryFragmentDirections.actionToVideoFragmentActivity()
                action.fragment = VideoFragment::class.java.simpleName
                // A lap without an id falls back to the first lap of the current recording, or -1
                // when there is none.
                if (lap.id == null) {
                    val translatedEventTimeStamp = currentRecording?.lapList?.firstOrNull()?.id ?: -1L
                    action.lapId = translatedEventTimeStamp
                } else {
                    action.lapId = lap.id
                }
                // -1 is sent when showRecording has not set a recording.
                action.recordingId = currentRecording?.id ?: -1L
                action.showVideoAnalysisExport = true
                App.instance.navController.navigate(action)
            }
        }
    }

    override fun getItemCount(): Int {
        return laps.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates LapViewHolder.
        val lap = laps[position]
        (holder as LapViewHolder).bind(lap)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_list_export_video_lap,
                parent, false
            )
        return LapViewHolder(v)
    }

    /**
     * Binds the adapter to the ExportViewModel kept by the App-wide store owner, the same instance
     * the row click handlers change.
     */
    init {
        viewModel = ViewModelProvider(App.instance.viewModelStoreOwner).get(ExportViewModel::class.java)
    }
}
