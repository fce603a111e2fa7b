/*
 * onCreateView inflates the layout and takes the AnalysisViewModel from the app-wide store owner,
 * so the view model outlives this fragment. If the view model held a different recording, it
 * resets the analysis before loading the requested one. onViewCreated mirrors the view model's
 * text fields into the text views and wires each button to a navigation action or sheet, using the
 * recording id read at that moment. The property callbacks registered there are kept in
 * textCallbacks and removed again in onDestroyView.
 */
package de.solrovik.pdea.ui.analysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.BasicAnalysisBinding
import de.solrovik.pdea.ui.analysis.export.CarSelectionSheet
import de.solrovik.pdea.ui.analysis.export.DriverSelectionSheet
import de.solrovik.pdea.ui.analysis.export.ExportBottomSheet
import de.solrovik.pdea.ui.analysis.export.ExportDialogHelper
import de.solrovik.pdea.ui.analysis.export.VideoExportDialog
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.stint.StintSelection
import de.solrovik.pdea.ui.stint.StintStore
import de.solrovik.pdea.util.AppLogger

/**
 * Overview of one recording: track, date, duration, laps, best lap, car and driver. It leads to
 * the lap analysis, the lap table, the video, the external-video sync, the share picture, the
 * export and the delete screen; tapping the car or the driver reassigns them.
 */
class StintSummaryFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    private lateinit var binding: BasicAnalysisBinding
    private lateinit var viewModel: AnalysisViewModel
    /**
     * Each bindText call appends its field and the exact callback instance. Removal in
     * onDestroyView needs that same instance, so the pair is stored.
     */
    private val textCallbacks = ArrayList<Pair<ObservableField<String>, Observable.OnPropertyChangedCallback>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stint_summary, container, false)
        // Scoped to App.get().viewModelStoreOwner rather than to this fragment, so other screens
        // share this instance and its recording.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        binding.setAnalysisViewModel(viewModel)

        val args = StintSummaryFragmentArgs.fromBundle(requireArguments())
        // A summary of another recording than the one held starts from a cleared analysis.
        if (viewModel.recording?.id != args.recordingId) {
            viewModel.resetComplete()
        }
        // The check above runs before this call, so it compares args.recordingId with the
        // recording held before this screen opened.
        viewModel.setLastTrack(args.recordingId)
        viewModel.showSummary()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")
        setupToolbar(view.findViewById(R.id.toolbar))

        bindText(view, R.id.trackName, viewModel.trackName)
        bindText(view, R.id.date, viewModel.dateText)
        bindText(view, R.id.duration, viewModel.duration)
        bindText(view, R.id.laps, viewModel.lapsCounter)
        bindText(view, R.id.bestLapTime, viewModel.bestLapTime)
        bindText(view, R.id.stintCar, viewModel.carName)
        bindText(view, R.id.driverName, viewModel.driverName)

        // Read once per view. Every button below passes this value, and it is -1L when no
        // recording is held. A recording set later is not picked up until the view is created
        // again.
        val recordingId = viewModel.recording?.id ?: -1L

        view.findViewById<View>(R.id.btnAnalysis)?.setOnClickListener {
            // The analysis screen receives the id through setRecordingId on the generated
            // directions object.
            navController.navigate(StintSummaryFragmentDirections.actionToAnalysisFragment().setRecordingId(recordingId))
        }
        view.findViewById<View>(R.id.btnLapTable)?.setOnClickListener {
            // Navigates by action id and passes no recording id.
            navController.navigate(R.id.action_stintSummary_to_lapsSummaryFragment)
        }
        view.findViewById<View>(R.id.btnVideo)?.setOnClickListener {
            // Set before navigating, so the flag is already in place when the video screen opens.
            viewModel.setOpenedFromSummary(true)
            navController.navigate(StintSummaryFragmentDirections.actionToVideoFragment(recordingId))
        }
        // A recording with a linked external video opens its sync overview; otherwise a video is
        // chosen first.
        view.findViewById<View>(R.id.btnSynchronize)?.setOnClickListener {
            // A null recording compares unequal to true, so it takes the select-video path.
            if (viewModel.recording?.isExternVideo == true) {
                navController.navigate(StintSummaryFragmentDirections.actionToSyncOverviewFragment())
            } else {
                navController.navigate(StintSummaryFragmentDirections.actionToSyncSelectVideoFragment())
            }
        }
        view.findViewById<View>(R.id.btnShare)?.setOnClickListener {
            val action = StintSummaryFragmentDirections.actionToSharePictureFragment()
            // The id is set as a property on the action after it is created.
            action.recordingId = recordingId
            navController.navigate(action)
        }
        view.findViewById<View>(R.id.btnExport)?.setOnClickListener { showExportSheet() }
        view.findViewById<View>(R.id.btnDelete)?.setOnClickListener {
            // The delete screen receives its target through StintStore.stintLiveData. The
            // selection holds only this recording's id, or -1L when none is held, and it is
            // published before navigating.
            val selection = StintSelection()
            selection.addId(recordingId)
            StintStore.stintLiveData.value = selection
            navController.navigate(StintSummaryFragmentDirections.actionToDeleteRecordingFragment())
        }
        view.findViewById<View>(R.id.stintCar)?.setOnClickListener {
            // Shown in the child fragment manager and tagged with the sheet's class name.
            CarSelectionSheet().show(childFragmentManager, CarSelectionSheet::class.java.simpleName)
        }
        view.findViewById<View>(R.id.driverName)?.setOnClickListener {
            DriverSelectionSheet().show(childFragmentManager, DriverSelectionSheet::class.java.simpleName)
        }
    }

    /**
     * Share picture (0) is opened by the sheet itself; 1 exports the data, 2 the lap video.
     */
    private fun showExportSheet() {
        // Any index other than 1 or 2 matches no branch here and does nothing.
        ExportBottomSheet.create(object : ExportBottomSheet.SelectionListener {
            override fun onSelected(index: Int) {
                when (index) {
                    1 -> {
                        val helper = ExportDialogHelper()
                        helper.setRecording(viewModel.recording)
                        // Held as this screen's dialog, so the notices for its container show in it.
                        dialog = helper.showExportDialog(viewLifecycleOwner, parentFragmentManager, object : ExportDialogHelper.DismissListener {
                            override fun onDismiss() {
                                // Clears the held dialog on dismiss, so this screen no longer
                                // refers to a closed dialog.
                                dialog = null
                            }
                        })
                    }
                    2 -> {
                        val videoExport = VideoExportDialog()
                        videoExport.setRecording(viewModel.recording)
                        // Held as this screen's dialog too, so its notices (no lap chosen) show in it.
                        dialog = videoExport.showDialog(viewLifecycleOwner, object : VideoExportDialog.DismissListener {
                            override fun onDismiss() {
                                dialog = null
                            }
                        })
                    }
                }
            }
        }).show(childFragmentManager, ExportBottomSheet::class.java.simpleName)
    }

    /**
     * Returns early, registering nothing, when the view has no view with this id. Otherwise it
     * shows the current value at once and registers for later changes.
     */
    private fun bindText(view: View, id: Int, field: ObservableField<String>) {
        val textView = view.findViewById<PAGTextView>(id) ?: return
        textView.text = field.get()
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Posting runs the update on the view's UI thread, so a change raised on another
                // thread does not touch the view directly. Because get() is read when the post
                // runs, several quick changes end with the latest value.
                textView.post { textView.text = field.get() }
            }
        }
        field.addOnPropertyChangedCallback(callback)
        // Recorded so onDestroyView can unregister exactly this callback.
        textCallbacks.add(Pair(field, callback))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives this view, so its fields must not keep the destroyed text views.
        for ((field, callback) in textCallbacks) {
            field.removeOnPropertyChangedCallback(callback)
        }
        // Emptied so that a recreated view starts a fresh list and does not try to remove the old
        // callbacks a second time.
        textCallbacks.clear()
    }
}
