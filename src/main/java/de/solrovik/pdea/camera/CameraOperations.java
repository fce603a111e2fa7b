package de.solrovik.pdea.camera;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import de.solrovik.pdea.common.media.VideoRecorder;

import java.util.ArrayList;

/**
 * Camera operations used for preview and recording. Each parameter is defined by its type;
 * setFormat, for example, takes a CameraFacing.
 */
public interface CameraOperations {

    VideoFormat getSelectedFormat();

    void stop();

    void start();

    void prepareMediaRecorder(MediaRecorder mediaRecorder,
            VideoRecorder videoRecorder, VideoRecorder.VideoRecorderListener videoRecorderListener);

    void release();

    boolean isOpticalStabilizerAvailable();

    void setPreviewDisplay(SurfaceHolder surface);

    void setListeners(CameraController.CameraFacing camera, CameraController.CameraCallbackAdapter camera2);

    void switchCamera();

    CameraController.CameraFacing getCamera();

    ArrayList<VideoFormat> getSupportedFormats(CameraController.CameraFacing camera);

    void setNextOutputFile(String string);

    void setFormat(CameraController.CameraFacing format);

    void setFlashMode(CameraController.ZoomListener l);

    void focusAt(MotionEvent event, int width, int height);

    boolean isAvailable();

    void startPreview(SurfaceHolder holder, CameraController.CameraCallback adapter);

    void openCamera();

}
