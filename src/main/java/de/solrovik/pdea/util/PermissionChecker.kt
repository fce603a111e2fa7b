/*
 * Reports whether the app currently holds each group of runtime permissions it checks, one method
 * per group, each through App.hasPermissions on the application instance.
 */
package de.solrovik.pdea.util

import android.Manifest
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter

class PermissionChecker {
    companion object {
        fun hasAllPermissions(): Boolean {
            // The && chain stops at the first missing group, so later groups are not queried once
            // one fails.
            return  hasStoragePermissions()
                    && hasCameraPermission()
                    && hasLocationPermission()
                    && hasAudioPermission()
                    && hasExtraPermissions()
        }

        fun hasExtraPermissions(): Boolean {
            // The spread operator passes every entry of the Bluetooth permission array as a
            // separate argument.
            return App.hasPermissions(App.get(), *TimeFormatter.BLUETOOTH_PERMISSIONS)
        }

        fun hasCameraPermission(): Boolean {
            return App.hasPermissions(App.get(), Manifest.permission.CAMERA)
        }

        fun hasLocationPermission(): Boolean {
            return App.hasPermissions(App.get(), Manifest.permission.ACCESS_FINE_LOCATION)
        }

        fun hasAudioPermission(): Boolean {
            return App.hasPermissions(App.get(), Manifest.permission.RECORD_AUDIO)
        }

        fun hasStoragePermissions(): Boolean {
            return App.hasPermissions(App.get(), *TimeFormatter.STORAGE_PERMISSIONS)
        }
    }
}
