/*
 * Drives the file-export dialog: callers put a recording or a list of recording ids on the
 * application-wide ExportViewModel, then showExportDialog builds the full-screen dialog and wires
 * its toggles and buttons. Pressing export starts two observers on the view model,
 * ProgressObserver for per-item progress and WorkInfoObserver for worker states. They share one
 * progress base and the list of finished output files. Once every expected item has a file, the
 * dialog closes and the files go to a share chooser; a failed worker closes it with an error
 * notification instead. showExportDialog must run before any listener or finishExport, since it
 * assigns exportDialog.
 */
package de.solrovik.pdea.ui.analysis.export

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.export.ExportProgress
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import java.io.File
import kotlin.jvm.internal.Ref

class ExportDialogHelper {

    /**
     * Shared through the application's store owner, so its options and export state outlive any
     * single helper or dialog.
     */
    private val viewModel =
        ViewModelProvider(App.get().viewModelStoreOwner)[ExportViewModel::class.java]

    init {
        // The view model outlives this dialog, whose boxes open unticked, so its options are reset
        // for each new instance.
        viewModel.reset()
    }

    /**
     * Assigned only in showExportDialog; the click listeners and finishExport read it and fail if
     * the dialog was never shown.
     */
    private lateinit var exportDialog: Dialog

    /**
     * Kept so that several failing workers raise a single notification; ClearNotificationCallback
     * sets it back to null when the user dismisses it.
     */
    private var notification : NotificationFragment? = null

    fun setRecording(recording: Recording?) {
        viewModel.recording = recording
    }

    /**
     * With null the export counts one item per selected format and the stint count label is
     * hidden.
     */
    fun setStintIds(recordingIds: ArrayList<Long>?) {
        viewModel.recordingIds = recordingIds
    }

    // Funktion um die Berechnung der Exportdateien zu starten
    inner class StartExportClickListener(
        private val liveCycleOwner: LifecycleOwner,
        private val fragmentManager: FragmentManager?,
        private val dismissEvent: DismissListener
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Nothing starts when the view model rejects the chosen options; loadWorkInfos must
            // run before workInfos is observed further down.
            if (!viewModel.validateExportOptions()) return
            viewModel.loadWorkInfos() // den Worker Infos lauschen

            // The export button gives way to the progress area, so it cannot be pressed again
            // while this export runs.
            exportDialog.findViewById<View>(R.id.progressContainer).visibility = View.VISIBLE
            exportDialog.findViewById<PAGButton>(R.id.btnExport).visibility = View.GONE

            val renderingProgress =
                exportDialog.findViewById<SeekBar>(R.id.renderingProgress) // Fortschritt der Videokodierung
            val renderingProgressText =
                exportDialog.findViewById<TextView>(R.id.renderingProgressText) // Prozentualer Fortschritt der Videokodierung

            val files =
                ArrayList<String>() // Liste mit allen Ausgabedateien der Videokodierung

            // One item per format per recording: 2 formats over 3 recordings give 6 items, each
            // worth 100 / 6 ≈ 16.67 percent.
            val totalItems =
                viewModel.exportOptions.selectedFormats.size * (viewModel.recordingIds?.size ?: 1) // Anzahl aller aktiven Optionen
            val increment =
                100.0f / totalItems // Wie groß Stück der Fortschritt pro aktiver Option;
            // A FloatRef lets both observers share one mutable base, the percent of completed
            // items; it starts at 0 because files is still empty.
            val progress = Ref.FloatRef()
            progress.element = files.size * increment // Fortschritt der Videokodierung (Prozent)

            renderingProgress.progress = progress.element.toInt() // Setze den Fortschritt SeekBar
            renderingProgressText.text = renderingProgress.progress.toString() + "%" // Setze das Textfeld mit Prozent

            // Both observers are tied to the given lifecycle owner and removed through it later.
            viewModel.exportStatus?.observe( // Lausche dem Exportvorgang (Fortschritt der Datenexports)
                liveCycleOwner,
                ProgressObserver(increment, progress, renderingProgress, renderingProgressText)
            )

            viewModel.workInfos?.observe( // Lausche den Worker Infos (Fertigstellung des Exports)
                liveCycleOwner,
                WorkInfoObserver(
                    totalItems,
                    increment,
                    files,
                    progress,
                    renderingProgress,
                    renderingProgressText
                )
            )
        }

