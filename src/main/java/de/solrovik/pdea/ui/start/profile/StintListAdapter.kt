package de.solrovik.pdea.ui.start.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import java.util.HashMap
import java.util.LinkedList
import java.util.SortedMap

/**
 * Packages the stints into individual adapter items and
 * operates them in a hierarchical structure with groups.
 *
 */
class StintListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: LinkedList<StintData> = LinkedList()

    private val groupTitles: HashMap<Int, String> = HashMap()

    enum class ViewType {
        GROUP, ITEM, EMPTY
    }

    /**
     * Returns a copy ordered by header position; changes to it do not reach the adapter.
     */
    fun getSortedGroupTitles(): SortedMap<Int, String> {
        return groupTitles.toSortedMap()
    }

    class StintViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Binds the specified stint to this view holder.
         *
         * @param stintData The stint.
         */
        fun bind(stintData: StintData) {
            // Only ITEM rows are bound here, and those always carry a recording.
            val recording = stintData.recording!!
            itemView.findViewById<PAGTextView>(R.id.stintDate)
                .text = TimeFormatter.formatRecordingStart(recording)
            itemView.findViewById<PAGTextView>(R.id.recordMode).text = App.getInstance()
                .getStringById(R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer)
            // The singular label is used only for exactly one lap. Zero or several laps use the
            // counter label.
            itemView.findViewById<PAGTextView>(R.id.stintLaps).text = if (recording.lapList.size == 1) App.getInstance().getString(
                R.string.Analysis_SharePicture_Label_Lap, recording.lapList.size.toString()) else App.getInstance()
                .getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_List_ListDescription_1_LapCounter,
                    recording.lapList.size.toString())
            itemView.findViewById<PAGTextView>(R.id.bestLapTime).text =
                TimeFormatter.formatLapTime(recording.fastestValidLap)
            itemView.findViewById<PAGTextView>(R.id.stintCar).text = recording.carName
            val userProfile = recording.userProfile
            itemView.findViewById<PAGTextView>(R.id.driverName).text =
                userProfile.givenname + " " + userProfile.surname
            itemView.findViewById<View>(R.id.btnAnalysis).setOnClickListener(AnalysisClickListener(recording))
            itemView.findViewById<View>(R.id.arrowRight).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.btnCheck).visibility = View.GONE
            itemView.findViewById<View>(R.id.recordingState).visibility = View.GONE
            itemView.findViewById<View>(R.id.bestLapTime).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.bestLapTimeLabel).visibility = View.VISIBLE
            if (recording.isAllLapsInvalid) {
                itemView.findViewById<View>(R.id.recordingState).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.recordingState).setImageResource(R.drawable.invalid_lap_white_24)
                itemView.findViewById<View>(R.id.bestLapTime).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.bestLapTimeLabel).visibility = View.INVISIBLE
            }
            // This runs after the invalid-lap check, so when both apply the no-laptimes icon is
            // the one shown.
            val hideLapTime = recording.hideLapTime
            if (hideLapTime == 1) {
                itemView.findViewById<View>(R.id.recordingState).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.recordingState).setImageResource(R.drawable.no_laptimes_white_24)
                itemView.findViewById<View>(R.id.bestLapTime).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.bestLapTimeLabel).visibility = View.INVISIBLE
            }
        }

        internal class AnalysisClickListener(private val recording: Recording) : View.OnClickListener {
            override fun onClick(view: View) {
                val app = App.getInstance()
                // The AnalysisViewModel comes from the app-wide store owner, so it is reset here
                // before the stint summary for this recording's id opens.
                val analysisViewModel = ViewModelProvider(app!!.viewModelStoreOwner).get(AnalysisViewModel::class.java)
                analysisViewModel.resetComplete()
                val action =
                    RecordingListByCarFragmentDirections.actionRecordingListByCarToStintSummary(
                        recording.id)

                Navigation.findNavController(App.getInstance().currentActivity,
                    R.id.nav_host_fragment).navigate(action)
            }
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: PAGTextView = itemView.findViewById(R.id.stintGroupTitle)

        fun bind(trackData: StintData) {
            titleView.text = trackData.title
        }
    }

    /**
     * Sets the given data as current stint group data.
     *
     * @param sourceData The source data to be set.
     */
    fun setData(sourceData: LinkedList<ProfileViewModel.RecordingGroup>) {
        items.clear()
        groupTitles.clear()

        // i counts flat positions, so groupTitles maps each header's adapter position to its
        // title. With two groups holding 2 and 3 recordings, the headers sit at 0 and 3.
        var i = 0
        for (group in sourceData) {
            // childCount is fixed from the group's recordings when the data is set, and
            // toggleExpand uses it to size the refreshed range.
            val stintGroup = StintData(group.key, group.expanded, group.value.size)
            items.add(stintGroup)
            groupTitles[i] = stintGroup.title
            i++

            for (stint in group.value) {
                items.add(StintData(stint, stintGroup))
                i++
            }
        }

        // The rows are rebuilt from scratch, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Collapsed recordings stay in the list as EMPTY rows, so group positions and the ranges
     * passed to notifyItemRangeChanged never shift when a group is toggled.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position]

        var type = data.type

        if (type == ViewType.ITEM && !data.isEffectivelyExpanded()) {
            type = ViewType.EMPTY
        }

        return type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]

        // EMPTY holders need no binding; only group and item rows get content.
        if (holder.itemViewType == ViewType.GROUP.ordinal) {
            val groupHolder = holder as GroupViewHolder
            groupHolder.bind(data)

            // A rebind restores the arrow angle from the current state: 180 when expanded, 0 when
            // collapsed.
            if (data.isEffectivelyExpanded()) {
                holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 180.0f
            } else {
                holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 0.0f
            }

            // The click handler captures this row's position and data at bind time.
            holder.itemView.findViewById<ImageButton>(R.id.btnExpandGroup).setOnClickListener { handleGroupClick(this, data, position, holder) }
        }

        if (holder.itemViewType == ViewType.ITEM.ordinal) {
            val stintHolder = holder as StintViewHolder
            stintHolder.bind(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder = if (viewType == ViewType.GROUP.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_group, parent, false)

            GroupViewHolder(view)
        } else if (viewType == ViewType.ITEM.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_stint_track_record, parent, false)
            StintViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_empty, parent, false)

            EmptyViewHolder(view)
        }

        return holder
    }

    /**
     * Checks if the specified table row item is an expanded group.
     *
     * @param position The position of the item in the adapter.
     * @return Whether the specified row is expanded.
     */
    fun isItemExpanded(position: Int): Boolean {
        return items[position].isEffectivelyExpanded()
    }

    /**
     * Holds data for a single list row, either a group header or a recording.
     */
    class StintData {

        var type = ViewType.GROUP
            private set

        var title: String = ""
            private set

        var recording: Recording? = null
            private set

        var expanded: Boolean? = null
        var childCount = 0
            private set

        private var parentGroup: StintData? = null


        constructor() {

        }

        /**
         * Gets a new instance of {@link StintData}
         * with the specified parameters. Used for data groups.
         *
         * @param title The title of the data.
         * @param expanded Whether the data group is expanded or collapsed.
         * @param childCount The count of child items in the group.
         */
        constructor(title: String, expanded: Boolean, childCount: Int) {
            type = ViewType.GROUP
            this.title = title
            this.expanded = expanded
            this.childCount = childCount
        }

        /**
         * Gets a new instance of {@link StintData}
         * with the specified parameters. Used for data items.
         *
         * @param stint The recording to be represented by the data item.
         * @param groupStintData The parent group.
         */
        constructor(stint: Recording, groupStintData: StintData) {
            type = ViewType.ITEM
            recording = stint
            parentGroup = groupStintData
        }

        /**
         * Gets whether this item is either expanded by itself
         * or expanded by its parent group.
         */
        fun isEffectivelyExpanded(): Boolean {
            // A group answers from its own flag. A recording leaves expanded null and follows its
            // parent group. A StintData made with the empty constructor has neither, so it counts
            // as collapsed.
            if (expanded != null) {
                return expanded!!
            }
            return if (parentGroup != null) {
                parentGroup!!.expanded!!
            } else false
        }
    }
    companion object {

        /**
         * Handles a click on a group header.
         *
         * @param adapter The stint list adapter.
         * @param data The group data.
         * @param position The position of the group in the adapter's itemSet.
         */
        fun handleGroupClick(adapter: StintListAdapter, data: StintData, position: Int, holder: RecyclerView.ViewHolder) {
            adapter.toggleExpand(data, position, holder)
        }
    }

    /**
     * Expands or collapses a group item at the specified position.
     *
     * @param data The group data.
     * @param position The position of the group.
     */
    private fun toggleExpand(data: StintData, position: Int, holder: RecyclerView.ViewHolder) {

        // Only group rows have a non-null expanded, so this must only be called with header data.
        val wasExpanded = data.expanded!!
        data.expanded = !wasExpanded

        // This relies on a group's recordings directly following its header, as setData builds
        // them. A header at 5 with 3 children refreshes positions 5 to 8, so those rows flip
        // between ITEM and EMPTY.
        notifyItemRangeChanged(position, data.childCount + 1)

        // The arrow is first snapped to the old angle, then turned over 250 ms. The end action
        // pins the final angle: 0 after collapsing, 180 after expanding.
        if (wasExpanded) {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 180.0f


            holder.itemView.findViewById<ImageView>(R.id.btnExpand).animate()
                .rotation(0.0f)
                .setDuration(250)
                .withEndAction(CollapseRotationTask(holder))
                .start()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 0.0f


            holder.itemView.findViewById<ImageView>(R.id.btnExpand).animate()
                .rotation(180.0f)
                .setDuration(250)
                .withEndAction(ExpandRotationTask(holder))
                .start()
        }
    }

    internal class ExpandRotationTask(private val holder: RecyclerView.ViewHolder) : Runnable {
        override fun run() {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 180.0f
        }
    }

    internal class CollapseRotationTask(private val holder: RecyclerView.ViewHolder) : Runnable {
        override fun run() {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 0.0f
        }
    }
}
