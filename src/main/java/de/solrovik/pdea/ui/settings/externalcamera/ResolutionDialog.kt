/*
 * A bottom sheet for choosing the external camera's resolution. It inflates dialog_resolution,
 * gets the ExternalCameraViewModel held by App's store owner, and builds a ResolutionAdapter from
 * resolutionValues and the current selectedResolution. When a resolution is chosen, the dialog may
 * vibrate, saves the value, calls updateSelectedResolution and dismisses. headerImage closes the
 * sheet with no change.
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
import de.solrovik.pdea.databinding.ImageListBinding3
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog

class ResolutionDialog : BaseBottomSheetDialog() {

    private lateinit var viewModel: ExternalCameraViewModel
    private lateinit var binding: ImageListBinding3
    private var adapter: ResolutionAdapter? = null

    companion object {
        fun newInstance(): ResolutionDialog {
            return ResolutionDialog()
        }
    }

    /**
     * Depends on onCreateView having assigned binding, or the lateinit read throws. It also needs
     * the root to be attached to a parent with a BottomSheetBehavior, or BottomSheetBehavior.from
     * throws.
     */
    override val behavior: BottomSheetBehavior<View> get() {
        return BottomSheetBehavior.from(binding.root.parent as View)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_resolution, container, false)
        // The ViewModel is not scoped to this fragment, so dismissing the sheet does not clear the
        // stored resolution.
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        )[ExternalCameraViewModel::class.java]

        binding.headerImage.setOnClickListener { dismiss() }

        binding.list.layoutManager = LinearLayoutManager(context)
        // The selection is read once, when the adapter is built. Later changes to
        // selectedResolution while the sheet is open are not shown.
        adapter = ResolutionAdapter(
            viewModel.resolutionValues,
            viewModel.selectedResolution.get(),
            requireContext()
        )
        adapter?.listener = (object : ResolutionAdapter.OnResolutionSelectedListener {
            override fun onResolutionSelected(selectedResolution: ExternalCameraUtils.Resolution) {
                // Haptic feedback follows only the app's setting, because
                // FLAG_IGNORE_GLOBAL_SETTING bypasses the system one. A null view means no
                // feedback is given.
                @Suppress("DEPRECATION")
                if (this@ResolutionDialog.sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                    this@ResolutionDialog.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                }
                // The value is set first and then updateSelectedResolution is called, so that call
                // sees the picked resolution.
                viewModel.selectedResolution.set(selectedResolution)
                viewModel.updateSelectedResolution()
                dismiss()
            }
        })
        binding.list.adapter = adapter

        return binding.root
    }
}
