/*
 * Bottom sheet for picking the video format of whichever camera is active. onCreateView takes the
 * app-scoped SettingsViewModel, reads the front camera toggle to choose the front or back format
 * list, and builds the adapter with that camera's current format as the selection. Tapping a row
 * gives haptic feedback, passes the format to setVideoResolution and dismisses the sheet. Tapping
 * the header image dismisses without changing anything.
 */
package de.solrovik.pdea.ui.settings.resolution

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
import de.solrovik.pdea.camera.VideoFormat
import de.solrovik.pdea.databinding.ImageListBinding3
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.settings.SettingsViewModel

class ResolutionDialogFragment : BaseBottomSheetDialog() {

    companion object {
        fun newInstance() = ResolutionDialogFragment()
    }

    private lateinit var binding: ImageListBinding3
    private lateinit var viewModel: SettingsViewModel
    private var adapter: ResolutionAdapter? = null
    /**
     * Replaced in onCreateView by the list for the active camera.
     */
    private var resolutions: ArrayList<VideoFormat> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_resolution, container, false)
        // Obtained from the app-level store owner, so this sheet and the storage sheet share one
        // SettingsViewModel instance.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SettingsViewModel::class.java)
        binding.headerImage.setOnClickListener {
            dismiss()
        }

        // The toggle picks the list here and is read again below to pick the selection, so both
        // follow the same camera.
        resolutions = if (viewModel.getFrontCameraToggle().get()) {
            viewModel.getFrontVideoSetups()
        } else {
            viewModel.getBackVideoSetups()
        }

        binding.list.layoutManager = LinearLayoutManager(context)
        // The !! throws if the active camera has no current setup, so one must be set before this
        // sheet is opened.
        adapter = ResolutionAdapter(resolutions,  if (viewModel.getFrontCameraToggle().get()) {viewModel.getFrontVideoSetup().get()!!} else viewModel.getBackVideoSetup().get()!!, requireContext())
        adapter?.listener = object : ResolutionAdapter.OnResolutionSelectedListener {
            override fun onResolutionSelected(videoRecordingSetup: VideoFormat) {
                // FLAG_IGNORE_GLOBAL_SETTING asks for feedback even when system haptics are off.
                // The safe call skips it if the view is already gone.
                view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                // The choice is stored before dismiss, so it is saved even though the sheet closes
                // right away.
                viewModel.setVideoResolution(videoRecordingSetup)
                dismiss()
            }
        }
        binding.list.adapter = adapter
        return binding.root
    }

    /**
     * Valid only once the root view has been attached inside the bottom sheet container. Before
     * that the parent is null and the cast throws.
     */
    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
