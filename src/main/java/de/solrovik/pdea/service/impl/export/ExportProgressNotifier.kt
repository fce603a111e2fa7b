/*
 * Shows an Android notification with id 1 that tracks a running export and, if the export
 * succeeds, turns into a share action for the exported files. startExport prepares the manager's
 * progress, creates the channel, posts a progress notification with a cancel action, registers a
 * callback with the manager and attaches an observer that rewrites the percentage. On success the
 * notification is replaced with a share chooser; failure or cancellation removes it and detaches
 * the observer. builder and progressObserver are shared by startExport, the callback and the
 * observer, and each startExport call replaces both.
 */
package de.solrovik.pdea.service.impl.export

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.services.SingletonHolder

import java.io.File

public class ExportProgressNotifier private constructor(val context: Context) {

    companion object : SingletonHolder<ExportProgressNotifier, Context>(::ExportProgressNotifier)

    /**
     * Lateinit: reading it before it is assigned throws, and startExport uses it right after its
     * path check.
     */
    lateinit var exportManager: ExportManager
    private lateinit var progressObserver: Observer<ExportProgress>
    private lateinit var builder: NotificationCompat.Builder

    init {
        App.get().trackImporter.inject(this)
    }

    /**
     * Channels exist only from API 26, so older versions skip this; the id must match the one
     * passed to both Builder calls, or notifications on newer versions are not shown.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = context.getString(R.string.Analysis_ExportVideo_Landscape_ProgressBar_Label_1_ExportVideo)
            val description = context.getString(R.string.Analysis_ExportVideo_Landscape_ProgressBar_Label_1_ExportVideo)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("my_chanel_id", name, importance)
            channel.description = description
            channel.enableVibration(false)
            channel.vibrationPattern = LongArray(0)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The notification is cancelled before the observer is touched, so it disappears even if
     * detaching fails; before any startExport, reading the lateinit progressObserver throws, and
     * the catch swallows that.
     */
    public fun removeProgressObserver() {
        NotificationManagerCompat.from(context).cancel(1)
        try {
            exportManager.progress?.removeObserver(progressObserver)
        } catch (ex: Throwable) {
            // failures while detaching the observer are ignored
        }
    }

