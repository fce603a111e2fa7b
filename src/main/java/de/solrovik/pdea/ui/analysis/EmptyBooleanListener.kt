/*
 * Controls-active listener whose callback does nothing, so every state change is ignored.
 */
package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.ui.basic.view.VideoSeekGestureHelper

class EmptyBooleanListener : VideoSeekGestureHelper.BooleanListener {
   override fun onControlsActiveChanged(active: Boolean) {
   }
}
