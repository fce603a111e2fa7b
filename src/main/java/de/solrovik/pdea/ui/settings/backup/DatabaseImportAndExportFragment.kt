/*
 * Confirms and runs the import of a database file chosen on another screen. The file name comes
 * from the shared SettingsViewModel, and PreviewDatabaseHelper opens a copy staged in the cache
 * directory to decide whether import is allowed. Pressing import closes the running database,
 * passes the staged file to the view model on a background thread, restarts the database, and then
 * waits on two ImportEventProvider LiveData events. When both report DONE, startImport leaves the
 * screen and schedules a success overlay; after a failure restoreAfterFailedImport re-enables the
 * form. The click handler, both observers, startImport and shouldHandleInsets all read or write
 * the isImporting flag.
 */
package de.solrovik.pdea.ui.settings.backup

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.database.PreviewDatabaseHelper
import de.solrovik.pdea.databinding.SettingsBinding5
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.ui.settings.SettingsViewModel
import de.solrovik.pdea.util.AppLogger
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Confirms an import of the file named in viewModel.getCustomName(). The file's copy at
 * cacheDir/database.sqlite is checked before the import button stays enabled.
 */
class DatabaseImportAndExportFragment : BaseSettingsFragment() {

  private lateinit var binding: SettingsBinding5
  private lateinit var viewModel: SettingsViewModel
  private lateinit var openHelper: PreviewDatabaseHelper
  /**
   * Set from openHelper.isHealthy in onViewCreated, where it decides whether the import button is
   * disabled.
   */
  private var isDatabaseValid = false
  /**
   * True from the import click until startImport or a failed import clears it; it turns off inset
   * handling and lets startImport run only once.
   */
  private var isImporting = false
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = DataBindingUtil.inflate(
      inflater,
      com.garnorex.track.precision.R.layout.fragment_database_import_and_export,
      container,
      false
    )
    viewModel = ViewModelProvider(App.getInstance().viewModelStoreOwner)[SettingsViewModel::class.java]
    binding.setSettingsViewModel(viewModel)
    return binding.root
  }

  /**
   * While an import runs, insets are left unhandled; otherwise the base class decides.
   */
  override fun shouldHandleInsets(): Boolean {
    if (isImporting)
      return false
    return super.shouldHandleInsets()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val mToolbar = requireView().findViewById<PAGToolbar>(R.id.toolbar)
    setupToolbar(mToolbar)
    val selectedFileName = viewModel.getCustomName()
    if (selectedFileName != null) {
      // Only the part after the last '/' is shown: "docs/backup/tracks.db" gives "tracks.db", and
      // a name with no '/' (lastIndexOf returns -1) is shown whole.
      val lastSlashIndex = selectedFileName.lastIndexOf('/')
      val visibleName =
        if (lastSlashIndex == -1) selectedFileName else selectedFileName.substring(lastSlashIndex + 1)

      val importFileText = requireView().findViewById<PAGTextView>(R.id.importFile)
      importFileText.setText(
        getString(
          com.garnorex.track.precision.R.string.General_ImportPopup_Recordings_Label_FileName,
          visibleName
        )
      )

      val app = App.getInstance()
      openHelper = PreviewDatabaseHelper(
        app,
        File(app.cacheDir, "database.sqlite").absolutePath
      )
      // The check reads the staged copy in the cache directory, not the selected name, so that
      // file must already exist when this view is created.
      isDatabaseValid = openHelper.isHealthy
      AppLogger.logDebug("valid: $isDatabaseValid version: ${openHelper.version2}")
      // An unhealthy file disables import and posts an overlay into notificationContainer while
      // cancel stays usable; the listener added below does not change isEnabled, so the button
      // stays disabled.
      if (!isDatabaseValid) {
        val btnImport = requireView().findViewById<PAGButton>(R.id.btnImport)
        btnImport.isEnabled = false

        VideoPlayerEvents.postValue(
          OverlayOptions(
            titleRes = com.garnorex.track.precision.R.string.Settings_Message_Headlinie_DatabaseImportNotPossible,
            messageRes = com.garnorex.track.precision.R.string.Settings_Message_Paragraph_DatabaseImportNotPossible,
            containerId = com.garnorex.track.precision.R.id.notificationContainer,
            enabled = true
          )
        )
      }
    }

    // Cancel clears the chosen name in the shared view model, so the next onViewCreated finds null
    // and skips the file check, then leaves the screen.
    val btnCancel = requireView().findViewById<PAGButton>(R.id.btnCancel)
    btnCancel.setOnClickListener {
      AppLogger.logDebug("cancel import")
      viewModel.setCustomName(null)
      navController.popBackStack()
    }

    val btnImport = requireView().findViewById<PAGButton>(R.id.btnImport)
    btnImport.setOnClickListener {
      AppLogger.logDebug("import DatabaseFile: ${viewModel.getCustomName()}")
      // With no name set, the click does nothing.
      if (viewModel.getCustomName() != null) {
        // Set before any UI change so shouldHandleInsets and startImport treat the import as
        // running.
        isImporting = true
        // The cast needs an AppCompatActivity as host; hiding the up arrow and disabling both
        // buttons keep the user from leaving or restarting while the import runs.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<PAGTextView>(R.id.pleaseWait).visibility = View.VISIBLE
        requireView().findViewById<PAGTextView>(R.id.importFile).visibility = View.INVISIBLE
        requireView().findViewById<PAGButton>(R.id.btnImport).isEnabled = false
        requireView().findViewById<PAGButton>(R.id.btnCancel).isEnabled = false

        // All three events are reset to NONE so that a DONE left over from an earlier import
        // cannot satisfy the checks in the observers below.
        ImportEventProvider.sampleRecordDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
        ImportEventProvider.copyDatabaseDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
        ImportEventProvider.trackImportDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
        // The database is closed here on the main thread and restarted in the background block on
        // both success and failure, so the app is not left without a database when importDatabase
        // throws.
        App.getInstance().databaseSession.clear()
        App.getInstance().closeDatabase()
        sharedPreferencesHelper.setLastTracksVersion(0)
        sharedPreferencesHelper.setSampleDataImported(false)
        // copy the selected database, then wait until both import events report DONE
        doAsync {
          // This block runs off the main thread; everything that touches views goes through
          // uiThread.
          AppLogger.logDebug("start copy database")
          val dbFile = File(App.getInstance().cacheDir, "database.sqlite")
          try {
            viewModel.importDatabase(dbFile)
            App.getInstance().restartDatabase()
          } catch (e: Exception) {
            AppLogger.logException(e)
            // Even after a failed import the database is restarted; a second failure is only
            // logged so the form can still be restored.
            try {
              App.getInstance().restartDatabase()
            } catch (e2: Exception) {
              AppLogger.logException(e2)
            }
            uiThread { restoreAfterFailedImport() }
            // Returning here skips deleting the staged file and registering the observers.
            return@doAsync
          }
          // The staged copy is deleted only after both the import and the restart succeeded.
          dbFile.delete()
          uiThread {
            // Observers are attached on the main thread and bound to viewLifecycleOwner, so they
            // stop when this view is destroyed. Each checks its own event and the other's current
            // value, so the later of the two to reach DONE triggers startImport: sample DONE while
            // track is NONE does nothing, then track DONE sees sample DONE and calls it.
            ImportEventProvider.sampleRecordDataEvent.observe(
              this@DatabaseImportAndExportFragment.viewLifecycleOwner,
              Observer<ImportEvent> { event ->
                AppLogger.logDebug("sampleRecordDataEvent: ${event?.state} ${ImportEventProvider.trackImportDataEvent.value?.state}")
                if ((event?.state?.equals(ImportEvent.State.DONE) == true) && (ImportEventProvider.trackImportDataEvent.value?.state?.equals(
                    ImportEvent.State.DONE
                  ) == true)
                ) {
                  startImport()
                }
              })

            // LiveData delivers the current value on registration, so if both events are already
            // DONE both observers can call startImport; the isImporting check makes the second
            // call return at once.
            ImportEventProvider.trackImportDataEvent.observe(
              this@DatabaseImportAndExportFragment.viewLifecycleOwner,
              Observer<ImportEvent> { event ->
                AppLogger.logDebug("trackImportDataEvent: ${event?.state} ${ImportEventProvider.sampleRecordDataEvent.value?.state}")
                if ((event?.state?.equals(ImportEvent.State.DONE) == true) && (ImportEventProvider.sampleRecordDataEvent.value?.state?.equals(
                    ImportEvent.State.DONE
                  ) == true)
                ) {
                  startImport()
                }
              })
          }
        }
      }
    }
  }

  /**
   * Clearing isImporting first turns repeat calls into no-ops. After the back-stack pop, the
   * success overlay is posted 300 ms later through the app's main handler, and any exception is
   * logged instead of thrown.
   */
  private fun startImport() {
    if (!isImporting)
      return
    try {
      isImporting = false
      viewModel.setExportDone(true)
      navController.popBackStack()
      App.getInstance().mainHandler.postDelayed(ImportSuccessRunnable, 300)
    } catch (e: Exception) {
      AppLogger.logException(e)
    }
  }

  /**
   * Reverses the loading state set by the import click handler; if the view is already gone, only
   * the flag is reset.
   */
  private fun restoreAfterFailedImport() {
    isImporting = false
    val root = view ?: return
    root.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    root.findViewById<PAGTextView>(R.id.pleaseWait).visibility = View.INVISIBLE
    root.findViewById<PAGTextView>(R.id.importFile).visibility = View.VISIBLE
    root.findViewById<PAGButton>(R.id.btnImport).isEnabled = true
    root.findViewById<PAGButton>(R.id.btnCancel).isEnabled = true
  }

  @SuppressLint("SourceLockedOrientationActivity")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Locks the host activity to portrait, letting the sensor pick between upright and
    // upside-down.
    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
  }

  /**
   * An object, so the delayed post keeps no reference to the fragment that has been popped.
   */
  object ImportSuccessRunnable : Runnable {
    override fun run() {
      VideoPlayerEvents.postValue(
        OverlayOptions(
          titleRes = com.garnorex.track.precision.R.string.Settings_Message_Headline_DatabaseImportSuccessful,
          messageRes = com.garnorex.track.precision.R.string.Settings_Message_Paragraph_DatabaseImportSuccessful
        )
      )
    }
  }
}
