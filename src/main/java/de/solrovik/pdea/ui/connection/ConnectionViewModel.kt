/*
 * Holds two observable flags for the connection UI, a loading spinner and help visibility, that
 * bindings watch; hideAll resets both to false.
 */
package de.solrovik.pdea.ui.connection

import androidx.databinding.ObservableBoolean
import de.solrovik.pdea.ui.basic.display.ObservableViewModel

class ConnectionViewModel() : ObservableViewModel() {

    val loadingFlag = ObservableBoolean(false)
    val helpVisible = ObservableBoolean(false)

    fun toggleHelpVisible() {
        helpVisible.set(!helpVisible.get())
    }

    fun showSpinner() {
        loadingFlag.set(true)
    }

    fun hideAll() {
        loadingFlag.set(false)
        helpVisible.set(false)
    }


}
