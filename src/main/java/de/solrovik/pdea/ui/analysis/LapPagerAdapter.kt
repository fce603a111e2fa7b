/*
 * Adapts a list of prepared lap card views to a ViewPager, one card per Lap. The cards are
 * registered through addCard or insertCard. When the pager instantiates a card, the adapter
 * reattaches its view and fills it with lap statistics. It also subscribes the card to the view
 * model's reference event, which switches the card between a single-lap layout and a comparison
 * layout. Lap data is loaded on a background thread before the remaining stats are written on the
 * UI thread. A shared touch listener records which card button was touched in the companion's
 * activeView. It feeds the event to a GestureDetector whose PagerGestureListener reads activeView
 * on a confirmed single tap to share, export video or move the pager.
 */
package de.solrovik.pdea.ui.analysis

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.viewpager.widget.PagerAdapter
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Sector
import de.solrovik.pdea.ui.analysis.export.VideoExportDialog
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.BasePagerAdapter
import de.solrovik.pdea.ui.basic.view.CustomScrollView
import de.solrovik.pdea.ui.basic.view.LapStatisticsDiagram
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.ui.share.SharePictureFragment
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.UnitSettings
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.max
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * context builds both kinds of gesture detector. pager receives forwarded touches and position
 * animations and supplies the selected position for taps.
 */
