/*
 * Declares what the app needs from a camera: opening and releasing it, choosing or switching
 * between front and back facing, listing supported VideoFormat values per facing, attaching and
 * removing a SurfaceHolder preview, focusing at a touch point, watching zoom and preparing a
 * MediaRecorder with the next output path. The interface alone fixes no call order;
 * implementations define it.
 */
package de.solrovik.pdea.camera;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import de.solrovik.pdea.common.media.VideoRecorder;

import java.util.ArrayList;

/**
 * Camera operations used for preview and recording.
 */
public interface CameraOperations {

    VideoFormat getSelectedFormat();

    void stop();

    void saveFocusDistance();

    void prepareMediaRecorder(MediaRecorder mediaRecorder,
            VideoRecorder videoRecorder, VideoRecorder.VideoRecorderListener videoRecorderListener);

    void release();

    boolean isOpticalStabilizerAvailable();

    void removePreview(SurfaceHolder surface);

    void setCameraTypeWithCallback(CameraController.CameraFacing type, CameraController.CameraCallbackAdapter callback);

    void switchCamera();

    CameraController.CameraFacing getCameraType();

    ArrayList<VideoFormat> getSupportedFormats(CameraController.CameraFacing camera);

    void setNextOutputFile(String path);

    void setCameraType(CameraController.CameraFacing type);

    void setZoomListener(CameraController.ZoomListener listener);

    void focusAt(MotionEvent event, int width, int height);

    boolean isCameraOpen();

    void startPreview(SurfaceHolder holder, CameraController.CameraCallback callback);

    void openCamera();

}
