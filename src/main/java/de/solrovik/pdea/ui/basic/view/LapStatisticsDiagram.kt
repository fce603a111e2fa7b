/*
 * Draws a vertical bar chart of one lap's time, or of a lap beside a reference lap, scaled against
 * a rounded time axis with six labels. The layout is inflated once on construction. Each bind call
 * then clears the bar containers, derives an axis step from the longest time, and sizes each bar
 * against the pixel span between two gridline views. It also rebuilds per-sector child views,
 * adding time and sector-number labels where they fit. In the comparison the faster sector of each
 * pair is blue; in the single-lap view best sectors are green. Binding has to happen after the
 * view has been laid out, because bar heights come from the gridlines' current y positions.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.store.model.Lap
import kotlin.math.max

/**
 * The constructor takes a non-null AttributeSet, so this view is meant to be created by XML
 * inflation.
 */
@Suppress("DEPRECATION")
class LapStatisticsDiagram@JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    /**
     * mainLap is the bar for the lap being shown and referenceLap the bar for the comparison lap.
     * Every bind sets their heights and rebuilds their sector children.
     */
    private lateinit var mainLap: LinearLayout
    private lateinit var referenceLap: LinearLayout

    /**
     * Shown only for a comparison; bindSingleLap hides it together with referenceLap.
     */
    private lateinit var referenceLapInfo: View

    /**
     * The y positions of these two views define the drawable span. diagramLineBottom is the zero
     * line. diagramLine5 is the top line, matching lapTime5, the label for step * 5, which is the
     * axis maximum.
     */
    private lateinit var diagramLineBottom: View
    private lateinit var diagramLine5: View

    /**
     * Total time and caption for each bar; the reference pair is only visible in comparison mode.
     */
    private lateinit var mainTotalLapTime: PAGTextView
    private lateinit var mainLapMode: PAGTextView
    private lateinit var refTotalLapTime: PAGTextView
    private lateinit var refLapMode: PAGTextView

    /**
     * Axis labels for 0 through 5 times step. They are rewritten on every bind because step
     * depends on the lap times.
     */
    private lateinit var lapTime0: PAGTextView
    private lateinit var lapTime1: PAGTextView
    private lateinit var lapTime2: PAGTextView
    private lateinit var lapTime3: PAGTextView
    private lateinit var lapTime4: PAGTextView
    private lateinit var lapTime5: PAGTextView


    /**
     * The view lookups run once here, and both bind methods depend on these lateinit fields having
     * been set.
     */
    init {
        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, the layout becomes a child of this FrameLayout and the returned
        // view is this view itself. The lookups below therefore search its own subtree.
        val view = inflater.inflate(R.layout.view_lap_statistics_diagram, this, true)

        // In the layout editor preview only the inflated layout is shown and the fields stay
        // uninitialized, so neither bind method can run in edit mode.
        if (isInEditMode) {
            return
        }

        mainLap = view.findViewById(R.id.mainLap)
        referenceLap = view.findViewById(R.id.referenceLap)
        referenceLapInfo = view.findViewById(R.id.referenceLapInfo)
        diagramLineBottom = view.findViewById(R.id.diagramLineBottom)
        diagramLine5 = view.findViewById(R.id.diagramLine5)
        mainTotalLapTime = view.findViewById(R.id.mainTotalLapTime)
        mainLapMode = view.findViewById(R.id.mainLapMode)
        refTotalLapTime = view.findViewById(R.id.refTotalLapTime)
        refLapMode = view.findViewById(R.id.refLapMode)
        lapTime0 = view.findViewById(R.id.lapTime0)
        lapTime1 = view.findViewById(R.id.lapTime1)
        lapTime2 = view.findViewById(R.id.lapTime2)
        lapTime3 = view.findViewById(R.id.lapTime3)
        lapTime4 = view.findViewById(R.id.lapTime4)
        lapTime5 = view.findViewById(R.id.lapTime5)
    }

    /**
     * Returns the smallest multiple of 5 not below value by stepping up one at a time, so at most
     * four increments run; 83 becomes 85 and 85 stays 85. Negative input also ends, since Kotlin's
     * remainder keeps the sign: -3 climbs to 0.
     */
    private fun roundUpToFive(value: Int): Int {
        var zahl = value
        while(zahl %5 != 0){
            zahl++
        }
        return zahl
    }

    /**
     * Draws lap and refLap side by side, with sectors paired by index and colored by which lap was
     * faster. Any exception in the outer block is logged, and the view keeps whatever partial
     * state it reached.
     */
    fun bindComparison(lap: Lap, refLap: Lap) {
        try {
            // A hidden recording collapses the whole diagram and skips every other update, so
            // earlier content stays in the child views.
            if (lap.recording.hideLapTime == 1) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // A previous bindSingleLap on the same view may have hidden these, so they are
                // made visible again on each comparison.
                referenceLap.visibility = View.VISIBLE
                referenceLapInfo.visibility = View.VISIBLE

                // Sectors are appended on every bind, so both containers are emptied first;
                // otherwise repeated binds would stack old sector views.
                mainLap.removeAllViews()
                referenceLap.removeAllViews()


                /**
                 * Anchor views for size calculation
                 */
                val bottomEdge = diagramLineBottom.y
                // y reflects the last layout pass, so these anchors are only meaningful once the
                // diagram has been laid out.
                val topEdge = diagramLine5.y

                /**
                 * Set times and information
                 */
                val lapTime = lap.lapTime
                mainTotalLapTime.text = TimeFormatter.formatLapTime(lap)
                // The lap number is passed to the format resource as a string.
                mainLapMode.text = App.getInstance().getString(R.string.Drive_Nearby_ReferenceSelection_ChooseLap_List_ListItem_2_LapCount, "" + lap.lapNumber)

                val refTime = refLap.lapTime
                refTotalLapTime.text = TimeFormatter.formatLapTime(refLap)
                // The reference caption is a fixed resource string; the reference lap's number is
                // not shown.
                refLapMode.text = App.getInstance().getString(R.string.Analysis_CompareCard_DefaultComparison_Normal_SuhHeadline_ComparisonLap)

                // determine maximum time and round up
                val step = roundUpToFive(roundUpToFive((max(lapTime, refTime) / 1000).toInt()) / 5) * 1000
                // With the example step, maximum is 100,000 ms. This is the value at the top line
                // and the denominator for every bar and sector fraction.
                val maximum = (step * 5 + 0).toFloat()

                // The span between the two lines, less 1dp, is scaled by the time's share of
                // maximum, so the 83,400 ms lap fills 83.4 % of it.
                val mainLapHeight = (bottomEdge - topEdge - ScreenUtils.helper.dpToPx(1f)) * (lapTime / maximum)
                val refLapHeight = (bottomEdge - topEdge - ScreenUtils.helper.dpToPx(1f)) * (refTime / maximum)


                /**
                 * Update heights and colors
                 */
                mainLap.layoutParams.height = mainLapHeight.toInt()
                referenceLap.layoutParams.height = refLapHeight.toInt()

                // The main lap's sector count alone decides the mode for both bars. With one
                // sector both bars stay solid grey and no sector children are built.
                if (lap.sectorList.size == 1) {
                    mainLap.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                    referenceLap.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                } else {
                    // With several sectors, the white bar background shows through the 1dp top
                    // margin of each sector view, drawing a separator between sectors.
                    mainLap.setBackgroundColor(App.getInstance().getColor(R.color.porscheWhite))
                    referenceLap.setBackgroundColor(App.getInstance().getColor(R.color.porscheWhite))
                }


                /**
                 * add sectors
                 */
                if (lap.sectorList.size != 1) {
                    // Sectors are paired by position, so reference sectors beyond the main lap's
                    // count are never drawn.
                    for (i in lap.sectorList.withIndex()) {
                        // If the reference lap has fewer sectors, the index lookup throws before
                        // any view is added. That sector is then skipped on both bars, and the
                        // loop continues with the next index.
                        try {
                            val sector = i.value
                            val refSector = refLap.sectorList[i.index]

                            // The fraction uses the same maximum as the bars: a sector of 27,800
                            // against 100,000 gives a weight of 0.278, and 27.8 % of the span for
                            // the label checks below.
                            val sectorFraction = sector.sectorTime / maximum
                            val sectorHeightPx = (bottomEdge - topEdge - ScreenUtils.helper.dpToPx(1f)) * sectorFraction
                            val refSectorFraction = refSector.sectorTime / maximum
                            val refSectorHeightPx = (bottomEdge - topEdge - ScreenUtils.helper.dpToPx(1f)) * refSectorFraction
                            val sectorViewCurrent1 = LinearLayout(context)
                            val sectorViewReference1 = LinearLayout(context)
                            val sectorParams1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                            val sectorParamsReference1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                            // Weights are each sector's share of maximum, so within one bar the
                            // sectors divide space in proportion to their times.
                            sectorParams1.weight = sectorFraction
                            sectorParams1.setMargins(0, ScreenUtils.helper.dpToPx(1f), 0, 0)
                            sectorViewCurrent1.layoutParams = sectorParams1
                            sectorViewCurrent1.orientation = LinearLayout.VERTICAL
                            sectorParamsReference1.weight = refSectorFraction
                            sectorParamsReference1.setMargins(0, ScreenUtils.helper.dpToPx(1f), 0, 0)
                            sectorViewReference1.layoutParams = sectorParamsReference1
                            sectorViewReference1.orientation = LinearLayout.VERTICAL
                            // Equal times leave both flags false, which falls through to grey on
                            // both sides.
                            val isMainLapFaster = sector.sectorTime < refSector.sectorTime
                            val isRefLapFaster = sector.sectorTime > refSector.sectorTime
                            if (isMainLapFaster) {
                                sectorViewCurrent1.setBackgroundColor(App.getInstance().getColor(R.color.porscheBlue))
                                sectorViewReference1.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                            } else if (isRefLapFaster) {
                                sectorViewCurrent1.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                                sectorViewReference1.setBackgroundColor(App.getInstance().getColor(R.color.porscheBlue))
                            } else {
                                sectorViewCurrent1.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                                sectorViewReference1.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                            }
                            // A time label is added only when the sector is at least 16dp tall,
                            // and a sector number as well from 32dp; shorter sectors stay
                            // unlabeled.
                            if (ScreenUtils.helper.dpToPx(16f) <= sectorHeightPx) {
                                val labelTime = PAGTextView(context)
                                val labelTimeParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                                labelTimeParams.weight = .5f
                                labelTimeParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                                labelTime.layoutParams = labelTimeParams
                                labelTime.text = TimeFormatter.formatLapTimeBasic(sector.sectorTime, lap.recording.isBasic)
                                labelTime.setCustomTypeface(1)
                                labelTime.gravity = Gravity.CENTER
                                labelTime.textSize = 12f
                                // White text sits on the blue faster segment and black text on
                                // grey.
                                labelTime.setTextColor(App.getInstance().getColor(if (isMainLapFaster)  R.color.porscheWhite else R.color.porscheBlack))
                                // Labels are inserted at index 0, so the number added later ends
                                // up above the time in this vertical sector view.
                                sectorViewCurrent1.addView(labelTime, 0)
                                if (ScreenUtils.helper.dpToPx(32f) <= sectorHeightPx) {
                                    val labelNumber = PAGTextView(context)
                                    val labelNumberParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                                    labelNumberParams.weight = .5f
                                    labelNumberParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                                    labelNumber.layoutParams = labelNumberParams
                                    labelNumber.text = App.getInstance().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_1, "" + sector.sectorNumber)
                                    labelNumber.setCustomTypeface(1)
                                    // Once both labels exist, the time text is pushed to the top
                                    // of its half and the number text to the bottom of its half.
                                    // Since the number sits above the time, the two texts meet
                                    // near the middle of the sector.
                                    labelTime.gravity = Gravity.TOP
                                    labelNumber.gravity = Gravity.BOTTOM
                                    labelNumber.textSize = 12f
                                    labelNumber.setTextColor(App.getInstance().getColor(if (isMainLapFaster)  R.color.porscheWhite else R.color.porscheBlack))
                                    sectorViewCurrent1.addView(labelNumber, 0)
                                }
                            }
                            // Inserting at index 0 places each new sector before the earlier ones,
                            // so the container holds sectors in reverse sectorList order.
                            mainLap.addView(sectorViewCurrent1, 0)
                            // The reference sector follows the same labeling thresholds, measured
                            // against its own height and colored by isRefLapFaster.
                            if (ScreenUtils.helper.dpToPx(16f) <= refSectorHeightPx) {
                                val labelTime = PAGTextView(context)
                                val labelTimeParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                                labelTimeParams.weight = .5f
                                labelTimeParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                                labelTime.layoutParams = labelTimeParams
                                labelTime.text = TimeFormatter.formatLapTimeBasic(refSector.sectorTime, refLap.recording.isBasic)
                                labelTime.setCustomTypeface(1)
                                labelTime.gravity = Gravity.CENTER
                                labelTime.textSize = 12f
                                labelTime.setTextColor(App.getInstance().getColor(if (isRefLapFaster)  R.color.porscheWhite else R.color.porscheBlack))
                                sectorViewReference1.addView(labelTime, 0)
                                if (ScreenUtils.helper.dpToPx(32f) <= refSectorHeightPx) {
                                    val labelNumber = PAGTextView(context)
                                    val labelNumberParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                                    labelNumberParams.weight = .5f
                                    labelNumberParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                                    labelNumber.layoutParams = labelNumberParams
                                    labelNumber.text = App.getInstance().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_1, "" + refSector.sectorNumber)
                                    labelNumber.setCustomTypeface(1)
                                    labelTime.gravity = Gravity.TOP
                                    labelNumber.gravity = Gravity.BOTTOM
                                    labelNumber.textSize = 12f
                                    labelNumber.setTextColor(App.getInstance().getColor(if (isRefLapFaster)  R.color.porscheWhite else R.color.porscheBlack))
                                    sectorViewReference1.addView(labelNumber, 0)
                                }
                            }
                            referenceLap.addView(sectorViewReference1, 0)
                        } catch (e: Exception) {
                            AppLogger.logException(e)
                        }
                    }
                }

                /**
                 * Set Time Label
                 */
                lapTime0.text = TimeFormatter.Formats.minutesSecondsFormat.format(0).let { if (it.startsWith("0")) it.substring(1) else it }
                // Labels are formatted from millisecond multiples of step, and a result starting
                // with 0 loses only that first character. With the example step the labels run
                // from 0 to 100,000 ms.
                lapTime1.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step).let { if (it.startsWith("0")) it.substring(1) else it }
                lapTime2.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 2).let { if (it.startsWith("0")) it.substring(1) else it }
                lapTime3.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 3).let { if (it.startsWith("0")) it.substring(1) else it }
                lapTime4.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 4).let { if (it.startsWith("0")) it.substring(1) else it }
                lapTime5.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 5).let { if (it.startsWith("0")) it.substring(1) else it }
            }
        } catch (e: Exception) {
            // Failures anywhere in the binding are logged rather than thrown to the caller.
            AppLogger.logException(e)
        }
    }

    /**
     * Draws a single lap without a reference and highlights its best sectors in green. Unlike
     * bindComparison there is no try block here, so exceptions reach the caller.
     */
    fun bindSingleLap(lap: Lap) {
        if (lap.recording.hideLapTime == 1) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // The reference bar and its info are hidden here; bindComparison makes them visible
            // again.
            referenceLap.visibility = View.GONE
            referenceLapInfo.visibility = View.GONE

            // Only the main container needs clearing, since the reference bar is hidden.
            mainLap.removeAllViews()

            /**
             * Anchor views for size calculation
             */
            val bottomEdge = diagramLineBottom.y
            val topEdge = diagramLine5.y

            /**
             * Set times and information
             */
            val lapTime = lap.lapTime / 1000
            mainTotalLapTime.text = TimeFormatter.formatLapTime(lap)
            // Clearing the caption keeps text from an earlier comparison from staying visible.
            mainLapMode.text = ""

            // determine maximum time and round up
            val step = roundUpToFive(roundUpToFive(lapTime.toInt()) / 5) * 1000
            val maximum = (step * 5 + 0).toFloat()

            // This uses lap.lapTime rather than the local lapTime, because maximum is in
            // milliseconds while the local value is in seconds.
            val mainOrSingleLapHeight = (bottomEdge - topEdge - ScreenUtils.helper.dpToPx(1f)) * (lap.lapTime / maximum)


            /**
             * Update heights and colors
             */
            mainLap.layoutParams.height = mainOrSingleLapHeight.toInt()

            // As in the comparison, a single-sector lap gets a plain grey bar and no sector
            // children.
            if (lap.sectorList.size == 1) {
                mainLap.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
            } else {
                mainLap.setBackgroundColor(App.getInstance().getColor(R.color.porscheWhite))
            }

            /**
             * add sectors
             */
            if (lap.sectorList.size != 1) {
                // Every sector is drawn with no pairing, and its color depends only on
                // isBestSector.
                for (i in lap.sectorList) {

                    val sectorFraction = i.sectorTime / maximum

                    val sectorHeightPx = (bottomEdge - topEdge - ScreenUtils.helper.dpToPx(1f)) * sectorFraction

                    val sectorViewCurrent1 = LinearLayout(context)
                    if (i.isBestSector) {
                        sectorViewCurrent1.setBackgroundColor(App.getInstance().getColor(R.color.live_green))
                    } else {
                        sectorViewCurrent1.setBackgroundColor(App.getInstance().getColor(R.color.light_grey2))
                    }

                    val sectorParams1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    sectorParams1.weight = sectorFraction
                    sectorParams1.setMargins(0, ScreenUtils.helper.dpToPx(1f), 0, 0)

                    sectorViewCurrent1.layoutParams = sectorParams1
                    sectorViewCurrent1.orientation = LinearLayout.VERTICAL

                    if (ScreenUtils.helper.dpToPx(16f) <= sectorHeightPx) {
                        val labelTime = PAGTextView(context)
                        val labelTimeParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                        labelTimeParams.weight = .5f
                        labelTimeParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        labelTime.layoutParams = labelTimeParams
                        labelTime.text = TimeFormatter.formatLapTimeBasic(i.sectorTime, lap.recording.isBasic)
                        labelTime.setCustomTypeface(1)
                        labelTime.gravity = Gravity.CENTER
                        labelTime.textSize = 12f
                        // White text sits on a green best sector and black text on grey.
                        labelTime.setTextColor(App.getInstance().getColor(if (i.isBestSector) R.color.porscheWhite else R.color.porscheBlack))

                        sectorViewCurrent1.addView(labelTime, 0)

                        if (ScreenUtils.helper.dpToPx(32f) <= sectorHeightPx) {
                            val labelNumber = PAGTextView(context)
                            val labelNumberParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                            labelNumberParams.weight = .5f
                            labelNumberParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                            labelNumber.layoutParams = labelNumberParams
                            labelNumber.text = App.getInstance().getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_Label_Sector_1, "" + i.sectorNumber)
                            labelNumber.setCustomTypeface(1)
                            // This uses the same top/bottom split as the comparison, so the number
                            // above and the time below meet near the middle.
                            labelTime.gravity = Gravity.TOP
                            labelNumber.gravity = Gravity.BOTTOM
                            labelNumber.textSize = 12f
                            labelNumber.setTextColor(App.getInstance().getColor(if (i.isBestSector) R.color.porscheWhite else R.color.porscheBlack))

                            sectorViewCurrent1.addView(labelNumber, 0)
                        }
                    }

                    // Sectors are inserted at index 0 as in bindComparison, so their order is
                    // reversed relative to sectorList.
                    mainLap.addView(sectorViewCurrent1, 0)
                }
            }

            /**
             * Set Time Label
             */
            lapTime0.text = TimeFormatter.Formats.minutesSecondsFormat.format(0).let { if (it.startsWith("0")) it.substring(1) else it }
            // Axis labels follow the same formatting as the comparison, using this lap's step.
            lapTime1.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step).let { if (it.startsWith("0")) it.substring(1) else it }
            lapTime2.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 2).let { if (it.startsWith("0")) it.substring(1) else it }
            lapTime3.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 3).let { if (it.startsWith("0")) it.substring(1) else it }
            lapTime4.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 4).let { if (it.startsWith("0")) it.substring(1) else it }
            lapTime5.text = TimeFormatter.Formats.minutesSecondsFormat.format(0 + step * 5).let { if (it.startsWith("0")) it.substring(1) else it }
        }
    }
}
