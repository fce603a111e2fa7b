/*
 * Logs each MediaRecorder error's what and extra codes as a warning and takes no other action.
 */
package de.solrovik.base

import android.media.MediaRecorder
import de.solrovik.pdea.util.AppLogger

object CameraErrorListener : MediaRecorder.OnErrorListener {
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        AppLogger.logWarning("camera error: $what $extra")
    }

}
