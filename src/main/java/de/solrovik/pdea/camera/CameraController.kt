/*
 * Forwards camera calls to a CameraOperations instance and returns its results unchanged, keeping
 * no state of its own. Open, preview, record, focus, zoom and facing changes all pass straight
 * through, and this class enforces no call order among openCamera, startPreview, startRecording,
 * stopRecording and closeCamera. The nested types define the zoom and state callbacks, the two
 * facing directions and the two frame rates that callers pass in or receive.
 */
package de.solrovik.pdea.camera

import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.SurfaceHolder
import de.solrovik.pdea.App
import de.solrovik.pdea.common.media.VideoRecorder

/**
 * Every call looks up the shared instance through CameraApi.getInstance and uses it through
 * CameraOperations.
 */
class CameraController {
    interface ZoomListener {
        fun onZoom(zoomFactor: Float)
    }

    interface CameraCallback

    /**
     * Callers subclass this to receive recording state changes; setCameraTypeWithCallback also
     * accepts null.
     */
    abstract class CameraCallbackAdapter: CameraCallback {
        /**
         * @param state true if camera is recording or false if camera is not recording
         */
        abstract fun onStateChanged(state: Boolean)
    }

    enum class CameraFacing {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT
    }

    /**
     * fps holds the numeric rate, e.g. FPS_60.fps is 60.
     */
    enum class FrameRate(val fps:Int) {
        FPS_30(30),
        FPS_60(60)
    }

    private fun getCameraApi(): CameraOperations {
        return CameraApi.getInstance(App.get())
    }

    fun closeCamera() {
        getCameraApi().release()
    }

    fun focusAt(event: MotionEvent, viewWidth: Int, viewHeight: Int) {
        getCameraApi().focusAt(event, viewWidth, viewHeight)
    }

    /**
     * Uses the current facing from getCameraType, so the result changes after switchCamera or
     * setCameraType.
     */
    fun getAvailableVideoRecordingSetups(): ArrayList<VideoFormat> {
        return getCameraApi().getSupportedFormats(getCameraType())
    }

    fun getAvailableVideoRecordingSetupsFor(cameraType: CameraFacing): ArrayList<VideoFormat> {
        return getCameraApi().getSupportedFormats(cameraType)
    }

    fun getCameraType(): CameraFacing {
        return getCameraApi().getCameraType()
    }


    fun getVideoRecordingSetup(): VideoFormat {
        return getCameraApi().getSelectedFormat()
    }

    fun isFacingBack(): Boolean {
        return getCameraType() == CameraFacing.CAMERA_FACING_BACK
    }

    fun isCameraOpen(): Boolean {
        return getCameraApi().isCameraOpen()
    }
    fun isOpticalStabilizerAvailable(): Boolean {
        return getCameraApi().isOpticalStabilizerAvailable()
    }

    fun openCamera() {
        getCameraApi().openCamera()
    }

    /**
     * Only hands the recorders and listener to prepareMediaRecorder; nothing else is started here.
     */
    fun startRecording(mediaRecorder: MediaRecorder, videoRecorder: VideoRecorder, callback: VideoRecorder.VideoRecorderListener) {
        getCameraApi().prepareMediaRecorder(mediaRecorder, videoRecorder, callback)
    }

    fun stopRecording() {
        getCameraApi().stop()
    }

    fun saveFocusDistance() {
        getCameraApi().saveFocusDistance()
    }

    fun removePreview(surface: SurfaceHolder) {
        getCameraApi().removePreview(surface)
    }

    fun setCameraType(type: CameraFacing) {
        getCameraApi().setCameraType(type)
    }

    fun setCameraTypeWithCallback(type: CameraFacing, callback: CameraCallbackAdapter?) {
        getCameraApi().setCameraTypeWithCallback(type, callback)
    }

    fun setNextOutputFile(currentVideoFilePath: String) {
        getCameraApi().setNextOutputFile(currentVideoFilePath)
    }

    fun setZoomListener(listener: ZoomListener) {
        getCameraApi().setZoomListener(listener)
    }

    /**
     * The second argument is always null here.
     */
    fun startPreview(surfaceHolder: SurfaceHolder) {
        getCameraApi().startPreview(surfaceHolder, null)
    }

    fun switchCamera() {
        getCameraApi().switchCamera()
    }
}
