package de.solrovik.pdea.service.impl.update

import android.content.Context
import de.solrovik.pdea.App
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.export.DownloadController
import de.solrovik.pdea.service.impl.update.event.DownloadEvent
import de.solrovik.pdea.service.impl.update.event.DownloadEventProvider
import de.solrovik.pdea.util.AppLogger
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads media files by name into the video folder, one after another on a background thread.
 * The files are fetched below the address in the setting KEY_MEDIA_URL (DEFAULT_MEDIA_URL when
 * unset). Progress and the state of each file go to DownloadEventProvider.
 */
class DownloadMediaManagerImpl : DownloadController {

    companion object {
        const val KEY_MEDIA_URL = "preference.mediaURL"
        const val DEFAULT_MEDIA_URL = "http://localhost:8080/media/"
    }

    /**
     * Bytes received of the current file; progress is the share received, in percent.
     */
    class Progress(val downloadSize: Int, val totalSize: Int) {
        val progress: Float
            get() = if (totalSize <= 0) 0f else downloadSize * 100f / totalSize
    }

    @Volatile
    private var downloading = false

    @Volatile
    private var cancelled = false

    private fun mediaUrl(): String {
        val app = App.get()
        val url = app.getSharedPreferences(app.applicationInfo.name, Context.MODE_PRIVATE)
            .getString(KEY_MEDIA_URL, null) ?: DEFAULT_MEDIA_URL
        return if (url.endsWith("/")) url else "$url/"
    }

    override fun isDownloading(): Boolean = downloading

    override fun cancel() {
        cancelled = true
    }

    override fun download(list: ArrayList<String>) {
        if (downloading) return
        downloading = true
        cancelled = false
        val files = ArrayList(list)
        Thread {
            try {
                for (media in files) {
                    if (!downloadFile(media)) break
                }
            } finally {
                downloading = false
            }
        }.start()
    }

    /**
     * Returns false when the file failed or was cancelled; a partial file is removed.
     */
    private fun downloadFile(media: String): Boolean {
        val target = File(VideoFileUtils.getVideoDir(false), media)
        val part = File(target.path + ".part")
        DownloadEventProvider.post(DownloadEvent.State.IN_PROGRESS, media)
        var connection: HttpURLConnection? = null
        try {
            connection = URL(mediaUrl() + media).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                AppLogger.logWarning("download $media: HTTP ${connection.responseCode}")
                DownloadEventProvider.post(DownloadEvent.State.FAILURE, media)
                return false
            }
            val total = connection.contentLength
            var received = 0
            target.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        if (cancelled) {
                            output.close()
                            part.delete()
                            DownloadEventProvider.post(DownloadEvent.State.CANCELED, media)
                            return false
                        }
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        received += read
                        DownloadEventProvider.post(Progress(received, total))
                    }
                }
            }
            if (!part.renameTo(target)) {
                part.delete()
                DownloadEventProvider.post(DownloadEvent.State.FAILURE, media)
                return false
            }
            DownloadEventProvider.post(DownloadEvent.State.DONE, media)
            return true
        } catch (e: Exception) {
            AppLogger.logException(e)
            part.delete()
            DownloadEventProvider.post(DownloadEvent.State.FAILURE, media)
            return false
        } finally {
            connection?.disconnect()
        }
    }
}
