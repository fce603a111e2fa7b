/*
 * Holds the state of an import screen: an import event posted from any thread, work item lists
 * that the export manager derives from that event, a busy flag and a selection title. The export
 * manager is injected in init, so it is set before any getter runs.
 */
package de.solrovik.pdea.ui.main

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.stint.StintStore

class ImportViewModel : ObservableViewModel() {

    lateinit var exportManager: ExportManager
    val busy = ObservableBoolean()
    val title = ObservableField<String>()
    val importFileData = MutableLiveData<ImportEvent>()


    /**
     * Each read asks the export manager for a new LiveData, so it must only be read after a posted
     * event has been delivered, or the !! throws.
     */
    val importItems: LiveData<List<WorkInfo>>
        get() = exportManager.getImportItems(
            importFileData.value!!
        )


    val importSummary: LiveData<List<WorkInfo>>
        get() = exportManager.getImportSummary(importFileData.value!!)

    fun postImport(importFile: String?, importContent: String?) {
        importFileData.postValue(ImportEvent(importFile, importContent))
    }

    init {
        App.get().trackImporter.inject(this)
    }

    val stints = StintStore.stintLiveData

    val selectionCount = MutableLiveData<Int>()



    fun hideProgress() {
        busy.set(false)
    }

    fun updateSelectionTitle(size: Int) {
        busy.set(true)
        val app = App.get()

        // A size of 1 picks the singular string, and any other count, including 0, picks the
        // plural one; both are formatted with the size.
        val title = if (size == 1) String.format(
            app.getStringText(
                R.string.Stints_Stintlist_ByDate_EditMode_PopUp_Title_StintSelected
            ), size
        )

        else
            String.format(
                app.getStringText(
                    R.string.Stints_Stintlist_ByDate_EditMode_PopUp_Title_StintsSelected
                ), size
            )

        this.title.set(title)
    }
}
