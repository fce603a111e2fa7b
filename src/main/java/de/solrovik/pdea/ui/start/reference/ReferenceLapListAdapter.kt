/*
 * A RecyclerView adapter that lists the laps of one recording so the user can pick a reference
 * lap. showRecording works out each lap's gap to the fastest valid lap and replaces the list.
 * LapViewHolder.bindLap styles each row: grey text for invalid laps when they are not allowed,
 * icons for invalid and best laps, and a check mark for the checked lap. The allowInvalidLaps flag
 * chooses between two flows. In one, a tap opens the analysis screen with that lap as reference.
 * In the other, it returns to the main screen and saves the lap as the track reference.
 */
package de.solrovik.pdea.ui.start.reference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Sector
import de.solrovik.pdea.util.PreferenceStore
import java.util.LinkedList
import javax.inject.Inject
import android.widget.ImageView
import android.widget.TextView

/**
 * Each access calls findViewById, so every use inside bindLap does a new lookup.
 */
private val View.btnCheck get() = findViewById<View>(R.id.btnCheck)
private val View.btnSelect get() = findViewById<View>(R.id.btnSelect)
private val View.icon get() = findViewById<ImageView>(R.id.icon)
private val View.lapDiff get() = findViewById<TextView>(R.id.lapDiff)
private val View.lapName get() = findViewById<TextView>(R.id.lapName)
private val View.lapTime get() = findViewById<TextView>(R.id.lapTime)

