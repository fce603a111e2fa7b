/*
 * A bottom sheet that lets the user choose the external camera's orientation. It inflates
 * dialog_orientation, gets ExternalCameraViewModel from App's store owner, and fills an
 * OrientationAdapter with orientationValues and the current selectedOrientation. The adapter's
 * listener handles a pick by storing it in the ViewModel, calling updateSelectedOrientation and
 * dismissing. The header image dismisses without changing anything.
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
import de.solrovik.pdea.databinding.ImageListBinding2
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog

class OrientationDialog : BaseBottomSheetDialog() {

    private lateinit var viewModel: ExternalCameraViewModel
    private lateinit var binding: ImageListBinding2
    private var adapter: OrientationAdapter? = null

    companion object {
        fun newInstance(): OrientationDialog {
            return OrientationDialog()
        }
    }


    /**
     * Reading this before onCreateView throws, because binding is lateinit. The root must already
     * sit in a parent whose layout params carry a BottomSheetBehavior, or from throws.
     */
    override val behavior: BottomSheetBehavior<View> get() {
        return BottomSheetBehavior.from(binding.root.parent as View)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_orientation, container, false)
        // Because the owner comes from App rather than this dialog, the same
        // ExternalCameraViewModel instance is returned for that owner, and the selection outlives
        // this sheet.
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        )[ExternalCameraViewModel::class.java]

        binding.image.setOnClickListener { dismiss() }

        binding.orientationList.layoutManager = LinearLayoutManager(context)
        // requireContext supplies the non-null Context the adapter needs. The fragment is attached
        // while onCreateView runs, so it does not throw here.
        adapter = OrientationAdapter(
            viewModel.orientationValues,
            viewModel.selectedOrientation.get(),
            requireContext()
        )
        adapter?.listener = (object : OrientationAdapter.OnOrientationSelectedListener {
            override fun onOrientationSelected(selectedOrientation: ExternalCameraUtils.Orientation) {
                // The app preference gates the vibration, and the flag makes it ignore the
                // system-wide haptic setting. If the view is already gone, the safe call skips it.
                @Suppress("DEPRECATION")
                if (this@OrientationDialog.sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                    this@OrientationDialog.view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                }
                // selectedOrientation must hold the new value before updateSelectedOrientation
                // runs. The sheet is dismissed afterwards, so the list is never redrawn with the
                // new mark.
                viewModel.selectedOrientation.set(selectedOrientation)
                viewModel.updateSelectedOrientation()
                dismiss()

            }
        })
        binding.orientationList.adapter = adapter

        return binding.root
    }
}