class LapPagerAdapter(
        private val context: Context,
        private val pager: PagerView
) : BasePagerAdapter() {


    /**
     * Assigned in init from the app-wide ViewModelStoreOwner, so the reference lap, dialog flag
     * and recording held here are the same instance other users of that owner see.
     */
    private val viewModel: AnalysisViewModel
    /**
     * A card's index in this list is its pager position for getScrollViewAt, getViewAt,
     * destroyItem and instantiateItem. The same list object is handed to PagerGestureListener, so
     * later inserts are visible there too.
     */
    private val views = ArrayList<ViewCard>()
    /**
     * Built in init around PagerGestureListener and fed by touchListener. It is separate from the
     * per-card fling detector created in instantiateItem.
     */
    private val gestureDetector: GestureDetector

    private var dialog: Dialog? = null

    /**
     * Pairs one card view with its lap and stored position. The observer is kept on the card so a
     * later instantiateItem for the same card can unregister it before adding a new one.
     */
    inner class ViewCard {
        lateinit var view: View
        /**
         * Set once by addCard and returned by indexOf for the matching lap.
         */
        var position = 0
        lateinit var lap: Lap
        /**
         * The observer currently registered on viewModel.referenceEvent for this card, or null
         * before the first instantiation.
         */
        var referenceObserver: Observer<AnalysisViewModel.ReferenceRecording?>? = null
    }

    /**
     * Linear scan comparing laps with ==, so Lap.equals decides the match. Returns the stored
     * position of the first matching card, or -1 for an empty list or an unknown lap.
     */
    override fun indexOf(currentLap: Lap): Int {
        for (card in views) {
            if (card.lap == currentLap)
                return card.position
        }
        return -1
    }


    /**
     * Indexes views directly, so currentItem must lie in 0 until getCount(); anything else throws
     * IndexOutOfBoundsException.
     */
    override fun getScrollViewAt(currentItem: Int): CustomScrollView {
        return views[currentItem].view.findViewById(R.id.scrollView)
    }

    /**
     * Returns the card's header shadow view, looked up on each call.
     */
    override fun getViewAt(currentItem: Int): View {
        return views[currentItem].view.findViewById(R.id.headerShadow)
    }

    /**
     * Applies to every registered card, including cards whose views are currently detached from
     * the pager.
     */
    override fun setScrollEnabled(b: Boolean) {
        for (card in views) {
            val view: CustomScrollView = card.view.findViewById(R.id.scrollView)
            view.setEnableScrolling(b)
        }
    }

    /**
     * Only detaches the view. The card keeps its view, lap and observer in views, so
     * instantiateItem can attach the same view again later.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        AppLogger.logDebug("destroyItem: $position")
        collection.removeView(views[position].view)
    }

    /**
     * Does nothing while no reference lap is set. Otherwise it collapses each card whose reference
     * header is expanded, detected by a WRAP_CONTENT height. A collapsed header has a fixed pixel
     * height and is skipped.
     */
    override fun refresh() {
        if (viewModel.referenceLap.get() != null) {
            for (card in views) {
                val topReferenceSelection: ConstraintLayout = card.view.findViewById(R.id.topReferenceSelection)
                if (topReferenceSelection.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    collapseCard(card.view)
                }
            }
        }
    }

    /**
     * Pins the header to 50 dp converted to pixels and hides the remove button. requestLayout is
     * needed because editing layoutParams in place does not trigger a new layout pass.
     */
    private fun collapseCard(view: View) {
        view.findViewById<PAGButton>(R.id.btnRemoveComparison).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).layoutParams.height = ScreenUtils.helper.dpToPx(50f)
        view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).requestLayout()
    }

    /**
     * The page count is the number of registered cards, whether or not their views are attached.
     */
    override fun getCount(): Int {
        return views.size
    }

    /**
     * Returns the list index when obj is one of the ViewCard entries. Anything else yields
     * POSITION_NONE, which tells the pager to destroy that page on notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        val index = views.indexOf(obj)
        return if (index == -1) PagerAdapter.POSITION_NONE else index
    }

    /**
     * Reattaches the card's view and fills it in three phases: values computed now from the lap, a
     * reference observer that redraws the header and comparison part, and a background load after
     * which the remaining stats and listeners are set. Returns the view itself, which
     * isViewFromObject matches by identity.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        AppLogger.logDebug("position: " + position)

        val card = views[position]
        val view = card.view

        // A view may still sit in an earlier parent. addView throws IllegalStateException for a
        // child that already has a parent, so it is detached first.
        if (view.parent != null) {
            val parentViewGroup = view.parent as ViewGroup
            parentViewGroup.removeView(view)
        }
        collection.addView(card.view)
        val lap = card.lap


        // Converted with UnitSettings here and shown later in speedAverage together with the
        // distance suffix.
        val averageSpeed = UnitSettings.convertDistance(lap.averageSpeed)
        val averagePerfIndex = lap.averagePerfIndex


        // averageFuel keeps -1 as the marker for no recording average. The delta is lap fuel minus
        // that average. For example, 12.4 against an average of 11.9 gives 0.5. When the average
        // is -1 the delta is set to -1, and without lap fuel it stays 0.
        val fuelConsumption = lap.fuelConsumption
        var fuelConsumptionDelta = 0f
        var averageFuel = -1f
        if (fuelConsumption != null) {
            averageFuel = lap.recording.averageFuelConsumption
            fuelConsumptionDelta = if (averageFuel != -1f) fuelConsumption - averageFuel else averageFuel
        }


        // Per-card detector used only by the reference header's touch listener. A downward fling
        // over the header collapses expanded headers through refresh.
        val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // Height is the downward travel from e1 to e2. With a null e2 it is set to 151,
                // just over the threshold, so only the speed test decides. For example, y going
                // from 200 to 400 with velocityY of -300 passes both tests.
                val height = if (e2 != null) e2.y - e1?.y!! else 151.0f
                if (height > 150 && abs(velocityY) > 100) {
                    refresh()
                    return true
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        })

        // Defaults used when a channel is missing. They are also the lower bound in the max calls
        // below.
        var topSpeed = 0f
        var maxLatG = 0f
        var maxLongG = 0f

        // A missing channel leaves only its own value at 0. max with 0 also clamps negative maxima
        // to 0.
        try {
            topSpeed = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.SPEED]?.max ?: topSpeed, topSpeed)
            maxLatG = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.LATITUDE_ACCELERATION]?.max ?: maxLatG, maxLatG)
            maxLongG = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.LONGITUDE_ACCELERATION]?.max ?: maxLongG, maxLongG)
        } catch (e: Exception) {
        }
        // Only topSpeed goes through unit conversion. The two acceleration maxima are shown as
        // stored.
        topSpeed = UnitSettings.convertDistance(topSpeed)


        // findFragment needs the view to be inside a fragment's hierarchy. It therefore has to run
        // after addView above. The card's earlier observer is removed before a new one is
        // registered.
        card.referenceObserver?.let { viewModel.referenceEvent.removeObserver(it) }
        // Each referenceEvent value redraws this card. REFERENCE_SELECTED builds the comparison
        // view after 600 ms, and any other value, including null, returns the card to the
        // single-lap view.
        val referenceObserver = Observer { reference: AnalysisViewModel.ReferenceRecording? ->
            if (reference?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED) {
                // referenceLap is read when this delayed block runs, not when the event arrives,
                // so it reflects the view model 600 ms later and may be null.
                view.postDelayed({
                    val referenceLap = viewModel.referenceLap.get()
                    if (referenceLap != null) {
                        view.findViewById<LapStatisticsDiagram>(R.id.lapStatisticsDiagram).bindComparison(lap, referenceLap)

                        // view39 stays visible unless hideLapTime is exactly 1; a null hideLapTime
                        // counts as not hidden.
                        if (lap.recording.hideLapTime == null || lap.recording.hideLapTime!!.toInt() != 1) {
                            view.findViewById<View>(R.id.view39).visibility = View.VISIBLE
                        } else {
                            view.findViewById<View>(R.id.view39).visibility = View.INVISIBLE
                        }

                        if (referenceLap.recording.isBasic) {
                            view.findViewById<ImageView>(R.id.iconBasisLap).visibility = View.VISIBLE
                        } else {
                            view.findViewById<ImageView>(R.id.iconBasisLap).visibility = View.GONE
                        }
                    }

                    // Swaps the single-lap block for the comparison block and shows the header and
                    // reference selection bar.
                    view.findViewById<ConstraintLayout>(R.id.singleMode).visibility = View.GONE
                    view.findViewById<ConstraintLayout>(R.id.compareMode).visibility = View.VISIBLE
                    view.findViewById<PAGTextView>(R.id.header).visibility = View.VISIBLE
                    view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).visibility = View.VISIBLE

                    // A null referenceLap reaches these formatters unchanged.
                    view.findViewById<PAGTextView>(R.id.recordingDate).text = TimeFormatter.formatRecordingStart(referenceLap?.recording)
                    view.findViewById<PAGTextView>(R.id.refLapTime).text = TimeFormatter.formatLapTime(referenceLap)

                    // The label reads as the best-lap text when the reference equals the track's
                    // fastest valid lap; otherwise it shows the reference lap number.
                    val recording = viewModel.recording
                    val overallFastestLap = recording?.track?.fastestValidLap

                    if (overallFastestLap == referenceLap)
                        view.findViewById<PAGTextView>(R.id.lapName).text = App.get().getStringText(R.string.Analysis_CompareCard_ChooseStint_ByDate_List_ListDescription_Box_2_BestLap)
                    else
                        view.findViewById<PAGTextView>(R.id.lapName).text = App.get().getString(R.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount, referenceLap?.lapNumber.toString())

                    // The compare button is hidden while a comparison is shown and is restored in
                    // the single-lap branch below.
                    view.findViewById<PAGButton>(R.id.btnCompare).visibility = View.GONE


                    view.findViewById<FrameLayout>(R.id.exchangeLapLayout).visibility = View.VISIBLE

                    // Toggles the header. If the current player event is SHOW_TOUCH_OVERLAY, it
                    // collapses and clears that event. Otherwise it pauses the video, expands the
                    // header to WRAP_CONTENT and posts SHOW_TOUCH_OVERLAY. That WRAP_CONTENT
                    // height is what refresh looks for.
                    view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).setOnClickListener {
                        val playerEvent = VideoPlayerEvents.instance.playerEvents.value
                        if (playerEvent == PlayerEventType.SHOW_TOUCH_OVERLAY) {
                            collapseCard(view)
                            VideoPlayerEvents.instance.playerEvents.setValue(null)
                        } else {
                            viewModel.pauseVideo()
                            view.findViewById<PAGButton>(R.id.btnRemoveComparison).visibility = View.VISIBLE
                            view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).requestLayout()

                            VideoPlayerEvents.instance.postPlayerEvent(PlayerEventType.SHOW_TOUCH_OVERLAY)
                        }
                    }


                    // Opens lap selection in reference mode with the track, the current lap id
                    // and, when present, the reference lap captured when the block ran.
                    view.findViewById<FrameLayout>(R.id.exchangeLapLayout).setOnClickListener {
                        val action = AnalysisFragmentDirections.actionToSelectLapFragment()
                        action.trackId = viewModel.recording!!.trackId
                        action.isSelectAnalysisReference = true
                        action.lapId = viewModel.getCurrentLap()?.id!!
                        if (referenceLap != null)
                            action.referenceLapId = referenceLap.id!!
                        Navigation.findNavController(view).navigate(action)
                    }

                    // Returning the detector's result leaves events it does not consume to the
                    // view's own handling, so the click listener above still fires.
                    view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

                    // Posts COMPARE_MODE_START, hides the exchange button, collapses the header
                    // and asks the view model to drop the reference lap.
                    view.findViewById<PAGButton>(R.id.btnRemoveComparison).setOnClickListener { v: View ->
                        VideoPlayerEvents.instance.playerEvents.postValue(PlayerEventType.COMPARE_MODE_START)
                        view.findViewById<FrameLayout>(R.id.exchangeLapLayout).visibility = View.GONE
                        collapseCard(view)
                        viewModel.removeReferenceLap()
                    }
                    view.findViewById<PAGTextView>(R.id.compareLapTime).text = TimeFormatter.formatLapTime(lap)
                    view.findViewById<PAGTextView>(R.id.compareRefLapTime).text = TimeFormatter.formatLapTime(referenceLap)

                    // This lap's time minus the reference time; it is null without a reference,
                    // which leaves the colour unchanged. A positive value means this lap was
                    // slower and takes the red colour resource. For example, 92 500 against 91 800
                    // gives 700 and red, while zero or a negative value takes green.
                    val tempCompareLapTime = referenceLap?.let { lap.getLapTime() - it.getLapTime() }

                    if (tempCompareLapTime != null) {
                        if (tempCompareLapTime > 0)
                            view.findViewById<PAGTextView>(R.id.compareLapTimeDiff).setTextColor(App.get().getColor(R.color.porscheRed))
                        else
                            view.findViewById<PAGTextView>(R.id.compareLapTimeDiff).setTextColor(App.get().getColor(R.color.porscheGreen))
                    }

                    view.findViewById<PAGTextView>(R.id.compareLapTimeDiff).text = TimeFormatter.formatLapDelta(viewModel.recording, tempCompareLapTime)


                    val referencePerfIndex = referenceLap?.averagePerfIndex
                    val refFuelConsumption = referenceLap?.fuelConsumption
                    // The reference delta is measured against this lap's recording average, not
                    // the reference recording's own average.
                    var refFuelConsumptionDelta = 0f
                    if (refFuelConsumption != null) {
                        refFuelConsumptionDelta = if (averageFuel != -1f) refFuelConsumption.toFloat() - averageFuel else averageFuel
                    }

                    var refTopSpeed = 0f
                    var refMaxLatG = 0f
                    var refMaxLongG = 0f

                    // Each !! throws when its channel is missing, so the first missing channel
                    // leaves that value and the later ones at 0, and the exception is logged.
                    try {
                        refTopSpeed = max(referenceLap!!.minMaxMap[TimeFormatter.TelemetryChannel.SPEED]?.max!!, refTopSpeed)
                        refMaxLatG = max(referenceLap.minMaxMap[TimeFormatter.TelemetryChannel.LATITUDE_ACCELERATION]?.max!!, refMaxLatG)
                        refMaxLongG = max(referenceLap.minMaxMap[TimeFormatter.TelemetryChannel.LONGITUDE_ACCELERATION]?.max!!, refMaxLongG)
                    } catch (e: java.lang.Exception) {
                        AppLogger.logThrowable(e)
                    }
                    // Holds the converted reference top speed; compareRefTopSpeed shows it.
                    val refAverageSpeed = UnitSettings.convertDistance(refTopSpeed)


                    // The performance comparison is hidden when either recording is basic.
                    if (lap.recording.basic || referenceLap?.recording?.basic == true) {
                        view.findViewById<ConstraintLayout>(R.id.performanceComparisonLayout).visibility = View.GONE
                        view.findViewById<View>(R.id.view44).visibility = View.INVISIBLE
                    }

                    // Placeholders that are overwritten by the performance indexes a few lines
                    // below.
                    view.findViewById<PAGTextView>(R.id.comparePerf).text = "0"
                    view.findViewById<PAGTextView>(R.id.compareRefPerf).text = "0"
                    view.findViewById<PAGTextView>(R.id.compareTopSpeedLabel).text = App.get().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_DataSet_4_Label_TopSpeed, UnitSettings.getDistanceSuffix())
                    view.findViewById<PAGTextView>(R.id.compareMaxLatLng).text = TimeFormatter.Formats.twoDecimalFormat.format(maxLatG) + " / " + TimeFormatter.Formats.twoDecimalFormat.format(maxLongG)
                    view.findViewById<PAGTextView>(R.id.compareRefMaxLatLng).text = TimeFormatter.Formats.twoDecimalFormat.format(refMaxLatG) + " / " + TimeFormatter.Formats.twoDecimalFormat.format(refMaxLongG)

                    view.findViewById<PAGTextView>(R.id.compareTopSpeed).text = TimeFormatter.Formats.integerFormat.format(topSpeed).toString()
                    view.findViewById<PAGTextView>(R.id.compareRefTopSpeed).text = TimeFormatter.Formats.integerFormat.format(refAverageSpeed).toString()

                    view.findViewById<PAGTextView>(R.id.comparePerf).text = averagePerfIndex.toInt().toString()
                    view.findViewById<PAGTextView>(R.id.compareRefPerf).text = referencePerfIndex?.toInt().toString()


                    // The fuel rows are hidden only when both laps lack fuel data. If only one
                    // side has data, the missing side shows "--". COMPARE_MODE_FINISHED is posted
                    // from this compare branch only when both laps lack fuel data.
                    if (fuelConsumption == null && refFuelConsumption == null) {
                        view.findViewById<View>(R.id.view60).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.imageView30).visibility = View.GONE
                        view.findViewById<PAGTextView>(R.id.compareFuelConsumptionLabel).visibility = View.GONE
                        view.findViewById<PAGTextView>(R.id.PAGTextView50).visibility = View.GONE
                        view.findViewById<View>(R.id.fuelMiddleLine).visibility = View.GONE
                        view.findViewById<View>(R.id.view61).visibility = View.GONE
                        view.findViewById<PAGTextView>(R.id.compareFuelConsumption).visibility = View.GONE
                        view.findViewById<PAGTextView>(R.id.compareRefFuelConsumption).visibility = View.GONE
                        VideoPlayerEvents.instance.postPlayerEventIfChanged(PlayerEventType.COMPARE_MODE_FINISHED)
                    } else {
                        view.findViewById<PAGTextView>(R.id.compareFuelConsumption).text = if (fuelConsumption != null) TimeFormatter.Formats.oneDecimalFormat.format(fuelConsumption) else "--"
                        view.findViewById<PAGTextView>(R.id.compareRefFuelConsumption).text = if (refFuelConsumption != null) TimeFormatter.Formats.oneDecimalFormat.format(refFuelConsumption) else "--"
                        // The delta is rounded by formatting to one decimal and parsing back. A
                        // result of -0.0 equals 0f, so abs turns it into 0.0; for example, -0.04
                        // is shown as 0.0 rather than -0.0. fuelConsumptionDelta is a var shared
                        // with the background callback, which rounds it the same way, so running
                        // both leaves it unchanged.
                        view.findViewById<PAGTextView>(R.id.compareFuelAverage).visibility = if (averageFuel == -1f) View.GONE else {
                            fuelConsumptionDelta = TimeFormatter.Formats.oneDecimalFormat.format(fuelConsumptionDelta).toFloat()
                            if (fuelConsumptionDelta == 0f)
                                fuelConsumptionDelta = abs(fuelConsumptionDelta)
                            view.findViewById<PAGTextView>(R.id.compareFuelAverage).text = App.get().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_DataSet_1_Label_AverageDeviation, TimeFormatter.Formats.oneDecimalFormat.format(fuelConsumptionDelta))
                            View.VISIBLE
                        }

                        // The reference deviation row needs both a recording average and reference
                        // fuel data.
                        view.findViewById<PAGTextView>(R.id.compareRefFuelAverage).visibility = if (averageFuel == -1f || refFuelConsumption == null) View.GONE else {
                            var difference = TimeFormatter.Formats.oneDecimalFormat.format(refFuelConsumptionDelta).toFloat()
                            if (difference == 0f)
                                difference = abs(difference)
                            view.findViewById<PAGTextView>(R.id.compareRefFuelAverage).text = App.get().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_DataSet_1_Label_AverageDeviation, TimeFormatter.Formats.oneDecimalFormat.format(difference))
                            View.VISIBLE
                        }
                    }
                }, 600L)
            } else {
                // The header returns to its collapsed 50 dp height at once. The diagram is rebound
                // after 200 ms, and the layout swap runs over two chained 200 ms animation posts,
                // so the single-lap block appears about 400 ms later, together with
                // COMPARE_MODE_FINISHED.
                view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).layoutParams.height = ScreenUtils.helper.dpToPx(50f)
                view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).requestLayout()
                view.postDelayed({
                    view.findViewById<LapStatisticsDiagram>(R.id.lapStatisticsDiagram).bindSingleLap(lap)
                    if (lap.recording.hideLapTime == null || lap.recording.hideLapTime!!.toInt() != 1) {
                        view.findViewById<View>(R.id.view39).visibility = View.VISIBLE
                    } else {
                        view.findViewById<View>(R.id.view39).visibility = View.INVISIBLE
                    }
                }, 200L)
                ViewCompat.postOnAnimationDelayed(view, {
                    view.findViewById<ConstraintLayout>(R.id.compareMode).visibility = View.GONE
                    view.findViewById<PAGButton>(R.id.btnCompare).visibility = View.VISIBLE
                    view.findViewById<PAGTextView>(R.id.header).visibility = View.GONE
                    view.findViewById<ConstraintLayout>(R.id.topReferenceSelection).visibility = View.GONE
                    ViewCompat.postOnAnimationDelayed(view, {
                        view.findViewById<ConstraintLayout>(R.id.singleMode).visibility = View.VISIBLE
                        VideoPlayerEvents.instance.postPlayerEventIfChanged(PlayerEventType.COMPARE_MODE_FINISHED)
                    }, 200L)
                }, 200L)
            }
        }
        // Stored so the next instantiation can remove it. Observing with the enclosing fragment as
        // owner ties delivery to that fragment's lifecycle.
        card.referenceObserver = referenceObserver
        viewModel.referenceEvent.observe(FragmentManager.findFragment<Fragment>(view), referenceObserver)


        // Asks the view model to show the compare card.
        view.findViewById<PAGButton>(R.id.btnCompare).setOnClickListener { viewModel.showCompareCard() }


        // The card view is reused across instantiations, so the sector labels and icon are reset
        // before being filled again.
        view.findViewById<PAGTextView>(R.id.sec1).visibility = View.INVISIBLE
        view.findViewById<PAGTextView>(R.id.sec2).visibility = View.INVISIBLE
        view.findViewById<PAGTextView>(R.id.sec3).visibility = View.INVISIBLE

        view.findViewById<ImageView>(R.id.icon).visibility = View.INVISIBLE

        // The sector labels show up to three best sectors. With three or more, sec3 is rewritten
        // with the "plus" text counting size - 2. For example, five best sectors show the numbers
        // of the first two and then 3 in sec3, while exactly three shows 1.
        val bestSectorList = mutableListOf<Sector>()
        for (sector in lap.sectorList) {
            if (sector.isBestSector)
                bestSectorList.add(sector)
        }

        if (bestSectorList.size > 0) {
            view.findViewById<PAGTextView>(R.id.sec1).text = String.format(App.get().getStringText(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_1), bestSectorList[0].sectorNumber)
            view.findViewById<PAGTextView>(R.id.sec1).visibility = View.VISIBLE
        }
        if (bestSectorList.size > 1) {
            view.findViewById<PAGTextView>(R.id.sec2).text = String.format(App.get().getStringText(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_2), bestSectorList[1].sectorNumber)
            view.findViewById<PAGTextView>(R.id.sec2).visibility = View.VISIBLE
        }
        if (bestSectorList.size > 2) {
            view.findViewById<PAGTextView>(R.id.sec3).text = String.format(App.get().getStringText(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_3_S), bestSectorList[2].sectorNumber)
            view.findViewById<PAGTextView>(R.id.sec3).visibility = View.VISIBLE
        }
        if (bestSectorList.size >= 3) {
            view.findViewById<PAGTextView>(R.id.sec3).text = String.format(App.get().getStringText(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_3_Plus), bestSectorList.size - 2)
        }

        // The lap number is shown as an integer string in the lap-count text.
        view.findViewById<PAGTextView>(R.id.lapTitle).text = App.get().getString(R.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount, lap.lapNumber.toInt().toString())

        // With showLapTime false the lap time field is hidden instead of filled.
        if (viewModel.showLapTime)
            view.findViewById<PAGTextView>(R.id.lapTime).text = TimeFormatter.formatLapTime(lap)
        else
            view.findViewById<PAGTextView>(R.id.lapTime).visibility = View.GONE

        AppLogger.logDebug("start: $position")
        // loadData runs off the main thread; the block inside uiThread then writes to the views on
        // the main thread. The speed, acceleration and fuel values written there were computed
        // before loadData ran.
        doAsync {
            lap.loadData()
            AppLogger.logDebug("finish: $position")
            uiThread {
                // Basic recordings hide the performance block; others show the average performance
                // index as an integer.
                if (lap.recording.basic) {
                    view.findViewById<ConstraintLayout>(R.id.performanceLayout).visibility = View.GONE
                } else {
                    view.findViewById<PAGTextView>(R.id.performanceScore).text = averagePerfIndex.toInt().toString()
                }

                view.findViewById<PAGTextView>(R.id.maxLatLng).text = TimeFormatter.Formats.twoDecimalFormat.format(maxLatG) + " / " + TimeFormatter.Formats.twoDecimalFormat.format(maxLongG)
                view.findViewById<PAGTextView>(R.id.topSpeed).text = TimeFormatter.Formats.integerFormat.format(topSpeed).toString()
                view.findViewById<PAGTextView>(R.id.topSpeedLabel).text = App.get().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_DataSet_4_Label_TopSpeed, UnitSettings.getDistanceSuffix())
                view.findViewById<PAGTextView>(R.id.speedAverage).text = App.get().getString(R.string.Analysis_StintSummary_Full_DataSet_1_AverageDeviation, TimeFormatter.Formats.integerFormat.format(averageSpeed) + " " + UnitSettings.getDistanceSuffix())

                // The fuel block is shown only for laps with fuel data, and its deviation line
                // only when the recording has an average.
                if (fuelConsumption != null) {
                    view.findViewById<PAGTextView>(R.id.fuelConsumption).text = TimeFormatter.Formats.oneDecimalFormat.format(fuelConsumption)
                    fuelConsumptionDelta = TimeFormatter.Formats.oneDecimalFormat.format(fuelConsumptionDelta).toFloat()
                    view.findViewById<PAGTextView>(R.id.fuelAverage).visibility = if (averageFuel != -1f) {
                        if (fuelConsumptionDelta == 0f)
                            fuelConsumptionDelta = abs(fuelConsumptionDelta)
                        view.findViewById<PAGTextView>(R.id.fuelAverage).text = App.get().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_DataSet_1_Label_AverageDeviation, TimeFormatter.Formats.oneDecimalFormat.format(fuelConsumptionDelta))
                        View.VISIBLE
                    } else View.GONE
                    view.findViewById<ConstraintLayout>(R.id.fuelLayout).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.view66).visibility = View.VISIBLE

                    // Re-arrange the stat blocks now that the fuel block is shown
                    val constraintSet = ConstraintSet()
                    // A fresh ConstraintSet rearranges singleMode. The lap time block becomes a
                    // full-width top row with 20 dp side margins. Performance and acceleration sit
                    // side by side below view42, split at view40, and speed sits on the left below
                    // view43. Every block is 150 dp high.
                    val lapTimeLayout = view.findViewById<ConstraintLayout>(R.id.lapTimeLayout)
                    val singleMode = view.findViewById<ConstraintLayout>(R.id.singleMode)
                    // A width of 0 means match-constraint, so the block stretches between its left
                    // and right connections.
                    constraintSet.constrainWidth(lapTimeLayout.id, 0)
                    constraintSet.constrainHeight(lapTimeLayout.id, ScreenUtils.helper.dpToPx(150f))
                    constraintSet.connect(lapTimeLayout.id, ConstraintSet.TOP, singleMode.id, ConstraintSet.TOP)
                    constraintSet.connect(lapTimeLayout.id, ConstraintSet.RIGHT, singleMode.id, ConstraintSet.RIGHT, ScreenUtils.helper.dpToPx(20f))
                    constraintSet.connect(lapTimeLayout.id, ConstraintSet.LEFT, singleMode.id, ConstraintSet.LEFT, ScreenUtils.helper.dpToPx(20f))

                    val performanceLayout = view.findViewById<ConstraintLayout>(R.id.performanceLayout)
                    constraintSet.constrainWidth(performanceLayout.id, 0)
                    constraintSet.constrainHeight(performanceLayout.id, ScreenUtils.helper.dpToPx(150f))
                    constraintSet.connect(performanceLayout.id, ConstraintSet.TOP, view.findViewById<View>(R.id.view42).id, ConstraintSet.BOTTOM)
                    constraintSet.connect(performanceLayout.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ScreenUtils.helper.dpToPx(20f))
                    constraintSet.connect(performanceLayout.id, ConstraintSet.RIGHT, view.findViewById<View>(R.id.view40).id, ConstraintSet.LEFT)

                    val accelView = view.findViewById<ConstraintLayout>(R.id.accelView)
                    constraintSet.constrainWidth(accelView.id, 0)
                    constraintSet.constrainHeight(accelView.id, ScreenUtils.helper.dpToPx(150f))
                    constraintSet.connect(accelView.id, ConstraintSet.TOP, view.findViewById<View>(R.id.view42).id, ConstraintSet.BOTTOM)
                    constraintSet.connect(accelView.id, ConstraintSet.LEFT, view.findViewById<View>(R.id.view40).id, ConstraintSet.RIGHT)
                    constraintSet.connect(accelView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, ScreenUtils.helper.dpToPx(20f))

                    val speedLayout = view.findViewById<ConstraintLayout>(R.id.speedLayout)
                    constraintSet.constrainWidth(speedLayout.id, 0)
                    constraintSet.constrainHeight(speedLayout.id, ScreenUtils.helper.dpToPx(150f))
                    constraintSet.connect(speedLayout.id, ConstraintSet.TOP, view.findViewById<View>(R.id.view43).id, ConstraintSet.BOTTOM)
                    constraintSet.connect(speedLayout.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ScreenUtils.helper.dpToPx(20f))
                    constraintSet.connect(speedLayout.id, ConstraintSet.RIGHT, view.findViewById<View>(R.id.view40).id, ConstraintSet.LEFT)
                    constraintSet.applyTo(view.findViewById<ConstraintLayout>(R.id.singleMode))
                }


                // The reference for the icon and average delta is the recording's fastest valid
                // lap, or its fastest invalid lap when there is no valid one.
                var validFastLap = viewModel.recording?.fastestValidLap
                if (validFastLap == null)
                    validFastLap = viewModel.recording?.fastestInValidLap
                val fastestLap = validFastLap

                if (fastestLap == lap) {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_best_lap_grey_24)
                    view.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                }

                // Checked after the best-lap test, so an invalid lap always shows the invalid
                // icon, even when it is also the fastest lap.
                if (lap.isInvalid) {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.invalid_lap_grey_24)
                    view.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                }


                // Average gap to the fastest lap over all laps of the recording, using Long
                // division. For example, times 90 000, 91 000 and 93 000 give gaps summing to 4
                // 000, and 4 000 / 3 = 1 333. With a single lap the line is hidden.
                if (fastestLap != null) {
                    var totalDelta: Long = 0
                    for (lap1 in viewModel.recording?.lapList!!) {
                        totalDelta += lap1.lapTime - fastestLap.lapTime
                    }

                    val averageDelta = totalDelta / viewModel.recording?.lapList!!.size
                    if (viewModel.recording?.lapList!!.size == 1)
                        view.findViewById<PAGTextView>(R.id.bestLapAverage).visibility = View.INVISIBLE
                    else
                        view.findViewById<PAGTextView>(R.id.bestLapAverage).text = App.get().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_DataSet_1_Label_AverageDeviation, " +" + TimeFormatter.formatLapTimeForRecording(viewModel.recording, averageDelta))
                }

                // Shows this card's own lap time.
                view.findViewById<PAGTextView>(R.id.bestLap).text = TimeFormatter.formatLapTime(lap)


                // The three image buttons share touchListener and so go through gesture detection.
                // They are attached only after loading, so they stay without this listener until
                // then.
                view.findViewById<ImageView>(R.id.btnShare).setOnTouchListener(touchListener)

                view.findViewById<ImageView>(R.id.btnExportVideo).setOnTouchListener(touchListener)

                view.findViewById<ImageView>(R.id.clickOnLap).setOnTouchListener(touchListener)


                AppLogger.logDebug("finish final: $position")
            }
        }

        return view
    }

    /**
     * Inserts with ArrayList.add, shifting later cards, so position must lie in 0..size. The pager
     * is not notified here; PagerAdapter requires notifyDataSetChanged after the count changes.
     */
    fun insertCard(card: ViewCard, position: Int): Int {
        views.add(position, card)
        return position
    }

    /**
     * Creates a card for an already inflated view and stores the given position on it.
     */
    fun addCard(view: View, position: Int, lap: Lap) {
        val card = ViewCard()
        card.view = view
        card.position = position
        card.lap = lap
        insertCard(card, position)
    }

    /**
     * Identity comparison works because instantiateItem returns the card view itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Assigned in init and shared by the share, export and lap buttons of every card.
     */
    private val touchListener: View.OnTouchListener

    /**
     * The view model flag is set before the dialog opens and cleared in onDismiss. That callback
     * also restores immersive cutout mode on the same activity.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun showLapDialog(lap: Lap) {
        viewModel.isDialogShown = true
        val activity = App.get().currentActivity
        val videoExportDialog = VideoExportDialog()
        videoExportDialog.setRecording(lap.recording)
        videoExportDialog.selectLap(lap)
        videoExportDialog.showDialog(activity, object : VideoExportDialog.DismissListener {
            override fun onDismiss() {
                dialog = null
                ScreenUtils.helper.enableImmersiveCutoutMode(activity)
                viewModel.isDialogShown = false
            }
        })
    }

    /**
     * Nested class that receives the adapter, pager and card list explicitly, and reads the
     * companion's activeView to learn which button was touched.
     */
    class PagerGestureListener(
            private val lapPagerAdapter: LapPagerAdapter,
            private val pager: PagerView,
            private val views: java.util.ArrayList<ViewCard>
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * The card comes from pager.selectedPosition, not from the touched view. activeView picks
         * the action and is cleared afterwards in every case. clickOnLap cycles the pager from TOP
         * to MIDDLE, MIDDLE to BOTTOM and BOTTOM back to MIDDLE with a duration argument of 500;
         * any other position does nothing.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

            val i = pager.selectedPosition

            val lap = views[i].lap


            if (activeView?.id == R.id.btnShare) {
                val directions = AnalysisFragmentDirections.actionToSharePictureFragment()
                directions.lapId = lap.id
                directions.fragment = SharePictureFragment::class.java.simpleName

                App.get().navController.navigate(directions)
            } else if (activeView?.id == R.id.btnExportVideo) {
                if (lap.recording.hasVideo()) {
                    lapPagerAdapter.showLapDialog(lap)
                }
            } else if (activeView?.id == R.id.clickOnLap) {
                val currentPosition = pager.currentPosition
                if (currentPosition == pager.getPositionY(PagerView.PagerPosition.TOP)) {
                    pager.animateTo(pager.getPositionY(PagerView.PagerPosition.MIDDLE), 500)
                } else if (currentPosition == pager.getPositionY(PagerView.PagerPosition.MIDDLE)) {
                    pager.animateTo(pager.getPositionY(PagerView.PagerPosition.BOTTOM), 500)
                } else if (currentPosition == pager.getPositionY(PagerView.PagerPosition.BOTTOM)) {
                    pager.animateTo(pager.getPositionY(PagerView.PagerPosition.MIDDLE), 500)
                }
            }
            activeView = null
            return true
        }
    }

    /**
     * Shared by all adapter instances. touchListener sets it on each touch, and
     * PagerGestureListener reads and clears it.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var activeView: View? = null
    }

    /**
     * Runs after the property initializers above, so views already exists when
     * PagerGestureListener captures it.
     */
    init {

        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

        gestureDetector = GestureDetector(context, PagerGestureListener(this, pager, views))

        // Records the touched view and passes the original event to the gesture detector. It hands
        // the pager a copy built from rawX and rawY, so the pager sees screen coordinates rather
        // than coordinates local to the button. Returning false leaves the event unconsumed by
        // this listener.
        touchListener = View.OnTouchListener { view, event ->
            AppLogger.logDebug("onTouchCard")
            activeView = view
            val rawEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action, event.rawX, event.rawY, event.metaState)
            gestureDetector.onTouchEvent(event)
            pager.touchListener.onTouch(view, rawEvent)
            false
        }
    }
}
