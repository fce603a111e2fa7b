/*
 * Holds the state and actions behind the demo video download screen. Its three controllers are
 * injected in init; the fragment forwards download events to the onDownload callbacks, while the
 * bound layout starts, cancels or skips the download. The private active flag gates the progress
 * display: loading or starting sets it, and cancel, failure or leaving for the analysis clears it.
 * Skipping, going to the background and a finished download all end in openDemoAnalysis.
 */
package de.solrovik.pdea.ui.start.download

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.DemoRecordController
import de.solrovik.pdea.export.DownloadController
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.ToastHelper
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger

class DownloadDemoVideoViewModel : ObservableViewModel() {

    /**
     * Set by the inject call in init; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var demoRecordManager: DemoRecordController
    lateinit var connectionManager: ConnectionController
    lateinit var downloadMediaManager: DownloadController

    val recording = ObservableField<Recording>()

    val progressVisible = ObservableBoolean(false)

    val bestLapText = ObservableField("")
    val variantName = ObservableField("")

    private var active = true

    fun cancelDownload() {
        active = false
        progressVisible.set(false)
        downloadMediaManager.cancel()
    }

    fun continueWithoutDownload() {
        AppLogger.logVerbose("continueWithout")
        openDemoAnalysis()
    }

    init {
        App.get().getTrackImporter().inject(this)
    }

    fun loadDemoRecord() {
        val demoRecordData = demoRecordManager.getDemoRecord()
        if (demoRecordData == null) {
            AppLogger.logWarning("Demo Record is null")
            return
        }
        active = true
        recording.set(demoRecordData)
        // Without a fastest valid lap the text keeps its previous value, initially empty;
        // otherwise it reads "Best <lap time>   <car name>", with three spaces before the car
        // name.
        demoRecordData.fastestValidLap?.let { bestLap ->
            bestLapText.set("Best ${TimeFormatter.Formats.lapTimeFormat.format(bestLap.lapTime)}   ${demoRecordData.carName}")
        }
        variantName.set(demoRecordData.track.variantName)
    }

    fun startDownload() {
        // Without internet only the dialog is shown, and active stays unchanged.
        if (!connectionManager.isInternetAvailable()) {
            VideoPlayerEvents.DialogManager.getInstance().show(
                OverlayOptions(
                    R.string.DemoVideo_Message_1_Headline_DownloadNotPossible,
                    R.string.DemoVideo_Message_1_Paragraph_EstablishAnInternetConnection
                )
            )
            return
        }
        active = true
        val files = ArrayList<String>()
        files.add("demo.mp4")
        downloadMediaManager.download(files)
    }

    fun openDemoAnalysis() {
        // Cleared first so that in-progress events arriving during or after navigation no longer
        // show progress.
        active = false
        progressVisible.set(false)
        val navController = App.get().getNavController()
        // Any exception thrown here, for example when no demo record exists, is logged and no
        // navigation happens.
        try {
            val recording = demoRecordManager.getDemoRecord()
            demoRecordManager.persistVideoTimestamp()
            // The video timestamp is stored and the app-scoped AnalysisViewModel is reset before
            // the stint summary opens with backToDrive set.
            ViewModelProvider(App.get().getViewModelStoreOwner()).get(AnalysisViewModel::class.java).resetComplete()
            val action = DownloadDemoVideoFragmentDirections.toStintSummary(recording!!.id)
            action.setBackToDrive(true)
            navController.navigate(action)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    fun onDownloadCanceled() {
        active = false
        progressVisible.set(false)
    }

    fun onDownloadFailed() {
        active = false
        progressVisible.set(false)
        ToastHelper.show("Failure")
    }

    fun onDownloadInProgress() {
        // Ignored after cancel, failure or navigation until loadDemoRecord or startDownload sets
        // active again.
        if (active) {
            progressVisible.set(true)
        }
    }

    fun onLeaveToBackground() {
        AppLogger.logVerbose("toBackground")
        // Goes to the analysis without cancelling a running download.
        openDemoAnalysis()
    }
}
