/*
 * Lets the user either import the existing database or skip it, then moves on to the next
 * onboarding screen. Skipping renames the database file aside, unless the dev-database flag is
 * set, and navigates at once. Importing resets three shared import events to NONE, runs storage
 * setup on a background thread and watches the three events through the view lifecycle. Navigation
 * happens only when all three events read DONE. navigateNext picks the destination from the stored
 * profile and disclaimer settings.
 */
package de.solrovik.pdea.ui.onboarding

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.StoragePaths
import org.jetbrains.anko.doAsync
import java.io.File
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGToolbar

/**
 * Each access looks the view up again through requireView, so these properties only work while the
 * fragment's view exists and throw otherwise.
 */
private val Fragment.btnCancel get() = requireView().findViewById<View>(R.id.btnCancel)
private val Fragment.btnUpdate get() = requireView().findViewById<View>(R.id.btnUpdate)
private val Fragment.pleaseWait get() = requireView().findViewById<View>(R.id.pleaseWait)
private val Fragment.progressBar get() = requireView().findViewById<View>(R.id.progressBar)
private val Fragment.toolbar get() = requireView().findViewById<PAGToolbar>(R.id.toolbar)

class DatabaseCopyFragment : SystemBarsFragment() {

    // Chooses the next screen in order: no active profile (stored as -1) goes to first use,
    // otherwise the disclaimer flag decides between the main screen and the disclaimer.
    private fun navigateNext() {
        try {
            when {
                (sharedPreferencesHelper.activeProfileId == -1L) ->
                    App.get().navController.navigate(
                        R.id.action_databaseCopyFragment_to_firstUseFragment
                    )
                sharedPreferencesHelper.isDontShowDisclaimer ->
                    App.get().navController.navigate(
                        R.id.action_databaseCopyFragment_to_mainFragment
                    )
                else ->
                    App.get().navController.navigate(
                        R.id.action_databaseCopyFragment_to_disclaimerFragment
                    )
            }
        } catch (e: Exception) {
            // A navigation failure is only logged, so the user stays on this screen.
            AppLogger.logException(e)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
        // Locks the activity to portrait before the layout is inflated.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        return inflater.inflate(
            R.layout.fragment_database_copy,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        setupToolbarWithArrow(toolbar, true)

        // Skip path: no import events are touched, and navigation follows directly after the
        // rename.
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!sharedPreferencesHelper.isDevDatabase) {
                    // Rename the database file so that it is ignored
                    val oldDbFile = File(
                        StoragePaths.getDatabaseDir(),
                        "PorscheRaceApp.sqlite"
                    )
                    val newDbFile = File(
                        StoragePaths.getDatabaseDir(),
                        "ignore_PorscheRaceApp.sqlite"
                    )
                    // The file stays in the same folder but gets the ignore_ prefix, so any lookup
                    // by the original name no longer finds it.
                    oldDbFile.renameTo(newDbFile)
                }
                // Runs on the main thread after the rename call returns, so the next screen sees
                // the file already under its new name.
                navigateNext()
            }
        })

        btnUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Show progress bar and text
                progressBar.visibility = View.VISIBLE
                pleaseWait.visibility = View.VISIBLE

                // Both buttons stay disabled for the rest of this view's life, so these buttons
                // can start the import and register the observers at most once per view.
                btnUpdate.isEnabled = false
                btnCancel.isEnabled = false

                // The reset must come before observing because LiveData hands its current value to
                // each new observer, and a DONE left from an earlier run would otherwise satisfy
                // the check at once. setValue can be used here because click handlers run on the
                // main thread.
                ImportEventProvider.sampleRecordDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
                ImportEventProvider.copyDatabaseDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
                ImportEventProvider.trackImportDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))

                // Database setup runs in the background; once the database is ready, App starts the
                // track import and the sample record import after it
                this@DatabaseCopyFragment.doAsync {
                    // This block runs off the main thread, so the player event below uses
                    // postValue, which delivers the value on the main thread later.
                    App.get().initStorage()
                    VideoPlayerEvents.playerEvents.postValue(PlayerEventType.AFTER_PERMISSION_INIT)
                }

                // The three observers mirror each other: each reacts to its own event and reads
                // the other two current values, so whichever event reaches DONE last triggers
                // navigation, whatever the order. Bound to the view lifecycle owner, they stop
                // when the view is destroyed.
                ImportEventProvider.sampleRecordDataEvent.observe(getViewLifecycleOwner(),
                    Observer<ImportEvent> {
                        AppLogger.logDebug("sampleRecordDataEvent: ${it?.state} ${ImportEventProvider.copyDatabaseDataEvent.getValue()?.state} ${ImportEventProvider.trackImportDataEvent.getValue()?.state}")
                        // Example: copy DONE, track DONE, and sample changing from NONE to DONE
                        // makes this true; any of the three still NONE, in another state or null
                        // keeps the user waiting.
                        if (
                            (it?.state == ImportEvent.State.DONE) &&
                            (ImportEventProvider.copyDatabaseDataEvent.getValue()?.state == ImportEvent.State.DONE) &&
                            (ImportEventProvider.trackImportDataEvent.getValue()?.state == ImportEvent.State.DONE)
                        ) {
                            navigateNext()
                        }
                    }
                )

                // Same all-DONE check, triggered by changes to the copy event.
                ImportEventProvider.copyDatabaseDataEvent.observe(getViewLifecycleOwner(),
                    Observer<ImportEvent> {
                        AppLogger.logDebug("copyDatabaseDataEvent: ${it?.state} ${ImportEventProvider.sampleRecordDataEvent.getValue()?.state} ${ImportEventProvider.trackImportDataEvent.getValue()?.state}")
                        if (
                            (it?.state == ImportEvent.State.DONE) &&
                            (ImportEventProvider.sampleRecordDataEvent.getValue()?.state == ImportEvent.State.DONE) &&
                            (ImportEventProvider.trackImportDataEvent.getValue()?.state == ImportEvent.State.DONE)
                        ) {
                            navigateNext()
                        }
                    }
                )

                // Same all-DONE check, triggered by changes to the track import event.
                ImportEventProvider.trackImportDataEvent.observe(getViewLifecycleOwner(),
                    Observer<ImportEvent> {
                        AppLogger.logDebug("trackImportDataEvent: ${it?.state} ${ImportEventProvider.sampleRecordDataEvent.getValue()?.state} ${ImportEventProvider.copyDatabaseDataEvent.getValue()?.state}")
                        if (
                            (it?.state == ImportEvent.State.DONE) &&
                            (ImportEventProvider.copyDatabaseDataEvent.getValue()?.state == ImportEvent.State.DONE) &&
                            (ImportEventProvider.sampleRecordDataEvent.getValue()?.state == ImportEvent.State.DONE)
                        ) {
                            navigateNext()
                        }
                    }
                )
            }
        })
    }
}
