/*
 * Shows a rendered image of a track, with a loading spinner and a no-GPS text as fallbacks. bind
 * stores the track and starts TrackRenderer on a background thread once the view has a size. The
 * renderer's callbacks return to the main thread to load the image, retry after 100 ms or show the
 * no-image state. The show methods update the UI only when the view's tag, if set, matches a key
 * built from the current track and recording.
 */
package de.solrovik.pdea.ui.start.track

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ContentLoadingProgressBar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.start.track.render.TrackRenderer
import de.solrovik.pdea.util.AppLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Callbacks TrackRenderer uses to report a finished image, a request to try again, or that no
     * image exists.
     */
    interface TrackReadyListener {
        fun onImageReady(createIconBitmap: Bitmap)
        fun onRetry()
        fun onNoImage()
    }

    private lateinit var track: Track
    private var recording: Recording? = null
    private var noGpsView: TextView? = null

    fun hideLoading() {
        findViewById<ContentLoadingProgressBar>(R.id.loading).hide()
    }

    fun bind(track: Track, recording: Recording?, noGps: TextView?) {
        this.track = track
        this.recording = recording
        bindTrack(track, noGps)
    }

    /**
     * Prefers the measured size; if both are zero it falls back to the laid-out size, which stays
     * zero before the first layout.
     */
    fun measureSize() {
        w = measuredWidth
        h = measuredHeight
        if (w == 0 && h == 0) { // Auto sizing
            w = width
            h = height
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // When the window becomes visible, it rebinds after 100 ms if forceLayout is set and a
        // track is known, giving layout a chance to size a view that bind skipped while it was
        // zero.
        if (visibility == VISIBLE) {
            measure(
                MeasureSpec.EXACTLY,
                MeasureSpec.EXACTLY
            )
            postDelayed({
                measureSize()
                if (forceLayout && ::track.isInitialized) {
                    bind(track, recording, noGpsView)
                }
            }, 100)
        }
    }

    fun showTrackImage(track: Track, recording: Recording?, trackImageByKey: Bitmap?) {
        this.track = track
        this.recording = recording
        // The bitmap check skips redrawing when the image view already holds the same bitmap,
        // avoiding a repeat fade-in.
        if (isTagEqual) {
            if (findViewById<AppCompatImageView>(R.id.track_image).drawable != null &&
                (findViewById<AppCompatImageView>(R.id.track_image).drawable as BitmapDrawable).bitmap == trackImageByKey
            ) {
                // already rendered, skip
                return
            }
            noGpsView?.visibility = INVISIBLE
            findViewById<AppCompatImageView>(R.id.track_image).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.track_image).setImageBitmap(trackImageByKey)
            setVisibility(VISIBLE)
            findViewById<AppCompatImageView>(R.id.track_image).alpha = 0f
            findViewById<AppCompatImageView>(R.id.track_image)
                .animate()
                .alpha(1f)
                .setDuration(200)
                .start()
            hideLoading()
        }
    }

    fun showLoading(track: Track, recording: Recording?) {
        this.track = track
        this.recording = recording
        if (isTagEqual) {
            findViewById<ProgressBar>(R.id.loading).visibility = VISIBLE
            noGpsView?.visibility = INVISIBLE
            findViewById<AppCompatImageView>(R.id.track_image).visibility = GONE
        }
    }

    fun showNoImage() {
        if (isTagEqual) {
            findViewById<AppCompatImageView>(R.id.track_image).visibility = INVISIBLE
            noGpsView?.visibility = VISIBLE
            hideLoading()
        }
    }

    /**
     * Last size read by measureSize; rendering and the image lookup use these values.
     */
    var w = 0
    var h = 0

    /**
     * A color resource id, not a color value; init replaces it from the trackLineColor attribute.
     */
    var lineColor = R.color.white
    private var strokeWidth = 0f

    /**
     * At creating the layout, the measurements of the view can not be read directly.
     * To define the size in code, set this property to true.
     * After creating all layouts, references are set and measure is called afterwards to force the layout to the same
     * size as the parent view.
     */
    var forceLayout = false

    private fun loadTrackImage() {
        measureSize()
        // The bitmap delivered to onImageReady is not used; the image is looked up by size and
        // color, and nothing changes if the lookup returns null.
        val trackImageByKey = track.getTrackImageByKey(w, h, lineColor)

        if (trackImageByKey != null) {
            // Image found
            showBitmap(trackImageByKey)
        }
    }

    private fun showBitmap(bitmap: Bitmap) {
        showTrackImage(track, recording, bitmap)
    }


    /**
     * Check if the tag of the view is equal to the current track.
     *
     * @return true, if equal, else false
     */
    private val isTagEqual: Boolean
        get() {
            // For recording 7 on a track with id 12 and name hash 345 the key is "123457"; without
            // a recording it is "12345".
            val tag = (recording?.id?.toString() ?: "") + ""

            val trackId = track.id.toString() + track.name.hashCode() + tag
            val currentTag = getTag()
            // A view without a tag always counts as matching.
            if (currentTag != null && currentTag != trackId) {
                AppLogger.logDebug("isTagEqual false by $currentTag $trackId")
                return false
            }

            return true
        }

    private fun bindTrack(track: Track, noGps: TextView?) {
        noGpsView = noGps

        measureSize()
        // Skips only when both sides are zero; startRender then rejects a size like 300 by 0,
        // leaving the next visibility change to retry.
        if (w == 0 && h == 0) {
            return
        }
        startRender(track)
    }

    private fun startRender(track: Track) {
        measureSize()
        if (w == 0 || h == 0) return
        doAsync {
            TrackRenderer(
                w, h, strokeWidth, lineColor,
                object : TrackReadyListener {
                    override fun onImageReady(createIconBitmap: Bitmap) {
                        uiThread {
                            loadTrackImage()
                        }
                    }

                    // Runs on the main handler and re-measures in startRender, so a retry stops
                    // once the view has no size.
                    override fun onRetry() {
                        App.get().mainHandler.postDelayed({
                            AppLogger.logDebug("onRendering: $track")
                            startRender(track)
                        }, 100)
                    }

                    override fun onNoImage() {
                        uiThread {
                            showNoImage()
                        }
                    }
                }
            ).render(track)
        }
    }

    init {
        inflate(context, R.layout.view_track, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TrackView)
        strokeWidth = a.getFloat(R.styleable.TrackView_trackStrokeWidth, 1.0f)
        lineColor = a.getResourceId(R.styleable.TrackView_trackLineColor, R.color.white)
        a.recycle()
        // Set after reading attributes, so every instance rebinds whenever its window becomes
        // visible.
        forceLayout = true
    }
}
