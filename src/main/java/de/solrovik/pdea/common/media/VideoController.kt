/*
 * Records video alongside a live session: startRecording is reached from setCurrentLocation
 * (automatic start near the track's start marker), from startRecordingNow and from surfaceCreated.
 * It passes a chain of gates (pending flag, idle recorder, free space, and, for a new recording
 * while the live manager is not running, speed, distance and direction), then either waits for a
 * landscape orientation through an observer or opens the camera. Opening the camera posts a
 * runnable on a private handler thread that ends in startRecorder. Through the listener set there,
 * the recorder calls createTimestamp for each part, which persists a VideoTimestamp. stopRecording
 * ends the cycle; recorderPreparing, recording and lastDistance are the state shared across these
 * calls.
 */
package de.solrovik.pdea.common.media

import android.location.Location
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceHolder
import androidx.lifecycle.Observer
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger.Companion.formatTime
import de.solrovik.pdea.util.AppLogger.Companion.logDebug
import de.solrovik.pdea.util.AppLogger.Companion.logException
import de.solrovik.pdea.util.AppLogger.Companion.logInfo
import de.solrovik.pdea.util.AppLogger.Companion.logWarning
import de.solrovik.pdea.util.AppLogger.Companion.logWtf
import de.solrovik.pdea.util.AppLogger.Companion.logWtfThrowable
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.camera.CameraController
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.VideoTimestamp
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.DravozoHandler
import org.greenrobot.greendao.DaoException
import java.io.File

/**
 * Also acts as the MediaRecorder info and error listener, forwarding to the two optional
 * constructor listeners, and as a SurfaceHolder callback that ties recording to the preview
 * surface's lifetime.
 */
class VideoController(private val infoListener: MediaRecorder.OnInfoListener?, private val errorListener: MediaRecorder.OnErrorListener?) : SurfaceHolder.Callback, VideoRecorder.VideoRecorderListener {
    /**
     * This and the next two fields are assigned from outside after construction; the recording
     * methods dereference them with !!, so they must be set before those methods run.
     */
    @JvmField
    var settings: PreferenceStore? = null
    @JvmField
    var liveManager: LiveManager? = null
    @JvmField
    var connectionController: ConnectionController? = null
    private var recording: Recording? = null
    private var currentLocation: Location? = null
    private var recordingName: String? = null
    private var recorderPreparing = false
    private var handler: Handler? =null
    private var handlerThread: HandlerThread? = null
    /**
     * Holds the one observer this class registers while a portrait start is deferred, so that a
     * new deferral can unregister the previous one first.
     */
    private var orientationObserver: Observer<DeviceOrientationListener.Orientation?>? = null

    private var recorder: VideoRecorder? = null
    val cameraController: CameraController

    /**
     * Distance in metres to the start marker at the previous qualifying fix; 0 means no reference
     * yet.
     */
    private var lastDistance = 0f

    /**
     * The handler thread created here runs the camera-start runnable, so the polling in
     * startRecording does not run on the caller's thread.
     */
    init {
        App.get().trackImporter.register(this)

        cameraController = CameraController()
        cameraController.setCameraType(if (settings!!.isFrontCameraEnabled()) CameraController.CameraFacing.CAMERA_FACING_FRONT else CameraController.CameraFacing.CAMERA_FACING_BACK)

        if (handlerThread == null) {
            handlerThread = HandlerThread("VideoController")
            handlerThread!!.start()
        }
        if (handler == null) {
            handler =  Handler(handlerThread!!.looper)
        }
    }

    /**
     * Runs on the handler thread once the camera is open, and calls updateRecordingStartTime a
     * second time. Landscape maps to orientation 0 and reversed landscape to 180. Portrait clears
     * the pending flag and returns without recording, and any other value leaves the recorder's
     * orientation unchanged.
     */
    private fun startRecorder(recordingName: String?, newRecording: Boolean) {
        updateRecordingStartTime()
        if (!settings!!.isVideoEnabled()) {
            logInfo("Video not enabled")
            return
        }

        if (recorder!!.isRecording) {
            return
        }

        recorder!!.initialize(cameraController)

        recorder!!.setListener(this)
        val app = App.get()
        val orientationManager = app.orientationManager
        when (orientationManager.currentOrientation) {
            DeviceOrientationListener.Orientation.LANDSCAPE -> recorder!!.orientation = 0
            DeviceOrientationListener.Orientation.PORTRAIT -> {
                recorderPreparing = false
                return
            }
            DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE -> recorder!!.orientation = 180
            DeviceOrientationListener.Orientation.REVERSED_PORTRAIT -> {
                recorderPreparing = false
                return
            }
            else -> {}
        }

        logDebug("newRecording: $newRecording")

        // A new recording restarts part numbering at 0; otherwise nextPart is called before
        // restartRecording, so a resumed recording continues with further parts.
        if (newRecording) {
            recorder!!.partCounter = 0
        } else {
            recorder!!.nextPart()
        }
        recorder!!.restartRecording(recordingName, ".mp4")
    }

