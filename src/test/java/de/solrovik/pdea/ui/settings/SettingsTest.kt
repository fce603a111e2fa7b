/*
 * Exercises the settings screens of SettingsActivity under Robolectric: switches, unit and
 * language dialogs, camera formats, database backup and restore, legal and licence pages, the FAQ
 * and file logging. launch registers two cameras and then builds the activity. The tests drive it
 * through the nav host, the view model kept in App's store owner and the preference helper. Looper
 * time advances only through run, in 50 ms steps, and until, which polls a condition for up to a
 * minute. After each test, importsDone waits for App's background imports and its executor to go
 * idle.
 */
package de.solrovik.pdea.ui.settings

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.util.Size
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.base.MainActivity
import de.solrovik.pdea.App
import de.solrovik.pdea.Start
import de.solrovik.pdea.databinding.SettingsBinding2
import de.solrovik.pdea.device.connection.CarLocationProviderTest
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import de.solrovik.pdea.util.StoragePaths
import de.solrovik.pdea.camera.VideoFormat
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.ui.develop.SimulatorFragment
import de.solrovik.pdea.ui.settings.faq.FaqAdapter
import de.solrovik.pdea.ui.settings.focus.SetFocusFragment
import de.solrovik.pdea.ui.settings.language.LanguageStore
import de.solrovik.pdea.ui.settings.views.ArrowListItem
import de.solrovik.pdea.ui.settings.views.SwitchListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.Locale

