/*
 * Shows a scrolling list of tracks grouped under collapsible section headers, with a create-track
 * button as the first row. setTrackGroups flattens the sections into one row list that backs every
 * adapter lookup by position. Track rows read their expanded state from their group row, and
 * collapsed ones are bound to an empty layout. Track images are drawn when a row is bound if a
 * cached image exists. Otherwise they are drawn later by renderVisibleTracks, which runs when
 * scrolling stops and shortly after a group is toggled.
 */
package de.solrovik.pdea.ui.track

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.start.track.TrackView
import de.solrovik.pdea.util.AppLogger
import java.util.LinkedList
import java.util.SortedMap
import kotlin.math.abs

class TrackListAdapter(
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat backing list in display order: index 0 is the create-button row, then each group row
     * followed directly by its track rows. For example, sections A (2 tracks) and B (1 track) give
     * [create, A, a1, a2, B, b1].
     */
    private val rows: LinkedList<RowData> = LinkedList()
    /**
     * Maps the row index of each group row to its title. With the example above this is {1: A, 4:
     * B}.
     */
    private val groupTitles: HashMap<Int, String> = HashMap()
    /**
     * Captured in onAttachedToRecyclerView and cast to LinearLayoutManager by renderVisibleTracks.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * Drops every row whose track id equals trackId, and a null trackId matches nothing. Only rows
     * changes here: groupTitles and each group's count keep their values, and no notify call is
     * made.
     */
    fun removeTrack(trackId: Long?) {
        val toRemove = rows.filter { row ->
            val otherTrackId = row.track?.id ?: -1L
            if (trackId != null) otherTrackId == trackId else false
        }
        if (toRemove.isNotEmpty()) {
            rows.removeAll(toRemove)
        }
    }

    /**
     * Returns the position of the first row holding the given track, or -1 when trackId is null or
     * no row matches.
     */
    fun indexOfTrack(trackId: Long?): Int {
        rows.forEachIndexed { index, row ->
            val rowTrackId = row.track?.id ?: -1L
            if (trackId != null && rowTrackId == trackId)
                return index
        }
        return -1
    }

    /**
     * Rebuilt on every read, ordered by row index, so titles come out in display order.
     */
    val groupTitlesSorted: SortedMap<Int, String>
        get() = groupTitles.toSortedMap()

    /**
     * For a track row this reports its group's state, through RowData.isExpanded.
     */
    fun isGroupExpanded(position: Int): Boolean {
        return rows[position].isExpanded
    }

    /**
     * Fetches a cached image for each track row on screen, or near it, and shows it, or calls bind
     * when no image is cached yet.
     */
    fun renderVisibleTracks() {
        val layoutManager = layoutManager as LinearLayoutManager
        // Both positions are -1 when nothing is laid out, and the guard below then skips all work.
        var first = layoutManager.findFirstVisibleItemPosition()
        var last = layoutManager.findLastVisibleItemPosition()
        AppLogger.logDebug("renderAllVisibleTrackViews: $first $last")
        if (first > -1) {

            // Also render a few rows beyond the visible range
            val previewDistance = 2
            // After widening, first can be negative and last can pass the end of rows.
            // findViewByPosition returns null for those positions, so the continue below skips
            // them before rows[i] is read.
            first -= previewDistance
            last += previewDistance

            // Render all visible tracks
            for (i in first..last) {

                // Get view at position
                val view = layoutManager.findViewByPosition(i) ?: continue

                // Check if we need to process this track
                val row = rows[i]
                // row.type is never ITEM_VARIANT on a RowData, because variants are chosen only in
                // getItemViewType. Collapsed track rows use the empty layout, which has no
                // trackView, so the lookup below yields null and the row is skipped.
                if (row.type == ItemType.ITEM || row.type == ItemType.ITEM_VARIANT) {
                    val trackView =
                        view.findViewById(R.id.trackView) as TrackView? ?: continue

                    // Set track representation
                    val trackImage = row.track?.getTrackImageByKey(
                        view.findViewById<TrackView>(R.id.trackView).measuredWidth,
                        view.findViewById<TrackView>(R.id.trackView).measuredHeight,
                        view.findViewById<TrackView>(R.id.trackView).lineColor
                    )
                    // A null image means none is cached for this view's measured size and line
                    // colour, so bind is called with the noGps view.
                    if (trackImage == null) {
                        view.findViewById<TrackView>(R.id.trackView)
                            .bind(row.track!!, null, view.findViewById(R.id.noGps))
                    } else {
                        view.findViewById<TrackView>(R.id.trackView)
                            .showTrackImage(row.track!!, null, trackImage)
                    }
                }

                // Kill if we know we handled all items
                if (i == last) {
                    return
                }
            }
        }
    }

    /**
     * Rebuilds rows and groupTitles from scratch and then redraws the whole list. Each section's
     * expanded flag and track count are copied into its group row.
     */
    fun setTrackGroups(sourceData: LinkedList<TrackListViewModel.TrackSection>) {
        AppLogger.logDebug("set data")
        this.rows.clear()
        this.groupTitles.clear()
        // Reserves position 0 for the create-button row, which is why the row counter i starts at
        // 1.
        this.rows.add(RowData())

        var i = 1
        for (section in sourceData) {

            // Add group
            val groupTitle = section.title
            val groupTracksExpanded = section.isExpanded
            val groupTracksCount = section.tracks.size
            val groupRow = RowData(
                groupTitle,
                groupTracksExpanded,
                groupTracksCount
            )
            rows.add(groupRow)
            // i is the index this group row just received in rows. Together with the i++ for each
            // track, this keeps groupTitles keys equal to the group row positions.
            groupTitles[i] = groupRow.title
            i++

            // Add all group tracks
            for (trackData in section.tracks) {
                rows.add(
                    RowData(
                        trackData,
                        groupRow
                    )
                )
                i++
            }
        }

        // Notify adapter
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    enum class ItemType {
        GROUP,
        ITEM,
        EMPTY,
        ITEM_VARIANT,
        CREATE_BUTTON
    }

    /**
     * One list row. The constructor picks the type: title, expanded flag and count make a GROUP, a
     * track with its group row makes an ITEM, and no arguments make the CREATE_BUTTON.
     */
    class RowData {
        var type = ItemType.CREATE_BUTTON
        var title: String
        var track: Track?
        private var group: RowData?
        var expanded: Boolean? = null
            private set
        /**
         * For group rows, the number of track rows that follow it. toggleGroup uses it to size its
         * refresh range.
         */
        var count: Int

        constructor(
            title: String,
            expanded: Boolean,
            count: Int
        ) {
            this.type = ItemType.GROUP
            this.title = title
            this.track = null
            this.group = null
            this.expanded = expanded
            this.count = count
        }

        constructor(
            track: Track,
            groupTrackData: RowData
        ) {
            this.type = ItemType.ITEM
            this.title = ""
            this.track = track
            this.group = groupTrackData
            this.count = 0
        }

        constructor() {
            this.type = ItemType.CREATE_BUTTON
            this.title = ""
            this.track = null
            this.group = null
            this.count = 0
        }

        // Tracks inherit the expanded state of their group
        var isExpanded: Boolean
            get() {
                // Group rows answer with their own flag. A track row reads its group's flag, which
                // the group constructor always sets, so the !! there holds. The create-button row
                // has neither and reports false.
                if (expanded != null) return expanded!!
                return if (group != null) {
                    group!!.expanded!!
                } else {
                    false
                }
            }
            set(expanded) {
                this.expanded = expanded
            }
    }

    /**
     * Track rows get a view type from their state rather than their stored type. Collapsed gives
     * EMPTY, expanded with a variant name gives ITEM_VARIANT, and otherwise ITEM. Group and
     * create-button rows map straight to their type's ordinal.
     */
    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        if (row.type == ItemType.ITEM) {
            return if (!row.isExpanded) {
                ItemType.EMPTY.ordinal
            } else {
                val track = row.track!!
                if (track.hasVariantName()) ItemType.ITEM_VARIANT.ordinal
                else row.type.ordinal
            }
        }
        return row.type.ordinal
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager
        // The scroll listener is only added for a LinearLayoutManager, whose visible-range queries
        // renderVisibleTracks uses.
        if (layoutManager is LinearLayoutManager) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Images are filled in only once scrolling comes to rest, not on every scroll
                    // frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                        renderVisibleTracks()
                }
            })
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val row = rows[position]
        // The dispatch uses the holder's view type, so an EMPTY holder for a collapsed track gets
        // no binding.
        if (holder.itemViewType == ItemType.GROUP.ordinal) {
            val typedHolder = holder as GroupViewHolder
            typedHolder.bindGroup(row)
            // The arrow points up (180°) while expanded and down (0°) while collapsed, matching
            // the end states toggleGroup animates to.
            if (row.isExpanded) {
                holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 180f
            } else {
                holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 0f
            }
            holder.itemView.findViewById<ImageButton>(R.id.btnExpandGroup)
                .setOnClickListener {
                    // The position is captured when this row is bound, and toggleGroup uses it as
                    // the start of its refresh range.
                    toggleGroup(row, position, holder)
                }
        }
        if (holder.itemViewType == ItemType.ITEM.ordinal || holder.itemViewType == ItemType.ITEM_VARIANT.ordinal) {
            val typedHolder = holder as TrackViewHolder
            typedHolder.bindTrack(row)
        }
        if (holder.itemViewType == ItemType.CREATE_BUTTON.ordinal) {
            val typedHolder = holder as CreateButtonViewHolder
            typedHolder.bindButton()
        }
    }

    /**
     * Flips a group's expanded flag, rebinds the group and its tracks, and animates the arrow.
     */
    private fun toggleGroup(
        group: RowData,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        val wasExpanded = group.expanded!!
        group.isExpanded = !wasExpanded
        // The range covers the group row plus its count track rows, which follow it directly. A
        // group at position 1 with 2 tracks refreshes positions 1 to 3. Their view types then
        // switch between EMPTY and ITEM or ITEM_VARIANT.
        notifyItemRangeChanged(
            position,
            group.count + 1
        )
        if (!wasExpanded) {
            // The start angle is set before the 250 ms animation, and the end action pins the
            // final angle, so the arrow ends at 180° when expanded and 0° when collapsed.
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 0f
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).animate()
                .rotation(180f).setDuration(250)
                .withEndAction {
                    holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 180f
                }.start()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 180f
            holder.itemView.findViewById<ImageView>(R.id.btnExpand).animate()
                .rotation(0f)
                .setDuration(250)
                .withEndAction {
                    holder.itemView.findViewById<ImageView>(R.id.btnExpand).rotation = 0f
                }.start()
        }
        // Runs 500 ms later on the main handler, so the newly shown track views can be laid out
        // before their images are drawn.
        App.getInstance().mainHandler.postDelayed(
            {
                renderVisibleTracks()
            },
            500
        )
    }

    /**
     * Each view type maps to one layout. Any other value, which includes EMPTY, gets the empty
     * layout and a holder that binds nothing.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == ItemType.GROUP.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_track_group,
                parent,
                false
            )
            GroupViewHolder(view)
        } else if (viewType == ItemType.ITEM.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_track,
                parent,
                false
            )
            TrackViewHolder(view)
        } else if (viewType == ItemType.ITEM_VARIANT.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_track_variant,
                parent,
                false
            )
            TrackViewHolder(view)
        } else if (viewType == ItemType.CREATE_BUTTON.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_create_track,
                parent,
                false
            )
            CreateButtonViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_empty,
                parent,
                false
            )
            EmptyViewHolder(view)
        }
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: PAGTextView = itemView.findViewById(R.id.stintGroupTitle)

        fun bindGroup(trackData: RowData) {
            titleView.text = trackData.title
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // NO-OP
    }

    class CreateButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindButton() {
            itemView.findViewById<PAGButton>(R.id.btnCreateTrack)
                .setOnClickListener(CreateTrackClickListener)
        }

        /**
         * One shared listener object for every create-button holder. It opens the create-track
         * screen through the main activity's nav host.
         */
        object CreateTrackClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                Navigation
                    .findNavController(
                        App.getInstance().mainActivity,
                        R.id.nav_host_fragment
                    )
                    .navigate(R.id.action_mainFragment_to_createTrackFragment)
            }

        }
    }

    class TrackViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Fills a track row's texts and image and wires its analysis button. It expects a row
         * built with a track, so track is non-null.
         */
        fun bindTrack(trackData: RowData) {
            val track = trackData.track!!
            itemView.findViewById<TrackView>(R.id.trackView).forceLayout = false
            // The tag joins the track id with its name's hash code. For id 7 this gives "7"
            // followed by the hash digits.
            itemView.findViewById<TrackView>(R.id.trackView).tag =
                track.id.toString() + track.name.hashCode()
            itemView.findViewById<PAGTextView>(R.id.country).text = track.displayCountry
            itemView.findViewById<PAGTextView>(R.id.trackTitle).text = track.name
            itemView.findViewById<PAGTextView>(R.id.trackVariant).text = track.variantName
            itemView.findViewById<PAGTextView>(R.id.stints).text =
                String.format(
                    App.getInstance().getStringById(R.string.Tracks_Tracklist_ByCountry_Normal_ListDescription_3_AmountOfStints),
                    "0"
                )
            // Exactly one recording picks the singular string. Any other count, including 0, uses
            // the plural string with the count.
            val oneStint = track.recordingList.size == 1
            itemView.findViewById<PAGTextView>(R.id.stints).text =
                if (oneStint) String.format(
                    App.getInstance()
                        .getStringById(R.string.Tracks_TrackDetails_Information_Normal_ListItemDescription_2_OneStint),
                    track.recordingList.size.toString()
                ) else String.format(
                    App.getInstance()
                        .getStringById(R.string.Tracks_Tracklist_ByCountry_Normal_ListDescription_3_AmountOfStints),
                    track.recordingList.size.toString()
                )
            itemView.findViewById<PAGTextView>(R.id.trackVariant).visibility =
                View.VISIBLE
            if (track.variantName == null || track.variantName!!.isEmpty()) {
                itemView.findViewById<PAGTextView>(R.id.trackVariant).visibility =
                    View.GONE
            }
            // distance of -1 shows "--". Values under 1000 show "<1 km". Otherwise the value is
            // divided by 1000 and formatted with integerFormat, so 12500 is formatted from 12.5
            // and followed by " km".
            val distance = if (track.distance == -1f) {
                "--"
            } else if (track.distance < 1000) {
                "<1 km"
            } else {
                TimeFormatter.Formats.integerFormat.format(abs(track.distance / 1000f)) + " km"
            }
            itemView.findViewById<PAGTextView>(R.id.distance).text = distance
            // Hidden by default here. The noGps view is passed to TrackView.bind, both below and
            // in renderVisibleTracks.
            itemView.findViewById<PAGTextView>(R.id.noGps).visibility = View.INVISIBLE

            // Set bitmap at loading time (!)
            val bitmap = track.getTrackImageByKey(
                itemView.findViewById<TrackView>(R.id.trackView).measuredWidth,
                itemView.findViewById<TrackView>(R.id.trackView).measuredHeight,
                itemView.findViewById<TrackView>(R.id.trackView).lineColor
            )
            // A cached image for the current size and colour is shown at once. Otherwise the row
            // shows a loading state.
            if (bitmap != null) {
                itemView
                    .findViewById<TrackView>(R.id.trackView)
                    .showTrackImage(track, null, bitmap)
            } else {
                itemView
                    .findViewById<TrackView>(R.id.trackView)
                    .showLoading(track, null)

                // Force bind if first rows are handled
                if (adapterPosition < 10) {
                    itemView.findViewById<TrackView>(R.id.trackView).forceLayout = true
                    itemView
                        .findViewById<TrackView>(R.id.trackView)
                        .bind(track, null, itemView.findViewById(R.id.noGps))
                }
            }
            itemView.findViewById<ImageView>(R.id.trackType).visibility = View.GONE
            // The trackType icon is visible only for tracks whose foreignKey is null.
            if (track.foreignKey == null) {
                itemView.findViewById<ImageView>(R.id.trackType).visibility = View.VISIBLE
            }
            itemView.findViewById<View>(R.id.btnAnalysis).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val bundle = Bundle()
                            // The detail screen receives the track id under the key "track".
                            bundle.putLong(
                                "track",
                                track.id
                            )
                            Navigation.findNavController(
                                App.getInstance().mainActivity,
                                R.id.nav_host_fragment
                            )
                                .navigate(
                                    R.id.action_mainFragment_to_trackDetailFragment,
                                    bundle
                                )
                        } catch (e: Exception) {
                            // NO-OP
                        }
                    }
                }
            )
        }

    }
}
