/*
 * Shows recordings as a RecyclerView list of collapsible groups, either plain groups titled by a
 * key or track groups that open with a best-lap card. setStintData or setGroupTrackData flattens
 * the groups into one list of StintData rows, each header followed by its recordings, and records
 * every header's adapter position for groupTitles. Collapsing never removes rows: getItemViewType
 * maps the children of a collapsed header to the EMPTY layout, and the header's expand button
 * flips the header's flag and rebinds that range. The selection flag and the
 * RecordingListViewModel live in the companion object, so every adapter instance and view holder
 * sees the same state. Checkbox and long-press actions add recordings to the stint or remove them
 * through that view model.
 */
package de.solrovik.pdea.ui.stint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.garnorex.toolkit.PAGCheckBox
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.common.media.VideoFileChecker
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.ui.share.SharePictureFragment
import de.solrovik.pdea.ui.start.track.TrackView
import de.solrovik.pdea.ui.stint.RecordingListViewModel.RecordingGroup
import de.solrovik.pdea.ui.stint.RecordingListViewModel.TrackGroup
import java.util.ConcurrentModificationException
import java.util.LinkedList
import java.util.SortedMap

/**
 * The adapter must be attached to a RecyclerView before view holders are created, because
 * onCreateViewHolder hands best-lap holders the layout manager captured in
 * onAttachedToRecyclerView.
 */
