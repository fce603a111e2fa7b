package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents

/**
 * A single shared instance, so the same Runnable can be posted to and removed from a handler.
 */
object CompareModeFinishedRunnable : Runnable {
   /**
    * Posts the event that compare mode is finished.
    */
   override fun run() {
      // Uses the if-changed variant, unlike the plain post used for switching laps.
      VideoPlayerEvents
         .postPlayerEventIfChanged(PlayerEventType.COMPARE_MODE_FINISHED)
   }
}