class ReferenceLapListAdapter(
    context: Context,
    private val allowInvalidLaps: Boolean,
    private val excludedLap: Lap?,
    private val checkedLap: Lap?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val laps: MutableList<Lap> = LinkedList()
    private var fastestLap: Lap? = null

    // Keeps, for each sector number, the sector with the smallest sectorTime across all laps,
    // replacing the stored one when a faster one turns up.
    fun showRecording(recording: Recording) {
        fastestLap = recording.fastestValidLap

        val notLappedSectors = hashMapOf<Int, Sector>()

        for(lap in recording.lapList) {
            for (sector in lap.sectorList) {
                val existing = notLappedSectors[sector.sectorNumber]
                if (existing == null) {
                    notLappedSectors[sector.sectorNumber] = sector
                } else if (sector.sectorTime < existing.sectorTime) {
                    notLappedSectors.remove(existing.sectorNumber)
                    notLappedSectors[sector.sectorNumber] = sector
                }
            }
        }
        // diff is the lap time minus the fastest valid lap time; for example 92500 - 90000 gives
        // 2500 ms. With no fastest valid lap, diff equals the lap time.
        for (lap in recording.lapList) {
            lap.diff = lap.lapTime - (fastestLap?.lapTime ?: 0)
        }
        laps.clear()
        laps.addAll(recording.lapList)
        // Rebinds every row, since the whole list was replaced.
        notifyDataSetChanged()
    }

    override fun getItemCount() = laps.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates LapViewHolder.
        laps[position].run {
            (holder as LapViewHolder).bindLap(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LapViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(com.garnorex.track.precision.R.layout.item_list_lap, parent, false),
            allowInvalidLaps,
            excludedLap,
            checkedLap
        )
    }

    class LapViewHolder(
        view: View,
        val allowInvalidLaps: Boolean,
        private val excludedLap: Lap?,
        private val checkedLap: Lap?
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Filled by the injection call in init; reading it before that would throw
         * UninitializedPropertyAccessException.
         */
        @Inject
        lateinit var sharedPreferencesHelper: PreferenceStore

        init {
            App.get().trackImporter.inject(this)
        }

        /**
         * Colours, visibility and icons are reset at the start because holders are recycled.
         * Without the reset, a row could keep the grey or red of an earlier lap.
         */
        fun bindLap(item: Lap) {
            itemView.lapName.setTextColor(App.getColorById(R.color.porscheDarkGray5))
            itemView.lapDiff.setTextColor(App.getColorById(R.color.porscheDarkGray5))
            itemView.lapTime.setTextColor(App.getColorById(R.color.porscheDarkGray5))


            if (!allowInvalidLaps && !item.isValid) {
                itemView.lapName.setTextColor(App.getColorById(R.color.light_grey2))
                itemView.lapDiff.setTextColor(App.getColorById(R.color.light_grey2))
                itemView.lapTime.setTextColor(App.getColorById(R.color.light_grey2))
            }


            // A lap with no lapNumber gets the ideal-lap label; the other laps show their number.
            if (item.lapNumber == null) {
                itemView.lapName.text = App.get().getString(R.string.Drive_Nearby_ReferenceSelection_ChooseLap_List_ListItem_1_IdealLap)
            } else {
                itemView.lapName.text = App.get().getString(R.string.Drive_Nearby_ReferenceSelection_ChooseLap_List_ListItem_2_LapCount, item.lapNumber.toString())
            }
            // A gap over 60000 ms (one minute) uses the full lap time format, and a smaller one
            // the short format. For example, 2500 is short and 75000 is full.
            if (item.diff > 60 * 1000)
                itemView.lapDiff.text = "+" + TimeFormatter.Formats.lapTimeFormat.format(item.diff)
            else
                itemView.lapDiff.text = "+" + TimeFormatter.Formats.shortLapTimeFormat.format(item.diff)

            // A zero gap, which is the fastest lap itself, is hidden with INVISIBLE, so the row
            // layout keeps its space.
            if (item.diff != null && item.diff == 0L)
                itemView.lapDiff.setVisibility(View.INVISIBLE)
            else
                itemView.lapDiff.setVisibility(View.VISIBLE)

            itemView.icon.setVisibility(View.GONE)
            itemView.btnCheck.setVisibility(View.INVISIBLE)
            // The best-lap check comes after the invalid check, so a lap that is both shows the
            // best-lap icon.
            if (!item.isValid) {
                itemView.icon.setImageResource(R.drawable.invalid_lap_black_24)
                itemView.icon.setVisibility(View.VISIBLE)
            }
            if (item.isBestLap) {
                itemView.icon.setImageResource(R.drawable.ic_best_lap_black_24)
                itemView.icon.setVisibility(View.VISIBLE)
            }

            itemView.lapTime.text = TimeFormatter.formatLapTime(item)
            itemView.btnSelect.setVisibility(View.VISIBLE)

            // With invalid laps allowed, the tap opens analysis with this lap's id and recording
            // id. Otherwise it pops back to mainFragment, keeping mainFragment on the stack, and
            // saves the lap as the reference only when the recording has a track.
            itemView.btnSelect.setOnClickListener {
                if (allowInvalidLaps) {
                    val direction =
                        SelectLapDetailFragmentDirections.actionSelectLapDetailToAnalysis()
                            .setSelectedReferenceLapId(item.id)
                    direction.setRecordingId(item.recordingId)
                    Navigation.findNavController(it).navigate(direction)
                } else {
                    Navigation.findNavController(it)
                        .popBackStack(
                            com.garnorex.track.precision.R.id.mainFragment,
                            false
                        )

                    if (item.recording.track != null) {
                        sharedPreferencesHelper.saveTrackReference(
                            item.recording.track,
                            item
                        )
                    }
                }
            }

            // Runs after the listener is set, so an invalid lap keeps its listener but hides the
            // button. The grey invalid icon replaces the black one set above.
            if (!allowInvalidLaps && !item.isValid) {
                itemView.btnSelect.setVisibility(View.GONE)
                itemView.icon.setImageResource(R.drawable.invalid_lap_grey_24)
                itemView.lapName.setTextColor(App.getColorById(R.color.light_grey2))
                itemView.lapDiff.setTextColor(App.getColorById(R.color.light_grey2))
                itemView.lapTime.setTextColor(App.getColorById(R.color.light_grey2))
            }


            // A missing excluded or checked lap becomes -1 through the elvis operator. In the mode
            // that allows invalid laps, the excluded lap is greyed and cannot be selected. The
            // checked lap shows the check button and a red name.
            if (item.id != null) {
                if (allowInvalidLaps) {
                    val excluded = excludedLap?.id ?: -1
                    if (excluded == item.id) {
                        itemView.btnSelect.setVisibility(View.GONE)
                        itemView.lapName.setTextColor(App.getColorById(R.color.light_grey2))
                        itemView.lapDiff.setTextColor(App.getColorById(R.color.light_grey2))
                        itemView.lapTime.setTextColor(App.getColorById(R.color.light_grey2))
                    }
                }

                val checked = checkedLap?.id ?: -1
                if (checked == item.id) {
                    itemView.btnCheck.setVisibility(View.VISIBLE)
                    itemView.lapName.setTextColor(App.getColorById(R.color.porsche_red))
                }
            } else {
                val checked = checkedLap?.id ?: -1
                if (checked == item.id) {
                    itemView.btnCheck.setVisibility(View.VISIBLE)
                    itemView.lapName.setTextColor(App.getColorById(R.color.porsche_red))
                }
            }
        }
    }
}
