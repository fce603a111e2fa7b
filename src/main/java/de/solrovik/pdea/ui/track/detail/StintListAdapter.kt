/*
 * Turns date groups of recordings into one flat RecyclerView list: each group becomes a header row
 * followed by one row per recording. setData flattens the groups and records where each header
 * lands. getItemViewType turns each item into a header, stint or empty row, using the item's type
 * and the expanded flag of its group. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it in. Tapping a header flips the flag on the header item, which its
 * stint rows share, refreshes that block of rows and animates the arrow.
 */
package de.solrovik.pdea.ui.track.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.garnorex.toolkit.PAGCheckBox
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel.DateGroup

import java.util.HashMap
import java.util.LinkedList
import java.util.SortedMap

class StintListAdapter(_context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds headers and stints in display order, so a list index is also the adapter position.
     * setData only adds non-null items.
     */
    private val items = LinkedList<ListItem?>()
    private val groupTitles = HashMap<Int, String>()
    /**
     * Builds a new sorted copy on every read, keyed by ascending header position. For example,
     * groups with 2 and 1 recordings give keys 0 and 3.
     */
    val sortedGroupTitles: SortedMap<Int, String>
        get() = groupTitles.toSortedMap()

    /**
     * For a stint row this reads its group header's flag. It throws if the position is outside the
     * list.
     */
    fun isExpandedAt(position: Int): Boolean = items[position]!!.isExpanded

    /**
     * Replaces all content and then rebinds every row, so earlier positions and titles are
     * dropped.
     */
    fun setData(sourceData: LinkedList<DateGroup>) {
        items.clear()
        groupTitles.clear()
        // Adapter position of each group header, mapped to its title
        var i = 0
        for (group in sourceData) {
            // The header's lapCount holds the number of recordings in the group, not laps.
            // toggleExpansion relies on it to know how many rows follow the header.
            val groupItem = ListItem(group.date, group.expanded, group.recordings.size)
            items.add(groupItem)
            // The header constructor always sets the title, so the non-null assertion holds here.
            groupTitles[i++] = groupItem.title!!
            for (recording in group.recordings) {
                // Each stint keeps a reference to its header item, so flipping the header's flag
                // changes the isExpanded result of every stint in that group.
                items.add(ListItem(recording, groupItem))
                // Stint rows are counted too, so later header keys match their real adapter
                // positions.
                i++
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Refreshes the header and the rows that follow it. For example, a header at position 3 with 2
     * recordings refreshes positions 3 to 5. Those rows then re-query their view type and switch
     * between stint and empty layouts.
     */
    private fun toggleExpansion(item: ListItem, position: Int, holder: RecyclerView.ViewHolder) {
        item.expanded = !item.expanded!!

        notifyItemRangeChanged(position, item.lapCount + 1)
        
        // On collapse the arrow turns from 180 to 0 degrees, and on expand it turns back, over 250
        // ms. The end action sets the final angle once the animation finishes.
        if (item.expanded == false) {
            holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 180f
            holder.itemView.findViewById<ImageView>(id.btnExpand).animate().rotation(0f).setDuration(250).withEndAction {
                holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 0f
            }.start()
        } else {
            holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 0f
            holder.itemView.findViewById<ImageView>(id.btnExpand).animate().rotation(180f).setDuration(250).withEndAction {
                holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 180f
            }.start()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns a RowType ordinal, which onCreateViewHolder compares against to choose a layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ListItem? = items[position]
        // Stints of a collapsed group are shown as empty rows
        return if (item!!.type == RowType.ITEM && !item.isExpanded)
            RowType.EMPTY.ordinal
        else
            item.type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val owner = holder
        // Checks the holder's view type rather than item.type, so a collapsed stint row, which
        // gets an empty holder, is bound with nothing.
        if (holder.itemViewType == RowType.GROUP.ordinal) {
            (owner as GroupViewHolder).bind(item!!)

            // The arrow angle is set on every bind because holders are recycled and may carry
            // another header's angle.
            if (item.isExpanded) {
                holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 180f
            } else {
                holder.itemView.findViewById<ImageView>(id.btnExpand).rotation = 0f
            }

            // The listener is replaced on each bind and captures this bind's item, position and
            // holder.
            holder.itemView.findViewById<ImageButton>(id.btnExpandGroup).setOnClickListener {
                toggleExpansion(item, position, holder)
            }
        }
        if (holder.itemViewType == RowType.ITEM.ordinal) (owner as StintViewHolder).bind(item!!)
    }

    /**
     * Any view type other than GROUP or ITEM, which means EMPTY, gets the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == RowType.GROUP.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_group, parent, false)
            GroupViewHolder(view)
        } else if (viewType == RowType.ITEM.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_stint_track_record, parent, false)
            StintViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(view)
        }
    }

    /**
     * Looks up the title view once, when the holder is created, instead of on each bind.
     */
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: PAGTextView
        fun bind(trackData: ListItem) {
            this.titleView.text = trackData.title
        }

        init {
            titleView = itemView.findViewById(R.id.stintGroupTitle)
        }
    }

    /**
     * Looks up its views again on every bind and fills them from the item's recording, which must
     * be non-null.
     */
    class StintViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(stintData: ListItem) {
            val recording: Recording = stintData.recording!!
            val dateView = itemView.findViewById<PAGTextView>(id.stintDate)
            dateView.text = TimeFormatter.formatRecordingStart(recording)
            val modeView = itemView.findViewById<PAGTextView>(id.recordMode)
            modeView.text = App.getInstance().getString(R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer)
            val lapsView = itemView.findViewById<PAGTextView>(id.stintLaps)

            // Exactly one lap uses the singular label. Zero or more than one use the counter
            // label.
            if (recording.lapList.size == 1) {
                lapsView.text = App.getInstance().getString(R.string.Analysis_SharePicture_Label_Lap, recording.lapList.size.toString())
            } else {
                lapsView.text = App.getInstance().getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_List_ListDescription_1_LapCounter, recording.lapList.size.toString())
            }

            val bestLapView = itemView.findViewById<PAGTextView>(id.bestLapTime)
            bestLapView.text = TimeFormatter.formatLapTime(recording.fastestValidLap)
            val carView = itemView.findViewById<PAGTextView>(id.stintCar)
            carView.text = recording.carName
            val driverView = itemView.findViewById<PAGTextView>(id.driverName)
            driverView.text = recording.userProfile.givenname + " " + recording.userProfile.surname

            // Before moving to the stint summary for this recording id, it resets the
            // AnalysisViewModel obtained from the app's store owner.
            itemView.findViewById<ImageView>(id.btnAnalysis).setOnClickListener {
                val app = App.getInstance()
                ViewModelProvider(app.getViewModelStoreOwner()).get(AnalysisViewModel::class.java).resetComplete()
                Navigation.findNavController(app.getCurrentActivity(), R.id.nav_host_fragment).navigate(ShortStintListFragmentDirections.actionShortStintListFragmentToStintSummary(recording.id))
            }
            // Visibilities are reset to the default state on every bind so that a recycled row
            // does not keep another recording's icons. The checks below may then override them.
            itemView.findViewById<ImageView>(id.arrowRight).visibility = View.VISIBLE
            itemView.findViewById<PAGCheckBox>(id.btnCheck).visibility = View.GONE
            itemView.findViewById<ImageView>(id.recordingState).visibility = View.GONE
            itemView.findViewById<PAGTextView>(id.bestLapTime).visibility = View.VISIBLE
            itemView.findViewById<PAGTextView>(id.bestLapTimeLabel).visibility = View.VISIBLE

            // When every lap is invalid, the invalid icon is shown and the best lap is hidden with
            // INVISIBLE, so the row keeps its layout space.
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

            // This check runs after the invalid-laps one, so when both apply the no-laptimes icon
            // wins.
            if (recording.hideLapTime != null && recording.hideLapTime == 1) {
                itemView.findViewById<ImageView>(id.recordingState).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(id.recordingState).setImageResource(R.drawable.no_laptimes_white_24)
                itemView.findViewById<PAGTextView>(id.bestLapTime).visibility = View.INVISIBLE
                itemView.findViewById<PAGTextView>(id.bestLapTimeLabel).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<PAGTextView>(id.bestLapTime).text = TimeFormatter.formatLapTime(recording.fastestValidLap)
            }
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Headers come from the three-argument constructor and stints from the two-argument one. The
     * no-argument constructor leaves a GROUP with an empty title and a null flag.
     */
    class ListItem {
        var type: RowType = RowType.GROUP
            private set
        var title: String? = ""
            private set
        var recording: Recording? = null
            private set
        private var group: ListItem? = null
        /**
         * Only headers get a value here. Stints leave it null, so isExpanded falls through to
         * their group.
         */
        var expanded: Boolean? = null
        var lapCount = 0
            private set

        init {
            type = RowType.GROUP
        }

        constructor()

        constructor(_title: String, _expanded: Boolean, _lapCount: Int) {
            type = RowType.GROUP
            title = _title
            expanded = _expanded
            lapCount = _lapCount
        }

        constructor(_recording: Recording, _group: ListItem) {
            type = RowType.ITEM
            recording = _recording
            group = _group
        }

        // Stint rows take the expansion state of their group
        val isExpanded: Boolean
            get() {
                if (expanded != null)
                    return expanded!!
                // For a stint, this requires its group's flag to be non-null, as the header
                // constructor always provides.
                return group != null && group!!.expanded!!
            }

    }

    /**
     * Ordinals double as RecyclerView view type ids, so the enum order decides which id each row
     * kind gets.
     */
    enum class RowType {
        GROUP, ITEM, EMPTY
    }
}