    private val isVideoRecording: Boolean
        get() = recorder != null && recorder!!.isRecording

    /**
     * Starts the connected external camera; only when it starts are its wall-clock milliseconds
     * written and persisted, so later calls keep the first start.
     */
    private fun updateRecordingStartTime() {
        if (ExternalCameraUtils.startRecording()) {
            recording!!.setExternVideoStartTimestamp(System.currentTimeMillis())
            recording!!.update()
        }
    }

    /**
     * Called by the recorder when a part starts. With an DravozoHandler the timestamp is shifted by
     * the negated currentTimeDiff, otherwise (also with no car connection) by 0. Example: initialTimestamp 1000000 with
     * currentTimeDiff 250 is stored as 999750.
     */
    override fun createTimestamp(fileName: String, part: Int, initialTimestamp: Long): VideoTimestamp {
        val deviceHandler = connectionController!!.connection?.device?.deviceHandler

        var currentTimeDiff = 0L
        var timeDiff = 0L
        var minusOffset = 0L

        if (deviceHandler is DravozoHandler) {
            currentTimeDiff = deviceHandler.currentTimeDiff
            timeDiff = deviceHandler.timeDiff
            minusOffset = deviceHandler.currentTimeDiff * -1
        }

        logDebug("call videoStartRecording: $fileName part: $part ts: " + formatTime(initialTimestamp) + " with currentTimeDiff: " + currentTimeDiff + " timeDiff: " + timeDiff + " " + minusOffset)

        val videoInitialTimestamp = initialTimestamp + minusOffset

        val videoTimestamp = VideoTimestamp()
        videoTimestamp.name = fileName
        videoTimestamp.part = part
        videoTimestamp.timestamp = videoInitialTimestamp
        videoTimestamp.recording = recording
        logDebug("videoTimestamp: $videoTimestamp")

        // After the insert, the cached timestamp list is reset and the entity refreshed, so the
        // recording reloads its list from the database. A DaoException from refresh, which occurs
        // when the entity is not attached to a session, is logged, and the method goes on.
        App.get().videoTimestampDao.insert(videoTimestamp)
        recording!!.resetVideoTimestampList()
        try {
            recording!!.refresh()
        } catch (e: DaoException) {
            logWtf("recording without dao instance")
            logWtfThrowable(e)
        }
        // Only the first part sets the live manager's start time, using the shifted value.
        if (part == 0) {
            liveManager!!.setStartTime(videoInitialTimestamp)
        }

        recorder!!.scheduleVideoStop()

        return videoTimestamp
    }

    /**
     * Only releases the media recorder; unlike stopRecording, it leaves the camera open, skips the
     * media scan and does not clear the pending flag.
     */
    fun stopRecorder() {
        if (recorder != null) {
            recorder!!.releaseMediaRecorder()
        }
    }

    /**
     * The location is stored before any check, so startRecording's gates always see the latest
     * fix. An automatic start then needs a start marker, an idle recorder, a recording live
     * manager, at least 7 km/h (2 m/s gives 7.2 and passes, 1.9 m/s gives 6.84 and returns), at
     * most 300 m to the marker, the same direction and a shrinking distance.
     */
    fun setCurrentLocation(currentLocation: Location) {
        this.currentLocation = currentLocation


        if (recording == null || recording!!.track == null || recording!!.track.startMarkerGps == null) {
            logWarning("recording, track or start marker is null")
            return
        }

        val localVideoRecorder = recorder
        if (localVideoRecorder == null) {
            logWarning("videoRecorder is null")
            return
        }

        if (localVideoRecorder.isRecording) {
            return
        }

        if (!liveManager!!.isRecording) {
            logWarning("liveManager is not recording")
            return
        }

        // speed is given in m/s, compared in km/h
        if (currentLocation.speed * 3.6f < 7) {
            return
        }


        val startMarkerLocation = recording!!.track.startMarkerGps.location
        val currentDistance = currentLocation.distanceTo(startMarkerLocation)

        // Leaving the 300 m radius resets the reference, so approach tracking restarts on the next
        // fix inside it.
        if (currentLocation.distanceTo(startMarkerLocation) > 300) {
            lastDistance = 0f
            return
        }

        if (liveManager!!.markerMatcher.isSameDirection(this.currentLocation, startMarkerLocation)) {

            // The first fix inside the radius only records the distance, so a start needs at least
            // two fixes. Example: 250 m then 180 m starts. With 250 m then 260 m the method
            // returns and keeps 250, so a later 240 m still starts.
            if (lastDistance == 0f) {
                lastDistance = currentDistance
                return
            }

            if (currentDistance > lastDistance) {
                logWarning("setCurrentLocation return false by distance is greater then last distance")
                logWarning("currentLocation.distanceTo(startMarkerLocation): " + currentLocation.distanceTo(startMarkerLocation) + " > " + lastDistance)
                return
            }

            // This local shadows the field: the lap list is read from the live manager's
            // recording, while the field's recording is passed on. With no laps yet, the start
            // counts as a new recording.
            val recording = liveManager!!.recording
            if (recording.lapList.size == 0) {
                startRecording(recordingName , this.recording!!, true)
            } else {
                startRecording(recordingName , this.recording!!, false)
            }

        }
    }

