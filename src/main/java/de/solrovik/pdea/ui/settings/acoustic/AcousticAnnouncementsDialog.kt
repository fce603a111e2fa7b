package de.solrovik.pdea.ui.settings.acoustic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.SettingsSwitchesBinding
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.settings.SettingsSignal
import de.solrovik.pdea.ui.settings.SettingsViewModel

/**
 * Dialog for the acoustic announcement settings
 */
class AcousticAnnouncementsDialog : BaseBottomSheetDialog() {

    companion object {
        fun newInstance() = AcousticAnnouncementsDialog()
    }

    private lateinit var viewModel: SettingsViewModel
    private lateinit var binding: SettingsSwitchesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Get the view model: A view model is a class which instance (unlike the name lets think)
        // belongs to the application and is shared across all dialogs (sort of a database).
        // Here we can store and read things like the current status of the settings.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_acoustic_announcements, container, false)
        // The owner comes from App rather than this fragment, so the same SettingsViewModel
        // instance outlives a dismissal, and the layout binds to it on the next line.
        viewModel = ViewModelProvider((App.get().viewModelStoreOwner)).get(SettingsViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.icon.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    /**
     * On pause we send the settings changed signal regardless whether user has actually changed anything
     */
    override fun onPause() {
        super.onPause()
        // onPause also runs when the app goes to the background with the dialog still open, so the
        // signal can fire more than once per dialog.
        SettingsSignal.post(true)
    }

    override val behavior: BottomSheetBehavior<View> get() {
        return BottomSheetBehavior.from<View>(binding.root.parent as View)
    }
}
