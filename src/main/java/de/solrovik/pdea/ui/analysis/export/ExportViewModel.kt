/*
 * Holds the state of an export screen: the chosen laps, a recording or a list of recording ids,
 * format toggles and the data and video flags. The export manager is injected during init, and the
 * progress LiveData is read from it straight after. The two validation methods show a dialog and
 * return false when nothing is chosen. exportLaps turns the selection into export items and starts
 * a job under a tag. reset clears the selection so the model can be used again.
 */
package de.solrovik.pdea.ui.analysis.export

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.service.impl.export.ExportItem
import de.solrovik.pdea.service.impl.export.ExportOptions
import de.solrovik.pdea.service.impl.export.ExportProgress
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.notification.DialogManager
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.util.AppLogger

class ExportViewModel : ObservableViewModel() {
    lateinit var exportManager: ExportManager

    /**
     * Only this class replaces the options. onExportOptionChanged changes single fields in place
     * and passes the whole object on to the manager.
     */
    var exportOptions: ExportOptions = ExportOptions()
        private set
    val selectedLaps: ArrayList<Lap> = arrayListOf()
    var recording: Recording? = null
    var recordingIds: ArrayList<Long>? = null
    var includeData: Boolean = false
    var includeVideo: Boolean = false

    val exportStatus: MutableLiveData<ExportProgress>

    init {
        // Injects exportManager before it is read below
        App.getInstance().trackImporter.inject(this)
        exportStatus = exportManager.exportProgress
    }

    /**
     * Stays null until loadWorkInfos finds a recording or a list of ids to query.
     */
    var workInfos: LiveData<MutableList<WorkInfo>>? = null
        private set

    fun addLap(lap: Lap) {
        selectedLaps.add(lap)
    }

    fun cancelExport() {
        exportManager.cancel()
    }

    fun cancelExportByTag(exportTag: String) {
        exportManager.cancelWorkByTag(exportTag)
    }

    fun validateExportOptions(): Boolean {
        if (exportOptions.selectedFormats.isEmpty()) {
            DialogManager.getInstance().show(
                OverlayOptions(
                    R.string.Stints_StintList_Message_2_Headline_NoOptionSelected,
                    R.string.Stints_StintList_Message_2_Paragraph_SelectExportFormat,
                    R.id.dialogNotificationContainer
                )
            )
            return false
        }
        return true
    }

    fun validateLapsSelected(): Boolean {
        if (selectedLaps.isEmpty()) {
            DialogManager.getInstance().show(
                OverlayOptions(
                    R.string.Stints_StintList_Message_3_Headline_NoOptionSelected,
                    R.string.Stints_StintList_Message_3_Paragraph_SelectVideo,
                    R.id.dialogNotificationContainer
                )
            )
            return false
        }
        return true
    }

    fun loadWorkInfos() {
        // If both recording and recordingIds are set, the id query runs second and its result
        // replaces the first.
        recording?.let {
            workInfos = exportManager.getWorkInfosByRecording(it)
        }
        recordingIds?.let {
            workInfos = exportManager.getWorkInfosByRecordingIds(it)
        }
    }

    fun exportLaps() {
        val exportItems = arrayListOf<ExportItem>()

        AppLogger.logVerbose("exportVideoLap: $selectedLaps")
        selectedLaps.forEach {
            // A lap without a number stands for the whole recording
            if (it.lapNumber == null) {
                exportItems.add(ExportItem(recording))
            } else {
                exportItems.add(ExportItem(it))
            }
        }
        // recording must be set here or this throws a NullPointerException. The millisecond time
        // keeps tags apart when the same recording is exported again, and that tag is what
        // cancelExportByTag takes.
        val exportTag = "PDEA_EXPORT_recording_${recording!!.id}_${System.currentTimeMillis()}"
        exportManager.startExport(
            exportTag, exportItems, includeData, includeVideo
        )
    }

    fun removeLap(lap: Lap) {
        selectedLaps.remove(lap)
    }

    fun reset() {
        // The laps' selection flags are cleared before recording is set to null, because after
        // that the lap list can no longer be reached.
        recording?.lapList?.forEach { it.isSelected = false }
        exportOptions = ExportOptions()
        recording = null
        recordingIds = null
        selectedLaps.clear()
    }

    fun onExportOptionChanged(btnId: Int, checked: Boolean) {
        // Each id is checked on its own, so an id that matches no button changes nothing, yet the
        // options are still sent to the manager.
        if (btnId == R.id.btnDataOnly) exportOptions.dataOnly = checked
        if (btnId == R.id.btnDataVideo) exportOptions.dataWithVideo = checked
        if (btnId == R.id.btnVbo) exportOptions.vbo = checked
        if (btnId == R.id.btnVboVideo) exportOptions.vboWithVideo = checked
        if (btnId == R.id.btnText) exportOptions.csv = checked
        if (btnId == R.id.btnGoogleEarth) exportOptions.kml = checked
        exportManager.updateExportOptions(exportOptions)
    }
}
