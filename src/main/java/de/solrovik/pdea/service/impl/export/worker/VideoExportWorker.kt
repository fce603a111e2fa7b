/*
 * Renders telemetry overlay frames and has a video composer build an export video from a
 * recording, as a background WorkManager job. doWork reads the recording and time range from the
 * input data, builds the gauge renderers in setupViews, then starts a VideoComposer whose listener
 * supplies each frame through getFrame. getFrame interpolates the vehicle data for the frame time
 * and hands it to drawOverlay. drawOverlay writes the text block and bottom strip itself, lets
 * each gauge draw onto the same canvas from its own thread, and returns once all have drawn. The
 * worker thread sleeps in a loop until the listener reports save or error, then releases the
 * composer and returns success or failure; onStopped releases it and deletes intermediate files
 * when the job is stopped.
 */
package de.solrovik.pdea.service.impl.export.worker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.createBitmap
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.lapfeedback.LocationInterpolator
import de.solrovik.pdea.video.VideoComposer
import de.solrovik.pdea.video.VideoEncoder
import de.solrovik.pdea.gauge.GForceGauge
import de.solrovik.pdea.gauge.GaugeRenderer
import de.solrovik.pdea.gauge.LapMapRenderer
import de.solrovik.pdea.gauge.RpmView
import de.solrovik.pdea.gauge.SpeedGaugeRenderer
import de.solrovik.pdea.gauge.SteeringWheelRenderer
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.service.impl.export.ExportProgressNotifier
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.ui.basic.display.SharePictureModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import java.io.File
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt
import org.jetbrains.anko.doAsync

/**
 * As a WorkManager Worker, doWork runs on a background thread, which it blocks until the export
 * ends. All per-export state lives in fields set during doWork.
 */
