/*
 * Manages the external camera settings screen, listening for camera status through a callback
 * registered on ExternalCameraUtils for as long as the view exists. Status events are posted to
 * the app's main handler, which updates the toolbar title with the Wi-Fi SSID, sets the
 * field-of-view label to the device name, and passes the status on to a view model shared app-wide
 * and bound to the layout. A failure or a cancellation closes the session: the callback is cleared
 * and the screen pops itself off the back stack, and a cancellation first shows a connection-lost
 * dialog. applyEnabled is raised while waiting for the Wi-Fi switch and lowered once a status
 * arrives or the session closes.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ExternalCameraBinding
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.download.model.CameraStatus
import de.solrovik.pdea.download.model.FileEntry
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGToolbar

private val Fragment.toolbar get() = requireView().findViewById<PAGToolbar>(R.id.toolbar)

class ExternalCameraFragment : BaseSettingsFragment() {

    private lateinit var viewModel: ExternalCameraViewModel
    private lateinit var binding: ExternalCameraBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_external_camera,
            container,
            false
        )

        viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(
                ExternalCameraViewModel::class.java
            )

        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregisters the callback so camera events arriving after the view is gone no longer
        // reach code that needs the toolbar and binding.
        ExternalCameraUtils.setStatusCallback(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(toolbar)

        ExternalCameraUtils.setStatusCallback(
            object : ExternalCameraUtils.CameraStatusCallback {
                override fun onStatus(status: CameraStatus, mediaList: List<FileEntry>) {
                    applyStatus(status, mediaList)
                }

                override fun onFailure() {
                    // The callback can fire after the fragment has been detached, and this check
                    // skips closing the session in that case.
                    if (isAdded) {
                        closeSession()
                    }
                }

                override fun onCancelled() {
                    if (isAdded) {
                        VideoPlayerEvents.DialogManager.show(
                            OverlayOptions(
                                R.string.ExternalCamera_Message_Headline_ConnectionLost,
                                R.string.ExternalCamera_Message_Paragraph_ConnectionLost
                            )
                        )
                        // The dialog is shown before closing, so the message stays up while the
                        // screen pops away.
                        closeSession()
                    }
                }
            }
        )

        // If the phone is already on the camera's Wi-Fi, the SSID is shown at once. Otherwise
        // applyEnabled stays raised until the first status arrives and applyStatus lowers it.
        if (ExternalCameraUtils.isWifiSwitched()) {
            setupToolbarTitle(toolbar, ExternalCameraUtils.getWifiSsid())
        } else {
            showLoading()
        }
    }

    private fun applyStatus(
        status: CameraStatus,
        mediaList: List<FileEntry>
    ) {
        // Posting to the main handler makes the toolbar and observable-field updates run on the
        // main thread, whichever thread delivered the status.
        App.get().mainHandler.post {
            // The posted block may run after the view is destroyed, and the toolbar's requireView
            // would then throw. The catch logs that instead of crashing.
            try {
                viewModel.applyEnabled.set(false)
                setupToolbarTitle(toolbar, ExternalCameraUtils.getWifiSsid())
                viewModel.fovLabel.set(ExternalCameraUtils.getDeviceName())
                viewModel.onCameraStatus(status)
            } catch (ignore: Exception) {
                AppLogger.logException(ignore)
            }
        }
    }

    private fun showLoading() {
        App.get().mainHandler.post {
            viewModel.applyEnabled.set(true)
        }
    }

    private fun closeSession() {
        // The callback is cleared right away, not inside the post, so no further status is applied
        // while the pop is pending.
        ExternalCameraUtils.setStatusCallback(null)
        App.get().mainHandler.post {
            viewModel.applyEnabled.set(false)
            navController.popBackStack()
        }
    }
}
