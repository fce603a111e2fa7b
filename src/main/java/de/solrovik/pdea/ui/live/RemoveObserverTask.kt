/*
 * Unregisters a given observer from the shared connection bus when run, so the removal can be
 * posted to a handler.
 */
package de.solrovik.pdea.ui.live

import androidx.lifecycle.Observer
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus

internal class RemoveObserverTask internal constructor(private val observer: Observer<ManagedCarDeviceStatus>) : Runnable {
    override fun run() {
        CarStateEventBus.connectionEvents.removeObserver(observer)
    }

}
