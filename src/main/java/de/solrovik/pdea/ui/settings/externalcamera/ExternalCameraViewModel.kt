/*
 * Holds the observable state for the external camera settings screen for data binding: labels,
 * selected resolution, orientation and field of view with their choice arrays, enabled flags and
 * the camera status text. The show dialog methods open picker dialogs on the current activity.
 * Each update method reads its selected value, refreshes the matching label at once and then sends
 * the value to the camera through ExternalCameraUtils inside viewModelScope, passing any returned
 * CameraStatus to dispatchStatus. onCameraStatus refreshes the status text from
 * ExternalCameraUtils.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import de.solrovik.pdea.App
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.FieldOfView
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.Orientation
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.Resolution
import de.solrovik.pdea.download.model.CameraStatus
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import kotlinx.coroutines.launch

class ExternalCameraViewModel : ObservableViewModel() {

    val title = ObservableField<String>()

    val fovLabel = ObservableField<String>()

    // camera status
    val cameraStatusText = ObservableField<String>()
    /**
     * Starts true, so the status is shown as busy before any status arrives.
     */
    val cameraStatusBusy: ObservableBoolean = ObservableBoolean(true)

    // info text
    val infoText = ObservableField<String>()
    val infoVisible = ObservableBoolean(true)

    // selections

    // resolution
    val selectedResolution = ObservableField<Resolution>()
    /**
     * Starts as every Resolution constant; the private setter means only this class can replace
     * the choices.
     */
    var resolutionValues: Array<Resolution> = Resolution.values()
        private set
    val resolutionLabel = ObservableField<String>()
    val resolutionEnabled = ObservableBoolean(true)

    // orientation
    val selectedOrientation = ObservableField<Orientation>()
    var orientationValues: Array<Orientation> = Orientation.values()
        private set
    val orientationLabel = ObservableField<String>()
    val orientationEnabled = ObservableBoolean(true)

    // field of view
    val selectedFieldOfView = ObservableField<FieldOfView>()
    var fieldOfViewValues: Array<FieldOfView> = FieldOfView.values()
        private set
    val fieldOfViewLabel = ObservableField<String>()
    val fieldOfViewEnabled = ObservableBoolean(true)

    // buttons
    val startEnabled = ObservableBoolean(false)
    val applyEnabled = ObservableBoolean(true)

    // process status methods

    private fun dispatchStatus(cameraStatus: CameraStatus) {
        // Any throwable raised while handling the status is logged and not rethrown to the caller.
        runCatching {
            when (cameraStatus.status) {
                else -> {}
            }
        }.onFailure {
            AppLogger.logThrowable(it)
        }
    }

    fun onCameraStatus(cameraStatus: CameraStatus) {
        // dispatch status
        dispatchStatus(cameraStatus)

        // Set to true on every status received.
        cameraStatusBusy.set(true)
        // The battery level that ExternalCameraUtils read from the camera over Bluetooth, not the
        // status that was passed in; "-" until it has been read.
        cameraStatusText.set("${ExternalCameraUtils.getStatus() ?: "-"} %")
        when (cameraStatus.status) {
            else -> {}
        }
    }

    fun showInfo() {
        AppLogger.logDebug("showInfo")
    }

    fun showResolutionDialog() {
        // The !! throws if the app has no current activity; the tag names the dialog within that
        // activity's fragment manager.
        ResolutionDialog.newInstance().show(
            App.get().currentActivity!!.supportFragmentManager,
            "select_resolution_dialog_fragment"
        )
    }

    fun showFieldOfViewDialog() {
        FieldOfViewDialog.newInstance().show(
            App.get().currentActivity!!.supportFragmentManager,
            "select_field_of_view_dialog_fragment"
        )
    }

    fun showOrientationDialog() {
        OrientationDialog.newInstance().show(
            App.get().currentActivity!!.supportFragmentManager,
            "select_orientation_dialog_fragment"
        )
    }


    fun updateSelectedFieldOfView() {
        // Does nothing while no field of view is selected. The label changes before the camera
        // call finishes, and the coroutine is cancelled when the ViewModel is cleared.
        selectedFieldOfView.get()?.let {
            fieldOfViewLabel.set(CameraLabels.CameraLabelFormatter.fieldOfViewLabel(it))
            viewModelScope.launch {
                // A null result sends nothing to dispatchStatus.
                ExternalCameraUtils.setFieldOfView(it)?.let {
                    dispatchStatus(it)
                }
            }
        }
    }

    fun updateSelectedOrientation() {
        // Same flow as updateSelectedFieldOfView, for the orientation.
        selectedOrientation.get()?.let {
            orientationLabel.set(CameraLabels.CameraLabelFormatter.orientationLabel(it))
            viewModelScope.launch {
                ExternalCameraUtils.setOrientation(it)?.let {
                    dispatchStatus(it)
                }
            }
        }
    }

    fun updateSelectedResolution() {
        // Same flow as updateSelectedFieldOfView, for the resolution.
        selectedResolution.get()?.let {
            resolutionLabel.set(CameraLabels.CameraLabelFormatter.resolutionLabel(it, false))
            viewModelScope.launch {
                ExternalCameraUtils.setResolution(it)?.let {
                    dispatchStatus(it)
                }
            }
        }
    }


}
