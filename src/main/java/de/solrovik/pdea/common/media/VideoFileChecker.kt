/*
 * Decides whether a recording has a video file. It checks demo records first, then a derived file
 * name in the internal and external video directories, then a part-0 file name. When asked, it
 * also tries the external camera video and the first stored timestamp name.
 */
package de.solrovik.pdea.common.media

import android.net.Uri
import de.solrovik.pdea.App
import de.solrovik.pdea.export.DemoRecordController
import de.solrovik.pdea.store.model.Recording
import java.io.File
import javax.inject.Inject

class VideoFileChecker {
    @Inject
    lateinit var demoRecordManager: DemoRecordController

    fun hasVideoFile(recording: Recording?, checkExternal: Boolean): Boolean {
        if (recording == null) {
            return false
        }
        // A demo record counts only after the demo has finished and demo.mp4 exists.
        if (demoRecordManager.isDemoRecord(recording)) {
            return !demoRecordManager.isInProgress && VideoFileUtils.hasVideoFile("demo.mp4")
        }

        val app = App.get()
        val videoTimestamps = app.videoTimestampDao._queryRecording_VideoTimestampList(recording.id)
        var videoFilePath = recording.name + ".mp4"
        // The last timestamp with a non-empty path supplies the file name; without one, the name
        // defaults to recording.name plus ".mp4". Colons become dashes, so "Run 12:30" is looked
        // up as "Run 12-30.mp4".
        for (videoTimestamp in videoTimestamps) {
            if (videoTimestamp.path.isNotEmpty()) {
                videoFilePath = videoTimestamp.name
            }
        }

        val videoDirInternal: File = VideoFileUtils.getVideoDir(false)
        var videoFile = File(videoDirInternal.path, videoFilePath.replace(":","-"))

        if (videoFile.exists() && videoFile.isFile) {
            return true
        }

        if (VideoFileUtils.isExternalStorageAvailable()) {
            val videoDirExternal: File = VideoFileUtils.getVideoDir(true)
            videoFile = File(videoDirExternal.path, videoFilePath.replace(":","-"))
            if (videoFile.exists() && videoFile.isFile) {
                return true
            }
        }

        if (VideoFileUtils.hasVideoFile(recording.name + "_0.mp4")) {
            return true

        }
        // Without checkExternal, the external camera video and the raw timestamp name are not
        // consulted.
        if (!checkExternal) {
            return false
        }

        val recordingExternVideoName = recording.externVideoName
        if (recordingExternVideoName != null && VideoFileUtils.getFilePathFromUri(App.get(), Uri.Builder().path(recordingExternVideoName).scheme("file").build()) != null) {
            return true
        }

        if (videoTimestamps.isNotEmpty()) {
            // The first timestamp's name is checked as a path as is, with no video directory and
            // no colon replacement.
            return File(videoTimestamps[0].name).exists()
        }

        return false
    }
}
