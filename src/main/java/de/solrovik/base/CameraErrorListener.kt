package de.solrovik.base

import android.media.MediaRecorder
import de.solrovik.pdea.common.AppLog

object CameraErrorListener : MediaRecorder.OnErrorListener {
    /**
     * Only logs. The recorder is not stopped or reset here.
     */
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        AppLog.warn("camera error: $what $extra")
    }

}
