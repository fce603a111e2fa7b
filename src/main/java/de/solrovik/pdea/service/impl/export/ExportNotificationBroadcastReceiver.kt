package de.solrovik.pdea.service.impl.export

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import de.solrovik.pdea.App
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore

/**
 * Takes the export notification's actions: "de.solrovik.pdea.ACTION_CANCEL" cancels the running
 * video export and removes its notification; the broadcast the share sheet sends once a target is
 * picked removes the export notifications.
 */
class ExportNotificationBroadcastReceiver : BroadcastReceiver() {

    lateinit var exportManager: ExportManager

    lateinit var preferenceStore: PreferenceStore

    override fun onReceive(context: Context, intent: Intent) {
        App.get().trackImporter.inject(this)
        val notifications = NotificationManagerCompat.from(context)
        if (intent.action == "de.solrovik.pdea.ACTION_CANCEL") {
            val tag = preferenceStore.currentStartVideoExportTag
            AppLogger.logDebug("cancel export $tag")
            exportManager.cancelByTag(tag)
            notifications.cancel(intent.getIntExtra("notificationId", 1))
        } else {
            exportManager.notificationIds.forEach { notifications.cancel(it) }
        }
    }
}