        // Lauscht dem Fortschritt einer Exportmethode und zeigt diesen dem Nutzer an
        inner class ProgressObserver(
            private val increment: Float,
            private val progress: Ref.FloatRef,
            private val renderingProgress: SeekBar,
            private val renderingProgressText: TextView
        ) : Observer<ExportProgress> {

            override fun onChanged(value: ExportProgress) {
                // Adds the current item's partial share to the completed base: with increment
                // 16.67, base 33.33 and 5 of 10 done, rest is 8 and p is 33 + 8 = 41.
                val rest = (increment * (value.current.toFloat() / value.total)).toInt()
                val p = (progress.element.toInt() + rest)

                // The bar only moves forward, so a lower report arriving late never pulls it back.
                if (p >= renderingProgress.progress) {
                    renderingProgress.progress = p
                    renderingProgressText.text = renderingProgress.progress.toString() + "%"
                }
            }
        }

        // Lauscht dem Fortschritt der Worker Infos und zeigt den Fortschritt dem Nutzer an
        inner class WorkInfoObserver(
            private val totalItems: Int,
            private val increment: Float,
            private val files: ArrayList<String>,
            private val progress: Ref.FloatRef,
            private val renderingProgress: SeekBar,
            private val renderingProgressText: TextView,
        ) : Observer<List<WorkInfo>> {

            /**
             * Each emission carries the whole worker list, so finished workers show up again on
             * later updates; the contains check keeps each output path once.
             */
            override fun onChanged(workInfos: List<WorkInfo>) {
                AppLogger.logDebug("size: $totalItems $increment " + workInfos.size)

                for (workInfo in workInfos) {
                    AppLogger.logDebug("workInfo: $workInfo")

                    if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                        // A succeeded worker reports its file path under FILE_OUTPUT; a null value
                        // is not counted towards totalItems.
                        val output = workInfo.outputData.getString("FILE_OUTPUT")

                        if (output != null && !files.contains(output)) {
                            files.add(output)
                        }
                    }

                    // One failed worker ends the whole export: the dialog closes, the remaining
                    // work is cancelled and worker updates stop being observed.
                    if (workInfo.state == WorkInfo.State.FAILED) {
                        finishExport(dismissEvent, liveCycleOwner)

                        // The loop goes on over later failed entries, so this check keeps it to
                        // one notification per export.
                        if(notification == null) {
                            notification = NotificationFragment.showRedResource(
                                R.string.Analysis_StintSummary_ExportData_Message_ExportFailed_Headline_ExportFailed,
                                R.string.Analysis_StintSummary_ExportData_Message_ExportFailed_Paragraph_DataCouldNotBeExported,
                                fragmentManager,
                                R.id.notificationContainer
                            )

                            notification!!.setDismissListener(ClearNotificationCallback())
                        }

                        viewModel.cancelExport()
                        viewModel.workInfos?.removeObservers(liveCycleOwner)
                    }
                }

                // Berechne den Fortschritt aus der Anzahl der fertigen Dateien
                progress.element = files.size * increment

                AppLogger.logDebug("progress: ${renderingProgress.progress} ${files.size} ${progress.element}")

                // Reached only when the count of distinct output files equals the expected item
                // count; files.size > 0 rules out finishing with nothing to share.
                if (files.size > 0 && files.size == totalItems) {
                    renderingProgress.progress = 100
                    renderingProgressText.text = renderingProgress.progress.toString() + "%"
                }

                // The share chooser opens only once every item has its output file, not on a full
                // bar alone.
                if (files.size > 0 && files.size == totalItems) {
                    // With the fullscreen lock preference set, the screen orientation is restored
                    // before the share chooser opens.
                    if(App.get().preferenceStore.isFullscreenLocked) {
                        ScreenUtils.restoreOrientation()
                    }

                    finishExport(dismissEvent, liveCycleOwner )

                    AppLogger.logDebug("finished")

                    // Without this, later emissions with files still complete would open the share
                    // chooser again.
                    viewModel.workInfos?.removeObservers(liveCycleOwner)

                    val uris: MutableList<Uri> = ArrayList()

                    // Each path becomes a content URI through the app's FileProvider, whose
                    // authority is the package name plus .provider and has to match the provider
                    // declared in the manifest.
                    files.forEach { fileName ->
                        val uri = FileProvider.getUriForFile(
                            App.get(),
                            App.get().packageName + ".provider",
                            File(fileName)
                        )

                        App.get().grantUriPermission(
                            App.get().packageName,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )

                        uris.add(uri)
                    }

                    // ACTION_SEND_MULTIPLE with EXTRA_STREAM carries all URIs in one intent; the
                    // wildcard type covers outputs of different formats, and the read-grant flag
                    // lets the receiving app open them.
                    val shareIntent = Intent().also {
                        it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        it.action = Intent.ACTION_SEND_MULTIPLE
                        it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                        it.type = "*/*"
                    }

                    App.get().currentActivity.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            App.get().getText(R.string.Analysis_SingleLap_LapCardExpanded_Default_ActionButton_Share)
                        )
                    )

