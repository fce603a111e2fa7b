/*
 * Base for the app's activities: it hands itself to the app's trackImporter before the platform
 * restores state, sends the toolbar up arrow to back navigation, and on resume tries once to store
 * the display cutout in App for shared use.
 */
package de.solrovik.pdea.ui.basic

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.solrovik.pdea.App
import de.solrovik.pdea.export.ActivityResultHandler
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.export.ServiceController
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * None of these lateinit fields is assigned in this class; reading one before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var liveManager: LiveManager
    lateinit var simManager: ActivityResultHandler
    lateinit var rangeCheckerManager: ServiceController
    lateinit var connectionManager: ConnectionController

    override fun onCreate(savedInstanceState: Bundle?) {
        App.get().trackImporter.inject(this)
        
        super.onCreate(savedInstanceState)
    }

    /**
     * The toolbar's up arrow goes back as the phone's back does; MainActivity pops its own screens.
     */
    open fun popBackStackIfPossible(): Boolean {
        onBackPressed()
        return true
    }

    override fun onSupportNavigateUp(): Boolean = popBackStackIfPossible()

    override fun onResume() {
        try {
            super.onResume()

            // Reads only while the stored value is null, after a 100 ms delay because
            // rootWindowInsets is null until the view is attached; if it stays null, the next
            // resume tries again.
            when (App.get().displayCutout) {
                null -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        window.decorView.postDelayed({
                            App.get().displayCutout =
                                window.decorView.rootWindowInsets?.displayCutout
                            AppLogger.logDebug("displayCutout: ${App.get().displayCutout}")
                        }, 100)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors here, including any from super.onResume, are logged and not rethrown.
            AppLogger.logException(e)
        }
    }
}
