package de.solrovik.pdea.service.impl.update

import de.solrovik.pdea.App
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.export.DemoRecordController
import de.solrovik.pdea.export.DownloadController
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.UserProfileDao
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.util.AppLogger
import java.io.File

/**
 * The demo record is the sample recording AppUpdateManagerImpl imports for the sample driver.
 * Its video, demo.mp4, is not bundled: DownloadController fetches it on request.
 */
class DemoRecordManagerImpl(private val downloadController: DownloadController) : DemoRecordController {

    companion object {
        const val DEMO_VIDEO = "demo.mp4"
    }

    private var demoRecordId: Long? = null

    override fun getDemoRecord(): Recording? {
        val app = App.get()
        demoRecordId?.let { id -> app.recordingDao.load(id)?.let { return it } }
        val profile = app.userProfileDao.queryBuilder().where(
            UserProfileDao.Properties.Givenname.eq("Walter"),
            UserProfileDao.Properties.Surname.eq("Röhrl")
        ).unique() ?: return null
        val recording = app.recordingDao.queryBuilder()
            .where(RecordingDao.Properties.UserProfileId.eq(profile.id))
            .limit(1).unique()
        demoRecordId = recording?.id
        return recording
    }

    override fun isDemoRecord(recording: Recording?): Boolean {
        if (recording?.id == null) return false
        return recording.id == getDemoRecord()?.id
    }

    /**
     * True for the demo record while its video is missing or still downloading.
     */
    override fun checkDemoRecord(recording: Recording?): Boolean {
        return isDemoRecord(recording) && (isInProgress() || !VideoFileUtils.hasVideoFile(DEMO_VIDEO))
    }

    override fun isInProgress(): Boolean = downloadController.isDownloading()

    /**
     * Links demo.mp4 to the demo record, starting with the recording, once.
     */
    override fun persistVideoTimestamp() {
        val recording = getDemoRecord() ?: return
        if (recording.videoTimestampList.any { it.name == DEMO_VIDEO }) return
        val timestamp = VideoTimestamp(null, recording.id, recording.timestampStart, DEMO_VIDEO, 0)
        App.get().videoTimestampDao.insert(timestamp)
        recording.withVideo = 1
        recording.update()
        recording.resetVideoTimestampList()
        AppLogger.logDebug("demo video timestamp stored: ${timestamp.id}")
    }

    /**
     * A demo video stored under another extension is renamed to demo.mp4.
     */
    override fun checkVideoIsMp4() {
        val dir: File = VideoFileUtils.getVideoDir(false)
        if (File(dir, DEMO_VIDEO).exists()) return
        dir.listFiles { _, name -> name.startsWith("demo.") }?.firstOrNull()?.let {
            val renamed = it.renameTo(File(dir, DEMO_VIDEO))
            AppLogger.logDebug("demo video renamed from ${it.name}: $renamed")
        }
    }
}
