/*
 * Shows a confirmation screen for deleting one or several stints, backed by a fragment-scoped
 * StintDeleteViewModel that is bound into the layout. The title, info text and delete-button label
 * switch between single and plural wording based on the view model's stintSize. The secondary
 * button starts deletion and shows a progress state; the primary button cancels a running deletion
 * or goes back. The screen is locked to portrait in onCreate.
 */
package de.solrovik.pdea.ui.stint

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.StintBinding2
import de.solrovik.pdea.ui.basic.SystemBarsFragment

@SuppressLint("UseRequireInsteadOfGet")
class DeleteRecordingFragment : SystemBarsFragment() {

    private lateinit var binding: StintBinding2
    private lateinit var viewModel: StintDeleteViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment returns the root for the framework
        // to attach.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.fragment_delete_recording,
            container,
            false
        )
        // Scoped to this fragment and created here in onCreateView, before onViewCreated reads
        // stintSize.
        viewModel = ViewModelProvider(this).get(StintDeleteViewModel::class.java)
        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar id comes from de.solrovik.pdea.R, unlike the layout and strings.
        val toolbar = requireView().findViewById<PAGToolbar>(de.solrovik.pdea.R.id.toolbar)

        // A stintSize of exactly 1 picks the single-stint strings; any other count picks the
        // plural ones, here and for the two texts below.
        setupToolbarTitleWithArrow(
            toolbar,
            if (viewModel.stintSize == 1) App.getInstance()
                .getStringById(R.string.Analysis_StintSummary_DeleteStint_Modal_Header_ScreenTitle_DeleteStint) else App.getInstance()
                .getStringById(
                    R.string.Stints_Stintlist_Modal_DeleteStints_Info_Headline_DeleteStint
                ),
            true
        )

        // Kept in a local so the primary button can restore it after the progress text has
        // replaced it.
        val infoText = if (viewModel.stintSize == 1) App.getInstance()
            .getStringById(R.string.Analysis_StintSummary_DeleteStint_Modal_Info_Paragraph_AreYouSure) else App.getInstance()
            .getStringById(R.string.Stints_Stintlist_Modal_DeleteStints_Info_Paragraph_DeleteRequest)
        viewModel.infoText.set(infoText)

        val deleteButtonText = if (viewModel.stintSize == 1) App.getInstance()
            .getStringById(R.string.Analysis_StintSummary_DeleteStint_Modal_Info_ActionButton_2_DeleteStint) else App.getInstance()
            .getStringById(
            R.string.Stints_Stintlist_Modal_DeleteStints_Info_Button_1_DeleteStints
        )
        binding.secondaryButton.text = deleteButtonText


        // Shows progress and swaps in the progress text before deleteRecordings is called.
        binding.secondaryButton.setOnClickListener {
            viewModel.progressVisible.set(true)
            viewModel.deleteEnabled.set(false)
            viewModel.infoText.set(App.getInstance()
                .getStringById(R.string.Stints_Stintlist_Modal_DeleteStints_Progress_Paragraph))
            viewModel.deleteRecordings()
        }

        binding.primaryButton.setOnClickListener {
            viewModel.deleteEnabled.set(
                false) // disable delete button in order to prevent further clicks
            viewModel.progressVisible.set(false)
            // While deleting, the tap marks the view model as cancelled and passes a null result
            // to showResultAndNavigate; otherwise the original info text is restored and the
            // screen navigates up.
            if (viewModel.deleting) {
                viewModel.cancelled = true
                viewModel.showResultAndNavigate(null)
            } else {
                viewModel.infoText.set(infoText)
                navController.navigateUp()
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on the hosting activity, so it affects that activity and not only this fragment.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
