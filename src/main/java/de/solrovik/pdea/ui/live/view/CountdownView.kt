/*
 * Shows a countdown screen with a track map and a camera preview that can swap places between a
 * large "main" area and a small "thumb" area. Both moving views copy the position and size of
 * placeholder views, so swapping needs no re-inflation. The host calls initialize() once the
 * lateinit collaborators are set, then forwards map lifecycle events, position and vehicle data.
 * The camera preview follows the surface lifecycle: creating the surface sizes and starts it, and
 * destroying the surface stops it. A previewStarted flag keeps repeated start or stop calls from
 * reaching the controller twice.
 */
package de.solrovik.pdea.ui.live.view

import android.content.Context
import android.location.Location
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.camera.CameraController
import de.solrovik.pdea.camera.CameraSizes
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView
import de.solrovik.pdea.ui.basic.view.MapView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.VehicleUnits
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

/**
 * Countdown screen showing the track map and the camera preview.
 * Tapping the thumbnail swaps the positions of map and video.
 */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    private val cameraController = CameraController()
    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var liveManager: LiveManager
    lateinit var appUpdateManager: CarRepository
    /**
     * Set only by startPreview() and cleared only by stopPreview(), so each camera call happens
     * once per transition.
     */
    private var previewStarted = false
    private var inflatedView: View? = null
    /**
     * False while the map fills main and the video sits in thumb, which is the layout onMapReady
     * sets up; toggleLayout() flips it after each swap.
     */
    private var useCenterPosition = false

    /**
     * Registers this view with the track importer, inflates the layout into itself, then shows
     * either the thumb (normal mode) or the recalibration panel (basic mode), never both.
     */
    init {
        App.get().trackImporter.register(this)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflatedView = inflater.inflate(R.layout.view_countdown, this, true)
        if(sharedPreferencesHelper.isBasicModeActivated()) {
            findViewById<View>(R.id.thumb).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.recalibrationLayout).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.thumb).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.recalibrationLayout).visibility = View.GONE
        }
        // The external camera ready text and its dot are only made visible here; nothing in this
        // class hides them again.
        if(ExternalCameraUtils.isBleConnected()) {
            findViewById<PAGTextView>(R.id.goProReadyText).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.greenDotGoPro).visibility = View.VISIBLE
        }
    }

    /**
     * In basic mode no callback is added, so the preview never starts from surface events.
     */
    private fun initSurfaceListener() {
        AppLogger.logDebug("initSurfaceListener")
        if(!sharedPreferencesHelper.isBasicModeActivated()) {
            val surfaceView = findViewById<AutoFitSurfaceView>(R.id.video)
            surfaceView.holder.addCallback(object: SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    AppLogger.logDebug("surfaceView changed")
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    AppLogger.logDebug("surfaceView surfaceCreated")
                    // the 'video' view is layed out, let's apply our size for the preview
                    val recSetup = cameraController.getVideoRecordingSetup()
                    // Sizing runs before the preview starts so the surface already has the chosen
                    // aspect ratio when frames arrive.
                    updatePreviewSize(recSetup.width, recSetup.height)
                    startPreview()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    AppLogger.logDebug("surfaceView destroyed")
                    stopPreview()
                }

            })
        }
    }

    /**
     * Copies main's x, y, width and height onto the map, then fits the whole track because the map
     * is now large.
     */
    private fun alignMapToMain() {
        findViewById<MapView>(R.id.map_countdown_view).apply {
            x = this@CountdownView.findViewById<View>(R.id.main).x
            y = this@CountdownView.findViewById<View>(R.id.main).y
            layoutParams.height = this@CountdownView.findViewById<View>(R.id.main).height
            layoutParams.width = this@CountdownView.findViewById<View>(R.id.main).width
            requestLayout()
            fitTrackBounds()
        }
    }

    /**
     * Same copy from thumb, but zooms to street level since the small map only needs the area
     * around the car.
     */
    private fun alignMapToThumb() {
        findViewById<MapView>(R.id.map_countdown_view).apply {
            x = this@CountdownView.findViewById<View>(R.id.thumb).x
            y = this@CountdownView.findViewById<View>(R.id.thumb).y
            layoutParams.height = this@CountdownView.findViewById<View>(R.id.thumb).height
            layoutParams.width = this@CountdownView.findViewById<View>(R.id.thumb).width
            requestLayout()
            zoomToStreetLevel()
        }
    }

    private fun updatePreviewSize(width: Int, height: Int) {
        // Asks CameraSizes for the best of the controller's available setups for the requested
        // size, and applies only its aspect ratio to the surface view.
        val chosenSize = CameraSizes.chooseOptimalSize(width, height, cameraController.getAvailableVideoRecordingSetups())

        AppLogger.logDebug("View finder size: $width x $height")
        AppLogger.logDebug("Selected preview size: $chosenSize")

        findViewById<AutoFitSurfaceView>(R.id.video).setAspectRatio(
            chosenSize.width,
            chosenSize.height
        )
    }

    /**
     * Alpha goes from 1 to 0 over 500 ms and reverses forever, so each dot fades out and back in
     * once per second. The same Animation instance drives the external camera dot when BLE is
     * connected.
     */
    private fun animateGreenDots() {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 500
        animation.fillAfter = true
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.greenDot).setAnimation(animation)

        if(ExternalCameraUtils.isBleConnected()) {
            findViewById<ImageView>(R.id.greenDotGoPro).setAnimation(animation)
        }
    }

    /**
     * With the flag false, the map moves to thumb and the video to main; with it true, the
     * reverse. The new flag value is then copied to the MapView.
     */
    private fun toggleLayout() {
        if(useCenterPosition) {
            alignMapToMain()
            alignVideoToThumb()
        } else {
            alignMapToThumb()
            alignVideoToMain()
        }
        useCenterPosition = !useCenterPosition

        findViewById<MapView>(R.id.map_countdown_view)?.apply {
            useCenterPosition = this@CountdownView.useCenterPosition
        }
    }

    private fun alignVideoToMain() {
        findViewById<RelativeLayout>(R.id.videoContainer).apply {
            x = this@CountdownView.findViewById<View>(R.id.main).x
            y = this@CountdownView.findViewById<View>(R.id.main).y
            layoutParams.height = this@CountdownView.findViewById<View>(R.id.main).height
            layoutParams.width = this@CountdownView.findViewById<View>(R.id.main).width
            requestLayout()
        }
        // The 100 ms delay lets the layout requested above finish, so the video's y and height are
        // read after the resize.
        findViewById<PAGTextView>(R.id.labelAdjustYourCamera).postDelayed({
            findViewById<PAGTextView>(R.id.labelAdjustYourCamera).y =
                findViewById<AutoFitSurfaceView>(R.id.video).y
            findViewById<InstrumentView>(R.id.instrumentView).apply {
                (layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                    (inflatedView!!.height - this@CountdownView.findViewById<AutoFitSurfaceView>(R.id.video).height) / 2
                visibility = View.VISIBLE
            }
            findViewById<PAGTextView>(R.id.labelAdjustYourCamera).visibility = View.VISIBLE
        }, 100)
    }

    /**
     * The instrument view and the adjust-camera label only belong beside the large video, so they
     * are hidden when it shrinks.
     */
    private fun alignVideoToThumb() {
        findViewById<RelativeLayout>(R.id.videoContainer).apply {
            x = this@CountdownView.findViewById<View>(R.id.thumb).x
            y = this@CountdownView.findViewById<View>(R.id.thumb).y
            layoutParams.height = this@CountdownView.findViewById<View>(R.id.thumb).height
            layoutParams.width = this@CountdownView.findViewById<View>(R.id.thumb).width
            requestLayout()
        }
        findViewById<InstrumentView>(R.id.instrumentView).visibility = View.GONE
        findViewById<PAGTextView>(R.id.labelAdjustYourCamera).visibility = View.GONE
    }

    fun startPositionAnimator() {
        findViewById<MapView>(R.id.map_countdown_view)?.startPositionAnimator()
    }

    fun updateTrack() {
        val track = liveManager.track
        findViewById<MapView>(R.id.map_countdown_view)?.showTrack(track, false, true)
    }

    /**
     * onCreateMapView is called before the delegate is set; the map's setup continues in
     * onMapReady.
     */
    fun initialize() {
        findViewById<MapView>(R.id.map_countdown_view).onCreateMapView(null)
        findViewById<MapView>(R.id.map_countdown_view).setMapViewDelegate(object:
            MapView.Delegate {
            override fun onMapReady() {
                findViewById<MapView>(R.id.map_countdown_view).apply {
                    mode = MapView.Mode.RECORDING_COUNTDOWN
                    showTrack(liveManager.track, false, true)
                    updateCurrentLocation()
                }

                // Waits 200 ms after the map is ready before placing map in main and video in
                // thumb, which matches useCenterPosition being false.
                inflatedView?.postDelayed({
                    alignMapToMain()
                    alignVideoToThumb()
                }, 200)
            }

            override fun onPositionChanged(startMarkerLocation: Location, currentLocation: Location) {
                val distanceTo = findViewById<PAGTextView>(R.id.distanceTo)
                if(distanceTo == null) {
                    return
                }
                val distanceInMeters = startMarkerLocation.distanceTo(currentLocation)
                // Written as a negated comparison so that NaN is rejected as well as negative
                // distances.
                if(!(distanceInMeters >= 0)) {
                    return
                }
                val unit = VehicleUnits.parseDistanceUnit(sharedPreferencesHelper.getUnit("Distance"))
                if(unit == VehicleUnits.DistanceUnit.Miles) {
                    // In miles mode, distances at or above 32808.4 metres are converted to miles
                    // and shown with one decimal. Shorter ones are shown as whole feet using 3.281
                    // ft per metre, so 100 m is formatted from 328.1.
                    if(distanceInMeters >= 32808.4f) {
                        val distance = VehicleUnits.toDistanceUnit(distanceInMeters, VehicleUnits.DistanceUnit.Miles)
                        distanceTo.text = TimeFormatter.Formats.oneDecimalFormat.format(distance) + " mi"
                    } else {
                        distanceTo.text = TimeFormatter.Formats.integerFormat.format(distanceInMeters * 3.281f) + " ft"
                    }
                } else {
                    // In metric mode, 10 km and above is shown in kilometres with one decimal
                    // (12345 m is formatted from 12.345); below that it is shown as whole metres.
                    if (distanceInMeters >= 10 * 1000F) {
                        distanceTo.text = TimeFormatter.Formats.oneDecimalFormat.format(distanceInMeters / 1000F) + " km"
                    } else {
                        distanceTo.text = TimeFormatter.Formats.integerFormat.format(distanceInMeters) + " m"
                    }
                }
            }
        })

        initSurfaceListener()
        animateGreenDots()
        findViewById<View>(R.id.thumb).setOnClickListener {
            toggleLayout()
        }

        // The instrument view is configured with the repository entry found for the current
        // recording's VIN and car name.
        val rec = liveManager.recording
        findViewById<InstrumentView>(R.id.instrumentView).let { view ->
            view.setCarConfiguration(appUpdateManager.findConfiguration(rec.vin, rec.carName))
        }
    }

    /**
     * These forwarders pass the host's lifecycle events to the embedded MapView and do nothing if
     * the view is not found.
     */
    fun onDestroyMap() {
        findViewById<MapView>(R.id.map_countdown_view)?.onDestroyMapView()
    }

    fun onStartMap() {
        findViewById<MapView>(R.id.map_countdown_view)?.onStartMapView()
    }

    fun onResumeMap() {
        findViewById<MapView>(R.id.map_countdown_view)?.onResumeMapView()
    }

    fun onPauseMap() {
        findViewById<MapView>(R.id.map_countdown_view)?.onPauseMapView()
    }

    /**
     * Positions are dropped while the map is not visible.
     */
    fun setCurrentPosition(dataObject: DataObject) {
        if(findViewById<MapView>(R.id.map_countdown_view).visibility == View.VISIBLE) {
            findViewById<MapView>(R.id.map_countdown_view).setCurrentPosition(dataObject)
        }
    }

    fun setLiveVehicleData(liveVehicleData: DeprecatedVehicleData) {
        // Binding is posted to the instrument view's message queue, so it runs on that view's
        // thread after work already queued there.
        findViewById<InstrumentView>(R.id.instrumentView).post {
            findViewById<InstrumentView>(R.id.instrumentView)?.bindVehicleData(liveVehicleData, false)
        }
    }

    /**
     * The cutout is captured now, but the padding is applied 500 ms later. Reversed landscape
     * clears the description's padding. Other orientations on API 28 and above with a cutout pad
     * it on the left by safeInsetLeft. Below API 28, or with no cutout, the padding is left
     * unchanged.
     */
    fun setOrientation(orientation: DeviceOrientationListener.Orientation) {
        val displayCutout = App.get().displayCutout
        AppLogger.logDebug("orientation: " + orientation + " " + displayCutout)
        inflatedView?.postDelayed({
            if(orientation == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
                AppLogger.logDebug("reset padding")
                findViewById<PAGTextView>(R.id.description).setPadding(0, 0, 0, 0)
            } else {
                if(displayCutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AppLogger.logDebug("set padding " + displayCutout?.safeInsetLeft)

                    // fall back to a fixed inset when the cutout reports none
                    var padding = displayCutout.safeInsetLeft
                    if(padding <= 0) padding = 171
                    findViewById<PAGTextView>(R.id.description).setPadding(padding, 0, 0, 0)
                    findViewById<PAGTextView>(R.id.description).requestLayout()
                }
            }
        }, 500)
    }

    /**
     * Can be called from surfaceCreated or from outside; the flag makes the second of two calls a
     * no-op.
     */
    fun startPreview() {
        if(!previewStarted) {
            previewStarted = true
            AppLogger.logDebug("startPreview")
            cameraController.startPreview(findViewById<AutoFitSurfaceView>(R.id.video).holder)
        }
    }

    fun stopPositionTimer() {
        findViewById<MapView>(R.id.map_countdown_view)?.stopPositionTimer()
    }

    /**
     * Releases the preview from the same surface holder that startPreview passed to the
     * controller.
     */
    fun stopPreview() {
        if(previewStarted) {
            previewStarted = false
            AppLogger.logDebug("stopPreview")
            cameraController.removePreview(findViewById<AutoFitSurfaceView>(R.id.video).holder)
        }
    }
}
