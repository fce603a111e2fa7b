/*
 * Click listener that posts the switch-selected-lap player event each time a view it is attached
 * to is clicked.
 */
package de.solrovik.pdea.ui.analysis

import android.view.View
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents

object SwitchLapClick : View.OnClickListener {
   /**
    * Click listener to switch laps.
    */
   override fun onClick(v: View) {
      VideoPlayerEvents
         .postPlayerEvent(PlayerEventType.SWITCH_SELECTED_LAP)
   }
}
