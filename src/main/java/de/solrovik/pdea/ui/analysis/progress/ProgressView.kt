/*
 * Draws a telemetry strip for the current lap from the shared AnalysisViewModel and turns
 * horizontal drags into video seeks. setTimeWindow stores the current, left and right times,
 * passes the range to three graph renderers and invalidates the view. onDraw then picks one
 * renderer, draws a rounded border from the lap-start x to the lap-end x on that renderer's
 * canvas, applies the edge masks, and copies its bitmap and a fading label to the screen. The
 * delta graph is used when the current lap is the reference. The performance graph is used when no
 * reference is visible and the lap lacks a basic recording, and lateral acceleration is used
 * otherwise. Touches go through ProgressTouchDetector, whose scroll and touch-up callbacks share a
 * pending-resume flag.
 */
package de.solrovik.pdea.ui.analysis.progress

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import kotlin.math.abs

class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    private val borderPaint = Paint()
    /**
     * DST_IN keeps only the destination pixels where the mask is opaque, scaled by the mask's
     * alpha, so drawing a mask fades the graph underneath it.
     */
    private lateinit var maskPaint: Paint

    private lateinit var viewModel: AnalysisViewModel

    /**
     * These three times are written only by setTimeWindow and are read by the x-position helpers
     * when drawing.
     */
    private var currentTime = 0f
    private var leftTime = 0f
    private var rightTime = 0f
    /**
     * The masks are built on the first onDraw at the view size at that moment and are kept
     * afterwards.
     */
    private var leftMaskBitmap: Bitmap? = null
    private var rightMaskBitmap: Bitmap? = null

    private lateinit var performanceGraph: ProgressRenderer
    private lateinit var deltaGraph: DeltaTimeGraph
    private lateinit var accelerationGraph: LateralAccelerationGraph
    private lateinit var bitmapPaint: Paint
    private lateinit var labelPaint: Paint

    private var touchHandler: ProgressTouchDetector? = null

    class ProgressPathState {
        var path: Path = Path()
        var leftBound: Float = 0f
        var rightBound: Float = 0f
        var scale: Float = 0f
    }


    init {
        borderPaint.color = Color.WHITE
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 4f
        borderPaint.isAntiAlias = true

        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        setLayerType(LAYER_TYPE_HARDWARE, borderPaint)

        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

        performanceGraph = ProgressRenderer(viewModel)
        deltaGraph = DeltaTimeGraph(viewModel)
        accelerationGraph = LateralAccelerationGraph(viewModel)

        // A local flag shared by both listeners. It is set when a drag pauses a playing video, and
        // it tells touch-up to resume playback.
        var seekPending = false

        touchHandler = ProgressTouchDetector(context, object: GestureDetector.SimpleOnGestureListener() {

            override fun onDown(event: MotionEvent): Boolean {
                AppLogger.logDebug("onDown: ")
                return true
            }

            override fun onFling(
                event1: MotionEvent,
                event2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                AppLogger.logDebug("onFling: ")
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // The view width spans a third of the lap time. For example, with a lap time of
                // 90000, a width of 900 and distanceX 9, 30000 × 0.01 = 300 is added to lapTime. A
                // positive distanceX, which comes from the finger moving left, moves the time
                // forward.
                viewModel.getCurrentLap()?.let { lap ->

                    val windowSize = lap.lapTime / 3f

                    val scrollFraction = distanceX / (width / 1f)

                    val currentTime = viewModel.lapTime.get()!! + windowSize * scrollFraction

                    // A scroll that would leave the range 0..lap.lapTime is dropped, not clamped.
                    if (!(currentTime <= lap.lapTime && currentTime >= 0)) return@let

                    // Turns the lap-relative time into an offset from the start of the recording,
                    // and that offset is posted to video player listeners.
                    val eventTimestamp = lap.timestampStart - lap.recording.timestampStart + currentTime

                    VideoPlayerEvents.postVideoValue(PlayerEvent(eventTimestamp.toLong()))

                    // video kopplen
                    if (viewModel.isPlaying()) {
                        // A playing video is paused during the drag, so each scroll step only
                        // seeks.
                        seekPending = true
                        viewModel.pauseVideo()
                    }
                    viewModel.seekInVideo(currentTime.toInt(), true)
                }

                return true
            }
        }, object: ProgressTouchDetector.TouchUpListener{

            override fun onTouchUp(ev: MotionEvent) {
                AppLogger.logDebug("onUp")
                if (seekPending) {
                    seekPending = false

                    // On release, seeks once more to the latest lapTime and then resumes playback
                    // 300 ms later. If the view has no handler, which happens when it is detached,
                    // playback stays paused.
                    val currentTime = viewModel.lapTime.get() ?: return
                    viewModel.run {
                        seekInVideo(currentTime.toInt(), true)
                        handler?.postDelayed({
                            viewModel.playVideo()
                        }, 300)
                    }
                }
            }
        })

        setOnTouchListener(this)

        bitmapPaint = Paint()

        labelPaint = Paint()
        labelPaint.typeface = PorscheTypefaces.getTypeface(context, 2)
        labelPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, App.get().resources.displayMetrics)
        labelPaint.color = App.get().getColor(R.color.light_grey2)
    }

    /**
     * If the window starts at or after the lap start, returns -12, which onDraw clamps to 0.
     * Otherwise returns the x of time 0. With left -10 and right 30, start is 30/40 = 0.75, so x =
     * 0.25 × width.
     */
    private fun computeCursorX(): Float {
        return if(leftTime >= 0) {
            -12f
        }
        else {
            val start = rightTime / (abs(leftTime) + abs(rightTime))
            width * (1f - start)
        }
    }

    /**
     * Returns width + 12, just past the right edge, when there is no lap time or the lap ends
     * beyond rightTime. Otherwise it maps lapTime to x, assuming currentTime sits at the view
     * center. With current 100, left 80, right 120 and lap time 110, timeWidth is 20 and start is
     * 10, giving (0.5 + 1) × width/2 = 0.75 × width.
     */
    private fun computeLapEndX(): Float {
        val lap = viewModel.selectedLap.get()

        lap?.lapTime ?: run {
            AppLogger.logWarning("lap: $lap without laptime")
            return (width + 12).toFloat()
        }

        return if(rightTime - lap.lapTime < 0) {
            (width + 12).toFloat()
        }
        else {
            val timeWidth = currentTime - leftTime
            val start = timeWidth - (rightTime - lap.lapTime)
            val end = start / timeWidth + 1
            (end * (width / 2f))
        }
    }

    private fun createMaskBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Only asks deltaGraph to update its min and max. Nothing is redrawn until the next
     * invalidate.
     */
    fun clearDeltaGraph() {
        deltaGraph.updateMinMax()
    }

    fun setTimeWindow(currentTime: Float, leftTime: Float, rightTime: Float) {
        this.currentTime = currentTime
        this.leftTime = leftTime
        this.rightTime = rightTime

        performanceGraph.setRange(leftTime, rightTime)
        deltaGraph.setRange(leftTime, rightTime)
        accelerationGraph.setRange(leftTime, rightTime)

        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if(canvas == null) {
            return
        }

        if(leftMaskBitmap == null) {
            val leftMaskDrawable = App.getDrawableById(R.drawable.progress_left_mask)
            leftMaskBitmap = createMaskBitmap(leftMaskDrawable, width, height)
        }
        if(rightMaskBitmap == null) {
            val rightMaskDrawable = App.getDrawableById(R.drawable.progress_right_mask)
            rightMaskBitmap = createMaskBitmap(rightMaskDrawable, width, height)
        }

        var start = this.computeCursorX()
        val end = this.computeLapEndX()
        // Only the left edge is clamped. The right edge can be width + 12, which pushes the
        // border's right rounded side out of view.
        if(start < 0) {
            start = 0f
        }

        // The rectangle is inset 2 px at top and bottom, half of the 4 px stroke, so the border
        // stroke stays inside the view.
        val rect = RectF(
            start,
            2.0f,
            end,
            height - 2f
        )

        val drawable: Canvas
        val bitmap: Bitmap?
        val labelString: String
        // Each renderer returns a Canvas backed by its own bitmap. The border and masks are drawn
        // onto that canvas, and the bitmap is then copied to the view canvas.
        if(viewModel.isCurrentLapReference()) {
            drawable = deltaGraph.draw(width, height, start, end)
            bitmap = deltaGraph.bitmap

            labelString = App.get().getStringText(R.string.Analysis_Telemetry_Label_DeltaTime)
        }
        else {
            val lap = viewModel.getCurrentLap()
            val recording = lap?.recording

            if((lap == null || recording == null || !recording.basic) && !viewModel.isRefVisible()) {
                drawable = performanceGraph.render(width, height, start, end)
                bitmap = performanceGraph.bitmap
                labelString = App.get().getStringText(R.string.Analysis_Telemetry_Label_Performance)
            }
            else {
                drawable = accelerationGraph.draw(width, height, start, end)
                bitmap = accelerationGraph.bitmap
                labelString = App.get().getStringText(R.string.Analysis_Telemetry_Label_AccelerationLateral)
            }
        }

        // The border is drawn before the masks, so the DST_IN masks also fade the border at both
        // ends. The right mask is drawn starting 20 dp from the right edge.
        drawable.drawRoundRect(rect, 12f, 12f, borderPaint)
        drawable.drawBitmap(leftMaskBitmap!!, 0f, 0f, maskPaint)
        drawable.drawBitmap(rightMaskBitmap!!, width.toFloat() - ScreenUtils.helper.dpToPx(20f), 0f, maskPaint)

        if(bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)
        }

        // The label fades as the lap end moves left from the right edge over 80 dp. A 40 dp gap
        // gives 0.5 and alpha 128, a gap of 80 dp or more hides the label, and an end past the
        // edge gives full opacity.
        val labelAlpha = (width - end) / ScreenUtils.helper.dpToPx(80f)
        if(labelAlpha.toDouble() >= 0 && labelAlpha <= 1) {
            labelPaint.alpha = 255 - (labelAlpha * 255).toInt()
        }
        else if(labelAlpha < 0) {
            labelPaint.alpha = 255
        }
        else if(labelAlpha > 1) {
            labelPaint.alpha = 0
        }

        // The label is right-aligned 20 dp from the right edge, with its baseline 4 dp above the
        // bottom.
        canvas.drawText(labelString, (width.toFloat()) - ScreenUtils.helper.dpToPx(20f) - labelPaint.measureText(labelString), height - ScreenUtils.helper.dpToPx(4f).toFloat(), labelPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Any exception, including from a null event or a null touchHandler result, is logged and
        // the touch is reported as not handled.
        return try { touchHandler?.onTouchEvent(event!!)!! } catch (ex: Exception) { AppLogger.logException(ex); false }
    }
}
