/*
 * Shows a video export dialog for a recording, where the user picks laps, sets switches and starts
 * an export through an app-wide ExportViewModel and its ExportManager. showDialog builds the
 * dialog. It dereferences the recording with !! and reads sharedPreferencesHelper, so
 * setRecording, and optionally selectLap, must come first. startExport swaps the export button for
 * a progress view, installs success, failure and cancel callbacks on the manager, and observes its
 * progress. dismissDialog and resetExportState are the shared teardown used by those callbacks and
 * by the buttons. If unique work under the stored export tag is running, the dialog either
 * reattaches to it (same recording) or blocks a new export (other recording).
 */
package de.solrovik.pdea.ui.analysis.export

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R as PrecisionR
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.service.impl.export.ExportManager
import de.solrovik.pdea.service.impl.export.ExportNotificationBroadcastReceiver
import de.solrovik.pdea.service.impl.export.ExportProgress
import de.solrovik.pdea.service.impl.export.ExportProgressNotifier
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.videoselection.LapListAdapter
import de.solrovik.pdea.ui.basic.NotificationView
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.settings.views.SwitchListItem
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import java.io.File

class VideoExportDialog {
    /**
     * Assigned only in showDialog; dismissDialog and the export callbacks use it, so none of them
     * may run before showDialog.
     */
    private lateinit var exportDialog: Dialog
    /**
     * Must be set by the caller before showDialog, which reads the current export work tag from it
     * in several places.
     */
    lateinit var sharedPreferencesHelper: PreferenceStore
    /**
     * This field and the next are null until showDialog looks up their views; updates through ?.
     * do nothing before then.
     */
    private var renderingProgressBar: SeekBar? = null
    private var renderingProgressText: PAGTextView? = null
    /**
     * Comes from the app-wide ViewModelStoreOwner, so recording, selected laps and export manager
     * are shared by every instance of this dialog.
     */
    private val viewModel: ExportViewModel
    /**
     * Set true once a failure notification is shown, so repeated onFailed calls show it only once;
     * dismissDialog sets it back to false.
     */
    private var exporting = false
    /**
     * When true, the lap list is hidden and the dialog gets a fixed 355 by 355 dp size.
     */
    private var lapSelected = false

