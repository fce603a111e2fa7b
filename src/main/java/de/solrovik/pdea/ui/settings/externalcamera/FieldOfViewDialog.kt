/*
 * A bottom sheet where the user picks the external camera's field of view. onCreateView inflates
 * dialog_field_of_view, gets ExternalCameraViewModel and passes its fieldOfViewValues and current
 * selectedFieldOfView into a FieldOfViewAdapter. Picking a row may give haptic feedback, stores
 * the choice, calls updateSelectedFieldOfView and closes the sheet. Tapping the header image
 * closes it with no change.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.databinding.ImageListBinding
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog

class FieldOfViewDialog : BaseBottomSheetDialog() {

    private lateinit var viewModel: ExternalCameraViewModel
    private lateinit var binding: ImageListBinding
    private var adapter: FieldOfViewAdapter? = null

    companion object {

        fun newInstance(): FieldOfViewDialog {
            return FieldOfViewDialog()
        }
    }

    /**
     * Usable only after onCreateView has set binding, because reading the lateinit field earlier
     * throws. BottomSheetBehavior.from throws if the root's parent has no BottomSheetBehavior in
     * its CoordinatorLayout params.
     */
    override val behavior: BottomSheetBehavior<View> get() {
        return BottomSheetBehavior.from(binding.root.parent as View)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_field_of_view, container, false)
        // The ViewModel is requested from App's viewModelStoreOwner, not from this fragment, so
        // the chosen value lives in that shared scope rather than in the dialog.
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        )[ExternalCameraViewModel::class.java]

        binding.image.setOnClickListener { dismiss() }

        binding.fovList.layoutManager = LinearLayoutManager(context)
        adapter = FieldOfViewAdapter(
            viewModel.fieldOfViewValues,
            viewModel.selectedFieldOfView.get(),
            requireContext()
        )
        adapter?.setListener(object : FieldOfViewAdapter.OnItemSelectedListener {
            override fun onItemSelected(selectedFieldOfView: ExternalCameraUtils.FieldOfView) {
                // FLAG_IGNORE_GLOBAL_SETTING lets the app's own preference, not the system haptic
                // setting, decide. view is null after the view is destroyed, and then no feedback
                // runs.
                @Suppress("DEPRECATION")
                if (this@FieldOfViewDialog.sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                    this@FieldOfViewDialog.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                }
                // The value is written before updateSelectedFieldOfView is called, so that call
                // runs with the new choice already in place.
                viewModel.selectedFieldOfView.set(selectedFieldOfView)
                viewModel.updateSelectedFieldOfView()
                dismiss()

            }
        })
        binding.fovList.adapter = adapter

        return binding.root
    }
}
