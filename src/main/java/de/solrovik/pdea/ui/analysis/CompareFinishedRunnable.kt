/*
 * Posts COMPARE_MODE_FINISHED through VideoPlayerEvents when run, after the fragment's lap-change
 * seek.
 */
package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents

internal object CompareFinishedRunnable : Runnable {
    override fun run() {
        VideoPlayerEvents.postPlayerEventIfChanged(PlayerEventType.COMPARE_MODE_FINISHED)
    }
}
