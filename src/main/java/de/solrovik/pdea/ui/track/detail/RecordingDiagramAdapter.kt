package de.solrovik.pdea.ui.track.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.DiagramBar
import de.solrovik.pdea.ui.start.profile.ProfileIdHolder

/**
 * Adapter class for displaying a list of recorded recordings in a recycler view.
 *
 * @property recordings The list of recorded recordings to be displayed.
 * @property selectedPosition The position of the currently selected recording.
 * @property initialStartMargin The initial start margin for each view holder.
 * @param context The context used for accessing resources and themes.
 */
class RecordingDiagramAdapter(
    private var recordings: List<RecordingDiagram.DiagramEntry>,
    private var selectedPosition: Int,
    private val initialStartMargin: Int,
    context: Context,
) : RecyclerView.Adapter<RecordingDiagramAdapter.BarViewHolder>() {
    /**
     * Begins at initialStartMargin; setStartMargin replaces it and rebinds every item.
     */
    @set:JvmName("startMarginProperty") var startMargin: Int = initialStartMargin

    /**
     * ViewHolder class for representing a bar in the recycler view.
     */
    class BarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bar: DiagramBar = itemView.findViewById(R.id.bar)

        private val infoIcon: ImageView = itemView.findViewById(R.id.infoIcon)
        private val infoIconTooLong: ImageView = itemView.findViewById(R.id.infoIconTooLong)
        private val infoIconTooShort: ImageView = itemView.findViewById(R.id.infoIconTooShort)

        /**
         * Shows the info icon that matches the bar height while the bar is selected,
         * hides all info icons otherwise.
         */
        private fun updateInfoIcons(
            isSelected: Boolean,
            bar: DiagramBar,
            recordingData: RecordingDiagram.DiagramEntry,
        ) {
            bar.updateAppearance(isSelected)
            if (isSelected) {
                // offset is also the bar height in pixels, so the icon follows the drawn height.
                // At density 2, above 330 px shows the too-long icon and below 100 px the
                // too-short one.
                if (recordingData.offset > ScreenUtils.dpToPx(165f)) {
                    infoIcon.visibility = View.GONE
                    infoIconTooShort.visibility = View.GONE
                    infoIconTooLong.visibility = View.VISIBLE
                } else if (recordingData.offset < ScreenUtils.dpToPx(50f)) {
                    infoIcon.visibility = View.GONE
                    infoIconTooShort.visibility = View.VISIBLE
                    infoIconTooLong.visibility = View.GONE
                } else {
                    infoIcon.visibility = View.VISIBLE
                    infoIconTooShort.visibility = View.GONE
                    infoIconTooLong.visibility = View.GONE
                }
            } else {
                infoIcon.visibility = View.GONE
                infoIconTooShort.visibility = View.GONE
                infoIconTooLong.visibility = View.GONE
            }
        }

        /**
         * Binds the recorded data to the bar in the recycler view.
         *
         * @param recordingData The recording data to be displayed.
         * @param isSelected Flag indicating whether the recording is selected.
         * @param isLast Flag indicating whether the recording is the last in the list.
         * @param startMargin The start margin for the view holder.
         */
        fun bind(
            recordingData: RecordingDiagram.DiagramEntry,
            isSelected: Boolean,
            isLast: Boolean,
            startMargin: Int,
        ) {
            // Both branches set both margins because holders are recycled. A former last item
            // would otherwise keep its 10 dp end margin.
            if (isLast) {
                bar.layoutParams = (bar.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.marginEnd = ScreenUtils.dpToPx(10f)
                    this.marginStart = startMargin
                }
            } else {
                bar.layoutParams = (bar.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.marginEnd = 0
                    this.marginStart = startMargin
                }
            }
            val fastestValidLap = recordingData.recording.fastestValidLap
            // With no valid lap, the bar is marked invalid and shows the fastest invalid lap time
            // instead.
            bar.setInvalid(fastestValidLap == null)
            if (fastestValidLap != null) {

                bar.setTime(TimeFormatter.formatLapTime(recordingData.recording.fastestValidLap))
            } else {
                bar.setTime(TimeFormatter.formatLapTime(recordingData.recording.fastestInValidLap))
            }
            // best follows the adapter's selectedPosition, but the info icons follow the position
            // held in ProfileIdHolder.migrateCount, so the two can differ.
            bar.setBest(isSelected)
            bar.layoutParams.height = recordingData.offset
            // adapterPosition is read at click time rather than bind time, so it stays correct
            // after items move.
            bar.setClickListener(View.OnClickListener {
                ProfileIdHolder.migrateCount.postValue(adapterPosition)
            })
            // This is evaluated only during binding, so icon visibility changes only when this
            // item is bound again.
            val selected = ProfileIdHolder.migrateCount.getValue() == adapterPosition
            updateInfoIcons(selected, bar, recordingData)

            // All three icons open the stint summary for this recording; only the icon shown
            // depends on bar height.
            infoIcon.setOnClickListener {
                // The AnalysisViewModel comes from the app-wide store owner, so this reset affects
                // every screen sharing it.
                ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java).resetComplete()
                val action = TrackDetailFragmentDirections.actionTrackDetailFragmentToStintSummary(
                    recordingData.recording.id
                )
                Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                    .navigate(action)
            }
            infoIconTooLong.setOnClickListener {
                ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java).resetComplete()
                val action = TrackDetailFragmentDirections.actionTrackDetailFragmentToStintSummary(
                    recordingData.recording.id
                )
                Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                    .navigate(action)
            }
            infoIconTooShort.setOnClickListener {
                ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java).resetComplete()
                val action = TrackDetailFragmentDirections.actionTrackDetailFragmentToStintSummary(
                    recordingData.recording.id
                )
                Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                    .navigate(action)
            }
        }
    }

    /**
     * Creates a view holder for a diagram bar item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_recording_diagram_bar, parent, false)
        return BarViewHolder(view)
    }

    /**
     * Binds the recorded data to the view holder at the specified position.
     *
     * @param holder The view holder to bind the data to.
     * @param position The position of the data in the list.
     */
    override fun onBindViewHolder(holder: BarViewHolder, position: Int) {
        holder.bind(
            recordings[position],
            position == selectedPosition,
            position == itemCount - 1,
            startMargin
        )
    }

    /**
     * Returns the total number of items in the list.
     */
    override fun getItemCount() = recordings.size

    /**
     * Sets the start margin for each view holder.
     *
     * @param margin The new start margin.
     */
    fun setStartMargin(margin: Int) {
        this.startMargin = margin
        // Every item's start margin changes, so all items are rebound.
        notifyDataSetChanged()
    }
}