    init{
        val viewModelStoreOwner = App.get().viewModelStoreOwner
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportViewModel::class.java)
        // Every construction registers with the track importer and resets the shared view model.
        App.get().trackImporter.register(this)
        viewModel.reset()
    }

    private fun resetExportState(owner: LifecycleOwner){
        // Puts the status back to 0 of 100 before dropping this owner's observers; if exportStatus
        // is null, neither step happens.
        viewModel.exportStatus?.setValue(ExportProgress(0L, 100L))
        viewModel.exportStatus?.removeObservers(owner)
        App.get().isVideoActive = false
    }

    private fun dismissDialog(listener: DismissListener, owner: LifecycleOwner){
        // The isShowing guard means later calls, for example from the notification listener after
        // a cancel, neither dismiss again nor call the listener twice.
        if(exportDialog.isShowing) {
            exportDialog.dismiss()
            viewModel.exportStatus?.removeObservers(owner)
            exporting = false
            // Only a dialog that showed an export's progress held the manager's listener; another's
            // (the notifier's, for an export in the background) is left in place.
            if (exportDialog.findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) viewModel.exportManager.setListener(null)
            listener.onDismiss()
        }
    }

    /**
     * The trailing underscore keeps id 1 from matching a tag for recording 12: "..._recording_1_"
     * is not contained in "..._recording_12_...". Throws if no recording is set.
     */
    private fun isExportOfRecording(s: String): Boolean {
        return s.contains("PDEA_EXPORT_recording_${viewModel.recording!!.id}_")
    }

    /**
     * Assumes showDialog has already built exportDialog; hides the export and close buttons and
     * shows the progress container at 0%.
     */
    @SuppressLint("SetTextI18n")
    private fun startExport(lifecycleOwner: LifecycleOwner, dismissListener: DismissListener) {
        App.get().isVideoActive = true
        exportDialog.findViewById<ConstraintLayout>(R.id.progressContainer).visibility = View.VISIBLE
        exportDialog.findViewById<PAGButton>(R.id.btnExport).visibility = View.GONE
        exportDialog.findViewById<ImageView>(R.id.btnClose).visibility = View.GONE
        renderingProgressBar?.progress = 0
        renderingProgressBar?.max = 100
        renderingProgressText?.text = "${renderingProgressBar?.progress}%"

        // Replaces any listener already on the shared manager, so only this dialog gets the
        // results.
        viewModel.exportManager.setListener(object: ExportManager.ExportCallback {
            override fun onSucceeded(exportFiles: ArrayList<String>) {
                dismissDialog(dismissListener, lifecycleOwner)
                AppLogger.logDebug("finished")
                val uris: ArrayList<Uri> = ArrayList()
                // Each exported path becomes a content URI through the FileProvider registered as
                // packageName + ".provider", and read permission on it is granted to the app's own
                // package.
                for (file in exportFiles){
                    val contentUri: Uri = App.get().let {
                        FileProvider.getUriForFile(
                            it,
                            App.get().packageName + ".provider",
                            File(file)
                        )
                    }
                    val context = App.get()
                    context.grantUriPermission(context.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    uris.add(contentUri)
                }
                val shareIntent = Intent().apply {
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    action = Intent.ACTION_SEND_MULTIPLE
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    type = "*/*"
                }
                val intentBroadCast = Intent(App.get(), ExportNotificationBroadcastReceiver::class.java)
                // The chooser gets this broadcast's IntentSender, so
                // ExportNotificationBroadcastReceiver is called when the user picks a target.
                val pendingIntent = PendingIntent.getBroadcast(App.get(), 0, intentBroadCast, PendingIntent.FLAG_UPDATE_CURRENT)
                App.get().currentActivity.startActivity(Intent.createChooser(shareIntent, App.get().getText(PrecisionR.string.Analysis_SingleLap_LapCardExpanded_Default_ActionButton_Share),pendingIntent.intentSender))
                // Teardown comes after the chooser has started; the manager is then cancelled, as
                // it is after any success.
                resetExportState(lifecycleOwner)
                viewModel.exportManager.cancel()
            }

            override fun onFailed() {
                AppLogger.logDebug("failed")
                if (!exporting) {
                    val exportNotificationView = exportDialog.findViewById<NotificationView>(PrecisionR.id.dialogNotificationContainer)
                    exportNotificationView?.enableRedBackground()
                    exportNotificationView?.show(
                        PrecisionR.string.Analysis_StintSummary_ExportData_Message_ExportFailed_Headline_ExportFailed,
                        PrecisionR.string.Analysis_StintSummary_ExportData_Message_ExportFailed_Paragraph_DataCouldNotBeExported
                    )
                    // Closing the failure notice is what dismisses the dialog, since the close
                    // button was hidden when the export started.
                    exportNotificationView.setOnPAGNotificationViewListener(ExportDismissListener())
                    resetExportState(lifecycleOwner)
                    exporting = true
                }
            }

            override fun onCancelled() {
                AppLogger.logDebug("cancelled")
                // Dismisses first, so the listener is cleared while the progress container is
                // still visible, then resets the shared state.
                dismissDialog(dismissListener, lifecycleOwner)
                resetExportState(lifecycleOwner)
            }

            inner class ExportDismissListener: NotificationView.NotificationListener {
                override fun onNotificationClosed() {
                    dismissDialog(dismissListener, lifecycleOwner)
                }
            }
        })



        // Progress is shown as a whole percent against a max of 100, e.g. 42.7 is cut to 42 and
        // shown as "42%".
        viewModel.exportManager.progress.observe(lifecycleOwner, Observer<ExportProgress> { exportProgress ->
            renderingProgressBar?.progress = exportProgress.progress.toInt()
            renderingProgressText?.text = "${renderingProgressBar?.progress}%"
        })

    }

    fun selectLap(lap: Lap) {
        // Replaces the selection with exactly this one lap.
        viewModel.selectedLaps.clear()
        viewModel.selectedLaps.add(lap)
        lapSelected = true
    }

    fun setRecording(recording: Recording?) {
        viewModel.recording = recording
    }

    interface DismissListener {
        fun onDismiss()
    }

    private lateinit var lapAdapter: LapListAdapter

    @SuppressLint("SetTextI18n")
    fun showDialog(liveCycleOwner: LifecycleOwner, dismissEvent: DismissListener): Dialog {
        AppLogger.logDebug("showDialog")
        exportDialog = Dialog(App.get().currentActivity)
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window stays non-focusable until after show() and the system UI flags are set, then
        // the flag is cleared further down.
        exportDialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        exportDialog.setCancelable(false)
        exportDialog.setContentView(PrecisionR.layout.dialog_video_export)

        // Height in dp is 320, plus 64 for the video switch, plus 64, plus 64 per lap, capped at
        // 655. For example, 3 laps without external video give 320 + 64 + 192 = 576; 6 laps would
        // give 768 and are capped at 655.
        var dialogHeight = 320f
        if(lapSelected){
            exportDialog.findViewById<RecyclerView>(R.id.list).visibility = View.GONE
        }

        if (viewModel.recording != null && viewModel.recording!!.isExternVideo) {
            exportDialog.findViewById<SwitchListItem>(R.id.swapVideo).visibility = View.VISIBLE
            dialogHeight += 64
        }else{
            exportDialog.findViewById<SwitchListItem>(R.id.swapVideo).visibility = View.GONE
        }
        dialogHeight += 64
        dialogHeight += 64 * viewModel.recording!!.lapList.size
        if(dialogHeight > 655f){
            dialogHeight = 655f
        }
        if(lapSelected){
            exportDialog.window?.setLayout(ScreenUtils.helper.dpToPx(355f), ScreenUtils.helper.dpToPx(355f))
        }else{
            exportDialog.window?.setLayout(ScreenUtils.helper.dpToPx(355f), ScreenUtils.helper.dpToPx(dialogHeight.toFloat()))
        }

        // The adapter lists every lap of the recording, and the list uses a layout manager that
        // wraps its content.
        lapAdapter = LapListAdapter(App.get().mainActivityRef)
        lapAdapter.showRecording(viewModel.recording!!)
        exportDialog.findViewById<RecyclerView>(R.id.list).adapter = lapAdapter
        (exportDialog.findViewById<RecyclerView>(R.id.list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        exportDialog.findViewById<RecyclerView>(R.id.list).layoutManager = WrapContentLinearLayoutManager(App.get().mainActivityRef)
        (exportDialog.findViewById<RecyclerView>(R.id.list).layoutManager as LinearLayoutManager).setRecycleChildrenOnDetach(true)
        exportDialog.findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)

        // Checking if there is a running export process
        val exportTag = sharedPreferencesHelper.currentStartVideoExportTag
        val workSataqueries =
            WorkManager.getInstance(App.get()).getWorkInfosForUniqueWork(exportTag)
        for (workInfo in workSataqueries.get()) {
            AppLogger.logDebug("workInfo ${workInfo.state} ${workInfo.id} ${workInfo.tags} \n$workInfo")
            if (workInfo.state == WorkInfo.State.RUNNING) {
                if (isExportOfRecording(exportTag)) {
                    // Reattaches to a running export of this recording only if no progress view is
                    // showing yet, then takes progress reporting over from the notifier.
                    if (exportDialog.findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.GONE) {
                        startExport(liveCycleOwner, dismissEvent)
                        ExportProgressNotifier.getInstance(App.get().applicationContext).removeProgressObserver()
                        break
                    }
                } else {
                    // A running export of another recording blocks a new one: a notice is shown
                    // and the export button is disabled.
                    val exportNotificationView = exportDialog.findViewById<NotificationView>(PrecisionR.id.dialogNotificationContainer)
                    exportNotificationView?.show(
                        PrecisionR.string.Export_Message_Headline_VideoExportNotPossible,
                        PrecisionR.string.Export_Message_Paragraph_VideoExportNotPossible
                    )
                    exportDialog.findViewById<PAGButton>(R.id.btnExport).isEnabled =false
                    break
                }
            }
        }
        renderingProgressBar = exportDialog.findViewById(R.id.renderingProgress)
        renderingProgressText = exportDialog.findViewById(R.id.renderingProgressText)
        // The data switch starts unchecked on each showing; includeData follows each click.
        exportDialog.findViewById<SwitchListItem>(R.id.showDriveName).setChecked(false)
        exportDialog.findViewById<SwitchListItem>(R.id.showDriveName).setOnClickListener{
            viewModel.includeData = exportDialog.findViewById<SwitchListItem>(R.id.showDriveName).isChecked
        }
        exportDialog.findViewById<PAGButton>(R.id.btnExport).setOnClickListener {
            if(!viewModel.validateLapsSelected()){
                return@setOnClickListener
            }
            // Read even when the switch is hidden because the recording has no external video.
            viewModel.includeVideo = exportDialog.findViewById<SwitchListItem>(R.id.swapVideo).isChecked
            // Only the first selected lap without an id is removed; the loop stops right after
            // that removal.
            if(lapSelected){
                for(lap in viewModel.selectedLaps){
                    if(lap.id == null){
                        viewModel.selectedLaps.remove(lap)
                        break
                    }
                }
            }
            viewModel.exportLaps()
            startExport(liveCycleOwner, dismissEvent)
        }
        exportDialog.findViewById<PAGButton>(R.id.btnCancel).setOnClickListener {
            val currentWorkTag = sharedPreferencesHelper.currentStartVideoExportTag
            // Cancels the work under the stored tag, resets the state and closes the dialog.
            viewModel.cancelExportByTag(currentWorkTag)
            resetExportState(liveCycleOwner)
            dismissDialog(dismissEvent, liveCycleOwner)
        }
        exportDialog.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            // Unlike cancel, close resets the shared view model, dropping the recording and lap
            // selection held there.
            viewModel.reset()
            resetExportState(liveCycleOwner)
            dismissDialog(dismissEvent, liveCycleOwner)
        }
        exportDialog.findViewById<PAGButton>(R.id.btnToBackground).setOnClickListener {
            // The dismissal happens while the progress view is visible, so the manager's listener
            // is cleared before the notifier takes over the stored tag.
            resetExportState(liveCycleOwner)
            dismissDialog(dismissEvent, liveCycleOwner)
            App.get().isVideoActive = false
            val progressNotifier = ExportProgressNotifier.getInstance(App.get().applicationContext)
            progressNotifier.startExport(sharedPreferencesHelper.currentStartVideoExportTag)
        }

        exportDialog.show()
        // hide navigation bar //
        exportDialog.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        exportDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // Returned so the caller can hold the dialog; dismissal is reported through the
        // DismissListener.
        return exportDialog
    }
}
