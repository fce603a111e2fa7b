/*
 * Runnable that fires one light haptic pulse; ArcView posts it 20 ms after its own pulse.
 */
package de.solrovik.pdea.ui.analysis.view

import de.solrovik.pdea.ui.basic.display.ScreenUtils

object HapticTick : Runnable {
    override fun run() {
        ScreenUtils.helper.performLightHaptic()
    }
}