                    viewModel.cancelExport()
                }
            }

            inner class ClearNotificationCallback: NotificationFragment.DismissListener {

                override fun onDismissed(fragment: NotificationFragment) {
                    notification = null
                }

            }

        }
    }

    // Beendet den Exportvorgang
    private fun finishExport(dismissEvent: DismissListener, owner: LifecycleOwner) {
        // Closes the dialog, tells the caller, then drops only the exportStatus observers;
        // workInfos observers are left untouched here.
        exportDialog.dismiss()
        dismissEvent.onDismiss()

        viewModel.exportStatus?.removeObservers(owner)
    }


    /**
     * A click on the row flips its box; the change listener is attached before the flip, so the
     * view model gets the row's id, not the box's, with the new state.
     */
    private fun bindToggle(dialog: Dialog, btn: Int, checkBox: Int) {
        dialog.findViewById<View>(btn).setOnClickListener {
            dialog.findViewById<CheckBox>(checkBox).also {
                it.setOnCheckedChangeListener { _, isChecked ->
                    viewModel.onExportOptionChanged(btn, isChecked)
                }

                it.isChecked = !it.isChecked
            }
        }
    }

    // Erzeuge den Dialog, welcher für den Export benötigt wird
    @SuppressLint("SetTextI18n")
    fun showExportDialog( liveCycleOwner: LifecycleOwner, fragmentManager: FragmentManager?, dismissEvent: DismissListener ): Dialog {
        // Built on the current activity, full screen and not cancellable, so it closes only
        // through its own buttons or finishExport.
        exportDialog = Dialog(App.get().currentActivity)
        exportDialog.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)

            setContentView(R.layout.dialog_file_export)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The video-and-data option is hidden only when the recording reports no video; with
            // no recording set it stays.
            if (viewModel.recording?.hasVideo() == false) {
                findViewById<ConstraintLayout>(R.id.dataVideoMain).visibility = View.GONE
            }

            findViewById<TextView>(R.id.selectedStintCount).also {
                // The label shows only for a non-empty id list and takes the singular string for
                // exactly one id, the plural one otherwise.
                if (viewModel.recordingIds.isNullOrEmpty()) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE

                    val stintCount = viewModel.recordingIds?.size.toString()
                    val text: String = if(viewModel.recordingIds?.size == 1) {
                        App.get().getString(
                            R.string.Stints_Stintlist_ByDate_EditMode_PopUp_Title_StintSelected,
                            stintCount
                        )
                    } else {
                        App.get().getString(
                            R.string.Stints_Stintlist_ByDate_EditMode_PopUp_Title_StintsSelected,
                            stintCount
                        )
                    }

                    it.text = text
                }
            }

            findViewById<PAGButton>(R.id.btnExport).setOnClickListener(
                StartExportClickListener(
                    liveCycleOwner,
                    fragmentManager,
                    dismissEvent
                )
            )

            // Cancel always stops the export before closing, and unlike close it keeps the chosen
            // options in the view model.
            findViewById<View>(R.id.btnCancel).setOnClickListener {
                viewModel.cancelExport()
                finishExport(dismissEvent, liveCycleOwner)
            }

            findViewById<View>(R.id.btnClose).setOnClickListener {
                // Close stops this dialog's own export, not one that runs without it (a lap video)
                if (findViewById<View>(R.id.progressContainer).visibility == View.VISIBLE) viewModel.cancelExport()
                // Clears the chosen options, so a later dialog does not carry them over.
                viewModel.reset()
                finishExport(dismissEvent, liveCycleOwner)
            }

            bindToggle(this, R.id.btnDataOnly, R.id.cbDataOnly)
            bindToggle(this, R.id.btnDataVideo, R.id.cbDataVideo)
            bindToggle(this, R.id.btnText, R.id.cbText)
            bindToggle(this, R.id.btnVbo, R.id.cbVbo)
            bindToggle(this, R.id.btnVboVideo, R.id.cbVboVideo)
            bindToggle(this, R.id.btnGoogleEarth, R.id.cbGoogleEarth)

            show()
        }

        return exportDialog
    }

    interface DismissListener {

        fun onDismiss()

    }

}
