package de.solrovik.pdea.common.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import de.solrovik.pdea.App;
import de.solrovik.pdea.camera.CameraController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.PreferenceStore;

import java.io.File;

/**
 * The one recorder of the phone camera's video. A recording is written in parts named
 * recordingName_partCounter plus the extension; when a part nears the maximum file size, the
 * camera goes on into the next part.
 */
public class VideoRecorder implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    /**
     * Told when a video part has started, and of the MediaRecorder's infos and errors.
     */
    public interface VideoRecorderListener extends MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
        VideoTimestamp createTimestamp(String fileName, int part, long initialTimestamp);
    }

    private static VideoRecorder instance;

    PreferenceStore settings;
    LiveManager recordingState;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraController cameraController;
    private VideoRecorderListener listener;
    private MediaRecorder mediaRecorder;
    private String recordingName;
    private String extension;
    private String currentVideoFile;
    private int partCounter;
    private int orientation;
    private boolean recording;

    /**
     * Stops the video once the live recording has ended; checks once a second while recording.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (!recordingState.isRecording()) {
                AppLogger.logDebug("live recording ended, stop video");
                stopRecording();
                releaseMediaRecorder();
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    private VideoRecorder() {
        App.getInstance().getTrackImporter().inject(this);
    }

    public static synchronized VideoRecorder getInstance() {
        if (instance == null) {
            instance = new VideoRecorder();
        }
        return instance;
    }

    public void initialize(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    public void setListener(VideoRecorderListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getPartCounter() {
        return partCounter;
    }

    public void setPartCounter(int partCounter) {
        this.partCounter = partCounter;
    }

    public void nextPart() {
        partCounter++;
    }

    /**
     * Name of the current part, e.g. "Stint 1_0.mp4".
     */
    public String getBaseName() {
        return recordingName + "_" + partCounter + extension;
    }

    public File getOutputDirectory() {
        return VideoFileUtils.getVideoDir(settings.isExternalStorage() && VideoFileUtils.isExternalStorageAvailable());
    }

    public boolean isMicrophoneEnabled() {
        return settings.isAudioEnabled();
    }

    /**
     * Path of the part being written, or of the last one once stopped; null before the first.
     */
    public String getCurrentVideoFile() {
        return currentVideoFile;
    }

    /**
     * Starts the current part with a new MediaRecorder; the camera prepares it and reports the
     * start to the listener.
     */
    public void restartRecording(String recordingName, String extension) {
        this.recordingName = recordingName;
        this.extension = extension;
        releaseMediaRecorder();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(listener);
        currentVideoFile = new File(getOutputDirectory(), getBaseName().replace(":", "-")).getPath();
        AppLogger.logDebug("restartRecording: " + currentVideoFile);
        cameraController.startRecording(mediaRecorder, this, listener);
        recording = true;
    }

    /**
     * Called once a part has started: from then on the video stops by itself when the live
     * recording ends.
     */
    public void scheduleVideoStop() {
        handler.removeCallbacks(stopCheck);
        handler.postDelayed(stopCheck, 1000);
    }

    /**
     * Returns false when no video was being recorded.
     */
    public boolean stopRecording() {
        handler.removeCallbacks(stopCheck);
        if (!recording) {
            return false;
        }
        recording = false;
        cameraController.stopRecording();
        return true;
    }

    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Near the maximum file size the camera is handed the next part's file; when that part has
     * started, the listener is told as for the first part.
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING) {
            nextPart();
            cameraController.setNextOutputFile(getBaseName());
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_NEXT_OUTPUT_FILE_STARTED) {
            currentVideoFile = new File(getOutputDirectory(), getBaseName().replace(":", "-")).getPath();
            listener.createTimestamp(getBaseName(), partCounter, System.currentTimeMillis());
        }
        if (listener != null) {
            listener.onInfo(mediaRecorder, what, extra);
        }
    }

    /**
     * A recorder error ends the video; the recorder is released.
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        AppLogger.logError("video recorder error: " + what + " " + extra);
        handler.removeCallbacks(stopCheck);
        recording = false;
        releaseMediaRecorder();
    }
}
