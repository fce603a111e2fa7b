/*
 * Turns the external camera's resolution, orientation and field-of-view enum values into the text
 * shown in the settings lists. Resolution labels are fixed strings, two per value, while
 * orientation and field-of-view labels mix app string resources, fetched through
 * App.getInstance(), with fixed English names. The functions sit in the companion object, so
 * callers use CameraLabels.resolutionLabel(...) and the others without an instance.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.FieldOfView
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.Orientation
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.Resolution

class CameraLabels {

    companion object CameraLabelFormatter {

        // primary selects the display name, otherwise the technical format string
        fun resolutionLabel(resolution: Resolution?, primary: Boolean): String {
            // Null, or a Resolution value not listed here, falls to else and yields an empty
            // string, so a missing resolution shows as a blank label instead of failing; for
            // example FHD_60 gives "Full HD (60 fps)" as primary and "1920x1080-60fps" otherwise.
            return when (resolution) {
                Resolution.UHD_60 -> if(primary) "4K UHD (60 fps)" else "3840x2160-60fps"
                Resolution.UHD_30 -> if(primary) "4K UHD" else "3840x2160-30fps"
                Resolution.FHD_60 -> if(primary) "Full HD (60 fps)" else "1920x1080-60fps"
                Resolution.FHD_30 -> if(primary) "Full HD" else "1920x1080-30fps"
                Resolution.HD_60 -> if(primary) "HD (60 fps)" else "1280x720-60fps"
                Resolution.HD_30 -> if(primary) "HD" else "1280x720-30fps"
                else -> ""
            }
        }

        fun orientationLabel(orientation: Orientation): String {
            // This when has no else, so it must name every Orientation value and a new value fails
            // to compile until it gets a branch; UP is shown with the landscape resource and DOWN
            // with the portrait one.
            return when (orientation) {
                Orientation.AUTO -> "Auto"
                Orientation.UP -> App.getInstance().getStringById(R.string.Settings_General_ExternalCamera_Label_OrientationLandscape)
                Orientation.DOWN -> App.getInstance().getStringById(R.string.Settings_General_ExternalCamera_Label_OrientationPortrait)
            }
        }

        fun fieldOfViewLabel(fovVideo: FieldOfView): String {
            // WIDE, MEDIUM and NARROW come from localized resources, while SUPERVIEW and LINEAR
            // always show the same fixed names.
            return when (fovVideo) {
                FieldOfView.WIDE -> App.getInstance().getStringById(R.string.Settings_General_ExternalCamera_Label_FieldOfView_Wide)
                FieldOfView.MEDIUM -> App.getInstance().getStringById(R.string.Settings_General_ExternalCamera_Label_FieldOfView_Medium)
                FieldOfView.NARROW -> App.getInstance().getStringById(R.string.Settings_General_ExternalCamera_Label_FieldOfView_Narrow)
                FieldOfView.SUPERVIEW -> "SuperView"
                FieldOfView.LINEAR -> "Linear"
            }
        }
    }
}
