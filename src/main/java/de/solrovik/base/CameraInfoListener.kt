/*
 * Logs each MediaRecorder info callback's what and extra codes at warning level and does nothing
 * else.
 */
package de.solrovik.base

import android.media.MediaRecorder
import de.solrovik.pdea.util.AppLogger

object CameraInfoListener : MediaRecorder.OnInfoListener {
    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        AppLogger.logWarning("camera info: $what $extra")
    }

}