/**
 * The settings jobs, run in SettingsActivity as the app starts it. The valid restore runs before
 * the refused one (name order): a file SQLite reports as corrupt marks every later preview unhealthy.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SettingsTest {

    /**
     * ms is divided by 50 in integer division, so run(120) idles 100 ms and any value under 50
     * idles nothing.
     */
    private fun run(ms: Long = 300) {
        for (i in 0 until ms / 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun launch(): SettingsActivity {
        // The cameras are registered before the activity is built, because the settings read
        // camera formats. The following run lets the first navigation and bindings settle.
        cameras(App.get())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        run()
        return activity
    }

    /**
     * The cast throws if the layout holds no NavHostFragment under nav_host_fragment.
     */
    private fun host(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * This is the fragment on top of the nav host. The !! throws if no primary fragment is set
     * yet, so callers run the looper first.
     */
    private fun shown(activity: SettingsActivity): Fragment =
        host(activity).childFragmentManager.primaryNavigationFragment!!

    private fun open(activity: SettingsActivity, id: Int): Fragment {
        // The navigation only executes once the looper runs, so shown is read after run.
        host(activity).navController.navigate(id)
        run()
        return shown(activity)
    }

    private fun dialog(activity: SettingsActivity, tag: String): DialogFragment {
        // A tagged dialog is added only when pending fragment transactions execute, so the looper
        // runs first. The cast throws when no fragment has that tag, which is how the tests check
        // that a dialog opened.
        run()
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Runs the main looper until the condition holds, at most a minute (a loaded machine). */
    private fun until(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 60_000
        // Each pass sleeps 50 ms of wall time for background threads and idles 50 ms of looper
        // time for main-thread posts. After the deadline the condition is checked once more.
        while (System.currentTimeMillis() < end) { if (condition()) return true; Thread.sleep(50); run(50) }
        return condition()
    }

    /**
     * Each test ends once the imports that App starts with its database (at the start, and again
     * when a backup reopens it) are done: they go on in the background, and what they post would
     * reach the next test.
     */
    @After
    fun importsDone() {
        // An import counts as done only when its last event exists and is DONE; a null event,
        // posted before any import has run, keeps the wait going.
        fun done(event: ImportEvent?) = event?.state == ImportEvent.State.DONE
        val executor = BackgroundExecutor.getExecutor()
        // Both import events must read DONE, and the shared background executor must also have no
        // running task and an empty queue.
        assertTrue(until {
            done(ImportEventProvider.trackImportDataEvent.value) && done(ImportEventProvider.sampleRecordDataEvent.value)
                && executor.activeCount == 0 && executor.queue.isEmpty()
        })
    }

    /** Waits until App has opened its database again (a new session). */
    private fun reopened(old: Any) {
        // The comparison is by reference, so only a different session object ends the wait.
        // Callers take the old session before the action that reopens the database.
        assertTrue(until { App.get().daoSession !== old })
    }

    /**
     * Waits until the sample stint the app imports at start is stored and its import has ended, as the
     * splash does before the app opens: the backup closes the database under it.
     */
    private fun startImportDone() {
        assertTrue(until {
            // The session cache is cleared on each pass so that the query reads the stored rows,
            // not entities cached on an earlier pass with fewer laps.
            App.get().daoSession.clear()
            val sample = App.get().recordingDao.queryBuilder().where(RecordingDao.Properties.Name.eq("Sample drive")).list()
            // The sample counts as imported once the recording named Sample drive has three laps.
            // With no such row the list is empty and the wait goes on.
            sample.isNotEmpty() && sample[0].getLapList().size == 3
        })
        importsDone()
    }

    /**
     * Each call looks the view model up in App's store owner, so repeated calls return the
     * instance kept there. SettingsViewModel() elsewhere builds a fresh one that reads only what
     * was stored.
     */
    private fun viewModel() =
        ViewModelProvider(App.get().viewModelStoreOwner).get(SettingsViewModel::class.java)

    private fun prefs() = App.get().sharedPreferencesHelper

    /** The simulator page's Load Sim: the file picked in the system's picker is replayed as the car. */
    @Test
    fun j21_simFilePickedOnTheSimulatorPageIsReplayed() {
        val activity = launch()
        // openDeveloperOptions must return true and open the developer page, whose child
        // SimulatorFragment carries the Load Sim button.
        assertTrue(viewModel().openDeveloperOptions())
        run()
        val page = shown(activity).childFragmentManager.fragments.first { it is SimulatorFragment }
        page.requireView().findViewById<View>(R.id.loadSim).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:992Ref.sim-v4")
        // The picker the button started is answered with RESULT_OK and an external-storage
        // document URI. The connection must then become a connected simulation.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(document))
        val connection = App.get().connectionManager
        assertTrue(until { connection.isSimulation() && connection.isConnected() })
        // Releases the simulated connection so it does not carry into later tests.
        CarLocationProviderTest.release(connection)
    }

    @Test
    fun j76_settingsOpenAndAToggleIsStored() {
        val activity = launch()
        assertEquals(R.id.settingsFragment, host(activity).navController.currentDestination!!.id)
        assertTrue(shown(activity) is SettingsFragment)
        // each switch row shows the setting its label names, and a tap on the label flips it
        val settings = mapOf("Video recording" to { prefs().isVideoEnabled() }, "Image stabilisation" to { prefs().isOpticalStabilizer() },
            "Record lap times" to { prefs().isRecordLapTimesEnabled() }, "Advanced lap timer" to { prefs().isAdvancedLapTimerEnabled() },
            "Haptic feedback" to { prefs().isHapticFeedbackEnabled() })
        // For each label, the row's switch first matches the stored value. A tap on the label then
        // flips both the stored value and the switch, so a stored false shows unchecked and reads
        // true afterwards.
        for ((label, setting) in settings) {
            val row = row(shown(activity).requireView(), label, SwitchListItem::class.java)!!
            val before = setting()
            assertEquals(label, before, row.isChecked)
            Start.act(activity, "tap:$label")
            run()
            assertEquals(label, !before, setting())
            assertEquals(label, !before, row.isChecked)
        }
        // Whatever the loop left Record lap times at, the reset must make it true.
        viewModel().restoreDefaults()
        assertTrue(prefs().isRecordLapTimesEnabled())
        // an arrow row shows its arrow beside its label; its touch area, and the logo's, draw no grey bar
        val arrowRow = row(shown(activity).requireView(), "Temperature unit", ArrowListItem::class.java)!!
        val arrow = arrowRow.findViewById<ImageView>(R.id.arrow)
        // The arrow must have a drawable and a laid-out height, and its left edge must be at or
        // right of the label's right edge so that the two do not overlap.
        assertTrue(arrow.drawable != null && arrow.height > 0 && arrow.left >= arrowRow.findViewById<View>(R.id.label).right)
        val logo = binding<SettingsBinding2>(shown(activity)).closeButton
        assertTrue(logo.drawable != null && logo.height > 0)
        // The as? cast gives null for a background that is not a ColorDrawable, and null is not 0.
        // Both touch views therefore need a ColorDrawable background with alpha 0.
        for (touch in listOf(arrowRow.findViewById<View>(R.id.imageButton), logo)) assertEquals(0, (touch.background as? ColorDrawable)?.alpha)
    }

    /** The settings reset to their defaults, the front camera off: the front camera's format is its default again. */
    @Test
    fun j76_resetRestoresTheFrontCamerasVideoFormat() {
        launch()
        // A 3840 by 2160 format at 30 fps is stored for the front camera (the true flag). The
        // reset must then bring that camera's width back to 1920.
        VideoFormat(3840, 2160, 30, -1, -1).save(prefs().getSharedPreferences(), true)
        viewModel().restoreDefaults()
        assertEquals(1920, VideoFormat.loadFormat(prefs().getSharedPreferences(), true).getWidth())
    }

    /** The row (switch or arrow) of the settings screen that carries this label. */
    private fun <T : View> row(view: View, label: String, type: Class<T>): T? = when {
        // The search is depth-first. A view of the requested type whose label text equals label is
        // returned. Otherwise a ViewGroup's children are searched in order and the first match
        // wins, so a row of the right type with another label is searched into.
        type.isInstance(view) && view.findViewById<TextView>(R.id.label).text.toString() == label -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), label, type) }
        else -> null
    }

    /** Each switch of the settings screen, stored and read back by a new view model (a restart). */
    @Test
    fun rules_eachToggleStoredAndReadBack() {
        launch()
        val vm = viewModel()
        // Each pair holds a toggle call on the shared view model and a reader of the observable it
        // must flip.
        val toggles: List<Pair<() -> Unit, (SettingsViewModel) -> Boolean>> = listOf(
            Pair({ vm.toggleAnnouncements() }, { it.getAcousticToggle().get() }),
            Pair({ vm.toggleMicrophone() }, { it.getMicrophoneToggle().get() }),
            Pair({ vm.toggleFrontCamera() }, { it.getFrontCameraToggle().get() }),
            Pair({ vm.toggleAudio() }, { it.getAudioToggle().get() }),
            Pair({ vm.toggleOverlay() }, { it.getFileLoggingToggle().get() }),
            Pair({ vm.toggleMirror() }, { it.getMirrorToggle().get() }),
            Pair({ vm.toggleWifi() }, { it.getWifiToggle().get() }),
            Pair({ vm.toggleAcoustic() }, { it.getWithAudioToggle().get() }),
            Pair({ vm.toggleDataSets() }, { it.getDataSetsToggle().get() }),
            Pair({ vm.toggleAudioOutput() }, { it.getTextToSpeechSpokenToggle().get() }),
            Pair({ vm.toggleTextToSpeechOption() }, { it.getTextToSpeechSpeechToggle().get() })
        )
        for ((i, toggle) in toggles.withIndex()) {
            val before = toggle.second(vm)
            toggle.first()
            // The reader is applied to a newly built SettingsViewModel, so the flip must reach the
            // stored preferences. The index in the message names the failing pair.
            assertEquals("toggle $i", !before, toggle.second(SettingsViewModel()))
        }
    }

    @Test
    fun rules_basicModeExpiry() {
        launch()
        val prefs = prefs()
        val vm = viewModel()
        val day = 24L * 60 * 60 * 1000
        prefs.setBasicModeUnlockingTimestamp(0)
        // A timestamp of 0 counts as never unlocked, so isBasicModeExpired is true.
        assertTrue("a missing unlock counts as expired", prefs.isBasicModeExpired())

        prefs.setBasicModeUnlockingTimestamp(System.currentTimeMillis() - 10 * day - 1000)
        assertFalse(prefs.isBasicModeExpired())
        vm.updateExpiry()
        // Ten days and a second after unlocking, the mode is not expired, and updateExpiry formats
        // the expiry label with "80".
        assertEquals(App.get().getString(R.string.Settings_General_BasicUnlocked_Basic_Label_Expiry_Basic, "80"), vm.expiryText.get())

        prefs.setBasicModeActivated(true)
        prefs.setBasicModeUnlockingTimestamp(System.currentTimeMillis() - 91 * day)
        assertTrue(prefs.isBasicModeExpired())
        // An activated mode unlocked 91 days ago reads as expired, and after that check the
        // activated flag is false.
        assertFalse(prefs.isBasicModeActivated())
        vm.updateExpiry()
        assertEquals(App.get().getStringText(R.string.Drive_Basic_StartButton_NotAvailable_Modal_Expired_Header), vm.expiryText.get())
    }

    @Test
    fun j78_languageChosenStoredAndApplied() {
        // The controller is kept so that its configuration change can be driven after the language
        // is chosen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = launch()
        viewModel().showLanguageDialog()
        dialog(activity, "language_dialog_fragment")
        LanguageStore.setLanguage(Locale.GERMANY)
        // run(600) gives the language change time on the looper before the stored locale, the app
        // resources and the language name are checked.
        run(600)
        assertEquals(Locale.GERMANY, prefs().getLocale())
        assertEquals(Locale.GERMANY, App.get().resources.configuration.locales[0])
        assertEquals("Deutsch", viewModel().getDescription5().get())
        // the phone turned, the chosen locale stays the default the dates and language names read
        RuntimeEnvironment.setQualifiers("+land")
        // The land qualifier plus the configuration change rebuild MainActivity's configuration,
        // and the default Locale must still be German afterwards.
        main.configurationChange()
        run()
        assertEquals(Locale.GERMANY, Locale.getDefault())
    }

    /** The language row shows the app's language beside its label, and the set focus row the focus. */
    @Test
    fun j78_languageRowShowsTheLanguage() {
        val activity = launch()
        val view = shown(activity).requireView()
        fun value(label: String) = row(view, label, ArrowListItem::class.java)!!.findViewById<TextView>(R.id.text).text.toString()
        assertEquals(prefs().getLocale().displayLanguage, value("Language"))
        assertEquals(viewModel().getFocusLabel().get(), value("Set focus"))
    }

    @Test
    fun rules_localeSwitching() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        launch()
        // Two locales are set in turn, so the second switch starts from a locale that is not the
        // default and must replace the first.
        for (locale in listOf(Locale.FRANCE, Locale.US)) {
            viewModel().showLanguageDialog()
            run()
            LanguageStore.setLanguage(locale)
            run(600)
            assertEquals(locale, prefs().getLocale())
            assertEquals(locale, Locale.getDefault())
            assertEquals(locale, App.get().resources.configuration.locales[0])
        }
    }

    /** After a language choice the settings' sheets open on the settings, the main activity stopped below them. */
    @Test
    fun j78_sheetsOpenOnTheSettingsAfterALanguageChoice() {
        // MainActivity is paused and stopped, which leaves it stopped below the settings activity.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        cameras(App.get())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        Start.act(settings.get(), "tap:Language")
        dialog(settings.get(), "language_dialog_fragment")
        LanguageStore.setLanguage(Locale.FRANCE)
        run(600)
        // The settings window is made visible after the language change and before the rows are
        // tapped.
        settings.visible()
        // Each row tap must add its dialog under its tag, since dialog throws on a missing one.
        // Each dialog is dismissed before the next row is tapped.
        for ((row, tag) in listOf("Language" to "language_dialog_fragment", "Database backup" to "database_import_export_dialog_fragment")) {
            Start.act(settings.get(), "tap:$row")
            dialog(settings.get(), tag).dismiss()
        }
    }

    @Test
    fun j79_speedUnitChosenInItsDialog() {
        val activity = launch()
        viewModel().showSpeedUnitDialog()
        val speed = dialog(activity, "speed_unit_dialog_fragment")
        // Tapping touchLayout2 must store speed unit 1 and switch the view model's text to the
        // miles label.
        speed.requireView().findViewById<View>(R.id.touchLayout2).performClick()
        run()
        assertEquals(1, prefs().getSpeedUnit())
        assertEquals(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Speed_ListDivider_miles),
            viewModel().getSpeedUnitText().get())
        viewModel().setTemperatureUnit(1)
        // The temperature unit is read through a fresh view model, so it must be stored, not only
        // held by the shared instance.
        assertEquals(1, SettingsViewModel().getTemperatureUnitOption().get())
    }

    @Test
    fun j79_j81_theUnitAndStorageItemsOpenWhatTheirLabelsName() {
        prefs().setBasicModeUnlockingTimestamp(System.currentTimeMillis()) // basic mode unlocked: the storage item shows
        val activity = launch()
        Start.act(activity, "tap:Temperature unit")
        dialog(activity, "temperature_unit_dialog_fragment").dismiss()
        run()
        Start.act(activity, "tap:Storage location")
        // dialog throws if the storage dialog was not added, which is the check here.
        dialog(activity, "storage_dialog_fragment")
    }

    /** Set focus opens with its preview, sized from the sizes the phone's camera lists, once its view has its surface. */
    @Test
    fun j80_setFocusOpensWithItsPreview() {
        val activity = launch()
        Start.act(activity, "tap:Set focus")
        run()
        val preview = shown(activity).requireView().findViewById<SurfaceView>(R.id.cameraView)
        val holder = shadowOf(preview).fakeSurfaceHolder
        // toList copies the callbacks, so a callback that changes the holder's list while the loop
        // runs cannot disturb it. surfaceCreated is delivered by hand to the fake holder.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        run()
        assertTrue(shown(activity) is SetFocusFragment)
    }

    @Test
    fun j80_videoResolutionChosenInItsDialogIsStoredForTheActiveCamera() {
        val activity = launch()
        Start.act(activity, "tap:Front camera")
        Start.act(activity, "tap:Video resolution")
        val list = dialog(activity, "resolution_dialog_fragment").requireView().findViewById<RecyclerView>(R.id.list)
        // With the front camera selected, the resolution dialog lists two entries. touchLayout#2
        // picks the second, after which the front camera's stored format (the true flag) must be
        // 3840 by 2160.
        assertEquals(2, list.adapter!!.itemCount)
        Start.act(activity, "tap:touchLayout#2")
        run()
        val stored = VideoFormat.loadFormat(prefs().getSharedPreferences(), true)
        assertEquals(3840, stored.getWidth())
        assertEquals(2160, stored.getHeight())
    }

    @Test
    fun j81_storageDialogKeepsTheStoredChoice() {
        val activity = launch()
        val vm = viewModel()
        vm.setExternalStorage(false)
        // Storage is set to internal and the external toggle is then switched on. The dialog must
        // still show the internal checkmark, and the stored choice must stay internal.
        vm.getExternalToggle().set(true) // basic mode on: not the storage choice
        vm.showStorageDialog()
        val storage = dialog(activity, "storage_dialog_fragment")
        assertFalse(prefs().isExternalStorage())
        assertEquals(View.VISIBLE, storage.requireView().findViewById<View>(R.id.checkmarkInternal).visibility)
    }

    @Test
    fun j82_databaseExportedAndImportedBack() {
        val activity = launch()
        val vm = viewModel()
        // The backup must not start while the start-up import is still writing, since the backup
        // closes the database under it.
        startImportDone()
        App.get().daoSession.carDao.insert(Car().apply { setVin("BACKUP1") })
        // The car with VIN BACKUP1 marks the data the backup must carry. session is kept so that
        // the reopen after the export can be seen.
        val session = App.get().daoSession

        vm.exportDatabase()
        // The export starts its picker off the main path, so the test waits until the picker is
        // there before taking it.
        assertTrue(until { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val export = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingsActivity.REQUEST_EXPORT_DATABASE, export.requestCode)
        val backup = ByteArrayOutputStream()
        val document = Uri.parse("content://documents/backup_TrackDatabase.sqlite")
        // The output stream is registered for the document before the result is delivered, so the
        // export writes into backup in memory.
        shadowOf(activity.contentResolver).registerOutputStream(document, backup)
        shadowOf(activity).receiveResult(export.intent, Activity.RESULT_OK, Intent().setData(document))
        assertTrue(backup.size() > 0)
        reopened(session)
        // All cars are deleted after the export, so only the import can bring BACKUP1 back.
        // emptied is the session the import must replace.
        App.get().daoSession.carDao.deleteAll()
        val emptied = App.get().daoSession

        vm.openDocumentForImport()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The same URI now serves the backup bytes for reading.
        shadowOf(activity.contentResolver).registerInputStream(document, ByteArrayInputStream(backup.toByteArray()))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(document))
        run()
        val confirm = shown(activity)
        assertEquals(R.id.databaseImportAndExportFragment, host(activity).navController.currentDestination!!.id)
        val importButton = confirm.requireView().findViewById<View>(R.id.btnImport)
        // A valid database file lands on the confirm screen with its import button enabled.
        assertTrue(importButton.isEnabled)
        importButton.performClick()
        reopened(emptied)
        // The restored database holds exactly the one car stored before the export.
        assertEquals(listOf("BACKUP1"), App.get().daoSession.carDao.loadAll().map { it.getVin() })
        // the import ends back on the settings once the imports it started again are done, and then says so
        assertTrue(until { host(activity).navController.currentDestination!!.id == R.id.settingsFragment })
        // Extra looper time lets the message shown on the return play out before the After check.
        run(400)
    }

    /** On the backup screen, the backup button exports the database to a file the system's picker names, the restore button opens the picker for the file to import. */
    @Test
    fun j82_backupScreensButtonsStartTheBackupAndTheRestore() {
        val activity = launch()
        startImportDone()
        open(activity, R.id.backupFragment)
        Start.act(activity, "tap:Database backup")
        // The export picker starts after the start-up import check, so the test waits for it. The
        // restore picker is read straight away.
        assertTrue(until { shadowOf(activity).peekNextStartedActivityForResult() != null })
        assertEquals(SettingsActivity.REQUEST_EXPORT_DATABASE, shadowOf(activity).nextStartedActivityForResult.requestCode)
        Start.act(activity, "tap:Restore database")
        assertEquals(SettingsActivity.REQUEST_IMPORT_DATABASE, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun j83_legalNoticeTermsAndPrivacyOpen() {
        val activity = launch()
        val legal = open(activity, R.id.legalFragment)
        // The legal notice loads a fixed web address. The terms and privacy pages are expected to
        // load bundled assets.
        assertEquals("https://connect-store.carmaker.example/us/en/t/about", shadowOf(legal.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.onBackPressed(); run()
        val terms = open(activity, R.id.legalTermsFragment2)
        val termsUrl = shadowOf(terms.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
        activity.onBackPressed(); run()
        val privacy = open(activity, R.id.dataPrivacyFragment)
        val privacyUrl = shadowOf(privacy.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
        for (url in listOf(termsUrl, privacyUrl)) {
            // removePrefix leaves a URL without the asset prefix unchanged, and opening such a URL
            // as an asset throws. So each URL must name an existing asset whose text contains an
            // html tag.
            val asset = url.removePrefix("file:///android_asset/")
            assertTrue(url, App.get().assets.open(asset).bufferedReader().readText().contains("<html"))
        }
    }

    @Test
    fun j84_licencesListAndAppLicenceText() {
        val activity = launch()
        val licences = open(activity, R.id.licenseFragment)
        val list = licences.childFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById<RecyclerView>(R.id.cardListView)
        // a card for each library the fragment names, with its author and licence, as the list is scrolled through
        val cards = mutableMapOf<String, String>()
        // The list fills asynchronously, so the test waits for more than ten items.
        assertTrue(until { (list.adapter?.itemCount ?: 0) > 10 })
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            // Each position is scrolled to and waited for, because RecyclerView binds holders only
            // near the visible area. Items without a libraryName view are skipped.
            assertTrue(until { list.findViewHolderForAdapterPosition(i) != null })
            val card = list.findViewHolderForAdapterPosition(i)!!.itemView
            val name = card.findViewById<TextView>(R.id.libraryName) ?: continue
            // joinToString separates with a comma and a space, so Gson maps to "Google, Apache
            // License 2.0".
            cards[name.text.toString()] = listOf(R.id.libraryCreator, R.id.libraryLicense).joinToString { card.findViewById<TextView>(it).text }
        }
        // scrolled to its end, the list shows its last card within the screen
        val last = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
        val at = IntArray(2).also { last.getLocationInWindow(it) }
        // The loop scrolled to the last position last, so the bottom of its card in window
        // coordinates must not pass the root view's height.
        assertTrue("${at[1] + last.height} > ${last.rootView.height}", at[1] + last.height <= last.rootView.height)
        assertTrue(cards.toString(), cards.keys.containsAll(listOf("greenDAO", "ObjectBox", "Android ConstraintLayout", "Dagger", "ExoPlayer",
            "Google Play services", "Gson", "IntelliJ IDEA Annotations", "Android Multi-Dex Library", "Android Support Library Annotations")))
        assertEquals("Google, Apache License 2.0", cards["Gson"])
        assertEquals("Google, Android Software Development Kit License", cards["Google Play services"])
        val text = open(activity, R.id.licenseTextFileFragment)
        val shown = text.requireView().findViewById<TextView>(R.id.textLicense).text.toString()
        val asset = App.get().assets.list("license")!!.first()
        // The first file of the license asset folder must be shown verbatim.
        assertEquals(App.get().assets.open("license/$asset").bufferedReader().readText(), shown)
    }

    @Test
    fun j85_faqSearchedAndContactListed() {
        val activity = launch()
        val vm = viewModel()
        // The FAQ data loads in the background, so the page opens only once the view model has its
        // root.
        assertTrue(until { vm.getFaqRoot() != null })
        val faq = open(activity, R.id.faqFragment)
        val list = faq.requireView().findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as FaqAdapter
        assertTrue(adapter.itemCount > 0)
        faq.requireView().findViewById<EditText>(R.id.search).setText("vehicle")
        run()
        val expanded = adapter.dataList.filter { it.type == FaqAdapter.ItemType.CATEGORY && it.isExpanded }.map { it.title }
        // Searching "vehicle" must leave exactly one category expanded.
        assertEquals(listOf("Vehicle connection"), expanded)
        // The match is drawn within the list, as the window lays it out.
        val shown = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.top >= 0 && it.bottom <= list.height }
            .mapNotNull { it.findViewById<TextView>(R.id.questionText)?.text?.toString() }
        // Only children lying fully inside the list's bounds count, so a match laid out off-screen
        // does not pass.
        assertTrue(shown.toString(), shown.any { it.contains("vehicle", ignoreCase = true) })

        // A question of the first category, matched by its answer, shows opened and whole within the list.
        faq.requireView().findViewById<EditText>(R.id.search).setText("map")
        run()
        // An answer counts only if it is shown with a height, which means its question is open,
        // and lies fully inside the list.
        val opened = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.top >= 0 && it.bottom <= list.height }
            .mapNotNull { it.findViewById<TextView>(R.id.answerText) }.filter { it.isShown && it.height > 0 }.map { it.text.toString() }
        assertTrue(opened.toString(), opened.any { it.contains("map") })

        vm.showContactDialog()
        val contact = dialog(activity, "contact_dialog_fragment")
        val rows = contact.requireView().findViewById<RecyclerView>(R.id.list)
        assertTrue(rows.adapter!!.itemCount > 0)
        // its close mark closes it, as a finger taps it
        Start.act(activity, "tap:btnClose")
        run()
        // The close mark must remove the dialog from its fragment manager.
        assertFalse(contact.isAdded)
    }

    /** With file logging on, an error logged with its exception is written to the log file before its stack trace. */
    @Test
    fun j86_anErrorsStackTraceFollowsItInTheLogFile() {
        launch()
        // Eight logging ticks flip file logging. The test expects logging to end up on, so it
        // relies on logging starting off.
        repeat(8) { viewModel().countLoggingTick() }
        AppLogger.logErrorWithException("Backup not written", IOException("No space left"))
        // Reads every file in the log folder and keeps the first one that contains the message, or
        // an empty string while none does.
        val log = { StoragePaths.getLogDir().listFiles()!!.map { it.readText() }.firstOrNull { it.contains("Backup not written") } ?: "" }
        assertTrue(until { log().contains("IOException: No space left") })
        // Within that file, the message must come before the exception text.
        assertTrue(log().indexOf("Backup not written") < log().indexOf("IOException: No space left"))
    }

    @Test
    fun j86_developerOptionsOpenTheSimulatorAndLoggingTicks() {
        val activity = launch()
        assertTrue(viewModel().openDeveloperOptions())
        run()
        assertEquals(R.id.developFragment, host(activity).navController.currentDestination!!.id)
        assertTrue(shown(activity).childFragmentManager.fragments.any { it is SimulatorFragment })
        val before = prefs().isFileLoggingEnabled()
        repeat(8) { viewModel().countLoggingTick() }
        // Eight ticks must flip the stored file-logging flag exactly once.
        assertEquals(!before, prefs().isFileLoggingEnabled())
    }

    /** The binding a fragment's view was inflated with. */
    private fun <T> binding(fragment: Fragment): T = ReflectionHelpers.callStaticMethod(ViewDataBinding::class.java, "getBinding",
        ReflectionHelpers.ClassParameter.from(View::class.java, fragment.requireView()))

    /** Eight taps on the logo under the settings toggle the file logging, which writes to the log folder. */
    @Test
    fun rules_eightTapsOnTheSettingsLogoToggleFileLogging() {
        val activity = launch()
        val logo = binding<SettingsBinding2>(shown(activity)).closeButton
        val before = prefs().isFileLoggingEnabled()
        // Seven taps leave the flag unchanged and the eighth flips it, so exactly eight taps
        // toggle it.
        repeat(7) { logo.performClick() }
        assertEquals(before, prefs().isFileLoggingEnabled())
        logo.performClick()
        assertEquals(!before, prefs().isFileLoggingEnabled())
        // A logfile_ entry is expected only when this toggle switched logging on.
        if (!before) assertTrue(StoragePaths.getLogDir().list()!!.any { it.startsWith("logfile_") })
    }

    @Test
    fun rules_invalidBackupFileRefused() {
        val activity = launch()
        val vm = viewModel()
        // The database path is taken before the import so that its first bytes can be read
        // afterwards.
        val database = App.get().getDatabasePath(App.get().databaseName)
        vm.openDocumentForImport()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val document = Uri.parse("content://documents/notes.txt")
        // A text of 200 copies of a two-line note is offered as the backup file.
        shadowOf(activity.contentResolver).registerInputStream(document, ByteArrayInputStream("lap;time\n1;1:42.3\n".repeat(200).toByteArray()))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(document))
        run()
        val confirm = shown(activity)
        assertFalse(confirm.requireView().findViewById<View>(R.id.btnImport).isEnabled)
        // The import button stays disabled, and the database file does not start with the text's
        // first bytes, so the text was not copied over it.
        assertFalse(String(database.readBytes().copyOf(8)).startsWith("lap"))
    }

    companion object {
        /**
         * The phone's cameras: a back and a front one, each recording video in Full HD and 4K at 30 fps
         * (the settings read their formats) and in the small sizes a phone's camera lists too (the
         * previews take those), with video stabilisation (the settings offer its switch).
         */
        fun cameras(context: Context) {
            // Registers camera 0 facing back and camera 1 facing front in Robolectric's shadow
            // camera manager. Each has one focal length, stabilisation off and on, and five output
            // sizes. Cameras registered here exist only for code that queries them afterwards,
            // which is why launch calls this first.
            val manager = context.getSystemService(CameraManager::class.java)
            for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
                val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
                val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
                shadow.set(CameraCharacteristics.LENS_FACING, facing)
                shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(4.3f))
                shadow.set(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, intArrayOf(
                    CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_OFF, CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON))
                shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(Size(1920, 1080)).addOutputSize(Size(3840, 2160))
                    .addOutputSize(Size(640, 480)).addOutputSize(Size(320, 240)).addOutputSize(Size(176, 144)).build())
                shadowOf(manager).addCamera(id, characteristics)
            }
        }
    }
}
