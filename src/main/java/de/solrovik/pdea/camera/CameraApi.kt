/*
 * Wraps Camera2 and MediaRecorder to choose a back or front camera, show a preview on a
 * SurfaceHolder, record MP4 video through a persistent input surface, and run tap-to-focus. One
 * shared instance holds the open device, the preview and record sessions, the cached capture
 * requests and the current output file as mutable state. Device and session callbacks run on a
 * dedicated handler thread, while opening, preview and recording steps run as IO coroutines in the
 * current activity's lifecycle scope. prepareMediaRecorder needs a device already opened by
 * startPreview or openCamera, and setNextOutputFile needs prepareMediaRecorder to have run first.
 * Stabilization, focus and frame-rate settings come from preferences and the selected VideoFormat,
 * and both the preview and record requests get them.
 */
package de.solrovik.pdea.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.CamcorderProfile
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.util.Range
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.services.ResettableLazy
import de.solrovik.pdea.util.services.SingletonHolder
import de.solrovik.pdea.common.media.MovieFile
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.common.media.VideoRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.FileDescriptor
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class CameraApi private constructor(context: Context) : CameraOperations {
    /**
     * The companion hands out the single instance built from a Context through SingletonHolder.
     * legacyHardwareLevel is the value getHardwareLevel() stores for a legacy device and the value
     * getSelectedFormat() compares against.
     */
    companion object : SingletonHolder<CameraApi, Context>(::CameraApi) {
        @JvmField
        var legacyHardwareLevel = 3;
    }

    private val settings: PreferenceStore = App.get().getPreferenceStore();

    /**
     * Resolved on first use, so building the singleton does not touch the camera service.
     */
    private val cameraManager: CameraManager by lazy {
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * The thread starts when the singleton is built. Device, session and capture callbacks are all
     * posted to its looper through cameraHandler.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)

    /**
     * Creates the persistent encoder input surface once, then prepares and releases a throwaway
     * recorder of the selected size around it. The surface outlives that recorder and is reused by
     * every record session and MediaRecorder. buildMediaRecorder reads outputFile, so the first
     * read must come after prepareMediaRecorder has set it. If the block throws, the lazy stays
     * uninitialized and the next read tries again.
     */
    private val inputSurfaceLazy: Lazy<Surface> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val surface = MediaCodec.createPersistentInputSurface();
        val recorder = buildMediaRecorder(getSelectedFormat(), surface)
        recorder.prepare()
        recorder.release()
        surface
    }

    /**
     * Builds the repeating preview request from previewSession and previewHolder, so it can only
     * be read once a preview session exists. With no holder the request has no target and no video
     * settings. release() and removePreview() reset it, so the holder or metering rectangle it
     * captured is not reused.
     */
    private val previewRequestLazy = ResettableLazy.create {
        val builder = previewSession.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        previewHolder?.let {
            builder.addTarget(it.surface)
            applyVideoSettings(builder)

            // A tap-to-focus rectangle left by triggerFocusAt() is folded into the rebuilt
            // request: the AF trigger is cancelled, AF and AWB are set to AUTO, AF and AE regions
            // are set to the rectangle, and the AF trigger is then switched to START.
            if (meteringRect != null) {
                // 200 is the metering weight. Camera2 weights run from 0 to 1000.
                val meteringRectangle = arrayOf(MeteringRectangle(meteringRect, 200))
                builder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
                );
                builder.set(
                    CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.CONTROL_AWB_MODE_AUTO
                );
                builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO
                );

                builder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRectangle)
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangle)
                AppLogger.logDebug("Locking focus")
                builder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START
                );
            }
        }
        return@create builder.build()
    }

    /**
     * Builds the recording request on recordSession. Its targets are the persistent record surface
     * and, when present, the preview surface, matching the surface list that prepareMediaRecorder
     * passes to createRecordSession. prepareMediaRecorder resets it before each new record
     * session.
     */
    private val recordRequestLazy = ResettableLazy.create {
        val builder = recordSession.device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        builder.addTarget(getRecordSurface())
        previewHolder?.let { builder.addTarget(it.surface) }
        applyVideoSettings(builder)
        return@create builder.build()
    }

    /**
     * Characteristics are cached per camera id by getCharacteristicsById(). A failed lookup stores
     * nothing, so it is tried again on the next call.
     */
    private val characteristicsById: MutableMap<String, CameraCharacteristics> = HashMap();

    /**
     * The facing used by findCameraId() for the next open and by the focus and stabilization
     * checks. Changing it does not reopen a device.
     */
    private var cameraType: CameraController.CameraFacing =
        CameraController.CameraFacing.CAMERA_FACING_BACK;

    /**
     * One format list per facing. getSupportedFormats() fills it only when the stream
     * configuration map is present.
     */
    private val supportedSizesCache = HashMap<CameraController.CameraFacing, ArrayList<VideoFormat>>();

    private var videoRecorderListener: VideoRecorder.VideoRecorderListener? = null;
    private var nextRecordingSetup: MovieFile? = null;
    private lateinit var videoRecorder: VideoRecorder
    private lateinit var mediaRecorder: MediaRecorder
    private var recordingSetup: MovieFile? = null;
    /**
     * A non-null outputFile marks a recording in progress. prepareMediaRecorder sets it, stop()
     * acts only when it is set, and stopVideoLoop() closes and clears it.
     */
    private var outputFile: ParcelFileDescriptor? = null;
    /**
     * Set true only in onOpened. It is cleared by onDisconnected and release(), and it guards both
     * double opening and closing.
     */
    private var cameraOpen = false;
    private lateinit var recordSession: CameraCaptureSession
    private lateinit var previewSession: CameraCaptureSession
    private lateinit var camera: CameraDevice
    /**
     * Set by triggerFocusAt() and cleared by release(). The preview request builder reads it.
     */
    private var meteringRect: Rect? = null
    private var previewHolder: SurfaceHolder? = null;
    private var listener: CameraController.ZoomListener? = null;
    /**
     * Holds the last LENS_FOCUS_DISTANCE reported during tap focus. It stays 0 until a capture
     * result arrives, and 0 means infinity once applyVideoSettings uses the stored value.
     */
    private var focusDistance: Float = 0.0f;
    /**
     * Only onConfigured of a preview session writes this, setting it false. removePreview() uses
     * it to know a session exists to close.
     */
    private var previewIdle = true;
    /**
     * -1 until getHardwareLevel() meets a limited, full or legacy level.
     */
    private var hardwareLevel = -1;

    /**
     * Maps a touch point in view pixels to a square of rectInitialWidth on the sensor array.
     * Example: x 540 in a 1080-wide view on a 4000-wide sensor with width 200 gives
     * (540*4000-200)/1080 = 1999, so left 1999 and right 2199.
     */
    private fun computeMeteringRect(
        event: MotionEvent,
        sensorSize: Rect,
        rectInitialWidth: Int,
        viewWidth: Int,
        viewHeight: Int
    ): Rect {
        val sensorWidth = sensorSize.right
        val sensorHeight = sensorSize.bottom
        // The float coordinate is truncated to Int before scaling, and all later arithmetic is
        // integer division.
        val touchX = event.x.toInt() * sensorWidth
        val touchY = event.y.toInt() * sensorHeight
        val x = (touchX - rectInitialWidth) / viewWidth
        val y = (touchY - rectInitialWidth) / viewHeight
        // Only the top-left corner is clamped to [0, sensor size], so the right and bottom edges
        // can lie up to rectInitialWidth past the sensor bounds.
        val clampedX = x.clamp(0, sensorWidth)
        val clampedY = y.clamp(0, sensorHeight)
        return Rect(clampedX, clampedY, clampedX + rectInitialWidth, clampedY + rectInitialWidth)
    }

    /**
     * Configures, but does not prepare, a recorder writing H.264 video and AAC microphone audio
     * into outputFile at 10 Mbit/s with the format's size, fed from inputSurface. Only
     * inputSurfaceLazy uses it.
     */
    private fun buildMediaRecorder(
        videoSetup: VideoFormat,
        inputSurface: Surface
    ): MediaRecorder {
        val mediaRecorder = MediaRecorder()
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        // Throws if outputFile has not been set by prepareMediaRecorder yet.
        mediaRecorder.setOutputFile(outputFile!!.fileDescriptor)
        mediaRecorder.setVideoEncodingBitRate(10_000_000)
        mediaRecorder.setVideoSize(videoSetup.width, videoSetup.height)
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder.setInputSurface(inputSurface)
        return mediaRecorder
    }

    /**
     * Bounds are inclusive. For example, 4100.clamp(0, 4000) is 4000 and -5.clamp(0, 4000) is 0.
     */
    fun Int.clamp(min: Int, max: Int): Int {
        return if (this > max) {
            max
        } else if (this < min) {
            min
        } else {
            this
        }
    }

    // keeps only high speed ranges reaching 60 fps that start at 30 fps
    private fun filterHighSpeedRanges(fpsRanges: Array<Range<Int>>): MutableList<Range<Int>> {
        // The LinkedList keeps the ranges in the order the stream configuration map lists them.
        val filteredRanges = LinkedList<Range<Int>>()
        for (range in fpsRanges) {
            if (range.upper >= CameraController.FrameRate.FPS_60.fps) {
                if (range.lower == CameraController.FrameRate.FPS_30.fps) {
                    filteredRanges.add(range)
                }
            }
        }
        return filteredRanges
    }

    /**
     * Resolves the id through findCameraId() on every call, which walks every camera, before using
     * the cache. Like getCharacteristicsById(), it returns null only when the lookup raised
     * CameraAccessException.
     */
    private fun getCharacteristicsByFacing(face: CameraController.CameraFacing): CameraCharacteristics? {
        val cameraId = findCameraId(face);
        return if (characteristicsById.containsKey(cameraId)) {
            characteristicsById[cameraId];
        } else {
            getCharacteristicsById(cameraId)
        }
    }

    /**
     * A CameraAccessException is logged and turned into null. Any other exception, for example
     * from an unknown id, reaches the caller.
     */
    private fun getCharacteristicsById(cameraId: String): CameraCharacteristics? {
        return try {
            if (!characteristicsById.containsKey(cameraId)) {
                val characteristics: CameraCharacteristics =
                    cameraManager.getCameraCharacteristics(cameraId)
                characteristicsById[cameraId] = characteristics
            }
            characteristicsById[cameraId];
        } catch (e: CameraAccessException) {
            AppLogger.logErrorWithException(e.message, e);
            null;
        }
    }


    /**
     * For the back facing, picks the back camera whose first listed focal length is largest. For
     * the front facing, picks the front camera with the smallest first focal length among those
     * whose pixel array is at least 720 wide. Strict comparisons keep the earlier id on ties.
     * Example: back cameras "0" at 4.2 and "2" at 6.0 give "2".
     */
    private fun findCameraId(facing: CameraController.CameraFacing): String {
        var selected = "";
        try {
            var currentFocalLength = 0.0f;

            var minFocalLength = Float.MAX_VALUE
            val cameraIds = cameraManager.cameraIdList;
            for (cameraId in cameraIds) {
                if (facing == CameraController.CameraFacing.CAMERA_FACING_BACK) {
                    // A null result here, from a CameraAccessException, fails the !! below and
                    // lands in the catch, which falls back to "0".
                    val characteristics = getCharacteristicsById(cameraId)
                    val lensFacing = characteristics!!.get(CameraCharacteristics.LENS_FACING)
                    if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        // max focal length for the corresponding camera
                        val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                        val maybeFocalLength = focalLengths!![0]
                        if (maybeFocalLength > currentFocalLength) {
                            currentFocalLength = maybeFocalLength;
                            selected = cameraId

                        }
                    }
                }
                if (facing == CameraController.CameraFacing.CAMERA_FACING_FRONT) {
                    val characteristics = getCharacteristicsById(cameraId);
                    val lensFacing = characteristics!!.get(CameraCharacteristics.LENS_FACING);
                    if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                        // min focal length among cameras with a sensor at least 720 pixels wide
                        val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                        val maybeFocalLength = focalLengths!![0]
                        val sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
                        if (sensorSize!!.width >= 720) {
                            if (maybeFocalLength < minFocalLength) {
                                minFocalLength = maybeFocalLength;
                                selected = cameraId
                            }
                        }

                    }
                }
            }
            // When no camera matches the requested facing, id "0" is used.
            if (selected.isEmpty()) {
                selected = "0"
            }
            AppLogger.logDebug("selected camera identifier: $selected")
        } catch (e: Throwable) {
            selected = "0"
            AppLogger.logThrowable(e)
        }
        return selected;

    }

    /**
     * Appends one VideoFormat per size with the given frame rate and range bounds. Normal sizes
     * are passed Range(-1, -1), and applyVideoSettings only reads the bounds for rates above
     * FPS_30.
     */
    private fun addSizes(
        sizes: Array<out Size>,
        outSizes: MutableList<VideoFormat>,
        fps: Int,
        range: Range<Int>
    ) {
        for (size in sizes) {
            outSizes.add(VideoFormat(size.width, size.height, fps, range.lower, range.upper));
        }
    }

    /**
     * Coroutines launched here belong to the current activity's lifecycle and are cancelled when
     * that activity is destroyed.
     */
    private fun getLifecycleScope(): LifecycleCoroutineScope {
        val app = App.get()
        val activity = app.currentActivity;
        return activity.lifecycleScope;
    }

    /**
     * Storing meteringRect first means a preview request rebuilt later also carries the tap
     * regions.
     */
    private fun triggerFocusAt(meteringRect: Rect) {
        this.meteringRect = meteringRect

        // A missing preview session, an uninitialized previewSession or a closed device ends up in
        // the catch below and is only logged.
        try {
            val builder = previewSession
                .device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewHolder?.let {
                builder.addTarget(it.surface)
            }

            val meteringRectangle = arrayOf(MeteringRectangle(meteringRect, 200))

            val previewCaptureCallback: CameraCaptureSession.CaptureCallback = object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    // This keeps the last lens distance the camera reports while the tap focus
                    // runs; saveFocusDistance() stores it as the manual focus distance.
                    result.get(CaptureResult.LENS_FOCUS_DISTANCE)?.let { focusDistance = it }
                }
            }

            AppLogger.logDebug("unlocking focus")

            // The first capture cancels any running AF scan and switches AF and AWB to AUTO before
            // the new regions are applied.
            builder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
            )
            builder.set(
                CaptureRequest.CONTROL_AWB_MODE,
                CaptureRequest.CONTROL_AWB_MODE_AUTO
            )
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO
            )

            previewSession
                .capture(builder.build(), previewCaptureCallback, cameraHandler)

            // The same builder is mutated, and each build() takes a snapshot, so the next capture
            // keeps the AUTO modes and adds the regions and the START trigger.
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRectangle)
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangle)
            AppLogger.logDebug("Locking focus")

            builder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_START
            )
            previewSession
                .capture(builder.build(), previewCaptureCallback, cameraHandler)
            builder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_IDLE
            )
            // The repeating request now carries the regions with an idle trigger after the one-shot
            // START capture, replacing the preview request until the next session or focus tap.
            previewSession
                .setRepeatingRequest(builder.build(), previewCaptureCallback, cameraHandler)
            AppLogger.logDebug("Unlocking focus")
        } catch (e: Throwable) {
            AppLogger.logThrowable(e)
        }

    }

    /**
     * Turns autofocus off and fixes the lens at the target distance in diopters, where 0 is
     * infinity and larger values are closer.
     */
    private fun applyManualFocus(captureRequestBuilder: CaptureRequest.Builder, target: Float) {
        AppLogger.logDebug("Locking focus to lens focus distance: $target");
        captureRequestBuilder.set(
            CaptureRequest.CONTROL_AF_MODE,
            CameraMetadata.CONTROL_AF_MODE_OFF
        )
        captureRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, target)
    }

    /**
     * Applied to both the preview and record requests. It reads preferences and
     * getSelectedFormat() on every call, so a changed setting affects the next request built.
     */
    private fun applyVideoSettings(builder: CaptureRequest.Builder) {
        val isOptical = isOpticalStabilizerAvailable();
        // Stabilization is set only when the device lists ON among its modes; otherwise the
        // template default stays.
        if (isOptical) {
            if (settings.isOpticalStabilizer()) {
                AppLogger.logDebug("set optical stabilizer On")
                builder.set(
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON
                );
            } else {
                AppLogger.logDebug("set optical stabilizer Off")
                builder.set(
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                    CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF
                )
            }
        }
        // Continuous video AF when autofocus is enabled. Otherwise the stored distance from
        // saveFocusDistance() is used.
        if (settings.isAutoFocusEnabled()) {
            AppLogger.logDebug("set focus to auto")
            builder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
            )
        } else {
            val distance = settings.getLensFocusDistance();
            // A stored 0 fixes focus at infinity. Any other value is passed through as the manual
            // lens distance.
            if (distance == 0f) {
                AppLogger.logDebug("set focus to infinity")
                builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CameraMetadata.CONTROL_AF_MODE_OFF
                ); // focus to infinity
                applyManualFocus(builder, 0.0f)
            } else {
                AppLogger.logDebug("set the focus on rect position");
                applyManualFocus(builder, distance)
            }
        }
        // Only high-speed formats get an explicit AE target range. For example, a format with rate
        // 120 and bounds 30 to 120 sets Range(30, 120), while 30 fps formats keep the template's
        // range.
        if (getSelectedFormat().frameRate > CameraController.FrameRate.FPS_30.fps) {
            builder.set(
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                Range(
                    getSelectedFormat().rangeLower,
                    getSelectedFormat().rangeUpper
                )
            );
        }
    }

    private fun getRecordSurface(): Surface {
        return inputSurfaceLazy.value;
    }

    /**
     * Re-reads the active format from preferences on every call. On a legacy-level device, a
     * stored width of 1920 or more is replaced by 1280x720 at FPS_30 with no range, and that
     * replacement is saved, so later loads return it directly.
     */
    override fun getSelectedFormat(): VideoFormat {
        var videoRecordingSetup =
            VideoFormat.loadActiveFormat(App.get().getTrackImporter().getPreferences());

        // getHardwareLevel() throws when back camera characteristics cannot be read, and that
        // exception reaches every caller of getSelectedFormat().
        if (getHardwareLevel() == legacyHardwareLevel && videoRecordingSetup.width >= 1920) {
            videoRecordingSetup = VideoFormat(1280, 720, CameraController.FrameRate.FPS_30.fps, -1, -1);
            val app = App.get()
            videoRecordingSetup.save(app.getPreferenceStore().getSharedPreferences(), false)
        }
        return videoRecordingSetup
    }

    /**
     * Checks the video stabilization modes listed for the current facing and returns true only if
     * CONTROL_VIDEO_STABILIZATION_MODE_ON is among them. Null characteristics or a missing list
     * give false.
     */
    override fun isOpticalStabilizerAvailable(): Boolean {
        val characteristics = getCharacteristicsByFacing(cameraType);
        if (characteristics != null) {
            val optical = characteristics.get(
                CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES
            );
            if (optical != null) {
                for (i in optical) {
                    if (i == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                        AppLogger.logDebug("isOpticalStabilizerAvailable: $i");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // maps the hardware level of the back camera: 1 limited, 2 full, legacyHardwareLevel legacy
    fun getHardwareLevel(): Int {
        // Level 3, external or any other reported value leaves this.hardwareLevel unchanged, so
        // the result is -1 or the last mapped level.
        val characteristics = getCharacteristicsByFacing(CameraController.CameraFacing.CAMERA_FACING_BACK);
        val hardwareLevel = characteristics!!.get(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
        );
        if (hardwareLevel != null) {
            if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                AppLogger.logDebug("Camera Hardware Limited");
                this.hardwareLevel = 1;
            } else if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
                AppLogger.logDebug("Camera Hardware Full");
                this.hardwareLevel = 2;
            } else if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                AppLogger.logDebug("Camera Hardware Legacy");
                this.hardwareLevel = legacyHardwareLevel;
            }
        }
        return this.hardwareLevel;
    }

    /**
     * Cached lists are returned as the same mutable instance. A facing whose characteristics or
     * map cannot be read gets a fresh empty list, and that list is not cached.
     */
    override fun getSupportedFormats(cameraId: CameraController.CameraFacing): ArrayList<VideoFormat> {
        if (supportedSizesCache.containsKey(cameraId)) {
            return supportedSizesCache[cameraId]!!;
        }
        val outSizes = ArrayList<VideoFormat>();
        val characteristics = getCharacteristicsByFacing(cameraId);
        if (characteristics != null) {
            val map = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
            );
            if (map != null) {
                val highSpeedFpsRanges = map.highSpeedVideoFpsRanges;
                val highSpeedSizes = map.highSpeedVideoSizes;
                // High-speed entries are added when either array is non-empty. The range filter
                // then decides which sizes actually appear.
                val highSpeedEnabled = highSpeedFpsRanges.isNotEmpty() || highSpeedSizes.isNotEmpty();

                // Regular MediaRecorder output sizes are all listed at FPS_30 with the (-1, -1)
                // range marker.
                val normalResolutions = map.getOutputSizes(MediaRecorder::class.java);
                addSizes(
                    normalResolutions,
                    outSizes,
                    CameraController.FrameRate.FPS_30.fps,
                    Range(-1, -1)
                );
                // Each high-speed range reaching the target rate adds its sizes at the range's
                // upper rate, and the combined list is then put in VideoFormat's natural order.
                // Without high speed the list keeps the map's size order.
                if (highSpeedEnabled) {
                    val highSpeedRanges = filterHighSpeedRanges(highSpeedFpsRanges)
                    for (range in highSpeedRanges) {
                        val sizes = map.getHighSpeedVideoSizesFor(range);
                        addSizes(sizes, outSizes, range.upper, range);
                    }
                    outSizes.sort()
                }
                supportedSizesCache[cameraId] = outSizes;
            }
        }
        return outSizes
    }

    /**
     * Returns at once. The open runs on the IO dispatcher and its failures are only logged.
     */
    override fun openCamera() {
        AppLogger.logDebug("open Camera: ${!this.isCameraOpen()}");
        getLifecycleScope().launch(Dispatchers.IO) {
            openCameraCoroutine()
        }
    }

    /**
     * Returns without doing anything if a device is already open. A failed open leaves camera
     * unset and cameraOpen false.
     */
    private suspend fun openCameraCoroutine() {
        if (this.isCameraOpen()) {
            return;
        }
        try {
            val cameraManager = this.cameraManager
            val cameraId = findCameraId(this.cameraType)
            val handler = cameraHandler
            camera = openCameraDevice(cameraManager, cameraId, handler);
        } catch (e: Throwable) {
            AppLogger.logThrowable(e)
        }

    }

    /**
     * Persists the distance last reported during tap focus. It becomes the manual focus used by
     * applyVideoSettings when autofocus is disabled.
     */
    override fun saveFocusDistance() {
        settings.setLensFocusDistance(this.focusDistance);
    }

    override fun getCameraType(): CameraController.CameraFacing {
        return cameraType;
    }

    /**
     * Configures the given recorder, then creates a record session on the already open device and
     * starts recording in a coroutine. The device must have been opened first, because camera is
     * read inside that coroutine.
     */
    override fun prepareMediaRecorder(
        mediaRecorder: MediaRecorder,
        videoRecorder: VideoRecorder,
        listener: VideoRecorder.VideoRecorderListener
    ) {
        AppLogger.logDebug("prepareMediaRecorder");

        this.mediaRecorder = mediaRecorder;
        this.videoRecorder = videoRecorder;
        this.videoRecorderListener = listener;

        // Each call creates a new movie file in the recorder's output directory under its base
        // name. Its descriptor becomes outputFile, which the persistent surface setup also relies
        // on.
        this.recordingSetup = VideoFileUtils().createMovieFile(
            videoRecorder.getOutputDirectory(),
            videoRecorder.getBaseName()
        )
        outputFile = recordingSetup!!.getParcelFileDescriptor()
        // Without a descriptor the recorder is left unconfigured and no session is created, so
        // stop() later does nothing.
        if (outputFile == null) {
            AppLogger.logWtf("video recorder not papered successfully");
            return;
        }
        val app = App.get();
        val availableSpaceInMB =
            VideoFileUtils.getFreeSpaceMb(app.getPreferenceStore().isExternalStorage());
        AppLogger.logDebug("availableSpaceInMB: $availableSpaceInMB");
        val camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        AppLogger.logDebug("camcorderProfile: $camcorderProfile");
        AppLogger.logDebug("videoRecordingSetup: ${getSelectedFormat()}");
        AppLogger.logDebug("prepareMediaRecorder: $videoRecorder");
        // MediaRecorder needs the sources set before the output format, and the encoders and
        // output file after it. The microphone lines are skipped entirely when it is disabled,
        // leaving a video-only file.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        AppLogger.logDebug("isMicrophoneEnabled: ${videoRecorder.isMicrophoneEnabled()}")
        if (videoRecorder.isMicrophoneEnabled()) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        if (videoRecorder.isMicrophoneEnabled()) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
            mediaRecorder.setAudioChannels(2)
            mediaRecorder.setAudioSamplingRate(48000)
            mediaRecorder.setAudioEncodingBitRate(256000)
        }
        mediaRecorder.setOutputFile(outputFile!!.fileDescriptor)
        mediaRecorder.setVideoEncodingBitRate(10_000_000)
        mediaRecorder.setVideoSize(
            getSelectedFormat().width,
            getSelectedFormat().height
        )
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        // This may be the first read of inputSurfaceLazy, which is safe here because outputFile
        // was set above.
        mediaRecorder.setInputSurface(getRecordSurface())
        // High-speed formats record at their own rate. Otherwise the frame rate of the
        // QUALITY_HIGH camcorder profile is used.
        mediaRecorder.setVideoFrameRate(
            if (getSelectedFormat().frameRate > CameraController.FrameRate.FPS_30.fps) getSelectedFormat().frameRate
            else camcorderProfile.videoFrameRate
        )
        mediaRecorder.setOrientationHint(videoRecorder.getOrientation())    // Set the rotation

        // With more than 4048 MB free the cap is 4_096_000 KiB, which is 4,194,304,000 bytes.
        // Otherwise the cap is the free space itself, for example 1000 MB free gives 1,048,576,000
        // bytes.
        if (availableSpaceInMB > 4048) {
            mediaRecorder.setMaxFileSize(4_096_000L * 1024)
        } else {
            mediaRecorder.setMaxFileSize(availableSpaceInMB * 1024 * 1024)
        }

        var surfaces: List<Surface> =
            listOf(getRecordSurface())

        // Preview comes first and the record surface second. If reading the preview surface
        // throws, the session records without a preview target.
        if (previewHolder != null) {
            try {
                AppLogger.logDebug("add preview surface")
                val previewSurface = previewHolder!!.surface;
                surfaces = listOf(previewSurface, getRecordSurface())
            } catch (e: Throwable) {
                AppLogger.logErrorThrowable("add preview surface failed", e);
                AppLogger.logDebug("add only record surface")
                surfaces = listOf(getRecordSurface())
            }
        }

        // The record request is rebuilt for the new recordSession and the current preview holder.
        recordRequestLazy.reset()

        getLifecycleScope().launch(Dispatchers.IO) {
            try {
                // Creating a new capture session on the device closes the preview session. From
                // here the record session feeds the preview as well.
                recordSession = createRecordSession(camera, surfaces, cameraHandler)
                recordSession
                    .setRepeatingRequest(recordRequestLazy.value, null, cameraHandler)
                // prepare() and start() run only after frames are flowing into the persistent
                // surface. Any failure along this path is only logged, and outputFile stays set.
                mediaRecorder.prepare();

                mediaRecorder.start()
                val now = System.currentTimeMillis()
                AppLogger.logDebug("post start");
                // The timestamp passed to the listener is 100 ms after the wall-clock time taken
                // right after start(), together with the base name and part counter.
                val recordingStarted = Date(now + 100)
                listener.createTimestamp(
                    videoRecorder.getBaseName(),
                    videoRecorder.getPartCounter(),
                    recordingStarted.time
                );
                AppLogger.logDebug("videoStart At: $recordingStarted");
            } catch (e: Throwable) {
                AppLogger.logThrowable(e);
            }

        }
    }

    /**
     * Closes the device only when it is open, swallowing any close error. It always clears the
     * open flag and the tap rectangle, so the next preview request has no focus regions.
     */
    override fun release() {
        AppLogger.logDebug("close Camera");

        if (this.isCameraOpen()) {
            runCatching {
                camera.close();
            }
            previewRequestLazy.reset()
        }
        cameraOpen = false;
        this.meteringRect = null;
    }

    override fun removePreview(surfaceHolder: SurfaceHolder) {
        AppLogger.logDebug("removePreview with active session: ${!previewIdle}");
        try {
            // The session is stopped only when a preview session was configured and the device is
            // still open. Failures are logged, and the holder is cleared either way.
            if (!previewIdle && cameraOpen) {
                previewSession.stopRepeating()
                previewSession.abortCaptures()
                previewSession.close()
            }
        } catch (e: Throwable) {
            AppLogger.logThrowable(e);

        }
        previewHolder = null;
        previewRequestLazy.reset();
    }

    /**
     * The same facing leaves the device alone and reports false. A new facing closes the device
     * and reports true, and the next startPreview or openCamera opens the camera for the new
     * facing.
     */
    override fun setCameraTypeWithCallback(
        newFace: CameraController.CameraFacing,
        callback: CameraController.CameraCallbackAdapter?
    ) {

        AppLogger.logDebug("switch Camera: $newFace from current $cameraType")
        if (cameraType == newFace) {
            callback?.onStateChanged(false)
            return
        }
        cameraType = newFace;
        this.release();
        callback?.onStateChanged(true)
    }

    @SuppressLint("MissingPermission")
    private suspend fun openCameraDevice(
        cameraManager: CameraManager,
        cameraId: String,
        handler: Handler? = null
    ): CameraDevice = suspendCancellableCoroutine { cont ->
        cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                cameraOpen = true
                cont.resume(device)
            }

            // A disconnect closes the device and marks the camera closed, and fails the opener if
            // it still waits.
            override fun onDisconnected(device: CameraDevice) {
                cameraOpen = false
                device.close()
                if (cont.isActive) cont.resumeWithException(RuntimeException("Camera $cameraId disconnected"))
            }

            // Error codes are mapped to short messages for the exception. This callback neither
            // closes the device nor clears cameraOpen.
            override fun onError(device: CameraDevice, error: Int) {
                val msg = when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    else -> "Unknown"
                }
                val exc = RuntimeException("Camera $cameraId error: ($error) $msg")
                if (cont.isActive) cont.resumeWithException(exc)
            }
        }, handler)
    }

    /**
     * Only closes the device. The facing stays as set by setCameraType.
     */
    override fun switchCamera() {
        AppLogger.logDebug("releaseAll");
        this.release();
    }

    /**
     * Changes only the facing. An open device is kept until release(), and the new facing applies
     * at the next open.
     */
    override fun setCameraType(type: CameraController.CameraFacing) {
        AppLogger.logDebug("setCameraType: $type")
        this.cameraType = type;
    }

    override fun setZoomListener(zoomListener: CameraController.ZoomListener) {
        this.listener = zoomListener;
    }

    /**
     * Builds a 200-pixel square on the active sensor array from the touch point and starts tap
     * focus with it. It does nothing when characteristics or the array size are missing.
     */
    override fun focusAt(event: MotionEvent, viewWidth: Int, viewHeight: Int) {

        val characteristics = getCharacteristicsByFacing(cameraType)
        if (characteristics == null) {
            AppLogger.logDebug("CameraCharacteristics is null");
            return;
        }

        val sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        val rectInitialWidth = 200;
        if (sensorArraySize != null) {
            val meteringRect = computeMeteringRect(event, sensorArraySize, rectInitialWidth, viewWidth, viewHeight);
            triggerFocusAt(meteringRect)
        }
    }

    override fun isCameraOpen(): Boolean {
        return this.cameraOpen;
    }

    /**
     * The holder is stored before the coroutine starts so the preview request built inside can
     * target it. If removePreview() clears it first, the !! below throws and the error is only
     * logged.
     */
    override fun startPreview(
        surfaceHolder: SurfaceHolder,
        callback: CameraController.CameraCallback?
    ) {
        AppLogger.logDebug("startPreview")
        previewHolder = surfaceHolder;
        getLifecycleScope().launch(Dispatchers.IO) {
            try {
                // Opens the device for the current facing when none is open, then creates a
                // preview-only session and starts the repeating preview request.
                if (!this@CameraApi.isCameraOpen()) {
                    AppLogger.logDebug("open camera");
                    val cameraIdLg = findCameraId(cameraType)
                    val open = openCameraDevice(cameraManager, cameraIdLg, cameraHandler)
                    camera = open;
                }
                val surface =
                    listOf(previewHolder!!.surface)
                AppLogger.logDebug("capture session");
                previewSession = createPreviewSession(
                    camera,
                    surface,
                    cameraHandler
                )
                AppLogger.logDebug("repeating request");
                previewSession
                    .setRepeatingRequest(previewRequestLazy.value, null, cameraHandler)

            } catch (e: Throwable) {
                AppLogger.logThrowable(e);

            }
        }

    }

    /**
     * Uses suspendCoroutine, so cancelling the caller does not abort the session creation.
     */
    private suspend fun createPreviewSession(
        camera: CameraDevice, surfaces: List<Surface>, handler: Handler? = null
    ): CameraCaptureSession = suspendCoroutine { cont ->
        camera.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                // previewIdle false tells removePreview there is a configured session to stop
                // and close.
                previewIdle = false
                cont.resume(session)
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                val exc = RuntimeException("Camera ${camera.id} session configuration failed")
                cont.resumeWithException(exc)
            }
        }, handler)
    }

    /**
     * Same as createPreviewSession, except it does not touch previewIdle.
     */
    suspend fun createRecordSession(
        camera: CameraDevice, surfaces: List<Surface>, handler: Handler? = null
    ): CameraCaptureSession = suspendCoroutine { cont ->
        camera.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)
            override fun onConfigureFailed(session: CameraCaptureSession) {
                val exc = RuntimeException("Camera ${camera.id} session configuration failed")
                cont.resumeWithException(exc)
            }
        }, handler)
    }


    /**
     * Does nothing unless a recording file is open. Stopping runs on the IO dispatcher.
     */
    override fun stop() {
        AppLogger.logDebug("stopRecording with current movie file: $recordingSetup");
        if (outputFile != null) {
            getLifecycleScope().launch(Dispatchers.IO) {
                stopVideoLoop()
            }
        }
    }

    /**
     * Errors from stop() or reset() are logged. The descriptor is still closed and cleared, so a
     * second stop() does nothing.
     */
    private fun stopVideoLoop() {
        try {
            mediaRecorder.stop()
            mediaRecorder.reset()
        } catch (e: Throwable) {
            AppLogger.logThrowable(e)
        }
        outputFile?.close()
        outputFile = null
        recordingSetup = null
    }

    /**
     * Opens a new movie file named from path in the recorder's output directory and queues it on
     * MediaRecorder as the next output. It needs videoRecorder and mediaRecorder from
     * prepareMediaRecorder, and MediaRecorder accepts the call only after prepare().
     */
    override fun setNextOutputFile(path: String?) {
        AppLogger.logDebug("setNextOutputFile: $path");
        this.nextRecordingSetup = VideoFileUtils().createMovieFile(videoRecorder.getOutputDirectory(), path)
        val nextParcelFileDescriptor = nextRecordingSetup!!.getParcelFileDescriptor()
        val fileDescriptor: FileDescriptor = nextParcelFileDescriptor.fileDescriptor
        try {
            mediaRecorder.setNextOutputFile(fileDescriptor);
        } catch (e: Exception) {
            AppLogger.logException(e);
        } finally {
            // The local descriptor is closed whether or not MediaRecorder accepted it.
            nextParcelFileDescriptor.close()
        }
    }

}
