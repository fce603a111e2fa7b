/*
 * Shows a bottom sheet with two speed-unit rows, marks the row that matches the stored option, and
 * writes the tapped choice back through SettingsViewModel before closing. onCreateView inflates
 * the layout, sets the highlight and wires every click handler, so behavior can only be read after
 * it has run.
 */
package de.solrovik.pdea.ui.settings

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
import de.solrovik.pdea.databinding.ImageTextBinding
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog

class SpeedUnitFragment : BaseBottomSheetDialog() {

    private lateinit var binding: ImageTextBinding
    /**
     * Fetched from the app-wide viewModelStoreOwner, so every screen that asks that owner gets
     * this same instance and sees the unit chosen here.
     */
    private lateinit var viewModel: SettingsViewModel

    /**
     * Reads the lateinit binding, so calling it before onCreateView throws, and a root that has no
     * parent fails the cast.
     */
    override val behavior: BottomSheetBehavior<View> get() =
        BottomSheetBehavior.from(binding.root.parent as View)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate<ImageTextBinding>(
            inflater,
            R.layout.dialog_speed_unit,
            container,
            false
        ).apply {

            // Initialize ViewModel
            viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
                SettingsViewModel::class.java
            )

            // Tapping the logo closes the sheet without changing the stored option.
            logo.setOnClickListener {
                dismiss()
            }

            // Highlight the currently selected option
            if (viewModel.getSpeedUnitOption().get() != 0) {
                // Any non-zero stored value lands here, so 1, and also 2 or -1, highlight text2;
                // only 0 highlights text1. The check runs once at creation and is not observed
                // afterwards.
                text2.setTextColor(App.get().getColor(R.color.porscheRed))
                checkmark2.visibility = View.VISIBLE

                text1.setTextColor(App.get().getColor(R.color.porscheBlack))
                checkmark1.visibility = View.INVISIBLE
            } else {
                text1.setTextColor(App.get().getColor(R.color.porscheRed))
                checkmark1.visibility = View.VISIBLE

                text2.setTextColor(App.get().getColor(R.color.porscheBlack))
                checkmark2.visibility = View.INVISIBLE
            }

            arrow3.setOnClickListener {
                sharedPreferencesHelper.run {
                    // FLAG_IGNORE_GLOBAL_SETTING makes the tap vibrate even when system haptics
                    // are off, so only the app preference decides whether it does.
                    if (isHapticFeedbackEnabled()) {
                        view?.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        )
                    }
                }

                // Stores option 0 before dismissing.
                viewModel.setSpeedUnit(0)
                dismiss()
            }

            arrow4.setOnClickListener {
                sharedPreferencesHelper.run {
                    if (isHapticFeedbackEnabled()) {
                        view?.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        )
                    }
                }

                // Stores option 1, which the next opening highlights through the non-zero branch.
                viewModel.setSpeedUnit(1)
                dismiss()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments; the dialog reads all of its state from the ViewModel.
         */
        fun newInstance() = SpeedUnitFragment()
    }
}
