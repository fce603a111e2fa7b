/*
 * Draws a lap-time bar chart for one Recording, with six time labels on the axis and a floating
 * info box above the selected bar. showRecording finds the fastest valid lap, or the fastest
 * invalid one if there is no valid lap, and derives the axis start and step from it. It fills
 * lapDataList with bar heights, hands that same list to a LapDiagramAdapter in a horizontal
 * RecyclerView and writes the chosen index to ProfileIdHolder.selectionStore. refresh and
 * scrolling read that index back to update the info text and move and fade the box.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.LapDiagramAdapter
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.start.profile.ProfileIdHolder
import de.solrovik.pdea.util.AppLogger
import kotlin.math.min

class LapDiagram(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    /**
     * Horizontal offset used to place the info box and, for short lists, the bar spacing passed to
     * the adapter; showRecording replaces the 10 dp start value once the list width is known.
     */
    private var margin = ScreenUtils.dpToPx(10F)

    private lateinit var lapRecyclerView: RecyclerView
    private lateinit var lapTime0View: PAGTextView
    private lateinit var lapTime1View: PAGTextView
    private lateinit var lapTime2View: PAGTextView
    private lateinit var lapTime3View: PAGTextView
    private lateinit var lapTime4View: PAGTextView
    private lateinit var lapTime5View: PAGTextView
    private lateinit var lapInfo: ConstraintLayout
    private lateinit var lapTimeView: PAGTextView
    private lateinit var lapModeView: PAGTextView

    private var recording: Recording? = null

    /**
     * The adapter is given this exact list instance, and buildBarEntries clears and refills it in
     * place.
     */
    var lapDataList: ArrayList<LapEntry> = ArrayList()
    var diagramAdapter: LapDiagramAdapter? = null

    /**
     * Berechnet die Skalierungs-Grenzen und Schrittweite und schreibt sowohl die Grenzen-Labels
     * als auch die Box-Höhen hoch.
     */
    private fun fillLapTimeLabels(bestLapIndex: Int) {
        // Callers set recording before calling, so the non-null assertion holds on the paths
        // shown.
        val recording = recording!!

        val fastestLapTimeMillis: Long = recording.lapList[bestLapIndex].lapTime

        var stepValue = 1000
        // With one lap the axis starts 10 s below it in 5 s steps, e.g. 90000 ms gives labels
        // 80000 to 105000 ms.
        val yStart = if (recording.lapList.size == 1) {
            stepValue = 5000
            roundDownToStep(fastestLapTimeMillis - 10000, stepValue)
        } else {
            var avgLapTime = 0L
            recording.lapList.forEach {
                avgLapTime += it.lapTime
            }
            avgLapTime /= recording.lapList.size

            // diff = AvgTime * min(AvgTime/BestTime, 1.15) - BestTime
            val avg = avgLapTime.toDouble()
            // Example: best 60000 and average 63000 give a ratio of 1.05 and diff 66150 - 60000 =
            // 6150. The 1.15 cap limits how far slow averages stretch the axis.
            var diff = (avg * min(avg / fastestLapTimeMillis.toDouble(), 1.15) - fastestLapTimeMillis.toDouble()).toInt()

            // Das diff auf ein Vielfaches von 5 aufrunden und auf 5 Schritte verteilen:
            diff = roundUpToMultipleOf5(diff) / 5

            // Continuing the example, 6150 becomes 1230 per step, so the axis starts at
            // roundDownToStep(58770, 1230) = 57810. An average of 61000 gives about 404 per step
            // instead, which falls back to fixed 1000 ms steps from 58000.
            if (diff < 1000) {
                roundDownToStep(fastestLapTimeMillis - 2000, stepValue)
            } else {
                stepValue = diff
                roundDownToStep(fastestLapTimeMillis - diff, diff)
            }
        }

        buildBarEntries(yStart, stepValue, bestLapIndex)

        // Beschriftung aktualisieren:
        val format = TimeFormatter.Formats.minutesSecondsFormat
        // The six labels mark yStart plus 0 to 5 steps, and each drops a single leading '0'
        // character.
        var label0 = format.format(yStart)
        if (label0.startsWith("0")) {
            label0 = label0.substring(1)
        }
        lapTime0View.setText(label0)

        var label1 = format.format(yStart + stepValue)
        if (label1.startsWith("0")) {
            label1 = label1.substring(1)
        }
        lapTime1View.setText(label1)

        var label2 = format.format(yStart + stepValue * 2)
        if (label2.startsWith("0")) {
            label2 = label2.substring(1)
        }
        lapTime2View.setText(label2)

        var label3 = format.format(yStart + stepValue * 3)
        if (label3.startsWith("0")) {
            label3 = label3.substring(1)
        }
        lapTime3View.setText(label3)

        var label4 = format.format(yStart + stepValue * 4)
        if (label4.startsWith("0")) {
            label4 = label4.substring(1)
        }
        lapTime4View.setText(label4)

        var label5 = format.format(yStart + stepValue * 5)
        if (label5.startsWith("0")) {
            label5 = label5.substring(1)
        }
        lapTime5View.setText(label5)
    }

    /**
     * Scales each lap linearly into a 165 dp column between yStart and yStart + 5 steps.
     */
    private fun buildBarEntries(yStart: Int, stepValue: Int, bestLapIndex: Int) {
        val yEnd = stepValue * 5 + yStart

        lapDataList.clear()
        recording!!.lapList.forEachIndexed { i, it ->
            val relativeTimeMax = it.lapTime - yStart
            // Long integer division truncates to whole percent. Example: 60000 with yStart 57810
            // and step 1230 gives 2190 * 100 / 6150 = 35, so the bar is 35% of 165 dp.
            val percentRange = 100 * relativeTimeMax / (yEnd - yStart)
            val pixelRange = ScreenUtils.dpToPx(165f) * percentRange / 100

            val isBest = bestLapIndex == i
            lapDataList.add(LapEntry(pixelRange.toInt(), isBest, it))
        }
    }


    /**
     * One bar row for the adapter: pixel height, whether it is the best lap, and the lap itself.
     */
    class LapEntry(
            val barHeight: Int,
            val isBest: Boolean,
            val lap: Lap,
    )


    /**
     * Runs from init, so every lateinit view is assigned before any public method is used.
     */
    private fun initViews() {
        AppLogger.logDebug("initUi")
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_lap_diagram, this, true)

        lapRecyclerView = view.findViewById(R.id.lapRecyclerView)
        lapTime0View = view.findViewById(R.id.lapTime0)
        lapTime1View = view.findViewById(R.id.lapTime1)
        lapTime2View = view.findViewById(R.id.lapTime2)
        lapTime3View = view.findViewById(R.id.lapTime3)
        lapTime4View = view.findViewById(R.id.lapTime4)
        lapTime5View = view.findViewById(R.id.lapTime5)
        lapInfo = view.findViewById(R.id.lapInfo)
        lapTimeView = view.findViewById(R.id.lapTime)
        lapModeView = view.findViewById(R.id.lapMode)
    }

    /**
     * Steps down one at a time until the value is a multiple of schrittweite, e.g. 58770 with step
     * 1230 stops at 57810. A step of 0 would never stop, so callers pass 1000, 5000 or a diff of
     * at least 1000.
     */
    private fun roundDownToStep(zahl: Long, schrittweite: Int): Int {
        var aktuelleZahl = zahl
        while (aktuelleZahl % schrittweite != 0.toLong()) {
            aktuelleZahl -= 1
        }
        return aktuelleZahl.toInt()
    }

    /**
     * Steps up by one until divisible by 5, so 6150 stays and 2016 becomes 2020.
     */
    private fun roundUpToMultipleOf5(zahl: Int): Int {
        var aktuelleZahl = zahl
        while (aktuelleZahl % 5 != 0) {
            aktuelleZahl++
        }
        return aktuelleZahl
    }

    private fun updateLapInfoText() {
        try {
            // The stored value is the currently selected bar index, not necessarily the best lap;
            // with no selection nothing is updated.
            val bestLapIndex: Int =
                    ProfileIdHolder.selectionStore.value ?: return
            // An index outside lapDataList throws here, and the catch below only logs it.
            val lapEntry = lapDataList[bestLapIndex]
            lapTimeView.setText(TimeFormatter.formatLapTime(lapEntry.lap))
            // Shows the best-lap label for the best bar, the invalid-lap label for invalid laps,
            // and otherwise clears the text.
            lapModeView.setText(if (lapEntry.isBest) {
                App.getInstance().getStringById(R.string.Analysis_StintSummary_Full_ListDivider_BarGraph_BestLap)
            } else {
                if (lapEntry.lap.isInvalid) {
                    App.getInstance().getString(R.string.Analysis_StintSummary_LapsSummary_Diagram_Label_InvalidLap)
                } else {
                    ""
                }
            })
        } catch (e: Throwable) {
            AppLogger.logThrowable(e)
        }
    }

    private fun updateInfoPosition() {
        val bestLapIndex: Int = ProfileIdHolder.selectionStore.value ?: return
        // Returns when the selected bar has no laid-out view, for example when it is scrolled off
        // screen.
        val fastestLapView = lapRecyclerView.layoutManager?.findViewByPosition(bestLapIndex) ?: return

        // Centres the box over the bar: the bar x in parent coordinates plus margin, minus half
        // the box width, plus 12 dp.
        lapInfo.x = fastestLapView.x + lapRecyclerView.x + margin - (lapInfo.width / 2) + ScreenUtils.dpToPx(12f)

        // Info-Box ausblenden, wenn der Balken aus dem sichtbaren Bereich läuft
        val alpha = if (fastestLapView.x <= 0f) {
            // The fade runs over 34 dp; a bar at x = -17 dp gets alpha (34 - 17) / 34 = 0.5.
            val tHide = ScreenUtils.dpToPx(34f)
            val leftX = fastestLapView.x * -1
            (tHide - leftX) * 100 / tHide / 100f
        } else {
            // 44 dp is used as the bar's right edge, and the box fades as that edge passes the
            // list width.
            if ((fastestLapView.x + ScreenUtils.dpToPx(44f)) >= lapRecyclerView.width) {
                val leftX = fastestLapView.x + ScreenUtils.dpToPx(44f)
                val tHide = ScreenUtils.dpToPx(34f)
                val rightOverflow = leftX - lapRecyclerView.width
                (tHide - rightOverflow) * 100 / tHide / 100f
            } else {
                1f
            }
        }

        lapInfo.alpha = alpha
    }


    fun showRecording(recording: Recording?) {
        AppLogger.logDebug("initLapsDiagram")
        this.recording = recording
        // A null recording is stored and the method stops before any views or listeners are
        // touched.
        if (recording == null) {
            return
        }
        val fastestValidLap = recording.fastestValidLap
        val indexOf = if (null != fastestValidLap) {
            recording.lapList.indexOf(fastestValidLap)
        } else {
            recording.lapList.indexOf(recording.fastestInValidLap)
        }

        // -1 means neither fastest lap was found in lapList, so the whole diagram is hidden.
        if (indexOf == -1) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            // Must run before the adapter is built, because it fills lapDataList, which the
            // adapter receives.
            fillLapTimeLabels(indexOf)

            ProfileIdHolder.selectionStore.value = indexOf

            // Adapter initialisieren:
            diagramAdapter = LapDiagramAdapter(lapDataList, context)
            lapRecyclerView.adapter = diagramAdapter


            lapRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Every call that reaches this point adds another listener, including calls where the
        // diagram was hidden.
        lapRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateInfoPosition()
            }
        })

        // Short lists are spread across the full width. After 100 ms the list has a width, so for
        // example 1000 px and 4 laps give 1000 / 5 - 22 dp per gap.
        if (recording.lapList.size <= 9) {
            postDelayed({
                margin = (lapRecyclerView.width / (lapDataList.size + 1)) - ScreenUtils.dpToPx(22f)

                AppLogger.logDebug("set margin: $margin")
                diagramAdapter?.setSpacing(margin)
                updateInfoPosition()

                // Writes the selection index again 100 ms after the spacing change, once the new
                // layout is in place.
                postDelayed({
                    if (indexOf != -1) {
                        ProfileIdHolder.selectionStore.value = indexOf
                    }
                }, 100)
            }, 100)
        }

        AppLogger.logDebug("initLapsDiagram end")

    }

    /**
     * Call after the selection or the lap data changes: it rebinds the bars, then updates the box
     * text and position from the stored index.
     */
    fun refresh() {
        diagramAdapter?.notifyDataSetChanged()
        updateLapInfoText()
        updateInfoPosition()
    }

    init {
        initViews()
    }
}
