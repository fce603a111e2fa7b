/*
 * Shows the export choices of the analysis screen as a bottom sheet that binds the shared
 * AnalysisViewModel to the dialog_export layout. The picture row sends the user to the
 * share-picture screen itself. The other two rows only report their index and close. When the
 * dialog appears, its show listener finds the sheet container and expands it. That step relies on
 * onCreateView having already set binding.
 */
package de.solrovik.pdea.ui.analysis.export

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.OverviewBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.StintSummaryFragmentDirections
import de.solrovik.pdea.ui.share.SharePictureFragment

/**
 * Row choices go to the listener as 0, 1 or 2, always before the sheet closes. A sheet the system
 * recreates, after a rotation, has no listener.
 */
class ExportBottomSheet(val onSelectionEvent: SelectionListener? = null): BottomSheetDialogFragment() {

    private lateinit var binding: OverviewBinding
    private lateinit var viewModel: AnalysisViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_export, container, false)

        // Taken from the application's store owner rather than this fragment, so the model and its
        // recording are the ones the analysis screens already filled.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner)[AnalysisViewModel::class.java]

        binding.setAnalysisModel(viewModel)

        binding.image.setOnClickListener { dismiss() }

        binding.firstContainer.setOnClickListener {
            onSelectionEvent?.onSelected(0)

            val action = StintSummaryFragmentDirections.actionToSharePictureFragment()
            // With no recording loaded, the id passed on is -1.
            action.recordingId = viewModel.recording?.id ?: -1L
            action.fragment = SharePictureFragment::class.java.simpleName

            App.get().navController.navigate(action)

            dismiss()
        }

        binding.secondContainer.setOnClickListener {
            onSelectionEvent?.onSelected(1)

            dismiss()
        }

        // Only an explicit false hides the video row; with no recording the null result is not
        // false, so the row stays visible.
        if(viewModel.recording?.hasVideo() == false) {
            binding.thirdContainer.visibility = View.GONE
        }

        binding.thirdContainer.setOnClickListener {
            onSelectionEvent?.onSelected(2)

            dismiss()
        }

        return binding.root
    }

    private var behavior: BottomSheetBehavior<View>? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Open the sheet fully expanded once it is shown
        dialog.setOnShowListener {
            // The inflated root's parent is the container that BottomSheetBehavior is attached to;
            // binding is already set because onCreateView runs before the dialog is shown.
            val bottomSheet = binding.root.parent as View

            behavior = BottomSheetBehavior.from(bottomSheet)
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    interface SelectionListener {

        fun onSelected(index: Int)

    }

    companion object Factory {

        fun create(onSelectionEvent: SelectionListener) : ExportBottomSheet {
            return ExportBottomSheet(onSelectionEvent)
        }

    }
}
