/*
 * Bottom sheet for choosing internal or external storage, with the choice written to the shared
 * SettingsViewModel. onCreateView binds the ViewModel to the layout and observes storage events
 * for the view's lifecycle. It then applies the stored external flag and wires the first arrow to
 * external and the second to internal, each dismissing afterwards. applyStorageSelection is the
 * one path that changes the choice: it writes the flag to the ViewModel and updates checkmarks and
 * colors together, so the stored value and the UI stay in step.
 */
package de.solrovik.pdea.ui.settings.storage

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
import de.solrovik.pdea.databinding.SettingsDetailBinding
import de.solrovik.pdea.receiver.storage.StorageEventBus
import de.solrovik.pdea.receiver.storage.StorageState
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.settings.SettingsViewModel

class StorageDialogFragment : BaseBottomSheetDialog() {

    companion object {
        fun newInstance() = StorageDialogFragment()
    }

    private lateinit var binding: SettingsDetailBinding
    private lateinit var viewModel: SettingsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_storage, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SettingsViewModel::class.java)
        binding.setViewModel(viewModel)

        binding.icon.setOnClickListener{
            dismiss()
        }

        //only allow to change storage if known store is mounted/available
        StorageEventBus.getEvents().observe(
            viewLifecycleOwner
        ) {
            // Only a MOUNTED event marks storage available and refreshes the external label. A
            // null event or an event of any other type forces internal storage and then marks
            // storage unavailable.
            if (it != null && it.type == StorageState.StorageEventType.MOUNTED) {
                viewModel.getStorageAvailable().set(true)
                viewModel.getExternalLabel().set(viewModel.formatStorageSpace(true))
            } else {
                applyStorageSelection(false)
                viewModel.getStorageAvailable().set(false)
            }
        }

        // Re-applies the stored flag on open. This also writes the same value back through
        // setExternalStorage and sets the initial checkmarks and colors.
        applyStorageSelection(viewModel.getExternalStorageFlag().get())

        binding.secondArrow.setOnClickListener {
            // Feedback is gated by the haptic preference. When it is enabled, the flag forces
            // feedback regardless of the system setting.
            if (sharedPreferencesHelper.isHapticEnabled)
                view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            // The second arrow selects internal storage, i.e. false.
            applyStorageSelection(false)
            dismiss()
        }

        binding.firstArrow.setOnClickListener{
            if (sharedPreferencesHelper.isHapticEnabled)
                view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            // The first arrow selects external storage. The storage availability flag is not
            // checked here.
            applyStorageSelection(true)
            dismiss()
        }

        return binding.root
    }

    /**
     * For example, with external set to true, the external checkmark shows, the title takes the
     * highlight color and the detail turns black. With false, each of these is reversed.
     */
    private fun applyStorageSelection(external: Boolean) {
        viewModel.setExternalStorage(external)
        binding.checkmarkInternal.visibility = if (external) View.INVISIBLE else View.VISIBLE
        binding.checkmarkExternal.visibility = if (external) View.VISIBLE else View.INVISIBLE
        binding.detail.setTextColor(
            if (external) {
                App.get().getColor(R.color.porscheBlack)
            } else {
                App.get().getColor(R.color.porscheRed)
            }
        )
        binding.title.setTextColor(
            if (external) {
                App.get().getColor(R.color.porscheRed)
            } else {
                App.get().getColor(R.color.porscheBlack)
            }
        )
    }

    /**
     * Resolved from the root view's parent, so it is only usable after the view is attached inside
     * the bottom sheet. Otherwise the cast of a null parent throws.
     */
    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View)

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
