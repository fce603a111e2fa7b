/*
 * Pages through track sectors, one page per sector, by binding each sector's SectorData into a
 * view supplied by the caller. Callers fill the adapter through addSector, then the pager calls
 * instantiateItem, which writes the title and statistics and attaches the view. A touch on the lap
 * icon is stored in the shared lastTouchedView and fed to a GestureDetector. A confirmed single
 * tap then moves the PagerView to another snap position. The same touch is also forwarded, in raw
 * screen coordinates, to the pager's own touch listener so dragging keeps working.
 */
package de.solrovik.pdea.ui.track.detail

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.ui.basic.view.BasePagerAdapter
import de.solrovik.pdea.ui.basic.view.CustomScrollView
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.util.UnitSettings

class SectorPagerAdapter(context: Context, private val pager: PagerView) : BasePagerAdapter() {

    companion object {
        /**
         * Lives in the companion, so every adapter instance shares it. touchListener writes it and
         * PagerTapListener reads and clears it.
         */
        @SuppressLint("StaticFieldLeak")
        var lastTouchedView: View? = null
    }

    /**
     * The list position is the page index used by getCount, instantiateItem, destroyItem and the
     * getters below.
     */
    private val sectorViews = ArrayList<SectorView>()

    private var gestureDetector =
        GestureDetector(
            context,
            PagerTapListener(pager)
        )
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Stored before the detector sees the event, because onSingleTapConfirmed fires later
            // and only checks this field to learn which view was tapped.
            lastTouchedView = v
            // The pager gets a copy of the event in raw screen coordinates
            val clone = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.rawX,
                event.rawY,
                event.metaState
            )
            gestureDetector.onTouchEvent(event)
            pager.touchListener.onTouch(v, clone)
            // Returning false leaves the touch unconsumed, so the icon does not take over the
            // gesture from views beneath it.
            return false
        }

    }


    override fun setScrollEnabled(enabled: Boolean) {
        // Applies to all added sectors, including ones not currently attached to a container.
        sectorViews.forEach {
            val scrollView = it.view.findViewById<CustomScrollView>(R.id.scrollView)
            scrollView.setEnableScrolling(enabled)
        }
    }

    inner class SectorView {
        lateinit var view: View
        var sectorData: SectorData? = null
            set(value) {
                field = value
            }
        fun setIndex(i: Int) {
        }
    }

    /**
     * Removes by index from the stored list rather than by the passed object, which is the same
     * view anyway.
     */
    override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
        container.removeView(sectorViews[i].view)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Identity works because instantiateItem returns the sector's own view as the page key.
        return view === any
    }

    override fun getCount(): Int {
        return sectorViews.size
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val sectorView = sectorViews[i]
        val view = sectorView.view
        // A view can still sit in another parent, and addView below would throw if it were not
        // detached first.
        if (view.parent != null) {
            val parent = view.parent as ViewGroup
            parent.removeView(view)
        }

        val title = view.findViewById<PAGTextView>(R.id.sectorTitle)
        // A non-empty name is used as is. Otherwise a positive number is used, and a null or
        // non-positive number falls back to position plus one. For example, number 0 at position 2
        // gives the label for "3". The !! calls need sectorData to be non-null here, although
        // addSector accepts null.
        title.text = if (sectorView.sectorData?.name.isNullOrEmpty()) {
            val sectorNumber = sectorView.sectorData!!.number
            if (sectorNumber == null) {
                App.get().getString(
                    R.string.Tracks_TrackDetails_Details_MapView_Label_1_SectorNumber,
                    (i + 1).toString()
                )
            } else {
                if (sectorNumber > 0) {
                    App.get().getString(
                        R.string.Tracks_TrackDetails_Details_MapView_Label_1_SectorNumber,
                        sectorNumber.toString()
                    )
                } else {
                    App.get().getString(
                        R.string.Tracks_TrackDetails_Details_MapView_Label_1_SectorNumber,
                        (i + 1).toString()
                    )
                }
            }
        } else {
            sectorView.sectorData!!.name
        }

        val sectorData = sectorView.sectorData!!
        // When valid is true, only the no-statistics label is shown. The statistics fields are
        // filled only in the else branch.
        if (sectorData.valid) {
            val noStatistics = view.findViewById<PAGTextView>(R.id.noSectorStatistics)
            noStatistics.visibility = View.VISIBLE

            val statisticsLayout =
                view.findViewById<ConstraintLayout>(R.id.sectorStatisticLayout)
            statisticsLayout.visibility = View.GONE
        } else {

            val bestSectorTimes = sectorData.bestSectorTime
            // Each field below is written only when its value is non-null. Otherwise the view
            // keeps whatever text it already had, from the layout or an earlier bind of the same
            // view.
            if (null != bestSectorTimes) {
                val sectorTitle = view.findViewById<PAGTextView>(R.id.sectorBestTime)
                val format =
                    App.get().getString(R.string.Tracks_TrackDetails_Details_MapView_Label_2_SectorTime)
                sectorTitle.text = String.format(
                    format,
                    TimeFormatter.formatLapTimeTrimmed(bestSectorTimes)
                )

                val bestTime = view.findViewById<PAGTextView>(R.id.bestTime)
                bestTime.text = TimeFormatter.formatLapTimeTrimmed(bestSectorTimes)
            }

            val averageDeltaTime = sectorData.averageDelta
            if (null != averageDeltaTime) {
                val averageDelta = view.findViewById<PAGTextView>(R.id.averageDelta)
                averageDelta.text = App.get().getString(
                    R.string.Analysis_StintSummary_Full_DataSet_1_AverageDeviation,
                    TimeFormatter.formatSignedLapDelta(averageDeltaTime)
                )

                val format =
                    App.get().getString(R.string.Tracks_TrackDetails_Details_MapView_Label_5_AverageDeviation)
                averageDelta.text = String.format(
                    format,
                    TimeFormatter.formatSignedLapDelta(averageDeltaTime)
                )
            }

            // maxLat and maxLng are shown together only when both exist, each formatted with
            // TimeFormatter.Formats.twoDecimalFormat and joined with " / ".
            val endpointLat = sectorData.maxLat
            val endpointLng = sectorData.maxLng
            if (null != endpointLat && null != endpointLng) {
                val endPoint = view.findViewById<PAGTextView>(R.id.maxLatLng)
                val decimalFormat = TimeFormatter.Formats.twoDecimalFormat
                endPoint.text = "${decimalFormat.format(endpointLat)} / ${
                    decimalFormat.format(
                        endpointLng
                    )
                }"
            }

            val maxVx = sectorData.topSpeed
            if (null != maxVx) {
                val topSpeed = view.findViewById<PAGTextView>(R.id.topSpeed)
                // The converted value is shown with Float's default toString, so it is not rounded
                // here.
                topSpeed.text =
                    UnitSettings.convertDistance(maxVx.toFloat()).toString()
            }

            // Written whether or not topSpeed is present, so the unit label always matches the
            // current unit setting.
            val topSpeedUnit = view.findViewById<PAGTextView>(R.id.topSpeedUnit)
            topSpeedUnit.text = App.get().getString(
                R.string.Tracks_TrackDetails_Details_MapView_Label_7_TopSpeed,
                UnitSettings.getDistanceSuffix()
            )

            val averageSpeed = sectorData.maxAverageSpeed
            if (null != averageSpeed) {
                val speedAverage = view.findViewById<PAGTextView>(R.id.speedAverage)
                val format =
                    App.get().getString(R.string.Tracks_TrackDetails_Details_MapView_Label_8_AverageSpeed)
                // Unlike top speed, the converted average is truncated to Int before formatting,
                // and the suffix is appended after the format string.
                speedAverage.text = String.format(
                    format, UnitSettings.convertDistance(
                        averageSpeed.toFloat()
                    ).toInt()
                ) + " " + UnitSettings.getDistanceSuffix()
            }

            val performanceScore = sectorData.performanceScore
            if (null != performanceScore) {
                val scoreTextView = view.findViewById<PAGTextView>(R.id.performanceScore)
                scoreTextView.text = performanceScore.toString()
            }

        }

        val clickView = view.findViewById<ImageView>(R.id.clickOnLap)
        // Only the lap icon gets the listener, which is why the tap handler checks for
        // R.id.clickOnLap.
        clickView.setOnTouchListener(touchListener)

        container.addView(sectorView.view)
        return view
    }

    /**
     * ArrayList.add shifts later sectors right and throws unless index is between 0 and the
     * current size. The same index is returned.
     */
    fun addSectorView(v: SectorView, index: Int): Int {
        sectorViews.add(index, v)
        return index
    }

    /**
     * The view must be inflated with the ids read in instantiateItem, since findViewById results
     * are used without null checks.
     */
    fun addSector(view: View, index: Int, sectorData: SectorData?) {
        val sectorView = SectorView()
        sectorView.view = view
        sectorView.setIndex(index)
        sectorView.sectorData = sectorData
        addSectorView(
            sectorView,
            index
        )
    }


    // Moves the pager when the lap icon is tapped
    class PagerTapListener(private var pager: PagerView) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // The -1 fallback keeps a null lastTouchedView from matching the icon id.
            if ((lastTouchedView?.id ?: -1) == R.id.clickOnLap) {

                // TOP and MIDDLE both go to BOTTOM, BOTTOM goes to MIDDLE, and any in-between
                // position goes to BOTTOM, each with duration 500. A position counts only if it
                // equals a snap value exactly.
                when (pager.currentPosition) {
                    pager.getPositionY(PagerView.PagerPosition.TOP) -> pager.animateTo(
                        pager.getPositionY(PagerView.PagerPosition.BOTTOM),
                        500
                    )
                    pager.getPositionY(PagerView.PagerPosition.MIDDLE) -> pager.animateTo(
                        pager.getPositionY(PagerView.PagerPosition.BOTTOM),
                        500
                    )
                    pager.getPositionY(PagerView.PagerPosition.BOTTOM) -> pager.animateTo(
                        pager.getPositionY(PagerView.PagerPosition.MIDDLE),
                        500
                    )
                    else -> pager.animateTo(pager.getPositionY(PagerView.PagerPosition.BOTTOM), 500)
                }
            }

            // Cleared on every confirmed tap, so a later tap elsewhere cannot reuse a stale icon
            // touch.
            lastTouchedView = null
            return true
        }
    }

    override fun getScrollViewAt(i: Int): CustomScrollView {
        return sectorViews[i].view.findViewById(R.id.scrollView)
    }

    override fun getViewAt(i: Int): View {
        // Returns the header shadow view inside the page, not the page root.
        return sectorViews[i].view.findViewById(R.id.headerShadow)
    }

    override fun indexOf(currentLap: Lap): Int {
        return -1
    }

}