class VideoExportWorker(private var appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Filled by the injection in init; receives the progress updates forwarded by the composer
     * listener.
     */
    @Inject
    lateinit var exportManager: ExportManager

    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    /**
     * Supplies the configuration pair that setupViews passes to the full-layout RPM gauge.
     */
    @Inject
    lateinit var appUpdateManager: CarRepository

    /**
     * Stays 0 until setupViews sets it to 40; drawOverlay derives every text row and the mini map
     * corner position from it.
     */
    private var leftMargin = 0f
    private lateinit var paintText: Paint
    private lateinit var paintLine: Paint

    /**
     * Both timestamps are read only by toString; getFrame uses the local startTs captured in
     * doWork.
     */
    private var startTimestamp: Long = 0
    private var endTimestamp: Long = 0

    /**
     * Collects the intermediate files reported through onOutputReady, so deleteOverlayFiles can
     * remove them after saving or on stop.
     */
    private val overlayFiles = arrayListOf<File>()

    /**
     * Decides whether the first overlay row starts with the driver's given name and surname.
     */
    private var showDriver = false
    private var swapVideo = false
    /**
     * Read from the input data with default 1 and used by onStopped to cancel the progress
     * notification.
     */
    private var notificationId = 0

    /**
     * Set in doWork before setupViews, which reads the vin, car name, laps and basic flag from it.
     */
    private var recording : Recording? = null

    /**
     * Kept in a field so onStopped can release the composer when the job is stopped mid export.
     */
    private var  encoder : VideoComposer? = null

    /**
     * Vertical step in pixels; every text row in drawOverlay adds one step to its own fixed
     * offset.
     */
    private val lineSpacing = 25

    /**
     * All renderers are created in setupViews; rpmBasicView only for basic recordings and rpmView
     * only otherwise, matching the drawOverlay branches that use them.
     */
    private lateinit var miniMapView : LapMapRenderer
    private lateinit var gMeterView : GForceGauge
    private lateinit var escView : GaugeRenderer
    private lateinit var performanceView : GaugeRenderer
    private lateinit var rpmView : RpmView
    private lateinit var rpmBasicView : SpeedGaugeRenderer
    private lateinit var steeringWheelView: SteeringWheelRenderer
    private lateinit var brakeView: GaugeRenderer
    private lateinit var pedalForceView : GaugeRenderer

    /**
     * The instrument strip drawn along the bottom of every frame, scaled in setupViews to 1280
     * wide.
     */
    private var backgroundBitmap: Bitmap? = null

    /**
     * Deletion results are not checked; File.delete reports failure only through its return value.
     */
    private fun deleteOverlayFiles() {
        overlayFiles.forEach {
            AppLogger.logDebug("delete file: $it")
            it.delete()
        }
    }

    init {
        App.instance.trackImporter.inject(this)
    }

    /**
     * Draws one overlay frame for the given data sample and returns only once every gauge has
     * drawn. Text rows sit at leftMargin plus one lineSpacing plus a fixed offset: with leftMargin
     * 40 the title is at y 65, the track at 95, the divider at 110, and lap number, sector, lap
     * time and current time at 145, 175, 205 and 235. Gauges are bottom aligned to y 720, which is
     * 1280 * 0.5625, by subtracting their own height.
     */
    private fun drawOverlay(bitmap: Canvas, recording: Recording, vehicleDataByTime: DeprecatedVehicleData) {
        // Negative lap times are clamped to 0 before the current time is formatted.
        val currentSeek = max(0L, vehicleDataByTime.getLapTime())

        val userProfile = recording.userProfile

        if (showDriver) {
            bitmap.drawText(
                "${userProfile.givenname} ${userProfile.surname} - ${recording.carName} - ${TimeFormatter.formatRecordingStart(recording)}",
                leftMargin, leftMargin + 1 * lineSpacing, paintText
            )
        } else {
            bitmap.drawText("${recording.carName} - ${TimeFormatter.formatRecordingStart(recording)}", leftMargin, leftMargin + 1 * lineSpacing, paintText)
        }

        // Without a track the second row stays blank; the variant is appended only when it is
        // non-empty.
        val track = recording.track
        if (track != null) {
            if (track.variantName.isNullOrEmpty()) {
                bitmap.drawText(track.name, leftMargin, 30 + leftMargin + 1 * lineSpacing, paintText)
            } else {
                bitmap.drawText(
                    "${track.name} - ${track.variantName}",
                    leftMargin,
                    30 + leftMargin + 1 * lineSpacing, paintText
                )
            }
        }

        bitmap.drawLine(leftMargin, 15f + leftMargin + 30 + 1 * lineSpacing, 200 + leftMargin, 15f + leftMargin + 30 + 1 * lineSpacing, paintLine)

        val lap = vehicleDataByTime.sector.lap

        bitmap.drawText(App.instance.getString(R.string.Analysis_StintSummary_ExportVideo_Export16_9_NoPipNoName_Label_6_LapNumber, lap.lapNumber.toInt().toString(), recording.lapList.size.toString()), leftMargin,50 + leftMargin + 30 + 1 * lineSpacing, paintText)
        bitmap.drawText(String.format(
            App.instance.getStringById(R.string.Analysis_Video_Fullscreen_Default_Label_1_SectorName),
            getSectorName(vehicleDataByTime)), leftMargin,80 + leftMargin + 30 + 1 * lineSpacing, paintText)
        bitmap.drawText(App.instance.getString(R.string.Analysis_StintSummary_ExportVideo_Export16_9_NoPipNoName_Label_8_LapTime, TimeFormatter.formatLapTime(lap)), leftMargin,110 + leftMargin + 30 + 1 * lineSpacing, paintText)
        bitmap.drawText(App.instance.getString(R.string.Analysis_StintSummary_ExportVideo_Export16_9_NoPipNoName_Label_9_CurrentTime, TimeFormatter.formatLapTimeForRecording(recording, currentSeek)), leftMargin,140 + leftMargin + 30 + 1 * lineSpacing, paintText)
        // Drawn before any gauge task starts, so the gauges land on top of the strip; its top is
        // 720 minus its height, so it touches the bottom edge.
        bitmap.drawBitmap(backgroundBitmap!!, 0f, (1280 * 0.5625f) - backgroundBitmap!!.height, null)
        // Each flag turns true once its gauge has drawn or its task threw; basic recordings only
        // use the RPM, g meter and mini map flags.
        var progressRpm = false
        var progressBrake = false
        var progressPedal = false
        var progressEsc = false
        var progressPerformance = false
        var progressSteering = false
        var progressGMeter = false
        var progressMiniMap = false
        if (!recording.isBasic) {
            // rpmView is updated on the calling thread, while its render runs in the task below.
            rpmView.update(vehicleDataByTime)
            // Gauges render on background threads and draw onto the shared frame canvas one at a
            // time. Each one sets its flag after drawing or on failure, and the wait at the end of
            // this method depends on that.
            doAsync({ progressRpm = true }) {
                val view = rpmView.render()
                if (view != null) synchronized(bitmap) {
                    bitmap.drawBitmap(view, scaleToPx(350).toFloat(),(1280 * 0.5625).toFloat() - rpmView.height, null)
                }
                progressRpm = true
            }
            // Brake and pedal gauges share one task and draw one after the other; the failure
            // handler sets both flags so a throw in either still lets the wait finish.
            doAsync({ progressBrake = true; progressPedal = true }) {
                brakeView.updateBrakePressure(vehicleDataByTime)
                val view = brakeView.render()
                if (view != null) synchronized(bitmap) {
                    bitmap.drawBitmap(view,
                        scaleToPx(260).toFloat() ,
                        1280 * 0.5625f - view.height, null)
                }
                progressBrake = true
                pedalForceView.updatePedalForce(vehicleDataByTime)
                val pedalView = pedalForceView.render()
                if (pedalView != null) synchronized(bitmap) {
                    bitmap.drawBitmap(pedalView,
                        scaleToPx(530).toFloat() ,
                        1280 * 0.5625f - pedalView.height, null)
                }
                progressPedal = true
            }
            // Steering, ESC and performance gauges share one task in that order; the failure
            // handler sets all three flags.
            doAsync({ progressSteering = true; progressEsc = true; progressPerformance = true }) {
                steeringWheelView.updateSteeringAngle(vehicleDataByTime)
                steeringWheelView.drawFrame()
                val view = steeringWheelView.frame
                if (view != null) synchronized(bitmap) {
                    bitmap.drawBitmap(view,
                        scaleToPx(150).toFloat() ,
                        1280 * 0.5625f - view.height, null)
                }
                progressSteering = true
                escView.updatePsm(vehicleDataByTime)
                val escFrame = escView.render()
                if (escFrame != null) synchronized(bitmap) {
                    bitmap.drawBitmap(escFrame,
                        scaleToPx(635).toFloat() ,
                        1280 * 0.5625f - escView.height, null)
                }
                progressEsc = true
                performanceView.updatePerformance(vehicleDataByTime)
                val performanceFrame = performanceView.render()
                if (performanceFrame != null) synchronized(bitmap) {
                    bitmap.drawBitmap(performanceFrame,
                        scaleToPx(180).toFloat() ,
                        1280 * 0.5625f - performanceView.height, null)
                }
                progressPerformance = true
            }
        } else{
            // Basic recordings show a single speed gauge centred horizontally: x is 640 minus half
            // its width.
            doAsync({ progressRpm = true }) {
                rpmBasicView.update(vehicleDataByTime)
                val view = rpmBasicView.render()
                if (view != null) synchronized(bitmap) {
                    bitmap.drawBitmap(view,
                        640.0f - rpmBasicView.width / 2 ,
                        1280 * 0.5625f - rpmBasicView.height, null)
                }
                progressRpm = true
            }
        }
        // The g meter sits further left, at x 810, for basic recordings than at 850 for the full
        // layout.
        doAsync({ progressGMeter = true }) {
            gMeterView.update(vehicleDataByTime)
            gMeterView.drawFrame()
            val view = gMeterView.getRenderedBitmap()
            if (view != null) synchronized(bitmap) {
                if (recording.isBasic) {
                    bitmap.drawBitmap(view,
                        scaleToPx(810).toFloat(),
                        1280 * 0.5625f - gMeterView.height, null)
                } else{
                    bitmap.drawBitmap(view,
                        scaleToPx(850).toFloat(),
                        1280 * 0.5625f - gMeterView.height, null)
                }

            }
            progressGMeter = true
        }
        // The mini map goes into the bottom strip for basic recordings, otherwise into the top
        // right corner, shifted 340 px further left for recordings with external video. With
        // leftMargin 40 and width w, the plain corner position is x = 1240 - w, y = 20.
        doAsync({ progressMiniMap = true }) {
            miniMapView.setGpsPositions(vehicleDataByTime.getGps(), null)
            miniMapView.draw()
            val view = miniMapView.bitmap
            if (view != null) synchronized(bitmap) {
                if (recording.isBasic) {
                    bitmap.drawBitmap(view,
                        scaleToPx(280).toFloat(),
                        1280 * 0.5625f - miniMapView.height, null)
                } else if (recording.isExternVideo) {
                    bitmap.drawBitmap(view,
                        1280 - leftMargin / 2 - miniMapView.width - 340f, leftMargin / 2, null)
                } else {
                    bitmap.drawBitmap(view,
                        1280 - leftMargin / 2 - miniMapView.width, leftMargin / 2, null)
                }
            }
            progressMiniMap = true
        }
        // wait until every gauge has been drawn onto the frame
        if (recording.isBasic) {
            // Polls every 2 ms until each flag used by the basic layout is set.
            while (!progressRpm || !progressGMeter || !progressMiniMap) {
                Thread.sleep(2)
            }
        } else{
            while (!progressRpm || !progressGMeter || !progressMiniMap
                || !progressBrake || !progressPedal || !progressEsc || !progressSteering || !progressPerformance) {
                Thread.sleep(2)
            }
        }
    }

    /**
     * Finds the sector's marker on the recording's track by sector number. A matching marker
     * without a name, or no matching marker, yields S plus the number, e.g. sector 2 gives S2;
     * null data or no marker list gives an empty string.
     */
    private fun getSectorName(vehicleData: DeprecatedVehicleData?): String {
        if (vehicleData != null) {
            val markerList = vehicleData.sector.lap.recording.track?.trackMarkerList
            if (markerList != null) {
                for (marker in markerList) {
                    if (vehicleData.sector.sectorNumber == marker.number) {
                        return marker.name ?: "S" + vehicleData.sector.sectorNumber
                    }
                }
                return "S" + vehicleData.sector.sectorNumber
            }
        }
        return ""
    }

    /**
     * Anything thrown before or during setup, e.g. a missing FILE_OUTPUT or a recording without
     * laps, returns failure with no output data; otherwise failure and success both carry the
     * output path under FILE_OUTPUT_PART_SUCCEED.
     */
    override fun doWork(): Result {
        notificationId = inputData.getInt("NOTIFICATION_ID", 1)
        // The progress notification is started on the main thread only when no video is active in
        // the app.
        if (!App.instance.isVideoActive) {
            Handler(Looper.getMainLooper()).post {
                ExportProgressNotifier.getInstance(App.instance.applicationContext).startExport(sharedPreferencesHelper.currentStartVideoExportTag)
            }
        }
        showDriver = inputData.getBoolean("SHOW_DRIVER", false)
        swapVideo = inputData.getBoolean("SWAP_VIDEO", false)
        try {
            val outputPath = inputData.getString("FILE_OUTPUT")!!
            // A RECORDING_ID of -1, also the default when it is absent, switches to loading the
            // recording through the lap given by LAP_ID.
            var recordingId = inputData.getLong("RECORDING_ID", -1L)
            val recording = if (recordingId == -1L) {
                val lapId = inputData.getLong("LAP_ID", -1L)
                App.instance.lapDao.load(lapId).recording
            } else {
                App.instance.recordingDao.load(recordingId)
            }
            // The cast throws if the list is not an ArrayList, which the catch below turns into a
            // failure.
            val videoTimestampList: ArrayList<VideoTimestamp> = recording.videoTimestampList as ArrayList<VideoTimestamp>

            this.recording = recording

            // Both default to -1 when absent; startTs is the base that getFrame adds each frame
            // offset to.
            val startTs: Long = inputData.getLong("START_TIME", -1.toLong())
            val endTs: Long = inputData.getLong("END_TIME", -1.toLong())

            startTimestamp = startTs
            endTimestamp = endTs

            AppLogger.logDebug("doWork: $this")
            var startEncodeSuccessful = false
            var fail = false

            // Needs this.recording set above, since it reads the vin, car name and laps.
            setupViews()

            // Every lap's data is loaded before the composer requests any frame.
            for (lap in recording.lapList) lap.loadData()

            // Stored 1280 by 720 bitmap in the store's config; each frame is drawn on a new bitmap
            // created in getFrame.
            ExportBitmapStore.bitmap = createBitmap(1280, 720, ExportBitmapStore.config)
            val bitmap = ExportBitmapStore.bitmap!!
            Canvas(bitmap)

            val externVideo = recording.externVideoName
            val externStartTimestamp = recording.externVideoStartTimestamp

            // The composer calls back into this listener; its callbacks write the two local flags
            // that the wait loop below reads.
            val videoListener = object : VideoEncoder.EncoderListener {
                override fun onOutputReady(file: File) {
                    overlayFiles.add(file)
                }

                // Audio muxing is posted to the app handler 3 seconds later instead of running
                // inside this callback.
                override fun onEncoded(videoComposer: VideoComposer?, file: File) {
                    AppLogger.logDebug("endEncode: $file")
                    App.instance.handler.postDelayed({
                        videoComposer?.muxAudio(file)
                    }, 3000)
                }

                override fun onProgress(progress: Long, videoLength: Long) {
                    exportManager.updateProgress(progress, videoLength)
                }

                override fun onStopped() {
                    AppLogger.logDebug("muxAudio")
                }

                override fun onStart(ts: Long) {
                    AppLogger.logDebug("startEncode: $ts")
                }

                // Builds one 1280 by 720 frame for offset ts from the start; if no sample exists
                // at that time the frame is returned blank.
                override fun getFrame(ts: Long): Bitmap? {
                    val timestamp: Long = startTs + ts
                    val bitmap = createBitmap(1280, 720, ExportBitmapStore.config)
                    val overlay = Canvas(bitmap)
                    val startData = recording.getVehicleDataByTime(timestamp)

                    if (startData != null) {
                        // The earlier sample is looked up 100 ms back and falls back to the same
                        // sample, in which case both ends of every interpolation are equal.
                        val endData = recording.getVehicleDataByTime(timestamp - 100) ?: startData

                        // offsetTimestamp is the frame time minus the sample's cpu time; e.g.
                        // frame 10050 with sample cpu 10000 gives 50, and with the earlier sample
                        // at 9900 each value is interpolated at 9950 between 9900 and 10000.
                        val offsetTimestamp = -1 * (startData.getCpuTimestamp() - timestamp)
                        // The clone is changed so the recording's own sample keeps its values.
                        val currentData = startData.clone()

                        currentData.setCpuTimestamp(LocationInterpolator.interpolateLong(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.getCpuTimestamp(), startData.getCpuTimestamp()))
                        currentData.setVehicleSpeed(LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.getVehicleSpeed(), startData.getVehicleSpeed()))
                        currentData.setEngineSpeed(LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.getEngineSpeed(), startData.getEngineSpeed()))
                        currentData.setBrakingPressure(LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.getBrakingPressure(), startData.getBrakingPressure()))
                        currentData.setPedalForce(LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.getPedalForce(), startData.getPedalForce()))
                        currentData.lateralAcceleration = LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.lateralAcceleration, startData.lateralAcceleration)
                        currentData.longitudinalAcceleration = LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.longitudinalAcceleration, startData.longitudinalAcceleration)
                        currentData.setSteeringWheelAngle(LocationInterpolator.interpolateFloat(offsetTimestamp + endData.getCpuTimestamp(), endData.getCpuTimestamp(),  startData.getCpuTimestamp(), endData.getSteeringWheelAngle(), startData.getSteeringWheelAngle()))

                        // Blocks until every gauge has drawn, so the bitmap is complete when
                        // returned.
                        drawOverlay(overlay, recording, currentData)
                    } else {
                        AppLogger.logDebug("getOverlay not found: ${AppLogger.formatTime(timestamp)}")
                    }
                    return bitmap
                }

                override fun onSaved(videoComposer: VideoComposer?, file: File?) {
                    AppLogger.logDebug("done: $file $outputPath")
                    // The finished file is moved to the requested output path. A failed rename
                    // marks the export as failed.
                    val moved = file?.renameTo(File(outputPath)) == true
                    AppLogger.logDebug("result: $moved")
                    if (!moved) fail = true

                    // Reports completion as 100 of 100 before releasing the wait loop.
                    onProgress(100, 100)
                    startEncodeSuccessful = true
                    deleteOverlayFiles()
                    System.gc()
                }

                // Errors and audio failures end the wait loop the same way and mark the export
                // failed.
                override fun onError(videoComposer: VideoComposer?, exception: Throwable) {
                    AppLogger.logErrorThrowable("error", exception)
                    startEncodeSuccessful = true
                    fail = true
                }

                override fun onFailed(videoComposer: VideoComposer?, exception: RuntimeException, file: File?) {
                    AppLogger.logErrorThrowable("errorAudio:", exception)
                    startEncodeSuccessful = true
                    fail = true
                    System.gc()
                }
            }

            val overlay = VideoComposer(startTs, endTs, videoTimestampList, externVideo, externStartTimestamp, swapVideo, videoListener)
            encoder = overlay
            overlay.start()
            // Blocks the worker thread until onSaved, onError or onFailed sets the flag; onError,
            // onFailed and a failed move in onSaved also set fail.
            while (!startEncodeSuccessful) {
                Thread.sleep(100)
            }
            // Released after the wait whether the export succeeded or failed.
            encoder?.release()

            // Failure means the composer reported an error or the move to outputPath did not
            // succeed.
            return if(fail) {
                AppLogger.logError("Export failed")
                val outputData = Data.Builder().putString("FILE_OUTPUT_PART_SUCCEED", outputPath).build()
                Result.failure(outputData)

            } else {
                AppLogger.logInfo("Export succeed")
                val outputData = Data.Builder().putString("FILE_OUTPUT_PART_SUCCEED", outputPath).build()
                Result.success(outputData)
            }
        } catch (ex: Throwable) {
            AppLogger.logErrorThrowable("Error applying blur", ex)
            return Result.failure()
        }
    }

    /**
     * Used in the debug log at the start of doWork.
     */
    override fun toString(): String {
        return "VideoExportWorker(startTs=${AppLogger.formatTime(startTimestamp)}, endTs=${AppLogger.formatTime(endTimestamp)})"
    }

    /**
     * Called when WorkManager stops the job: releases the composer, cancels the progress
     * notification and deletes intermediate files, logging any exception instead of throwing.
     */
    override fun onStopped() {
        AppLogger.logDebug("onStopped")
        try {
            encoder?.release()
            with(NotificationManagerCompat.from(App.instance.applicationContext)) {
                // Cancel and clear notification
                cancel(notificationId)
            }
            System.gc()
            deleteOverlayFiles()
        } catch (ex: Exception) {
            AppLogger.logException(ex)
        }
    }

    /**
     * Creates the paints and every renderer for the layout. Must run after recording is set and
     * before the first drawOverlay, since leftMargin and each lateinit renderer get their values
     * here.
     */
    private fun setupViews() {
        // The pair holds a config name and a configuration; only the full-layout RPM gauge uses
        // them.
        val (config, configuration) = appUpdateManager.findConfiguration(recording?.vin, recording?.carName)

        val context = App.instance

        paintText = Paint()

        paintText.isAntiAlias = true
        paintText.style = Paint.Style.FILL
        paintText.color = Color.WHITE
        paintText.textSize = 25f
        // Shadow offset 4 px downward with blur radius 5 under every text row.
        paintText.setShadowLayer(5f, 0.0f, 4f, Color.parseColor("#80000000"))
        paintText.typeface = PorscheTypefaces.getTypeface(context, 2)

        paintLine = Paint()
        paintLine.isAntiAlias = true
        paintLine.style = Paint.Style.FILL
        paintLine.color = Color.WHITE
        paintLine.strokeMiter = 2f
        paintLine.setShadowLayer(5f, 0.0f, 2f, Color.parseColor("#80000000"))


        backgroundBitmap = VideoComposer.scaleBitmap(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.instrumentcluster_background_812_x_110), 1280, scaleFloatToPx(200))
        brakeView = GaugeRenderer(context)
        brakeView.setSize(scaleToPx(130), scaleFloatToPx(130))
        pedalForceView = GaugeRenderer(context)
        pedalForceView.setSize(scaleToPx(130), scaleFloatToPx(130))
        escView = GaugeRenderer(context)
        escView.setSize(scaleToPx(105), scaleFloatToPx(105))
        performanceView = GaugeRenderer(context)
        performanceView.setSize(scaleToPx(105), scaleFloatToPx(105))
        gMeterView = GForceGauge(context)
        steeringWheelView = SteeringWheelRenderer()
        steeringWheelView.setSize(scaleToPx(620), scaleFloatToPx(620))
        miniMapView = LapMapRenderer(context)
        // The mini map shows the first lap; an empty lap list throws here and doWork returns
        // failure.
        miniMapView.setLap(recording!!.lapList.first())
        if (this.recording!!.isBasic) {
            miniMapView.width = scaleToPx(170)
            miniMapView.height = scaleFloatToPx(170)
            miniMapView.recreateBitmap()
            gMeterView.enableCompactMode()
            rpmBasicView = SpeedGaugeRenderer(context)
            try {
                // The speed gauge scale ends at the recording's max speed, or at 300 if computing
                // the statistics throws.
                rpmBasicView.updateScaleMax(SharePictureModel(this.recording!!).statistics.maxSpeed.toInt())
            } catch (ex: Exception) {
                rpmBasicView.updateScaleMax(300)
            }
        } else {
            rpmView = RpmView(context)
            rpmView.setSize(scaleToPx(220), scaleFloatToPx(175))
            rpmView.setLetteringPicture(config as String, configuration as Configuration?)
        }
        // Set last; drawOverlay uses 40 as the text inset and, halved, as the mini map's corner
        // inset.
        leftMargin = 40f
    }

    /**
     * Multiplies by 1.0 and rounds, so each value comes back unchanged, e.g. 350 stays 350.
     */
    private fun scaleToPx(pixel: Int): Int {
        return (pixel * 1.0f).roundToInt()
    }

    /**
     * Same arithmetic as scaleToPx; setupViews uses it for heights.
     */
    private fun scaleFloatToPx(pixel: Int): Int {
        return (pixel * 1.0f).roundToInt()
    }

}
