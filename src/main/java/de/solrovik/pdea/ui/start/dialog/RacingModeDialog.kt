/*
 * Shows a bottom sheet for picking the timing mode, backed by the racingMode of a StartViewModel
 * taken from the app-wide ViewModelStoreOwner. onCreateView inflates the layout, checks the option
 * for the current mode and wires the clicks. Only the lap timer option reacts to clicks: picking
 * it writes LAP_TIMER and closes the sheet. onDestroy may then restore immersive cutout mode on
 * the current activity.
 */
package de.solrovik.pdea.ui.start.dialog

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.CheckFlagsBinding
import de.solrovik.pdea.live.TimingMode
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.start.StartViewModel

class RacingModeDialog : BaseBottomSheetDialog() {

    private lateinit var viewModel: StartViewModel
    private lateinit var binding: CheckFlagsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_racing_mode, container, false)
        // A ViewModelProvider keyed on the application's owner returns the same StartViewModel
        // instance each time the sheet opens, so a change here is seen by every screen that
        // fetches it the same way.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            StartViewModel::class.java
        )
        binding.setStartViewModel(viewModel)

        binding.image.setOnClickListener {
            dismiss()
        }

        // Preselects the option for the current mode; a null racingMode or any other mode leaves
        // every option unchecked.
        when (viewModel.racingMode?.value) {
            TimingMode.LAP_TIMER -> binding.selectLapTimer.setChecked(true)
            TimingMode.FREE_DRIVE -> binding.selectFreeDrive.setChecked(true)
            TimingMode.DATA_LOGGER -> binding.selectDataLogger.setChecked(true)
            else -> {}
        }

        binding.selectLapTimer.setOnClickListener {
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) {
                view?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }

            // Clearing the other two options by hand keeps only the picked one shown as checked
            // while the sheet closes.
            binding.selectFreeDrive.setChecked(false)
            binding.selectDataLogger.setChecked(false)
            // With a null racingMode the choice is dropped, but the dialog still closes.
            viewModel.racingMode?.value = TimingMode.LAP_TIMER
            dismiss()
        }

        // Disabled views deliver no clicks, and these two have no listener, so lap timer is the
        // only mode this sheet can set. They can still appear checked when preselected above.
        binding.selectFreeDrive.isEnabled = false
        binding.selectDataLogger.isEnabled = false

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Immersive cutout mode is re-enabled only when BaseFragment.isEnabled() returns false.
        if (!BaseFragment.isEnabled()) {
            ScreenUtils.helper.enableImmersiveCutoutMode(App.get().currentActivity)
        }
    }

    /**
     * Resolves the behavior from the sheet's parent container. It reads binding, so it can be used
     * only after onCreateView has run.
     */
    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View)

}
