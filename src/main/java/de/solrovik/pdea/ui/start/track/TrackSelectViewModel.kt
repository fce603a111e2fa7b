package de.solrovik.pdea.ui.start.track

import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.PreferenceStore

/**
 * View model of the track selection, with the services the DI component injects into it.
 */
class TrackSelectViewModel : ObservableViewModel() {
    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var connectionManager: ConnectionController
}