    public fun startExport(currentVideoFile: String?) {

        // A null or empty path leaves everything untouched: no notification, listener or observer
        // is set up.
        if (currentVideoFile.isNullOrEmpty()) {
            return
        }
        exportManager.prepareProgress()

        // create a channel for export notification
        createNotificationChannel()

        // Kept in the field so the progress observer updates this same builder.
        builder = NotificationCompat.Builder(context, "my_chanel_id")
        // underlying intent to be invoked if cancel button is clicked
        val cancelIntent = Intent(
                context,
                ExportNotificationBroadcastReceiver::class.java
        )
        cancelIntent.action = "de.solrovik.pdea.ACTION_CANCEL"
        // Carries the same id 1 that the notification is posted with, so the receiver can tell
        // which notification the cancel belongs to.
        cancelIntent.putExtra("notificationId", 1)
        val onCancelClick = PendingIntent.getBroadcast(
                context, 0, cancelIntent, 0
        )

        // configure
        builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .addAction(R.drawable.ic_cancel, context.getString(R.string.Analysis_ExportVideo_Landscape_ProgressBar_Button_Cancel), onCancelClick)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setProgress(100, 0, false)
                .setContentTitle(context.getString(R.string.Analysis_ExportVideo_Landscape_ProgressBar_Label_1_ExportVideo))
                .setOnlyAlertOnce(true)
                .setContentText("")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // Every later notify with id 1 replaces this notification instead of adding another.
        NotificationManagerCompat.from(context).notify(1, builder.build())

        exportManager.setListener(object : de.solrovik.pdea.service.impl.export.ExportManager.ExportCallback {
            override fun onSucceeded(exportFiles: ArrayList<String>) {
                // attach result
                builder.setProgress(100, 100, false).setContentText("100%")
                NotificationManagerCompat.from(context).notify(1, builder.build())

                // share files
                val listToShareShort = ArrayList<String>()
                val files = ArrayList<Uri>()
                // Each path becomes a content URI under the authority packageName.provider, which
                // the app's FileProvider must declare, and its bare file name is kept for the
                // notification text.
                exportFiles.forEach {
                    val file = File(it)
                    val fileContentURI = FileProvider.getUriForFile(
                            context,
                            "${App.get().packageName}.provider",
                            file
                    )
                    App.get().grantUriPermission(
                            App.get().packageName,
                            fileContentURI,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    files.add(fileContentURI)
                    listToShareShort.add(file.name)
                }

                // build share intent with all exported files
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                intent.type = "*/*"
                // FLAG_UPDATE_CURRENT with request code 0 reuses a matching PendingIntent but
                // replaces its extras, so the chooser carries the latest file list.
                val pendingIntentShare = PendingIntent.getActivity(
                    context,
                    0,
                    Intent.createChooser(intent, "share..."),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                // Assumes at least one exported file; an empty list throws
                // IndexOutOfBoundsException here.
                val currentFileName = listToShareShort[0]
                // all file names except the first one, one per line
                val otherFileNames = StringBuilder()
                // isFirst is false only on the first pass, so the first name is skipped: for
                // a.mp4, b.csv and c.kml the content text is a.mp4, and the expanded text is b.csv
                // and c.kml, each followed by a newline.
                var isFirst = false
                listToShareShort.forEach {
                    if (isFirst)
                        otherFileNames.append(it).append("\n")
                    isFirst = true
                }
                // A new builder drops the progress bar; its one action opens the share chooser,
                // although it reuses the cancel icon.
                builder = NotificationCompat.Builder(context, "my_chanel_id")
                builder
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .addAction(R.drawable.ic_cancel, context.getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_ActionButton_Share), pendingIntentShare)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setContentTitle(context.getString(R.string.Analysis_ExportVideo_Landscape_ProgressBar_Label_1_ExportVideo))
                        .setOnlyAlertOnce(true)
                        .setContentText(currentFileName)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(otherFileNames)).setPriority(NotificationCompat.PRIORITY_DEFAULT)

                // Replaces the progress notification under id 1; the observer is then detached so
                // that a late progress value cannot add a bar and percentage back to it.
                NotificationManagerCompat.from(context).notify(1, builder.build())

                // remove observer
                exportManager.progress?.removeObserver(progressObserver)

            }

            // Failure and cancellation share the same cleanup: the notification is removed and the
            // observer detached.
            override fun onFailed() {
                removeProgressObserver()
            }

            override fun onCancelled() {
                removeProgressObserver()
            }

        })

        // Each part's worker of an export in the background starts this again; the observer of
        // the earlier start is let go, so removeProgressObserver detaches the only one.
        if (::progressObserver.isInitialized) exportManager.progress?.removeObserver(progressObserver)
        progressObserver = object : Observer<ExportProgress> {
            override fun onChanged(t: ExportProgress) {
                try {
                    // toInt drops any fractional progress, and setOnlyAlertOnce on the builder
                    // keeps repeated posts under id 1 from sounding again.
                    builder
                            .setProgress(100, t.progress.toInt(), false)
                            .setContentText("${t.progress.toInt()} %")

                    // Issue the notification
                    NotificationManagerCompat.from(context).notify(1, builder.build())
                } catch (ex: Exception) {
                    // The exception is logged rather than rethrown, so one failed update does not
                    // escape into LiveData's dispatch.
                    AppLogger.logException(ex)
                }
            }
        }
        // observeForever has no lifecycle to end it, so the observer stays until success, failure,
        // cancellation or the next start removes it; LiveData requires this call on the main
        // thread.
        exportManager.progress?.observeForever(progressObserver)
    }
}
