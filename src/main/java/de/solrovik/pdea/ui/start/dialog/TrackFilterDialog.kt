/*
 * Shows a bottom sheet with two checkboxes that set the showLinked and showUnlinked flags of a
 * TrackListViewModel, shared through the app-wide ViewModelStoreOwner. Each box is filled once
 * from its flag in onCreateView, and every click copies the box's new state back to the flag.
 * Clicking a box leaves the sheet open, so both flags can be changed in one visit; only the icon
 * closes it.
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
import de.solrovik.pdea.databinding.CheckBoxBinding
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.track.TrackListViewModel

class TrackFilterDialog : BaseBottomSheetDialog() {

    private lateinit var viewModel: TrackListViewModel
    private lateinit var binding: CheckBoxBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_track_filter, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            TrackListViewModel::class.java
        )
        binding.setViewModel(viewModel)

        binding.iconView.setOnClickListener {
            dismiss()
        }

        // The boxes are filled only here, so a flag changed elsewhere while the sheet is open is
        // not shown in its box.
        binding.checkboxOfficialTracks.isChecked = viewModel.getShowLinked().get()
        binding.checkboxCustomTracks.isChecked = viewModel.getShowUnlinked().get()
        // A CheckBox toggles its own state before calling its click listener, so isChecked already
        // holds the new value. For example, clicking an unchecked box makes it checked and writes
        // true.
        binding.checkboxOfficialTracks.setOnClickListener {
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) {
                view?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }
            viewModel.getShowLinked().set(binding.checkboxOfficialTracks.isChecked)
        }

        binding.checkboxCustomTracks.setOnClickListener {
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) {
                view?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }
            viewModel.getShowUnlinked().set(binding.checkboxCustomTracks.isChecked)
        }

        return binding.root
    }

    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View)

    companion object {
        // Creates the dialog with no arguments; all its state comes from the shared view model.
        fun newInstance(): TrackFilterDialog {
            return TrackFilterDialog()
        }
    }
}
