package de.solrovik.pdea.ui.start

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.util.PreferenceStore

/**
 * Base of the start screen's view model: the injected services and the location status that the
 * track creation views post to.
 */
open class StartViewModel : ViewModel() {

    lateinit var connectionManager: ConnectionController
    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var liveManager: LiveManager

    val locationStatus = MutableLiveData<TimeFormatter.LocationStatus>()

    init {
        App.get().trackImporter.register(this)
    }
}
