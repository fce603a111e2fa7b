/*
 * Shows a bottom sheet for choosing the lap comparison target: BEST_LAP, MY_BEST_LAP or
 * SELECTED_LAP. It shares StartViewModel through the app-wide ViewModelStoreOwner and checks the
 * option matching the mode saved in sharedPreferencesHelper for the selected track. A pick is
 * written into lapReferenceState. The MY_BEST_LAP and SELECTED_LAP options are hidden when the
 * track has no fastest valid lap. Picking SELECTED_LAP also opens the lap selection screen before
 * the sheet closes.
 */
package de.solrovik.pdea.ui.start.dialog

import android.app.Activity
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.StartFlagsBinding
import de.solrovik.pdea.live.ComparisonTarget
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.ui.start.StartViewModel

class SelectReferenceDialog : BaseBottomSheetDialog() {

    private lateinit var viewModel: StartViewModel
    private lateinit var binding: StartFlagsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_select_reference, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            StartViewModel::class.java
        )
        binding.setViewModel(viewModel)

        binding.imageFlag.setOnClickListener {
            dismiss()
        }

        // fastestValidLap is null both when no track is selected and when the track has no such
        // lap; in either case the else branch runs.
        val ref = viewModel.selectedTrack.get()?.fastestValidLap
        if (ref != null) {
            // The sub label joins the formatted lap time, the formatted recording start and the
            // car name with " / " between them, giving "<time> / <start> / <car>".
            binding.selectMyBestLap.setSubLabel(TimeFormatter.formatLapTime(ref) + " / " + TimeFormatter.formatRecordingStart(ref.recording) + " / " + ref.recording.carName)
        } else {
            // With no reference lap, BEST_LAP is the only visible choice.
            binding.selectMyBestLap.setSubLabel("")
            binding.selectMyBestLap.visibility = View.GONE
            binding.selectChooseLap.visibility = View.GONE
        }

        // The checked state comes from the mode stored for the selected track, not from
        // lapReferenceState. A mode outside these three leaves all options unchecked.
        when (sharedPreferencesHelper.getReferenceMode(viewModel.selectedTrack.get())) {
            ComparisonTarget.BEST_LAP -> binding.flagItemFirst.setChecked(true)
            ComparisonTarget.MY_BEST_LAP -> binding.selectMyBestLap.setChecked(true)
            ComparisonTarget.SELECTED_LAP -> binding.selectChooseLap.setChecked(true)
            else -> {}
        }

        binding.flagItemFirst.setOnClickListener {
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) {
                view?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }

            binding.selectMyBestLap.setChecked(false)
            binding.selectChooseLap.setChecked(false)
            // The choice is written only to the view model. If lapReferenceState is null, the
            // choice is dropped and the sheet still closes.
            viewModel.lapReferenceState?.value = ComparisonTarget.BEST_LAP
            dismiss()
        }

        binding.selectMyBestLap.setOnClickListener {
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) {
                view?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }

            binding.flagItemFirst.setChecked(false)
            binding.selectChooseLap.setChecked(false)
            viewModel.lapReferenceState?.value = ComparisonTarget.MY_BEST_LAP
            dismiss()
        }

        binding.selectChooseLap.setOnClickListener {
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) {
                view?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }

            binding.flagItemFirst.setChecked(false)
            binding.selectMyBestLap.setChecked(false)
            viewModel.lapReferenceState?.value = ComparisonTarget.SELECTED_LAP
            val action = MainFragmentDirections.actionMainFragmentToSelectLapFragment()
            // The lap selection screen receives the selected track's id.
            action.trackId = viewModel.selectedTrack.get()?.id!!

            // referenceLapId is set only when a reference lap is saved for the track and its id is
            // non-null; otherwise the action keeps its default.
            if (viewModel.selectedTrack.get() != null) {
                sharedPreferencesHelper.getReferenceLap(viewModel.selectedTrack.get()!!)?.id?.let {
                    action.referenceLapId = it
                }
            }

            // Uses the controller of the activity's nav_host_fragment, so the lap selection screen
            // opens in that host. The sheet is dismissed after the navigate call.
            Navigation.findNavController(
                activity as Activity,
                R.id.nav_host_fragment
            ).navigate(action)
            dismiss()
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Immersive cutout mode is restored on the current activity only while
        // BaseFragment.isEnabled() is false.
        if (!BaseFragment.isEnabled()) {
            ScreenUtils.helper.enableImmersiveCutoutMode(App.get().currentActivity)
        }
    }

    /**
     * Reads binding, so it is valid only after onCreateView.
     */
    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View)

}