class StintAdapter(context: Context?) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Flat row list in adapter order. A header's children are the rows right after it, and each
     * child's isExpanded reads its header's flag.
     */
    val items = LinkedList<StintData>()
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns a sorted copy of header positions to titles. For example, plain groups A with 3
     * recordings and B with 2 give {0: A, 4: B}.
     */
    val groupTitles: SortedMap<Int, String>
        get() = titlesByPosition.toSortedMap()

    /**
     * Returns the ordinal of the row's ViewType, with two exceptions. Any recording row whose
     * header is collapsed becomes EMPTY. In selection mode the best-lap card also becomes EMPTY,
     * so the best recording is then shown only through its TRACK_RECORD copy, which has a
     * checkbox. Header rows never match the first test, so they keep their own type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if ((item.viewType == ViewType.ITEM || item.viewType == ViewType.ITEM_VARIANT || item.viewType == ViewType.TRACK_BEST_LAP || item.viewType == ViewType.TRACK_RECORD) && !item.isExpanded) {
            return ViewType.EMPTY.ordinal
        }
        return if (selectionMode && item.viewType == ViewType.TRACK_BEST_LAP) {
            ViewType.EMPTY.ordinal
        } else item.viewType.ordinal
    }

    /**
     * For a header this is its own flag and for a recording row it is its header's flag. A row
     * built with the no-argument constructor reports false.
     */
    fun isPositionExpanded(position: Int): Boolean {
        val item = items[position]
        return item.isExpanded
    }

    /**
     * Linear scan that returns the first matching position, or -1 when the id is null or absent.
     * In track mode the best recording occurs twice and its best-lap card comes first, so that
     * position is the one returned. Header rows hold no recording and compare as -1.
     */
    fun findPositionByRecordingId(recordingId: Long?): Int {
        var index = 0
        for (data in items) {
            val id = data.recording?.id ?: -1L
            if (recordingId != null && id == recordingId)
                return index
            index++
        }
        return -1
    }

    /**
     * Removes every row holding that recording, which in track mode means both the best-lap card
     * and its record copy. No notify call is made here, and titlesByPosition and the header's
     * childCount keep their old values.
     */
    fun removeRecording(recordingId: Long?) {
        val recordingsToRemove = ArrayList<StintData>()
        for (data in items) {
            val id = data.recording?.id ?: -1L
            if (recordingId != null && id == recordingId)
                recordingsToRemove.add(data)
        }
        if (recordingsToRemove.isNotEmpty())
            items.removeAll(recordingsToRemove)
    }

    /**
     * Rebuilds the list from plain groups. Each recording is built with bestLap -1, so it becomes
     * an ITEM or ITEM_VARIANT row. index stays equal to items.size, so the titlesByPosition keys
     * are adapter positions.
     */
    fun setStintData(sourceData: LinkedList<RecordingGroup>) {
        items.clear()
        titlesByPosition.clear()
        var index = 0
        for (group in sourceData) {
            // Plain headers take group.key as their title and the recording count as childCount.
            val data = StintData(group.key, group.expanded, group.recordings.size)
            items.add(data)
            titlesByPosition[index] = data.title
            index++
            for (recording in group.recordings) {
                items.add(StintData(recording, data, -1))
                index++
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the list from track groups. The recording at index 0 is added twice: first as the
     * TRACK_BEST_LAP card, then with bestLap 1 as a TRACK_RECORD row. Later recordings pass their
     * index and also become TRACK_RECORD. A track with 3 recordings therefore takes 5 rows: the
     * header at 0 and children at 1 to 4, so the next header lands at 5. childCount stays the
     * recording count, here 3.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setGroupTrackData(sourceData: LinkedList<TrackGroup>) {
        items.clear()
        titlesByPosition.clear()
        var index = 0
        for (groupTrack in sourceData) {
            // Track headers use the track name as title and its variant name as subtitle.
            val data = StintData(groupTrack.track.name, groupTrack.track.variantName, groupTrack.expanded, groupTrack.recordings.size)
            items.add(data)
            titlesByPosition[index] = data.title
            index++
            var recordingIndex = 0
            for (recording in groupTrack.recordings) {
                items.add(StintData(recording, data, recordingIndex))

                // the best recording is also listed as a regular record
                if (recordingIndex == 0) {
                    items.add(StintData(recording, data, 1))
                    // Counts the extra copy so that index keeps matching the next adapter
                    // position.
                    index++
                }
                index++
                recordingIndex++
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Stores the flag in the companion object, so it applies to every adapter instance. Rebinding
     * all rows makes RecyclerView ask getItemViewType again, which hides or restores best-lap
     * cards. It also makes record holders show or hide their checkboxes.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectionMode(selectionMode: Boolean) {
        Companion.selectionMode = selectionMode
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * Runs when scrolling stops and draws track maps for rows around the completely visible range.
     * This covers best-lap cards that only showed a loading state when they were bound off screen.
     * The range is widened by 2 on each side, so visible rows 3 to 7 give a loop over 1 to 9.
     * findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, and then
     * nothing is drawn.
     */
    private fun renderVisibleTrackViews() {
        val lm = layoutManager as LinearLayoutManager?
        val firstVisiblePosition = lm!!.findFirstCompletelyVisibleItemPosition()
        val lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition()
        AppLogger.logDebug("renderAllVisibleTrackViews: $firstVisiblePosition $lastVisiblePosition")
        // pre render
        if (firstVisiblePosition > -1) {
            val min =
                firstVisiblePosition - 2
            val max =
                lastVisiblePosition + 2
            for (viewIdx in min..max) {
                // Positions without an attached view, including negative ones, yield null and are
                // skipped before items is indexed.
                val v = lm.findViewByPosition(viewIdx) ?: continue
                val stintData = items[viewIdx]
                // Rows are filtered by their stored viewType, not by the type RecyclerView used,
                // so the trackView lookup also skips any inflated view that has no track map.
                if (stintData.viewType == ViewType.ITEM || stintData.viewType == ViewType.ITEM_VARIANT || stintData.viewType == ViewType.TRACK_BEST_LAP) if (v.findViewById<View?>(R.id.trackView) != null) {
                    val recording = stintData.recording
                    val track = recording?.track
                    var trackImage: Bitmap? = null
                    // The cached bitmap is keyed by the view's measured size and line color.
                    // Without a cached bitmap, bind draws the map; with one, the image is shown
                    // directly.
                    if (recording != null && track != null) {
                        trackImage = track.getTrackImageByKey(
                            v.findViewById<View>(R.id.trackView).measuredWidth,
                            v.findViewById<View>(R.id.trackView).measuredHeight,
                            v.findViewById<TrackView>(R.id.trackView).lineColor
                        )
                    }
                    val rec = stintData.recording
                    if (rec != null && rec.track != null) {
                        if (trackImage == null) {
                            v.findViewById<TrackView?>(R.id.trackView)?.bind(
                                rec.track!!, rec,
                                v.findViewById<PAGTextView>(R.id.noGps)
                            )
                        } else {
                            v.findViewById<TrackView?>(R.id.trackView)?.showTrackImage(
                                rec.track!!,
                                rec, trackImage
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips a header's expanded flag and rebinds the header plus childCount rows after it, so
     * getItemViewType switches the children between EMPTY and their real layout. expanded is
     * non-null here because only header holders wire this click. The button then turns from its
     * old angle to the new one over 250 ms. 180 degrees marks expanded and 0 marks collapsed,
     * matching what onBindViewHolder sets, and the end action pins the final angle.
     */
    private fun animateExpandToggle(item: StintData, position: Int, holder: ViewHolder) {
        val isExpanded: Boolean = item.expanded!!
        item.expanded = !isExpanded
        notifyItemRangeChanged(position, item.childCount + 1)
        if (isExpanded) {
            holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 180f
            holder.itemView.findViewById<View>(R.id.btnExpand).animate().rotation(0f)
                .setDuration(250L)
                .withEndAction { holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 0f }
                .start()
        } else {
            holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 0f
            holder.itemView.findViewById<View>(R.id.btnExpand).animate().rotation(180f)
                .setDuration(250L)
                .withEndAction {
                    val view = holder.itemView.findViewById<View>(R.id.btnExpand)
                    view.rotation = 180f
                }.start()
        }
    }

    /**
     * Keeps the layout manager for renderVisibleTrackViews and for best-lap holders. The
     * idle-scroll listener is registered only for a LinearLayoutManager, since the rendering pass
     * uses its visible-position queries.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        renderVisibleTrackViews()
                    }
                }
            }
            recyclerView.addOnScrollListener(onScrollListener)
        }
    }

    /**
     * Dispatches on holder.itemViewType, the value getItemViewType chose, so rows mapped to EMPTY
     * bind nothing. For both header kinds the expand button angle is set on every bind because
     * holders are recycled. The click handler captures this bind's item and position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // group
        if (holder.itemViewType == ViewType.GROUP.ordinal) {
            (holder as GroupViewHolder).bind(item)
            if (item.isExpanded)
                holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 180f
            else
                holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 0f
            holder.itemView.findViewById<View>(R.id.btnExpandGroup)
                .setOnClickListener { v: View? ->
                    animateExpandToggle(
                        item,
                        position,
                        holder
                    )
                }
        }

        // item
        if (holder.itemViewType == ViewType.ITEM.ordinal) {
            (holder as ItemViewHolder).bind(item)
        }

        // item variant
        if (holder.itemViewType == ViewType.ITEM_VARIANT.ordinal) {
            (holder as ItemViewHolder).bind(item)
        }

        // trackRecord: best lap
        if (holder.itemViewType == ViewType.TRACK_BEST_LAP.ordinal) {
            (holder as TrackBestLapViewHolder).bind(item)
        }

        // trackRecord: records
        if (holder.itemViewType == ViewType.TRACK_RECORD.ordinal) {
            (holder as TrackRecordViewHolder).bind(item)
        }

        // trackGroup
        if (holder.itemViewType == ViewType.GROUP_TRACK.ordinal) {
            (holder as GroupTrackViewHolder).bind(item)
            if (item.isExpanded)
                holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 180f
            else
                holder.itemView.findViewById<View>(R.id.btnExpand).rotation = 0f
            holder.itemView.findViewById<View>(R.id.btnExpandGroup)
                .setOnClickListener { v: View? ->
                    animateExpandToggle(
                        item,
                        position,
                        holder
                    )
                }
        }
    }

    /**
     * Inflates one layout per ViewType ordinal, and EMPTY or any other value falls through to
     * item_empty. ITEM and ITEM_VARIANT share ItemViewHolder with different layouts. The best-lap
     * holder receives the layout manager captured on attach, which is null if the adapter has not
     * been attached yet.
     */
    override fun onCreateViewHolder(parent: ViewGroup, listType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (listType == ViewType.GROUP.ordinal) {
            val recordingGroupView: View =
                inflater.inflate(R.layout.item_list_group, parent, false)
            GroupViewHolder(recordingGroupView)
        } else if (listType == ViewType.GROUP_TRACK.ordinal) {
            val recordingGroupView: View =
                inflater.inflate(R.layout.item_track_stint_group, parent, false)
            GroupTrackViewHolder(recordingGroupView)
        } else if (listType == ViewType.TRACK_BEST_LAP.ordinal) {
            val recordingGroupView: View =
                inflater.inflate(R.layout.item_stint_track_best_record, parent, false)
            TrackBestLapViewHolder(recordingGroupView, layoutManager)
        } else if (listType == ViewType.TRACK_RECORD.ordinal) {
            val recordingGroupView: View =
                inflater.inflate(R.layout.item_stint_track_record, parent, false)
            TrackRecordViewHolder(recordingGroupView)
        } else if (listType == ViewType.ITEM.ordinal) {
            val recordingItemView: View =
                inflater.inflate(R.layout.item_stint_record, parent, false)
            ItemViewHolder(recordingItemView)
        } else if (listType == ViewType.ITEM_VARIANT.ordinal) {
            val recordingItemView: View =
                inflater.inflate(R.layout.item_stint_record_variant, parent, false)
            ItemViewHolder(recordingItemView)
        } else {
            val emptyView: View = inflater.inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(emptyView)
        }
    }

    /**
     * Unregisters the listener added in onAttachedToRecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(onScrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Initialized only when the attached RecyclerView uses a LinearLayoutManager.
     */
    private lateinit var onScrollListener: RecyclerView.OnScrollListener
    private var layoutManager: LayoutManager? = null
    /**
     * Header title per adapter position, filled alongside items by both set methods and exposed
     * sorted through groupTitles.
     */
    private val titlesByPosition = HashMap<Int, String>()

    /**
     * Header of a plain group. Only the title is bound here; the expand button is handled in
     * onBindViewHolder.
     */
    class GroupViewHolder(view: View) : ViewHolder(view) {
        private val titleView: PAGTextView = view.findViewById(R.id.stintGroupTitle)

        fun bind(trackData: StintData) {
            titleView.text = trackData.title
        }
    }

    /**
     * Track group header, filled from the title and subtitle of a GROUP_TRACK row.
     */
    class GroupTrackViewHolder(view: View) : ViewHolder(view) {
        private val titleView: PAGTextView = view.findViewById(R.id.stintGroupTitle)
        private val subtitleView: PAGTextView = view.findViewById(R.id.stintGroupSubTitle)

        fun bind(stintData: StintData) {
            titleView.text = stintData.title
            subtitleView.text = stintData.subtitle
        }
    }

    /**
     * Best-lap card at the top of a track group, with date, fastest valid lap, car, driver, track
     * map, video and share buttons. layoutManager lets bind check whether the card is on screen
     * before drawing the map.
     */
    class TrackBestLapViewHolder(view: View, private val layoutManager: LayoutManager?) :
        ViewHolder(view) {
        private val lapTimeView: TextView = view.findViewById(R.id.lapTime)
        /**
         * Label text from the inflated layout. bind restores it because a recycled holder may
         * still show one of the replacement labels.
         */
        private val defaultFastestLapLabel: CharSequence =
            view.findViewById<TextView>(R.id.fastestLapLabel).text
        lateinit var videoExistUtil: VideoFileChecker

        @SuppressLint("SetTextI18n")
        fun bind(stintData: StintData) {

            App.getInstance()!!.trackImporter.register(this)
            val recording = stintData.recording!!

            // stint date
            itemView.findViewById<PAGTextView>(R.id.stintDate).text =
                TimeFormatter.formatRecordingStart(recording)


            // record mode
            itemView.findViewById<PAGTextView>(R.id.recordMode).setText(
                App.getInstance()!!.getString(
                    R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer
                )
            )

            // fastest valid lap
            lapTimeView.text = TimeFormatter.formatLapTime(
                recording.fastestValidLap)

            // car
            itemView.findViewById<PAGTextView>(R.id.stintCar).text = recording.carName

            // driver
            val userProfile = recording.userProfile
            itemView.findViewById<PAGTextView>(R.id.driverName).text = (userProfile.givenname
                    + " " + userProfile.surname)

            // track map
            val track = recording.track!!
            val trackView = itemView.findViewById<TrackView>(R.id.trackView)
            trackView.forceLayout = false
            // The tag joins track id, name hash and recording id as text. For example, id 12, hash
            // 345 and recording 7 give "123457".
            trackView.tag = track.id.toString() + track.name.hashCode() + recording.id
            val width = trackView.width
            val height = trackView.height
            // The view's current width and height form part of the cache key, and a cached bitmap
            // is shown at once.
            val trackImage = track.getTrackImageByKey(width, height, trackView.lineColor)
            if (trackImage != null) {
                trackView.showTrackImage(track, recording, trackImage)
            } else {
                // Without a cached image, a loading state is shown. The map is drawn right away
                // only if the layout manager reports the card at least partly visible, or the card
                // is among the first 10 positions. Other cards wait for renderVisibleTrackViews
                // after scrolling stops.
                trackView.showLoading(track, recording)
                if (layoutManager != null && layoutManager.isViewPartiallyVisible(
                        itemView, false, true
                    ) || adapterPosition < 10
                ) {
                    trackView.forceLayout = true
                    trackView.bind(
                        track,
                        recording,
                        itemView.findViewById(R.id.noGps)
                    )
                }
            }

            // icon basic
            if (recording.basic) {
                itemView.findViewById<ImageView>(R.id.basicIcon).setVisibility(VISIBLE)
            } else {
                itemView.findViewById<ImageView>(R.id.basicIcon).setVisibility(GONE)
            }
            // Hidden first because holders are recycled, then shown only for a track whose
            // foreignKey is null.
            itemView.findViewById<ImageView>(R.id.trackType).setVisibility(GONE)
            if (track.foreignKey == null) {
                itemView.findViewById<ImageView>(R.id.trackType).setVisibility(VISIBLE)
            }

            // no laptimes
            itemView.findViewById<TextView>(R.id.fastestLapLabel).text = defaultFastestLapLabel
            // The label was just reset to its default. It is replaced when lap times are hidden
            // (hideLapTime equal to 1). The no-valid-lap check runs last, so its text wins when
            // both apply.
            val hideLaptime = recording.hideLapTime
            if (hideLaptime != null && hideLaptime == 1) {
                itemView.findViewById<TextView>(R.id.fastestLapLabel).text =
                    App.getInstance()!!
                        .getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_Label_NoLapTimes)
            }

            // no valid lap
            if (recording.isAllLapsInvalid()) {
                itemView.findViewById<TextView>(R.id.fastestLapLabel).text =
                    App.getInstance()!!
                        .getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_Label_NoValidLap)
            }

            // play video
            itemView.findViewById<View>(R.id.btnPlayVideo).setOnClickListener { v: View? ->
                try {
                    // Demo recordings open the demo video download screen. Otherwise nothing
                    // happens unless fastestInValidLap is set. In that case the video screen with
                    // analysis opens if a video file exists, and otherwise a not-available dialog
                    // is shown. Any exception on this path is logged and does not propagate out of
                    // the click.
                    if (App.getInstance()!!.demoRecordController.checkDemoRecord(recording)) {
                        Navigation.findNavController(
                            App.getInstance()!!
                                .mainActivityRef, R.id.nav_host_fragment
                        )
                            .navigate(R.id.action_mainFragment_to_downloadDemoVideoFragment)
                    } else {
                        if (recording.fastestInValidLap != null) {
                            if (videoExistUtil.hasVideoFile(recording, true)) {
                                // loading is raised on the shared view model before leaving for
                                // the video screen.
                                getStintViewModel().loading = true
                                val args =
                                    MainFragmentDirections.actionMainFragmentToVideoFragment(
                                        recording.id!!
                                    )
                                args.showVideoAnalysis = true
                                Navigation.findNavController(
                                    App.getInstance()!!
                                        .mainActivityRef, R.id.nav_host_fragment
                                )
                                    .navigate(args)
                            } else {
                                VideoPlayerEvents.DialogManager.getInstance().show(
                                    OverlayOptions(
                                        R.string.Stints_StintList_Message_4_Headline_NotAvailable,
                                        R.string.Stints_StintList_Message_4_Paragraph_VideoNotAvailable
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.logThrowable(e)
                }
            }

            // share
            itemView.findViewById<View>(R.id.btnShare).setOnClickListener { view: View? ->
                val lap = recording.fastestValidLap ?: recording.fastestInValidLap
                // Sharing needs a lap id, so recordings without any lap ignore the tap.
                if (lap != null) {
                    val direction =
                        MainFragmentDirections.actionMainFragmentToSharePictureFragment()
                    // The share screen receives the simple class name of SharePictureFragment in
                    // its fragment argument, together with the chosen lap's id.
                    direction.fragment = SharePictureFragment::class
                            .java
                            .simpleName
                    direction.lapId = lap.id
                    App.getInstance()!!.navController.navigate(direction)
                }
            }
        }
    }

    /**
     * Compact row for each recording in a track group, including the copy of the best recording;
     * in selection mode it is the row that carries the checkbox. Exactly one lap uses the singular
     * lap label, and any other count, 0 included, uses the counter label.
     */
    class TrackRecordViewHolder(view: View) : ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bind(stintData: StintData) {
            val recording = stintData.recording!!

            // date
            itemView.findViewById<PAGTextView>(R.id.stintDate).text =
                TimeFormatter.formatRecordingStart(recording)

            // record mode
            itemView.findViewById<PAGTextView>(R.id.recordMode).setText(
                App.getInstance()!!.getString(
                    R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer
                )
            )

            // laps
            itemView.findViewById<PAGTextView>(R.id.stintLaps).text =
                if (recording.lapList.size == 1) App.getInstance()!!.getString(
                    R.string.Analysis_SharePicture_Label_Lap,
                    recording.lapList.size.toString()
                ) else App.getInstance()!!.getString(
                    R.string.Drive_Nearby_ReferenceSelection_ChooseStint_List_ListDescription_1_LapCounter,
                    recording.lapList.size.toString()
                )

            // icon basic
            if (recording.basic) {
                itemView.findViewById<ImageView>(R.id.basicIcon).setVisibility(VISIBLE)
            } else {
                itemView.findViewById<ImageView>(R.id.basicIcon).setVisibility(GONE)
            }
            // All state views return to their normal state first, since a recycled holder may have
            // shown an icon before. If all laps are invalid, the invalid icon appears and the time
            // is hidden. If lap times are hidden (hideLapTime 1), the no-laptimes icon replaces
            // the invalid one, so it wins when both apply.
            itemView.findViewById<ImageView>(R.id.recordingState).setVisibility(GONE)
            itemView.findViewById<PAGTextView>(R.id.bestLapTime).setVisibility(VISIBLE)
            itemView.findViewById<PAGTextView>(R.id.bestLapTimeLabel).setVisibility(VISIBLE)

            // no valid lap icon
            if (recording.isAllLapsInvalid()) {
                itemView.findViewById<ImageView>(R.id.recordingState).setVisibility(VISIBLE)
                itemView.findViewById<ImageView>(R.id.recordingState)
                    .setImageResource(R.drawable.invalid_lap_white_24)
                itemView.findViewById<PAGTextView>(R.id.bestLapTime).setVisibility(INVISIBLE)
                itemView.findViewById<PAGTextView>(R.id.bestLapTimeLabel).setVisibility(INVISIBLE)
            }

            // no laptimes
            val hideLaptime = recording.hideLapTime
            // When lap times are not hidden, the text is written even if the all-invalid check
            // made it invisible.
            if (hideLaptime == null || hideLaptime != 1) {
                itemView.findViewById<PAGTextView>(R.id.bestLapTime).text =
                    TimeFormatter.formatLapTime(recording.fastestValidLap)
            } else {
                itemView.findViewById<ImageView>(R.id.recordingState).setVisibility(VISIBLE)
                itemView.findViewById<ImageView>(R.id.recordingState)
                    .setImageResource(R.drawable.no_laptimes_white_24)
                itemView.findViewById<PAGTextView>(R.id.bestLapTime).setVisibility(INVISIBLE)
                itemView.findViewById<PAGTextView>(R.id.bestLapTimeLabel).setVisibility(INVISIBLE)
            }

            // car
            itemView.findViewById<PAGTextView>(R.id.stintCar).text = recording.carName

            // driver
            val userProfile = recording.userProfile
            itemView.findViewById<PAGTextView>(R.id.driverName).text = (userProfile.givenname
                    + " " + userProfile.surname)

            // analysis
            itemView.findViewById<View>(R.id.btnAnalysis).setOnClickListener { v: View? ->
                onAnalysisClick(
                    recording,
                    itemView
                )
            }

            // start empty stint
            itemView.findViewById<View>(R.id.btnAnalysis)
                .setOnLongClickListener { view: View? ->
                    StintStore
                        .deletingLiveData
                        .postValue(true)
                    // The long press first posts true to StintStore.deletingLiveData, then adds
                    // this recording to the stint. Returning true consumes the event, so no click
                    // follows.
                    getStintViewModel().addToStint(recording)
                    true
                }

            // multi select
            itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setOnCheckedChangeListener(null)
            // The listener was cleared first, so setting the box from StintStore.emptyStint.ids
            // below does not call addToStint or removeFromStint. The box starts unchecked and is
            // checked when any stored id equals this recording's id. A
            // ConcurrentModificationException during iteration is logged, and the box keeps the
            // state reached so far.
            if (isSelectionMode()) {
                itemView.findViewById<ImageView>(R.id.arrowRight).setVisibility(GONE)
                itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setVisibility(VISIBLE)
                itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setChecked(false)
                try {
                    for (id in StintStore
                        .emptyStint
                        .ids) {
                        if (recording.id == id) itemView.findViewById<PAGCheckBox>(R.id.btnCheck)
                            .setChecked(true)
                    }
                } catch (e: ConcurrentModificationException) {
                    AppLogger.logException(e)
                }
            } else {
                // Outside selection mode the checkbox is hidden and the arrow shown, and the box's
                // checked state is left as it was.
                itemView.findViewById<ImageView>(R.id.arrowRight).setVisibility(VISIBLE)
                itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setVisibility(GONE)
            }
            // Reattached after the programmatic state is set, so only later toggles reach the view
            // model.
            itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (isChecked) getStintViewModel().addToStint(
                    recording
                ) else {
                    getStintViewModel().removeFromStint(recording)
                }
            }
        }
    }

    /**
     * Row for a recording in a plain group, with track title and variant, lap count, best-lap text
     * and track map. It has the same analysis, long-press and checkbox behavior as
     * TrackRecordViewHolder.
     */
    class ItemViewHolder(view: View?) : ViewHolder(view!!) {
        @SuppressLint("SetTextI18n")
        fun bind(stintData: StintData) {
            val recording = stintData.recording!!

            // date
            itemView.findViewById<PAGTextView>(R.id.stintDate).text =
                TimeFormatter.formatRecordingStart(recording)

            // record mode
            itemView.findViewById<PAGTextView>(R.id.recordMode).setText(
                App.getInstance()!!.getString(
                    R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer
                )
            )

            //track
            itemView.findViewById<PAGTextView>(R.id.trackTitle).text = recording.track?.name
            itemView.findViewById<PAGTextView>(R.id.trackVariant).text =
                recording.track?.variantName

            // laps
            itemView.findViewById<PAGTextView>(R.id.stintLaps).text =
                if (recording.lapList.size == 1) App.getInstance()!!.getString(
                    R.string.Analysis_SharePicture_Label_Lap,
                    recording.lapList.size.toString()
                ) else App.getInstance()!!.getString(
                    R.string.Drive_Nearby_ReferenceSelection_ChooseStint_List_ListDescription_1_LapCounter,
                    recording.lapList.size.toString()
                )

            // fastest valid lap
            val hideLaptime = recording.hideLapTime
            // The best-lap line shows the formatted fastest valid lap, or the no-laptimes text
            // when hideLapTime is 1. The all-invalid check further down overwrites either with the
            // no-valid-lap text.
            if (hideLaptime == null || hideLaptime != 1) {
                itemView.findViewById<PAGTextView>(R.id.bestLapTime).text =
                    App.getInstance()!!.getString(
                        R.string.Stints_Stintlist_ByDate_Normal_List_ListDescription_4_BestLapTime,
                        TimeFormatter.formatLapTime(recording.fastestValidLap)
                    )
            } else {
                itemView.findViewById<PAGTextView>(R.id.bestLapTime).text =
                    App.getInstance()!!
                        .getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_Label_NoLapTimes)
            }

            // icon basic
            if (recording.basic) {
                itemView.findViewById<ImageView>(R.id.basicIcon).setVisibility(VISIBLE)
            } else {
                itemView.findViewById<ImageView>(R.id.basicIcon).setVisibility(GONE)
            }

            // no valid lap
            if (recording.isAllLapsInvalid()) {
                itemView.findViewById<PAGTextView>(R.id.bestLapTime).text =
                    App.getInstance()!!
                        .getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_Label_NoValidLap)
            }

            // car
            itemView.findViewById<PAGTextView>(R.id.stintCar).text = recording.carName

            // driver
            val userProfile = recording.userProfile
            itemView.findViewById<PAGTextView>(R.id.driverName).text = (userProfile.givenname
                    + " " + userProfile.surname)

            // track map
            if (recording.track != null) {
                // Unlike the best-lap card, this row draws the map with bind on every bind,
                // without the bitmap cache. For a recording without a track, the map and the
                // trackType icon are left untouched and a warning is logged.
                itemView.findViewById<TrackView>(R.id.trackView)
                    .tag = (recording.track!!.id.toString()
                        + recording.track!!.name.hashCode() + recording.id)
                itemView.findViewById<TrackView>(R.id.trackView).bind(
                    recording.track!!, recording,
                    itemView.findViewById(R.id.noGps)
                )
                itemView.findViewById<ImageView>(R.id.trackType).setVisibility(GONE)
                if (recording.track!!.foreignKey == null) {
                    itemView.findViewById<ImageView>(R.id.trackType).setVisibility(VISIBLE)
                }
            } else {
                AppLogger.logWarning("recording without track found: $recording")
            }

            // analysis
            itemView.findViewById<View>(R.id.btnAnalysis).setOnClickListener { v: View? ->
                onAnalysisClick(
                    recording,
                    itemView
                )
            }

            // start empty stint
            itemView.findViewById<View>(R.id.btnAnalysis)
                .setOnLongClickListener { view: View? ->
                    StintStore
                        .deletingLiveData
                        .postValue(true)
                    getStintViewModel().addToStint(recording)
                    true
                }

            // multi select
            itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setOnCheckedChangeListener(null)
            // Same order as in TrackRecordViewHolder: the listener is cleared, the state is set
            // from StintStore.emptyStint.ids, and the listener is attached afterwards.
            if (isSelectionMode()) {
                itemView.findViewById<ImageView>(R.id.arrowRight).setVisibility(GONE)
                itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setVisibility(VISIBLE)
                itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setChecked(false)
                for (id in StintStore
                    .emptyStint
                    .ids) {
                    if (recording.id == id) itemView.findViewById<PAGCheckBox>(R.id.btnCheck)
                        .setChecked(true)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.arrowRight).setVisibility(VISIBLE)
                itemView.findViewById<PAGCheckBox>(R.id.btnCheck).setVisibility(GONE)
            }
            val checkChangeListener =
                CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                    if (isChecked) {
                        getStintViewModel().addToStint(recording)
                    } else {
                        getStintViewModel().removeFromStint(recording)
                    }
                }
            itemView.findViewById<PAGCheckBox>(R.id.btnCheck)
                .setOnCheckedChangeListener(checkChangeListener)
        }
    }

    /**
     * Holder for item_empty, used for every row that getItemViewType maps to EMPTY;
     * onBindViewHolder binds nothing into it.
     */
    class EmptyViewHolder(empty: View) : ViewHolder(
        empty
    )

    /**
     * State shared by every adapter instance and holder: the selection flag and a single
     * RecordingListViewModel.
     */
    companion object {
        /**
         * Written only by setSelectionMode and read through isSelectionMode.
         */
        private var selectionMode = false

        /**
         * Obtained once, when the companion is initialized, from App's viewModelStoreOwner, so
         * every holder talks to the same instance.
         */
        private val stintViewModel: RecordingListViewModel =
            ViewModelProvider(
                App.getInstance()!!.viewModelStoreOwner
            ).get(RecordingListViewModel::class.java)

        fun isSelectionMode(): Boolean {
            return selectionMode
        }

        fun getStintViewModel(): RecordingListViewModel {
            return stintViewModel
        }

        /**
         * In selection mode, a tap on the analysis button toggles the row's checkbox through
         * performClick, so the checkbox listener updates the stint. Otherwise demo recordings open
         * the demo download screen. Other recordings reset the shared AnalysisViewModel first,
         * then navigate to the stint summary with useNewPlayer set.
         */
        fun onAnalysisClick(recording: Recording, rootView: View) {
            if (isSelectionMode()) {
                rootView.findViewById<PAGCheckBox>(R.id.btnCheck).performClick()
            } else {
                if (App.getInstance()!!.demoRecordController.checkDemoRecord(recording)) {
                    App.getInstance()!!.navController.navigate(R.id.action_mainFragment_to_downloadDemoVideoFragment)
                } else {
                    ViewModelProvider(
                        App.getInstance()!!.viewModelStoreOwner
                    ).get(AnalysisViewModel::class.java).resetComplete()
                    val direction =
                        MainFragmentDirections.actionMainFragmentToStintSummary(
                            recording.id!!
                        )
                    direction.useNewPlayer = true
                    App.getInstance()!!.navController.navigate(direction)
                }
            }
        }
    }

    /**
     * Ordinals serve as RecyclerView view type ids in getItemViewType and onCreateViewHolder.
     * EMPTY is never stored in a row and is only returned for hidden rows.
     */
    enum class ViewType {
        GROUP,
        ITEM,
        ITEM_VARIANT,
        EMPTY,
        GROUP_TRACK,
        TRACK_BEST_LAP,
        TRACK_RECORD
    }

    /**
     * One list row: either a header holding a title, an expanded flag and childCount, or a
     * recording row that points to its header through parentData.
     */
    class StintData {
        var viewType = ViewType.GROUP
            private set
        var title: String = ""
            private set
        var subtitle: String? = null
            private set

        // set for groups only, records follow their group
        var expanded: Boolean? = null
        /**
         * Recording count passed to the header constructors. animateExpandToggle uses it as the
         * number of rows to rebind below the header.
         */
        var childCount = 0
            private set
        var recording: Recording? = null
            private set
        private var parentData: StintData? = null

        /**
         * Returns the row's own flag if set, else the header's flag, else false. The !! holds for
         * rows made by the set methods, because they always pass a header, and headers get a
         * non-null flag.
         */
        val isExpanded: Boolean
            get() {
                expanded?.let { return it }
                parentData?.let { return it.expanded!! }
                return false
            }

        /**
         * No-argument row: a GROUP with an empty title and no flag, so isExpanded is false.
         */
        constructor()

        // group
        constructor(title: String, isExpanded: Boolean, recordingCount: Int) {
            viewType = ViewType.GROUP
            this.title = title
            this.expanded = isExpanded
            childCount = recordingCount
        }

        // group track
        constructor(title: String, subtitle: String?, isExpanded: Boolean, recordingCount: Int) {
            viewType = ViewType.GROUP_TRACK
            this.title = title
            this.subtitle = subtitle
            this.expanded = isExpanded
            childCount = recordingCount
        }

        // detail
        constructor(recording: Recording, stintData: StintData, bestLap: Int) {
            // bestLap decides the type. -1 keeps ITEM, or ITEM_VARIANT when the track has a
            // non-empty variant name. 0 gives TRACK_BEST_LAP, and any positive value, such as
            // index 2 for a track's third recording, gives TRACK_RECORD.
            viewType = ViewType.ITEM
            if (recording.track != null && recording.track!!.variantName != null && recording.track!!.variantName?.isNotEmpty() == true) {
                viewType = ViewType.ITEM_VARIANT
            }

            // best lap order view holder
            if (bestLap == 0) {
                viewType = ViewType.TRACK_BEST_LAP
            }

            // all other recordings of the track
            if (bestLap > 0) {
                viewType = ViewType.TRACK_RECORD
            }
            this.recording = recording
            parentData = stintData
        }
    }
}
