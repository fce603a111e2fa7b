/*
 * onCreate inflates the settings navigation graph and opens it at settingsFragment.
 * onActivityResult first passes every result to simManager. It then acts only on OK results that
 * carry a URI. An import copies the picked document into the cache directory and moves on to the
 * import screen. An export copies a file from the public Downloads folder into the picked
 * document.
 */
package de.solrovik.pdea.ui.settings

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.basic.BaseActivity
import de.solrovik.pdea.util.AppLogger
import java.io.File

/**
 * The activity destination settingsActivity: hosts the settings screens (start settingsFragment)
 * and takes the results of the database backup's document pickers, which SettingsViewModel starts
 * with request code 3233 (import, confirmed on databaseImportAndExportFragment) and 3234 (export),
 * and of the simulator page's file pick.
 */
class SettingsActivity : BaseActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_fragement)
        val host =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        val graph = navController.navInflater.inflate(R.navigation.nav_graph)
        // The start destination is set on the inflated graph before the graph is assigned, so the
        // controller opens settingsFragment instead of the graph's own start.
        graph.setStartDestination(R.id.settingsFragment)
        navController.graph = graph
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the simulator page's file pick (request code 7943)
        simManager.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one without a URI, ends here after simManager has already seen it.
        if (resultCode != RESULT_OK || uri == null) {
            return
        }
        // The view model comes from the app-wide store, so the import screen reads the same
        // instance that setCustomName fills.
        val viewModel = ViewModelProvider(App.get().viewModelStoreOwner)[SettingsViewModel::class.java]
        try {
            when (requestCode) {
                // outputStream overwrites any earlier database.sqlite in the cache directory.
                // Navigation happens only after the copy succeeds.
                REQUEST_IMPORT_DATABASE -> {
                    // DatabaseImportAndExportFragment checks this copy and imports it on confirm
                    contentResolver.openInputStream(uri)!!.use { input ->
                        File(cacheDir, "database.sqlite").outputStream().use { input.copyTo(it) }
                    }
                    // uri.path can be null, and it is passed on as it is.
                    viewModel.setCustomName(uri.path)
                    navController.navigate(R.id.action_settingsFragment_to_databaseImportAndExportFragment)
                }
                REQUEST_EXPORT_DATABASE -> {
                    // If TrackDatabase.sqlite is missing from Downloads, inputStream throws and
                    // the catch below shows the toast.
                    val exported = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "TrackDatabase.sqlite"
                    )
                    contentResolver.openOutputStream(uri)!!.use { output ->
                        exported.inputStream().use { it.copyTo(output) }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in either branch ends here, including a null stream from the resolver
            // that fails its !! check. The failure is logged and shown as a long toast.
            AppLogger.logError("database document failed: " + e.message)
            Toast.makeText(this, "Database file could not be copied", Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        const val REQUEST_IMPORT_DATABASE = 3233
        const val REQUEST_EXPORT_DATABASE = 3234
    }
}
