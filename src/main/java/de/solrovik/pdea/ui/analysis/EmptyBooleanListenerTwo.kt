/*
 * A second controls-active listener that likewise ignores every state change reported to it.
 */
package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.ui.basic.view.VideoSeekGestureHelper

class EmptyBooleanListenerTwo : VideoSeekGestureHelper.BooleanListener {
   override fun onControlsActiveChanged(active: Boolean) {
   }
}