    /**
     * Passes newRecording false, so the location gates in startRecording are skipped and the
     * recorder continues with a further part.
     */
    fun startRecordingNow(recording: Recording) {
        startRecording(recording.name, recording, false)
    }

    fun startRecording(recordingName: String?, recording: Recording, newRecording: Boolean) {
        logDebug("startRecording: $recordingName")

        // Stored before any early return, so createTimestamp and later setCurrentLocation calls
        // use this recording even when no start follows.
        this.recording = recording
        this.recordingName = recordingName

        // While a start is pending, further calls return. The flag is cleared by stopRecording, by
        // the orientation observer, or when the recorder start finds the device in portrait.
        if (recorderPreparing) {
            logWarning("abort by videoRecorderPreparing")
            return
        }
        recorder = VideoRecorder.getInstance()
        if (recorder != null && recorder!!.isRecording) {
            return
        }

        lastDistance = 0f

        // Free space is read from external storage when it is available, otherwise from internal
        // storage. At 0 MB or less the video start is abandoned, but the external camera is still
        // started.
        val externalFreeMemory: Long = if (VideoFileUtils.isExternalStorageAvailable()) {
            VideoFileUtils.getFreeSpaceMb(true)
        } else {
            VideoFileUtils.getFreeSpaceMb(false)
        }

        logDebug("freeMemory: $externalFreeMemory")
        if (externalFreeMemory <= 0) {
            logDebug("not enough space")
            updateRecordingStartTime()
            return
        }



        // These gates repeat the thresholds of setCurrentLocation (7 km/h, 300 m, same direction)
        // but without the shrinking-distance check. They apply only to a new recording while the
        // live manager is not running.
        if (newRecording) {
            if (!liveManager!!.isRunning) {


                if (currentLocation == null) {
                    logWarning("abort by currentLocation is null")
                    return
                }
                if (currentLocation!!.speed * 3.6f < 7) {
                    return
                }
                val startMarkerGps = recording.track.startMarkerGps
                val startMarkerLocation = startMarkerGps.location
                if (currentLocation!!.distanceTo(startMarkerLocation) > 300) {
                    logWarning("abort by distance > 300")
                    return
                }

                if (!liveManager!!.markerMatcher.isSameDirection(currentLocation, startMarkerLocation)) {
                    logWarning("abort by not same direction")
                    return
                }
            }
        }

        updateRecordingStartTime()

        // Set before the orientation check, so a start deferred by portrait blocks further calls
        // until the observer sees landscape or stopRecording runs.
        recorderPreparing = true
        logDebug("set videoRecorderPreparing = true")

        val app = App.get()
        val orientationManager = app.orientationManager

        when (orientationManager.currentOrientation) {
            // In portrait, an observer on VideoPlayerEvents.stateEvents waits for a landscape
            // value while the flag is still set. It then clears the flag, re-enters startRecording
            // with the same arguments, which sets the flag again, and unregisters itself. Any
            // other value leaves it registered.
            DeviceOrientationListener.Orientation.PORTRAIT, DeviceOrientationListener.Orientation.REVERSED_PORTRAIT -> {
                logWarning("abort by wrong orientation")
                try {
                    val instance = VideoPlayerEvents.stateEvents
                    orientationObserver?.let { instance.removeObserver(it) }
                    orientationObserver = object : Observer<DeviceOrientationListener.Orientation?> {
                        override fun onChanged(screenOrientation: DeviceOrientationListener.Orientation?) {

                            if (recorderPreparing && (screenOrientation == DeviceOrientationListener.Orientation.LANDSCAPE || screenOrientation == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE)) {
                                recorderPreparing = false
                                logDebug("start recording by orientation")

                                startRecording(recordingName, recording, newRecording)

                                VideoPlayerEvents.stateEvents.removeObserver(this)
                            } else {
                                return
                            }
                            return
                        }
                    }
                    instance.observeForever(orientationObserver!!)
                } catch (e: Exception) {
                    logException(e)
                }
                return
            }
            else -> {

            }
        }

        // The camera is opened first. The runnable then polls every 100 ms until the camera is open,
        // and gives up if the live recording has ended.
        cameraController.openCamera()

        try {
            val cameraStartRunnable: Runnable = object : Runnable {
                override fun run() {

                    if (!liveManager!!.isRecording) {
                        logWarning("liveManager is not recording")
                        return
                    }

                    if (cameraController.isCameraOpen()) {
                        logDebug("initial video recorder by Runnable")

                        startRecorder(recordingName, newRecording)
                        // Removes any further queued copies of this runnable once the recorder has
                        // been started.
                        handler!!.removeCallbacks(this)
                    } else {
                        logDebug("camera not ready")
                        handler!!.postDelayed(this, 100)
                    }
                }
            }
            handler!!.post(cameraStartRunnable)
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Returns false when no recorder was ever obtained, otherwise the recorder's own result. It
     * also closes the camera, asks the media scanner to index the last file, and clears the
     * pending flag so the next start is not blocked.
     */
    fun stopRecording(): Boolean {
        if (recorder == null) {
            return false
        }
        logDebug("stopRecording videoRecorder: $recorder")

        val stopRecording = recorder!!.stopRecording()

        if ( cameraController != null) {
            cameraController.closeCamera()
        }

        val currentVideoFile = recorder!!.currentVideoFile
        currentVideoFile?.let {
            val paths = ArrayList<String>(1)
            paths.add(File(it).absolutePath)
            MediaScannerConnection.scanFile(App.get(), paths.toTypedArray(), null, null)
        }

        recorderPreparing = false

        return stopRecording
    }

    /**
     * The recorder handles the error before the external listener is told.
     */
    override fun onError(mediaRecorder: MediaRecorder, what: Int, extra: Int) {
        logDebug("onError: $extra and errorListener: $errorListener")
        if (recorder != null) {
            recorder!!.onError(mediaRecorder, what, extra)
        }
        if (errorListener != null) {
            errorListener.onError(mediaRecorder, what, extra)
        }
    }

    override fun onInfo(mediaRecorder: MediaRecorder, what: Int, extra: Int) {
        logDebug("onInfo: $what")
        if (infoListener != null) {
            infoListener.onInfo(mediaRecorder, what, extra)
        }
    }

    /**
     * The first matching flag wins, in the order 4K, WQHD, Full HD, HD, VGA, with 352x288
     * otherwise; a setup flagged both Full HD and HD gets 1920x1080.
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        logDebug("surfaceView changed")
        val videoRecordingSetup = cameraController.getVideoRecordingSetup()
        if (videoRecordingSetup.is4k) {
            surfaceHolder.setFixedSize(3840, 2160)
        } else if (videoRecordingSetup.isWqhd) {
            surfaceHolder.setFixedSize(2560, 1440)
        } else if (videoRecordingSetup.isFullHd) {
            surfaceHolder.setFixedSize(1920, 1080)
        } else if (videoRecordingSetup.isHd) {
            surfaceHolder.setFixedSize(1280, 720)
        } else if (videoRecordingSetup.isVga) {
            surfaceHolder.setFixedSize(640, 480)
        } else { // cif
            surfaceHolder.setFixedSize(352, 288)
        }
    }

    /**
     * Resumes video when a live recording is running without video; it goes through
     * startRecordingNow, so no location gates apply.
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        logDebug("surfaceView created")
        if (liveManager!!.isRecording && !isVideoRecording) {
            if (settings!!.isVideoEnabled()) {
                logDebug("start video recording by on surfaceView created")
                startRecordingNow(liveManager!!.recording)
            }
        }
    }

    /**
     * Goes through stopRecording, so the camera is closed as well.
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        logDebug("surfaceView destroyed")
        if (isVideoRecording) {
            stopRecording()
        }
    }

    /**
     * Takes the recorder and hands it this camera before the first start.
     */
    fun prepare() {
        recorder = VideoRecorder.getInstance()
        recorder!!.initialize(cameraController)
    }
}
