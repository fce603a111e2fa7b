/*
 * Shows a bottom sheet with two temperature-unit rows, highlights the one that matches the stored
 * option, and saves the tapped choice through SettingsViewModel before dismissing. All views, the
 * highlight and the click handlers are set up in onCreateView, and behavior depends on that
 * binding, so the order matters.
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
import de.solrovik.pdea.databinding.ItemDetailBinding
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog

class TemperatureUnitFragment : BaseBottomSheetDialog() {

    private lateinit var binding: ItemDetailBinding
    /**
     * Comes from App's shared viewModelStoreOwner, so the stored temperature unit is the same
     * instance other screens read.
     */
    private lateinit var viewModel: SettingsViewModel

    /**
     * Throws if read before onCreateView has set binding, and the cast fails if the root has no
     * parent.
     */
    override val behavior: BottomSheetBehavior<View> get() =
        BottomSheetBehavior.from(binding.root.parent as View)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate<ItemDetailBinding>(
            inflater,
            R.layout.dialog_temperature_unit,
            container,
            false
        ).apply {
            //Initialize ViewModel
            viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
                SettingsViewModel::class.java
            )

            // Closes the sheet and leaves the stored option as it was.
            iconView.setOnClickListener {
                dismiss()
            }
            //Highlight the currently selected option
            if (viewModel.getTemperatureUnitOption().get() != 0) {
                // Every non-zero value takes this branch: a stored 1 highlights subtitleText and
                // shows checkmark2, and so would 5. Only 0 highlights titleText. It is evaluated
                // once and does not update while the sheet is open.
                subtitleText.setTextColor(App.get().getColor(R.color.porscheRed))
                checkmark2.visibility = View.VISIBLE

                titleText.setTextColor(App.get().getColor(R.color.porscheBlack))
                checkmark1.visibility = View.INVISIBLE
            } else {
                titleText.setTextColor(App.get().getColor(R.color.porscheRed))
                checkmark1.visibility = View.VISIBLE

                subtitleText.setTextColor(App.get().getColor(R.color.porscheBlack))
                checkmark2.visibility = View.INVISIBLE
            }

            // badgeIcon selects option 0.
            badgeIcon.setOnClickListener {
                sharedPreferencesHelper.run {
                    // When the app preference is on, the tap vibrates regardless of the system
                    // haptic setting because of FLAG_IGNORE_GLOBAL_SETTING; view is null-safe
                    // here.
                    if (isHapticFeedbackEnabled()) {
                        view?.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        )
                    }
                }

                viewModel.setTemperatureUnit(0)
                dismiss()
            }

            // closeIcon selects option 1, not a plain close.
            closeIcon.setOnClickListener {
                sharedPreferencesHelper.run {
                    if (isHapticFeedbackEnabled()) {
                        view?.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        )
                    }
                }

                viewModel.setTemperatureUnit(1)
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
         * Creates the dialog with no arguments; its state comes from the ViewModel.
         */
        fun newInstance() = TemperatureUnitFragment()
    }
}
