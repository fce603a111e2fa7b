/*
 * Shows grouped recordings as one flat RecyclerView list in which each group header is followed by
 * its recordings. setData flattens the groups into ListItem rows and records the flat position of
 * each header in groupTitles. Rows of a collapsed group stay in the list but get the EMPTY view
 * type, so they render as the item_empty layout instead of being removed. Tapping a header's
 * expand button flips that group's flag, rebinds the header and its rows so their view types are
 * recomputed, and animates the arrow.
 */
package de.solrovik.pdea.ui.start.reference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGCheckBox
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Recording
import java.util.LinkedList
import java.util.SortedMap

class RecordingListAdapter internal constructor(methodContext: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat row list in display order; a RecyclerView position indexes it directly.
     */
    private var items: LinkedList<ListItem> = LinkedList<ListItem>()
    /**
     * Keys are flat positions of header rows; for groups A with two recordings and B with one, the
     * rows are A, a1, a2, B, b1 and this holds {0: A, 3: B}.
     */
    private var groupTitles: HashMap<Int, String> = HashMap()

    /**
     * The ordinals serve as the integer view types, and onCreateViewHolder maps them back.
     */
    enum class ItemType {
        GROUP, ITEM, EMPTY
    }

    /**
     * A row is either a header (title, expanded, count) or a recording row (recording plus a link
     * to its header), and recording rows leave expanded null.
     */
    class ListItem() {
        var type: ItemType = ItemType.GROUP
            private set
        var title: String = ""
            private set
        var recording: Recording? = null
            private set
        private var group: ListItem? = null
        var expanded: Boolean? = null
        var count: Int = 0
            private set

        constructor(title: String, expanded: Boolean, count: Int) : this() {
            this.type = ItemType.GROUP
            this.title = title
            this.expanded = expanded
            this.count = count
        }

        constructor(record: Recording, groupStintData: ListItem) : this() {
            this.type = ItemType.ITEM
            this.recording = record
            this.group = groupStintData
        }

        // Items without their own state follow the state of their group
        val isExpanded: Boolean get() {
            // Headers return their own flag, and recording rows return their header's flag, which
            // the header constructor always sets. A row built with the no-arg constructor has
            // neither and yields false.
            return expanded ?: group?.let { it.expanded!! } ?: false
        }
    }

    /**
     * Returns a sorted copy, so titles come out in list order and callers cannot change the
     * adapter's map.
     */
    fun getGroupTitles(): SortedMap<Int, String> {
        return groupTitles.toSortedMap()
    }

    fun isItemExpanded(position: Int): Boolean {
        return items[position].isExpanded
    }

    fun setData(sourceData: LinkedList<RecordingFilterViewModel.RecordingGroup>) {
        items.clear()
        groupTitles.clear()
        // i is the flat index of the next row, so each header's key equals its index in items.
        var i = 0
        for (group in sourceData) {
            val groupItem = ListItem(group.key, group.expanded, group.recordings.size)
            items.add(groupItem)
            groupTitles[i] = groupItem.title
            i += 1
            for (record in group.recordings) {
                items.add(ListItem(record, groupItem))
                i += 1
            }
        }
        // The whole list is rebuilt, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val  item = items[position]
        // Only recording rows of a collapsed group become EMPTY, and headers keep GROUP. Because
        // the type depends on the header flag, rebinding after a toggle switches these rows
        // between the two layouts.
        return if (item.type == ItemType.ITEM && !item.isExpanded)
            ItemType.EMPTY.ordinal
        else
            item.type.ordinal

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Branches on the holder's view type rather than item.type, so EMPTY rows get no binding.
        if (holder.itemViewType == ItemType.GROUP.ordinal) {
            (holder as GroupViewHolder).bind(item)
            // A rotation of 180 marks an expanded group and 0 a collapsed one.
            if (item.isExpanded) {
                holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 180f
            } else {
                holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 0f
            }
            // The lambda captures the position from this bind and passes it to toggleExpand as the
            // start of the group's range.
            holder.itemView.findViewById<ImageButton>(id.btnExpandGroup).setOnClickListener {
                toggleExpand(item, position, holder)
            }
        }
        if (holder.itemViewType == ItemType.ITEM.ordinal) {
            (holder as StintViewHolder).bind(item)
        }
    }

    /**
     * position must be the header's index. count + 1 covers the header and its recordings, so a
     * header at 3 with two recordings refreshes rows 3 to 5.
     */
    private fun toggleExpand(item: ListItem, position: Int, holder: RecyclerView.ViewHolder) {
        // The !! holds only for header rows, whose constructor sets expanded.
        val expanded = item.expanded!!
        item.expanded = !expanded
        this.notifyItemRangeChanged(position, item.count+1)
        // expanded is the value before the flip. A group that was open has its arrow turned from
        // 180 to 0 over 250 ms, and a closed one from 0 to 180. The end action pins the final
        // angle.
        if (expanded) {
            holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 180f
            holder.itemView.findViewById<ImageView>(id.btnExpand)
                    .animate()
                    .rotation(0f)
                    .setDuration(250)
                    .withEndAction {
                        holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 0f
                    }.start()
        } else {
            holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 0f
            holder.itemView.findViewById<ImageView>(id.btnExpand)
                    .animate()
                    .rotation(180f)
                    .setDuration(250)
                    .withEndAction {
                        holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 180f
                    }.start()
        }
    }

    class GroupViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title view is looked up once, when the holder is created.
         */
        private val titleView: PAGTextView = itemView.findViewById(R.id.stintGroupTitle)

        fun bind(trackData: ListItem) {
            titleView.text = trackData.title
        }
    }

    class EmptyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)


    class StintViewHolder internal constructor(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(stintData: ListItem) {
            val recording = stintData.recording!!
            itemView.findViewById<PAGTextView>(id.stintDate)
                    .text = TimeFormatter.formatRecordingStart(recording)
            itemView.findViewById<PAGTextView>(id.recordMode)
                    .text = App.get().getString(R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer)
            // Exactly one lap uses the singular string, and any other count, zero included, uses
            // the counter string.
            itemView.findViewById<PAGTextView>(id.stintLaps)
                    .text = if (recording.lapList.size == 1) App.get().getString(R.string.Analysis_SharePicture_Label_Lap, "${recording.lapList.size}") else App.get().getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_List_ListDescription_1_LapCounter, "${recording.lapList.size}")

            // Recycled holders keep the visibility set for their previous recording, so these
            // views are reset to defaults before the conditions below.
            itemView.findViewById<ImageView>(id.recordingState).visibility = View.GONE
            itemView.findViewById<PAGTextView>(id.bestLapTime).visibility = View.VISIBLE
            itemView.findViewById<PAGTextView>(id.bestLapTimeLabel).visibility = View.VISIBLE
            // When all laps are invalid, the invalid icon shows and the best-lap views go
            // INVISIBLE, so they keep their layout space.
            if (recording.isAllLapsInvalid) {
                itemView.findViewById<ImageView>(id.recordingState).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(id.recordingState).setImageResource(R.drawable.invalid_lap_white_24)
                itemView.findViewById<PAGTextView>(id.bestLapTime).visibility = View.INVISIBLE
                itemView.findViewById<PAGTextView>(id.bestLapTimeLabel).visibility = View.INVISIBLE
            }
            if (recording.basic) {
                itemView.findViewById<ImageView>(id.basicIcon).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(id.basicIcon).visibility = View.GONE
            }
            // A hideLapTime of 1 replaces any invalid icon with the no-laptimes icon and hides the
            // time. Any other value only sets the fastest valid lap text, which stays hidden if
            // the invalid branch ran.
            when (recording.hideLapTime) {
                1 -> {
                    itemView.findViewById<ImageView>(id.recordingState).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(id.recordingState).setImageResource(R.drawable.no_laptimes_white_24)
                    itemView.findViewById<PAGTextView>(id.bestLapTime).visibility = View.INVISIBLE
                    itemView.findViewById<PAGTextView>(id.bestLapTimeLabel).visibility = View.INVISIBLE
                }
                else -> itemView.findViewById<PAGTextView>(id.bestLapTime)
                        .text = TimeFormatter.formatLapTime(recording.fastestValidLap)
            }

            itemView.findViewById<PAGTextView>(id.stintCar).text = recording.carName
            itemView.findViewById<PAGTextView>(id.driverName)
                    .text = recording.userProfile.givenname + " " + recording.userProfile.surname

            itemView.findViewById<ImageView>(id.btnAnalysis)
                    .setOnClickListener {
                        // The recording id is read when the user clicks, not at bind time, and the
                        // click navigates from the current activity's nav host to the lap detail
                        // screen.
                        val recordingId = stintData.recording?.id!!
                        val destination = SelectLapFragmentDirections.actionSelectLapToSelectLapDetailFragment(recordingId)
                        Navigation.findNavController(App
                                .get()
                                .getCurrentActivity(), R.id.nav_host_fragment)
                                .navigate(destination)
                    }
            // The arrow is shown and the checkbox hidden, so a recycled holder never keeps a
            // selection-mode look.
            itemView.findViewById<ImageView>(id.arrowRight).visibility = View.VISIBLE
            itemView.findViewById<PAGCheckBox>(id.btnCheck).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.GROUP.ordinal) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_group, parent, false)
            GroupViewHolder(v)
        } else if (viewType == ItemType.ITEM.ordinal) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_stint_track_record, parent, false)
            StintViewHolder(v)
        } else {
           val v = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(v)
        }
    }


}
