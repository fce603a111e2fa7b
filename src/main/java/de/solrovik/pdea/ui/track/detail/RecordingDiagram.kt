/*
 * Draws a horizontal diagram with one entry per visible recording of a track, placed by that
 * recording's fastest lap time against six evenly spaced time labels. bind loads the recordings
 * from the view model and filters them. It then finds the fastest one, derives the label scale
 * from it, turns each lap time into a pixel offset and hands the entries to
 * RecordingDiagramAdapter inside a horizontal RecyclerView. The selected entry's index is held in
 * ProfileIdHolder.migrateCount. refresh, scrolling and layout read that index to fill and place
 * the floating info box over the chosen bar.
 */
package de.solrovik.pdea.ui.track.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel.WeatherCondition
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.start.profile.ProfileIdHolder
import java.util.LinkedList
import kotlin.math.min

class RecordingDiagram(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    private lateinit var recordingRecyclerView: RecyclerView
    private lateinit var bottomScrollView: View
    private lateinit var leftShadow: ImageView
    private lateinit var rightShadow: ImageView
    private var adapter: RecordingDiagramAdapter? = null

    private lateinit var lapTime0: PAGTextView
    private lateinit var lapTime1: PAGTextView
    private lateinit var lapTime2: PAGTextView
    private lateinit var lapTime3: PAGTextView
    private lateinit var lapTime4: PAGTextView
    private lateinit var lapTime5: PAGTextView

    private lateinit var recordingInfo: ConstraintLayout
    private lateinit var recordingTimestamp: PAGTextView
    private lateinit var lapCount: PAGTextView
    private lateinit var conditions: PAGTextView

    /**
     * Same order as diagramEntries and the adapter positions, so migrateCount indexes all three
     * alike.
     */
    private val filteredRecordingList = LinkedList<Recording>()

    private val diagramEntries = LinkedList<DiagramEntry>()

    /**
     * Start margin handed to the adapter; scheduleScroll recomputes it from the measured width
     * when five or fewer entries are shown.
     */
    private var horizontalPadding = ScreenUtils.helper.dpToPx(10f)

    init {
        initViews()
    }

    /**
     * Appends without clearing, which is why bind clears first. Recordings with hideLapTime other
     * than 0 are skipped, and if none left has a valid lap nothing is added at all. A recording
     * without a valid lap is kept only if its fastest invalid lap is no faster than the best valid
     * lap. With a best of 90000 ms, an invalid 88000 is dropped and an invalid 95000 is kept, so
     * the best valid lap stays the minimum of the diagram.
     */
    private fun filterRecordings(allRecordings: ArrayList<Recording>) {
        val recordingList = LinkedList<Recording>()
        allRecordings.forEach { if (it.hideLapTime == 0) recordingList.add(it) }

        val bestRecordingIndex = findFastestRecordingIndex(recordingList)
        if (bestRecordingIndex != -1) {
            val bestLapTime = recordingList[bestRecordingIndex].fastestValidLap?.lapTime
            for (recording in recordingList) {
                if (recording.fastestValidLap == null) {
                    val invalidLap = recording.fastestInValidLap
                    if (invalidLap != null && bestLapTime != null && invalidLap.lapTime >= bestLapTime)
                        filteredRecordingList.add(recording)
                } else filteredRecordingList.add(recording)
            }
        }
    }

    /**
     * Only valid laps count, and the strict comparison keeps the first of equal times; -1 means no
     * recording has a valid lap.
     */
    private fun findFastestRecordingIndex(recordingList: List<Recording>): Int {
        var index = -1
        var bestLapTime = -1L
        for ((curIndex, recording) in recordingList.withIndex()) {
            val lapTime = recording.fastestValidLap?.lapTime
            if (lapTime != null && (bestLapTime == -1L || bestLapTime > lapTime)) {
                bestLapTime = lapTime
                index = curIndex
            }
        }

        return index
    }

    /**
     * Chooses a step (factor) and a lowest label so the six labels lowestLapTime + k * factor for
     * k = 0..5 span the recordings. With one recording the step is 5 s, starting 10 s below it: a
     * best of 93400 gives 83400, rounded down to 80000, so the labels run from 80 to 105 s.
     */
    private fun updateLapTimeLabels(bestRecordingIndex: Int) {
        val bestRecording = filteredRecordingList[bestRecordingIndex]
        // Every filtered recording has a valid lap or a kept invalid one, which the !! relies on.
        val bestLapTime = bestRecording.fastestValidLap?.lapTime ?: bestRecording.fastestInValidLap!!.lapTime

        var factor: Int
        var lowestLapTime: Int
        if (filteredRecordingList.size == 1) {
            factor = 5000
            lowestLapTime = roundDown(bestLapTime - 10 * 1000, 5000)
        } else {
            var totalLapTime = 0L
            var totalRecordings = 0
            for (recording in filteredRecordingList) {
                totalLapTime += recording.fastestValidLap?.lapTime ?: recording.fastestInValidLap!!.lapTime
                totalRecordings++
            }

            val averageLapTime = totalLapTime / totalRecordings
            // Since the best time is the minimum, the ratio is at least 1 and is capped at 1.15.
            val diagramOffset = min(averageLapTime.toDouble() / bestLapTime, 1.15)
            // A fifth of the gap between the stretched average and the best, rounded up to a
            // multiple of 5. Best 90000 and 92000 give an average of 91000 and a ratio of about
            // 1.0111. That yields 92011 - 90000 = 2011, then 2015, then 403.
            val offsetValue = roundUpToFive(((averageLapTime * diagramOffset) - bestLapTime).toInt()) / 5

            // Steps under one second become whole seconds starting 2 s below the best, so 403
            // gives factor 1000 and labels from 88000 to 93000.
            if (offsetValue < 1000) {
                factor = 1000
                lowestLapTime = roundDown(bestLapTime - 2 * factor, 1000)
            } else {
                factor = offsetValue
                // Otherwise the lowest label is one step below the best, rounded down to a
                // multiple of the step.
                lowestLapTime = roundDown(bestLapTime - factor, factor)
            }
        }

        buildDiagramEntries(lowestLapTime, factor)
        val format = TimeFormatter.Formats.minutesSecondsFormat
        // Drops a single leading "0" character from the formatted time so the label starts at its
        // first non-zero digit.
        fun part(value: Int) =
            if (format.format(value).startsWith("0"))
                format.format(value).substring(1)
            else
                format.format(value)
        lapTime0.text = part(lowestLapTime)
        lapTime1.text = part(lowestLapTime + factor)
        lapTime2.text = part(lowestLapTime + factor * 2)
        lapTime3.text = part(lowestLapTime + factor * 3)
        lapTime4.text = part(lowestLapTime + factor * 4)
        lapTime5.text = part(lowestLapTime + factor * 5)
    }

    /**
     * Maps each lap time linearly onto the label range, as a whole percentage truncated by integer
     * division, then onto 164 dp. With lowest 88000, factor 1000 and lap 92000, that is 100 * 4000
     * / 5000 = 80, so the offset is 80% of 164 dp in pixels.
     */
    private fun buildDiagramEntries(lowestLapTime: Int, factor: Int) {
        val highestLapTime = lowestLapTime + factor * 5

        for (recording in filteredRecordingList) {
            val lapTime = recording.fastestValidLap?.lapTime ?: recording.fastestInValidLap!!.lapTime
            val diagramPosition = 100L * (lapTime - lowestLapTime) / (highestLapTime - lowestLapTime)
            val offset = (ScreenUtils.helper.dpToPx(164f) * diagramPosition) / 100L

            diagramEntries.add(DiagramEntry(offset.toInt(), recording))
        }
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_recording_diagram, this, true).apply {
            recordingRecyclerView = findViewById(R.id.recordingRecyclerView)
            bottomScrollView = findViewById(R.id.bottomScrollView)
            leftShadow = findViewById(R.id.leftShadow)
            rightShadow = findViewById(R.id.rightShadow)
            lapTime0 = findViewById(R.id.lapTime0)
            lapTime1 = findViewById(R.id.lapTime1)
            lapTime2 = findViewById(R.id.lapTime2)
            lapTime3 = findViewById(R.id.lapTime3)
            lapTime4 = findViewById(R.id.lapTime4)
            lapTime5 = findViewById(R.id.lapTime5)
            recordingInfo = findViewById(R.id.recordingInfo)
            recordingTimestamp = findViewById(R.id.recordingTimestamp)
            lapCount = findViewById(R.id.lapCount)
            conditions = findViewById(R.id.conditions)
        }
    }

    /**
     * Steps down one at a time until divisible. Because Kotlin's % keeps the sign, negative values
     * also move downward, e.g. -3 with step 5 becomes -5.
     */
    private fun roundDown(value: Long, stepSize: Int): Int {
        var tmp = value
        while (tmp % stepSize != 0L) tmp -= 1
        return tmp.toInt()
    }

    /**
     * Steps up until divisible by 5, so -3 becomes 0 and 2011 becomes 2015.
     */
    private fun roundUpToFive(value: Int): Int {
        var tmp = value
        while (tmp % 5 != 0) tmp += 1
        return tmp
    }

    /**
     * Does nothing until a selection exists. Otherwise it counts only laps whose isValid is set
     * and picks the no-laps, singular or plural text from that count.
     */
    private fun updateRecordingInfo() {
        val migrateCount = ProfileIdHolder.migrateCount.value ?: return
        val recording = filteredRecordingList[migrateCount]

        recordingTimestamp.text = TimeFormatter.formatRecordingStart(recording)

        val lapList = recording.lapList
        var validLapCount = 0
        for (lap in lapList)
            if (lap.isValid)
                validLapCount++
        lapCount.text =
            if (validLapCount == 0)
                App.instance.getString(R.string.Tracks_TrackDetails_Information_Normal_Label_NoValidLaps)
            else if (validLapCount == 1)
                App.instance.getString(R.string.Analysis_SharePicture_Label_Lap, validLapCount.toString())
            else
                App.instance.getString(R.string.Analysis_SharePicture_Label_Laps, validLapCount.toString())

        // Weather is stored as an ordinal of WeatherCondition; any other value adds no prefix.
        val weatherText = when (recording.weather) {
            WeatherCondition.WET.ordinal -> WeatherCondition.WET.label + ", "
            WeatherCondition.DRY.ordinal -> WeatherCondition.DRY.label + ", "
            WeatherCondition.ICY.ordinal -> WeatherCondition.ICY.label + ", "
            else -> ""
        }
        val temperature = recording.temperature
        if (temperature != null) {
            conditions.text = StringBuilder().append(weatherText)
                .append(temperature.toInt())
                .append("\u00b0C").toString()
            conditions.visibility = VISIBLE
        } else
            conditions.visibility = INVISIBLE
    }

    /**
     * Returns when nothing is selected or the selected row is not currently laid out, for instance
     * scrolled away.
     */
    private fun updateInfoPosition() {
        val migrateCount = ProfileIdHolder.migrateCount.value ?: return
        val viewUnderTip = recordingRecyclerView.layoutManager?.findViewByPosition(migrateCount) ?: return

        // Centred over the chosen bar, but kept within the diagram so its texts stay readable at either edge.
        recordingInfo.x = ((recordingRecyclerView.x + viewUnderTip.x + horizontalPadding - recordingInfo.width / 2) +
                ScreenUtils.helper.dpToPx(24f)).coerceAtMost((width - recordingInfo.width).toFloat()).coerceAtLeast(0f)

        // Fades over 58 dp as the bar leaves either side: at the left by how far x is below 0, at
        // the right by how far x + 68 dp passes the list width. A bar at x = -29 dp gets alpha
        // 0.5.
        recordingInfo.alpha =
            when {
                viewUnderTip.x <= 0 -> {
                    100 * (ScreenUtils.helper.dpToPx(58f) - (viewUnderTip.x * -1)) / ScreenUtils.helper.dpToPx(58f) / 100f
                }
                viewUnderTip.x + ScreenUtils.helper.dpToPx(68f) >= recordingRecyclerView.width -> {
                    100 * (ScreenUtils.helper.dpToPx(58f) - ((viewUnderTip.x + ScreenUtils.helper.dpToPx(68f)) - recordingRecyclerView.width)) / ScreenUtils.helper.dpToPx(58f) / 100f
                }
                else -> 1f
            }
    }

    /**
     * Both lists are cleared first because filterRecordings and buildDiagramEntries only append.
     */
    fun bind(viewModel: TrackDetailViewModel) {
        filteredRecordingList.clear()
        diagramEntries.clear()

        viewModel.loadRecordings(viewModel.track!!.id)
        filterRecordings(viewModel.recordings)
        // Recomputed on the filtered list, since filtering shifts positions.
        val bestRecordingIndex = findFastestRecordingIndex(filteredRecordingList)
        if (bestRecordingIndex != -1) {
            updateLapTimeLabels(bestRecordingIndex)

            // The selection starts on the fastest recording.
            ProfileIdHolder.migrateCount.value = bestRecordingIndex

            // With five or fewer entries the edge shadows are removed, and scheduleScroll spreads
            // these entries across the width.
            if (diagramEntries.size <= 5) {
                leftShadow.visibility = GONE
                rightShadow.visibility = GONE
            }
            adapter = RecordingDiagramAdapter(diagramEntries, bestRecordingIndex, horizontalPadding, context)
            recordingRecyclerView.adapter = adapter
            recordingRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recordingRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateInfoPosition()
                }
            })
            // Touches on the strip below the bars are passed to the RecyclerView, so dragging
            // there scrolls the diagram.
            bottomScrollView.setOnTouchListener { _, event -> recordingRecyclerView.onTouchEvent(event) }

            // Set only when a fastest recording was found.
            viewModel.exporting.set(true)
        }
    }

    /**
     * Rebinds the rows, scrolls to the selected index (0 if unset) and then updates the info box's
     * place and texts.
     */
    fun refresh() {
        if (filteredRecordingList.size < 1) return

        recordingRecyclerView.adapter?.notifyDataSetChanged()
        recordingRecyclerView.scrollToPosition(ProfileIdHolder.migrateCount.value ?: 0)
        updateInfoPosition()
        updateRecordingInfo()
    }

    fun scheduleScroll() {
        if (filteredRecordingList.size < 1) return

        // wait until view is measured and refresh margins
        if (diagramEntries.size <= 5) {
            postDelayed({
                // Spreads the entries over the measured width: with a width of 1000 px and 4
                // entries, the padding is 200 px minus 38 dp.
                horizontalPadding = recordingRecyclerView.width / (diagramEntries.size + 1) - ScreenUtils.helper.dpToPx(38f)
                adapter?.startMargin = horizontalPadding
                adapter?.notifyDataSetChanged()
                updateInfoPosition()
            }, 100L)
        }
        postDelayed({
            var migrateCount = ProfileIdHolder.migrateCount.value ?: 0
            // Scrolls so the selection sits about two entries in: index 5 scrolls to 3, while 0 to
            // 2 scroll to themselves.
            if (migrateCount > 2) migrateCount -= 2
            recordingRecyclerView.scrollToPosition(migrateCount)
        }, 100L)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The info box position depends on its laid-out width and place, so it is recomputed after each
        // layout.
        updateInfoPosition()
    }

    /**
     * Pairs a recording with its pixel offset from buildDiagramEntries.
     */
    class DiagramEntry(
        val offset: Int,
        val recording: Recording
    )
}
