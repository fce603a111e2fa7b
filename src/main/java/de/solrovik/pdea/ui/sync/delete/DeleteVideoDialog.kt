/*
 * Shows a confirmation dialog that removes a recording's main or external video. Confirming
 * releases the matching player, deletes files only when the checkbox is ticked, clears the
 * recording's video fields and saves it, then calls onConfirm; cancel and close call onDismiss
 * instead. The confirm handler reads recording and videoSource when it runs, so both setters must
 * be called before the user confirms. deleteDialog is lateinit, so showDeleteDialog must run
 * before anything dismisses it.
 */
package de.solrovik.pdea.ui.sync.delete

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.CheckBox
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.store.model.VideoTimestampDao
import de.solrovik.pdea.ui.analysis.AnalysisViewModel.VideoSource
import de.solrovik.pdea.util.AppLogger
import org.jetbrains.anko.doAsync
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class DeleteVideoDialog {
    private lateinit var deleteDialog: Dialog
    private var recording: Recording? = null
    private var videoSource: VideoSource? = null
    private val timestampDao: VideoTimestampDao

    /**
     * Shared by the cancel and close buttons; it reports onDismiss, while the confirm path reports
     * onConfirm, so the caller can tell the two outcomes apart.
     */
    private fun dismissAndNotify(dismissEvent: DismissCallback) {
        deleteDialog.dismiss()
        dismissEvent.onDismiss()
    }

    /**
     * Moves by copying and then deleting the source. If the delete fails, only a warning is
     * logged, so the file then exists in both places. mkdir creates only the last folder level.
     */
    private fun moveVideoFile(videoFile: File, newFile: File, fileFolder: File?) {
        if (fileFolder != null && !fileFolder.exists()) {
            fileFolder.mkdir()
        }

        val inputStream: InputStream = FileInputStream(videoFile)
        val buffer = ByteArray(1024)
        var bytesRead: Int
        try {
            val fileOutput: OutputStream = FileOutputStream(newFile)
            val bufferOutput: OutputStream = BufferedOutputStream(fileOutput, buffer.size)
            try {
                // The assignment inside also() keeps the count actually read, so the last write is
                // short: a 2500-byte file is written as 1024, 1024 and 452 bytes; read returns -1
                // at end of stream.
                while (inputStream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                    bufferOutput.write(buffer, 0, bytesRead)
                }
                bufferOutput.flush()
            } finally {
                // Closed in finally so the output file is released even if a write throws; the
                // input stream is closed by the outer finally.
                bufferOutput.close()
            }
        } finally {
            inputStream.close()
        }
        // Runs only after both streams are closed and the copy did not throw.
        if (!videoFile.delete()) {
            AppLogger.logWarning("failed to delete " + videoFile.name)
        }
    }

    fun setRecording(recording: Recording?) {
        this.recording = recording
    }

    fun setVideoSource(videoSource: VideoSource?) {
        this.videoSource = videoSource
    }

    @SuppressLint("SetTextI18n")
    fun showDeleteDialog(dismissEvent: DismissCallback): Dialog {
        // Not cancelable, so back presses and outside taps do not close it; only the three buttons
        // below do.
        deleteDialog = Dialog(App.get().currentActivity)
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        deleteDialog.setCancelable(false)
        deleteDialog.setContentView(R.layout.dialog_delete_video)
        // Captured and updated by the checkbox listener; it starts false, so if the box is never
        // touched, files are kept or moved rather than deleted.
        var deleteVideo = false

        (deleteDialog.findViewById<View>(R.id.deleteVideo) as CheckBox).setOnCheckedChangeListener { _, isChecked -> deleteVideo = isChecked }
        (deleteDialog.findViewById<View>(R.id.btnConfirm) as PAGButton).setOnClickListener {
            if (videoSource == VideoSource.MAIN) {
                // The player is released and its reference cleared before any file is deleted or
                // moved.
                App.get().currentVideoPlayer?.releasePlayer()
                App.get().currentVideoPlayer = null
                if (deleteVideo) VideoFileUtils.deleteVideo(recording)
                //Move video
                val videoFolder = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                )
                val fileFolder = File(
                    videoFolder,
                    App.get().getStringById(R.string.app_name)
                )
                // Every timestamp row is deleted, whether or not its file is kept. When the box is
                // unchecked, existing files are copied to Movies/<app name> on a background thread
                // instead of being removed; a file already there stays where it is.
                for (timestamp in recording!!.videoTimestampList) {
                    if (!deleteVideo) {
                        val videoFile = File(timestamp.path)
                        if (videoFile.exists() && videoFile.parentFile != fileFolder) {
                            try {
                                val newFile = File(fileFolder, videoFile.name)
                                // The copy runs in the background, so the rows are deleted and the
                                // dialog can close before the file has finished moving.
                                doAsync {
                                    moveVideoFile(
                                        videoFile,
                                        newFile,
                                        fileFolder
                                    )
                                }
                            } catch (e: Throwable) {
                                AppLogger.logThrowable(e)
                            }
                        }
                    }
                    timestamp.delete()
                }
                // For a recording with an external video, the cached list is reset and one new
                // row, built from the recording's id, external start timestamp and external name,
                // is inserted and flagged as external. The external fields are then cleared.
                // Otherwise withVideo is set to 0.
                if (recording != null && recording!!.isExternVideo) {
                    val extraVideoTimestamp = VideoTimestamp(null, recording!!.id, recording!!.externVideoStartTimestamp, recording!!.externVideoName, 0)
                    extraVideoTimestamp.setExternVideo(true)
                    recording!!.resetVideoTimestampList()
                    timestampDao.insert(extraVideoTimestamp)
                    recording!!.externVideoStartTimestamp = 0
                    recording!!.externVideoName = null
                } else {
                    recording?.withVideo = 0
                }
                recording?.update()
            }
            // The external path deletes the file named by externVideoName only when the box is
            // ticked, but clears both external fields and saves the recording either way.
            if (videoSource == VideoSource.EXTERN) {
                App.get().externVideoPlayer?.releasePlayer()
                App.get().externVideoPlayer = null
                if (deleteVideo && recording != null) {
                    val video = File(recording!!.externVideoName)
                    if (video.exists()) video.delete()
                }
                recording?.externVideoStartTimestamp = 0
                recording?.externVideoName = null
                recording?.update()
            }
            // If videoSource is null or matches neither branch, nothing is changed, but the dialog
            // still closes and onConfirm still fires.
            deleteDialog.dismiss()
            dismissEvent.onConfirm()
        }
        deleteDialog.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismissAndNotify(dismissEvent)
        }
        deleteDialog.findViewById<View>(R.id.btnClose).setOnClickListener {
            dismissAndNotify(dismissEvent)
        }
        deleteDialog.show()
        return deleteDialog
    }

    interface DismissCallback {
        fun onConfirm()
        fun onDismiss()
    }

    init {
        // Runs after the property declarations, so timestampDao is set before any dialog can be
        // shown.
        timestampDao = App.get().videoTimestampDao
        App.get().trackImporter.inject(this)
    }
}
