/*
 * Confirmation screen for importing one file whose URI waits in the shared ImportViewModel. The
 * file's display name sets recording or track mode, and that mode picks the texts and the work to
 * watch. Tapping Import observes a WorkManager LiveData and reads only its first WorkInfo. On
 * success it shows a dialog, clears the pending import and returns to the main screen. On failure
 * it restores the controls and shows one notification chosen from the worker's FAILED_TYPE output.
 */
package de.solrovik.pdea.ui.basic

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ImportBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.service.impl.export.ExportManager
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.ImportViewModel
import de.solrovik.pdea.util.AppLogger

class ImportFragment : SystemBarsFragment() {

    private lateinit var binding: ImportBinding
    private lateinit var viewModel: ImportViewModel

    /**
     * Set once in onViewCreated from the file name. The import click handler and its observer read
     * them to choose texts, worker and messages.
     */
    private var importingRecording: Boolean = false
    private var importingTrack: Boolean =  false

    /**
     * Content URIs take the provider's DISPLAY_NAME. Any throwable from the query is logged, and
     * the result falls back to the last path segment. Example: a path of /data/x/run.tparecord
     * yields run.tparecord; a path without a slash is returned whole.
     */
    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            try {
                val cursor = App.get().contentResolver.query(uri, null, null, null, null)
                result = cursor?.use {
                    // Only the first row is read; an empty cursor gives null, which triggers the
                    // path fallback.
                    if (it.moveToFirst()) it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)) else null
                }
            } catch (e: Throwable) {
                AppLogger.logWtfThrowable(e)
            }
        }

        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }

        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_import, container, false)
        // The owner comes from App rather than this fragment, so the view model outlives this
        // screen and holds whatever importFileData was set before navigating here.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(ImportViewModel::class.java)
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel clears the pending import first, so the shared view model no longer holds this
        // file after leaving.
        requireView().findViewById<PAGButton>(R.id.btnCancel).setOnClickListener {
            viewModel.importFileData.value = null
            navController.navigateUp()
        }

        val importEvent = viewModel.importFileData.value
        val uri = importEvent?.importContent?.let { Uri.parse(it) }
        val importFileName = uri?.let { getFileName(it) }

        // Both checks are plain case-sensitive substring matches on the whole name, not the
        // extension. A name holding both words sets both flags; the track texts below then
        // overwrite the recording ones.
        importingRecording = importFileName?.contains("tparecord") ?: false
        importingTrack = importFileName?.contains("tpatrack") ?: false

        if(importingRecording) {
            requireView().findViewById<PAGTextView>(R.id.description).setText(R.string.General_ImportPopup_Recordings_Paragraph_ImportRequest)
            var toolbar = requireView().findViewById<PAGToolbar>(R.id.toolbar)
            toolbar.title = getString(R.string.General_ImportPopup_Recordings_Header_ImportRecording)
        }

        if(importingTrack) {
            requireView().findViewById<PAGTextView>(R.id.description).setText(R.string.General_ImportPopup_Tracks_Paragraph_ImportRequest)
            var toolbar = requireView().findViewById<PAGToolbar>(R.id.toolbar)
            toolbar.title = getString(R.string.General_ImportPopup_Tracks_Header_ImportTrack)
        }

        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // With no name, or a name matching neither word, the else branch disables Import and shows
        // the red import error at once.
        if (importFileName != null && (importingRecording || importingTrack)) {
            requireView().findViewById<PAGTextView>(R.id.importFile).text = getString(R.string.General_ImportPopup_Recordings_Label_FileName, importFileName)
            requireView().findViewById<PAGButton>(R.id.btnImport).setOnClickListener {
                requireView().findViewById<PAGButton>(R.id.btnImport).isEnabled = false
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                requireView().findViewById<PAGTextView>(R.id.importFile).visibility = View.GONE
                // Recording mode watches importItems and track mode watches importSummary. The
                // track check runs second, so it wins when both flags are set.
                var worker: LiveData<List<WorkInfo>>? =
                    if (importingRecording) viewModel.importItems else null
                if (importingTrack) {
                    worker = viewModel.importSummary
                }

                // The observer is tied to viewLifecycleOwner and stops when the view is destroyed.
                // It acts only on SUCCEEDED or FAILED; other states leave the spinner showing.
                worker?.observe(viewLifecycleOwner, Observer { workers: List<WorkInfo> ->
                    if (workers[0].state == WorkInfo.State.SUCCEEDED) {
                        // Track mode gets the track success dialog. Anything else gets the
                        // recording one.
                        if(importingTrack) {
                            VideoPlayerEvents.DialogManager.show(
                                OverlayOptions(
                                    R.string.Drive_Message_5_Headline_TrackImportSuccessful,
                                    R.string.Drive_Message_5_Paragraph_TrackSuccessfullyImported
                                )
                            )
                        }
                        else {
                            VideoPlayerEvents.DialogManager.show(
                                OverlayOptions(
                                    R.string.Drive_Message_3_Headline_RecordingImportSuccessful,
                                    R.string.Drive_Message_3_Paragraph_RecordingSuccessfullyImported
                                )
                            )
                        }

                        // The pending import is cleared before leaving, as with Cancel.
                        viewModel.importFileData.value = null

                        navController.navigate(R.id.action_importFragment_to_mainFragment)
                        // The same TRACK_IMPORT event is posted for recordings and tracks.
                        LiveEvents.postEvent(LiveEvent.LiveEventState.TRACK_IMPORT)
                    }
                    // Re-enabling Import and swapping the spinner back for the file name lets the
                    // user try again from the same screen.
                    if (workers[0].state == WorkInfo.State.FAILED) {
                        requireView().findViewById<PAGButton>(R.id.btnImport).isEnabled = true
                        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                        requireView().findViewById<PAGTextView>(R.id.importFile).visibility = View.VISIBLE
                        // Only the two "already exists" cases keep isError false and use the plain
                        // notification. Every other case is shown in red.
                        var messageResourceHeadline = -1
                        val messageResourceParagraph: Int
                        var isError = false

                        // A missing key gives -1, which matches no enum ordinal. Example: output
                        // without FAILED_TYPE falls through to the generic recording error, shown
                        // red.
                        val failedType = workers[0].outputData.getInt("FAILED_TYPE", -1)

                        if (failedType == ExportManager.ExportPrecondition.RECORD_EXIST.ordinal) {
                            messageResourceHeadline = R.string.Drive_Message_4_Headline_RecordingAlreadyExists
                            messageResourceParagraph = R.string.Drive_Message_4_Paragraph_RecordingAlreadyExists
                        }
                        else if (failedType == ExportManager.ExportPrecondition.TRACK_EXIST.ordinal) {
                            messageResourceHeadline = R.string.Drive_Message_6_Headline_TrackAlreadyExists
                            messageResourceParagraph = R.string.Drive_Message_6_Paragraph_TrackAlreadyExists
                        }
                        else {
                            // A missing start marker gets its message by mode: track mode gets
                            // message 7, recording mode message 8.
                            if (failedType == ExportManager.ExportPrecondition.NO_START_MARKER.ordinal) {
                                messageResourceHeadline = if(importingTrack) {
                                    R.string.Drive_Message_7_Headline_TrackImportingError
                                }
                                else if(importingRecording) {
                                    R.string.Drive_Message_8_Headline_RecordingImportingError
                                }
                                else {
                                    -1
                                }

                                messageResourceParagraph = if(importingTrack) {
                                    R.string.Drive_Message_7_Paragraph_TrackNotImported
                                }
                                else if(importingRecording) {
                                    R.string.Drive_Message_8_Paragraph_RecordingNotImported
                                }
                                else {
                                    -1
                                }
                            }
                            else {
                                // Any other failure type shows the recording error strings in
                                // either mode.
                                messageResourceHeadline = R.string.Drive_Message_8_Headline_RecordingImportingError
                                messageResourceParagraph = R.string.Drive_Message_8_Paragraph_RecordingNotImported
                            }
                            isError = true
                        }
                        // A new notification appears only when none is open, so repeated failures
                        // don't stack them. The dismiss listener clears the field so a later
                        // failure can show one again.
                        if (messageDialog == null) {
                            messageDialog = if (isError) {
                                NotificationFragment.showRedResource(
                                    messageResourceHeadline, messageResourceParagraph, requireActivity().supportFragmentManager,
                                    R.id.notificationContainer
                                )
                            } else {
                                NotificationFragment.showResource(
                                    messageResourceHeadline, messageResourceParagraph, requireActivity().supportFragmentManager,
                                    R.id.notificationContainer
                                )
                            }
                            messageDialog!!.setDismissListener(object : NotificationFragment.DismissListener {
                                override fun onDismissed(notificationFragment: NotificationFragment) {
                                    messageDialog = null
                                }
                            })
                        }
                    }
                })
            }
        }
        else {
            // Import is disabled and the description hidden, so this screen can only be left
            // through Cancel.
            requireView().findViewById<PAGButton>(R.id.btnImport).isEnabled = false
            requireView().findViewById<PAGTextView>(R.id.description).visibility = View.INVISIBLE

            NotificationFragment.showRedResource(
                R.string.Drive_Message_8_Headline_RecordingImportingError, R.string.Drive_Message_8_Paragraph_RecordingNotImported,
                requireActivity().supportFragmentManager, R.id.notificationContainer
            )
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // This sets the orientation of the host activity, not just this fragment, and nothing here
        // restores it.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {super.onDestroyView()}
}
