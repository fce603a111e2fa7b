/*
 * Turns the live stream of car data objects into one running DeprecatedVehicleData snapshot and
 * shows landscape notifications over the live view. For each incoming object, handleDataObject
 * picks one branch by its url and updates a field of the snapshot or the reverseEngaged flag. It
 * also tells a VehicleDataListener when speed is above or below a threshold. It then feeds the
 * snapshot through a LapProgressBar, stores the bar's results back into it and hands it to the
 * CountdownView. GPS samples are checked against the track's KD tree, and a too-far-away warning
 * is shown; notificationShown holds it back until the next lap start or end. onViewCreated watches
 * VideoPlayerEvents for status messages and checks free storage, and onResume dismisses any open
 * notifications.
 */
package de.solrovik.pdea.ui.live

import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.lapfeedback.LapProgressBar
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.LandscapeNotificationFragment
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.live.view.CountdownView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.VehicleUnits
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.common.media.VideoFileUtils
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl
import kotlin.math.abs

open class LiveViewFragment : BaseFragment(), LiveEvents.Listener {
    /**
     * Holds the latest status notification from video player events or the storage check; each new
     * one replaces the reference, and onResume dismisses it.
     */
    private var statusNotification: LandscapeNotificationFragment? = null

    /**
     * Non-null while the too-far-away warning is on screen; its dismiss listener sets it back to
     * null, so a second warning is never stacked on top.
     */
    private var tooFarAwayNotification: LandscapeNotificationFragment? = null

    /**
     * Set as soon as a too-far-away warning is attempted and cleared only by onLapStarted and
     * onLapEnded, so a dismissed warning stays away until the next lap event.
     */
    private var notificationShown = false

    /**
     * Running snapshot: each handleDataObject call changes at most one signal's field, and every
     * other field keeps its last received value.
     */
    private var liveVehicleData: DeprecatedVehicleData = DeprecatedVehicleData()

    /**
     * Written by the ReverseGearEngaged, GearSelection and GearTransmissionModeAlias branches but
     * read only by the CurrentGearAlias branch, so it affects the gear only once a later gear
     * alias sample arrives.
     */
    private var reverseEngaged = false

    /**
     * Callbacks that handleDataObject invokes on the caller's thread.
     */
    interface VehicleDataListener {
        fun onCalibrationData(accelerations: FloatArray)

        fun onSpeedAboveThreshold()

        fun onSpeedBelowThreshold()
    }

    /**
     * Plain url equality, the same test as the DataObject.matches extension.
     */
    private fun matchesUrl(dataObject: DataObject, url: DataObjectUrl): Boolean {
        return dataObject.url == url
    }

    /**
     * If show or setDismissListener throws, the exception is only logged and notificationShown
     * stays true, so no further warning appears until the next lap event.
     */
    private fun showTooFarAwayNotification() {
        if (tooFarAwayNotification == null && !notificationShown) {
            notificationShown = true
            try {
                tooFarAwayNotification =
                    LandscapeNotificationFragment.show(
                        App.get()
                            .getString(R.string.LiveView_Message_1_Headline_TooFarAway),
                        App.get()
                            .getString(R.string.LiveView_Message_1_Paragraph_TooFarAway),
                        childFragmentManager,
                        R.id.notificationContainer
                    )
                // Clearing the reference on dismiss lets a new warning be shown once
                // notificationShown has been reset.
                tooFarAwayNotification!!.setDismissListener(
                    object :
                        LandscapeNotificationFragment.LandscapeDismissListener {
                        override fun onDismissed(fragment: LandscapeNotificationFragment) {
                            tooFarAwayNotification = null
                        }
                    })
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
    }

    /**
     * Runs only while the live manager is active and not yet recording. The current position is
     * wrapped in a Gps and its nearest track point is looked up through the KD tree; a track
     * without a GPS list, tree or nearest node gives no warning.
     */
    fun checkTrackDistance(location: Location) {
        if (liveManager.isRecording || !liveManager.isActive) {
            return
        }

        val track: Track = liveManager.track
        if (track.hasGpsList()) {
            val gps: Gps = Gps()
            gps.latitude = location.latitude
            gps.longitude = location.longitude

            val tree = track.getKDTree()
            if (tree != null) {
                val node = tree.nearest(gps)
                if (node != null) {
                    val nearestGps: Gps = node.point
                    // Converted to a Location so that distanceTo gives metres; for example, 150 m
                    // from the nearest point warns, while exactly 100 m does not.
                    val nearestLocation: Location = nearestGps.getLocation()
                    // Warn when the current position is more than 100 m away from the track
                    if (location.distanceTo(nearestLocation) > 100) {
                        showTooFarAwayNotification()
                    }
                }
            }
        }
    }

    /**
     * Only the first matching url branch runs, and alias urls share a branch. Whatever the url,
     * even one that matches no branch, the progress bar is recomputed from the whole snapshot at
     * the end.
     */
    fun handleDataObject(
        dataObject: DataObject,
        countdownView: CountdownView?,
        isRecalibrationMode: Boolean,
        listener: VehicleDataListener?
    ) {
        if (matchesUrl(dataObject, CclDataUrls.GeoLocation)) {
            if (dataObject.objectValue != null) {
                // A non-null value is cast to Location, so a value of another type throws
                // ClassCastException here.
                val location = dataObject.objectValue as Location
                checkTrackDistance(location)
                // The countdown update is posted to the view's thread; if the view is null, it is
                // dropped, but the distance check above has already run.
                this.view?.post {
                    if (countdownView != null) {
                        countdownView.setCurrentPosition(dataObject)
                    }
                }
            }
        } else if (matchesUrl(dataObject, CclDataUrls.DisplayedVehicleSpeed)) {
            // The threshold test uses the signed value, so a negative speed such as -20 counts as
            // below. The below callback fires only while the live manager is active, and either
            // callback fires on every sample, not only when the threshold is crossed.
            if (dataObject.doubleValue.toFloat() < 10) {
                if (liveManager.isActive) {
                    if (listener != null) {
                        listener.onSpeedBelowThreshold()
                    }
                }
            } else if (listener != null) {
                listener.onSpeedAboveThreshold()
            }
            // The stored speed is the absolute value, so the -20 from the example is kept as 20.
            liveVehicleData.vehicleSpeed = abs(dataObject.doubleValue.toFloat())
        } else if (matchesUrl(dataObject, CclDataUrls.NavVelocity)) {
            // m/s to km/h
            if (dataObject.doubleValue.toFloat() * 3.6f < 10) {
                if (liveManager.isActive) {
                    if (listener != null) {
                        listener.onSpeedBelowThreshold()
                    }
                }
            } else if (listener != null) {
                listener.onSpeedAboveThreshold()
            }
            // For example, 2.5 m/s gives 9 km/h, which is below the threshold, and 3 m/s gives
            // 10.8 km/h, which is above it; the km/h value is what gets stored.
            liveVehicleData.vehicleSpeed = abs(dataObject.doubleValue.toFloat() * 3.6f)
        } else if (matchesUrl(
                dataObject,
                CclDataUrls.EngineSpeed
            ) || matchesUrl(dataObject, CclDataUrls.EngineSpeedAlias)
        ) {
            liveVehicleData.engineSpeed = dataObject.doubleValue.toFloat()
        } else if (matchesUrl(dataObject, CclDataUrls.BrakingPressure)
            || matchesUrl(dataObject, CclDataUrls.BrakePressure)
        ) {
            liveVehicleData.brakingPressure = dataObject.doubleValue.toFloat()
        } else if (matchesUrl(dataObject, CclDataUrls.PedalForce)
            || matchesUrl(dataObject, CclDataUrls.AcceleratorPosition)
        ) {
            liveVehicleData.pedalForce = dataObject.doubleValue.toFloat()
        } else if (matchesUrl(dataObject, CclDataUrls.ElectronicStabilityProgram)) {
            // The string is stored as given; later only the value "operating" affects the progress
            // bar.
            liveVehicleData.esp = dataObject.stringValue
        } else if (matchesUrl(dataObject, CclDataUrls.EspPassiveSensing)) {
            // Only an exact 0.0 maps to "deactivated", and any other value maps to "idle".
            if (dataObject.doubleValue == 0.0) {
                liveVehicleData.esp = "deactivated"
            } else {
                liveVehicleData.esp = "idle"
            }
        } else if (matchesUrl(dataObject, CclDataUrls.EspLampFlashing)) {
            // Only an exact 1.0 yields "operating", the one ESP state the progress bar counts as
            // active.
            if (dataObject.doubleValue == 1.0) {
                liveVehicleData.esp = "operating"
            } else {
                liveVehicleData.esp = "idle"
            }
        } else if (matchesUrl(dataObject, CclDataUrls.SteeringWheelAngle)
            || matchesUrl(
                dataObject,
                CclDataUrls.WheelAngle
            )
        ) {
            liveVehicleData.steeringWheelAngle = dataObject.doubleValue.toFloat()
        } else if (matchesUrl(dataObject, CclDataUrls.LateralAcceleration)) {
            // Scaled by 1 / 9.80665 (m/s² to g)
            liveVehicleData.setLateralAcceleration(dataObject.doubleValue.toFloat() * 0.10197162f)
            // In recalibration mode, objectValue is cast to FloatArray for the listener, in
            // addition to the scaled doubleValue stored above.
            if (isRecalibrationMode) {
                if (listener != null) {
                    listener.onCalibrationData(dataObject.objectValue as FloatArray)
                }
            }
        } else if (matchesUrl(dataObject, CclDataUrls.LateralAccelerationAlias)) {
            // Same scaling as the main lateral url (9.80665 m/s² gives 1.0 g), but this alias
            // never feeds calibration.
            liveVehicleData.setLateralAcceleration(
                dataObject.doubleValue.toFloat() * 0.10197162f
            )
        } else if (matchesUrl(dataObject, CclDataUrls.LongitudinalAcceleration)
            || matchesUrl(
                dataObject,
                CclDataUrls.LongitudinalAccelerationAlias
            )
        ) {
            // Same g scaling for both urls, so -4.9 m/s² is stored as about -0.5 g.
            liveVehicleData.setLongitudinalAcceleration(
                dataObject.doubleValue.toFloat() * 0.10197162f
            )
        } else if (matchesUrl(dataObject, CclDataUrls.WpoOversteer)
            || matchesUrl(
                dataObject,
                CclDataUrls.ChassisOversteering
            )
        ) {
            // The sign is flipped on storage: an incoming 0.3 is kept as -0.3, while understeer
            // below is stored unchanged.
            liveVehicleData.wpoOversteer = -dataObject.doubleValue.toFloat()
        } else if (matchesUrl(dataObject, CclDataUrls.WpoUndersteer)
            || matchesUrl(
                dataObject,
                CclDataUrls.ChassisUndersteering
            )
        ) {
            liveVehicleData.wpoUndersteer = dataObject.doubleValue.toFloat()
        } else if (matchesUrl(dataObject, CclDataUrls.CurrentGear)) {
            // "idle" in any letter case means gear 0, and other strings are parsed as Int.
            liveVehicleData.currentGear =
                if (dataObject.stringValue.equals("idle", ignoreCase = true)) {
                    0
                } else {
                    // A string that is neither "idle" nor an integer throws NumberFormatException,
                    // which leaves handleDataObject.
                    dataObject.stringValue.toInt()
                }
        } else if (matchesUrl(dataObject, CclDataUrls.CurrentGearAlias)) {
            // While reverse is engaged the gear is reported as -1
            if (reverseEngaged) {
                liveVehicleData.currentGear = -1
            } else {
                // Outside reverse, the gear number comes from VehicleUnits.parseGearNumber.
                liveVehicleData.currentGear =
                    VehicleUnits.parseGearNumber(dataObject.stringValue)
            }
        } else if (matchesUrl(dataObject, CclDataUrls.ReverseGearEngaged)) {
            // Only an exact 1.0 counts as reverse.
            reverseEngaged = dataObject.doubleValue == 1.0
        } else if (matchesUrl(dataObject, CclDataUrls.GearSelection)) {
            // The comparison is exact and case-sensitive. Leaving reverse does not reset the gear
            // from -1; the next gear sample overwrites it.
            reverseEngaged = dataObject.stringValue == "Reverse"
            if (reverseEngaged) {
                liveVehicleData.currentGear = -1
            }
        } else if (matchesUrl(dataObject, CclDataUrls.GearTransmissionModeAlias)) {
            // Only the flag changes here; the stored gear follows at the next CurrentGearAlias
            // sample.
            reverseEngaged = VehicleUnits.gearPositionName(dataObject.stringValue) == "Reverse"
        }

        // A new bar is built on every call. ESP is passed as 1.0 only when the snapshot's esp
        // equals "operating", and 0.0 otherwise.
        val progressBar: LapProgressBar = LapProgressBar()
        progressBar.update(
            liveVehicleData.lateralAcceleration,
            liveVehicleData.longitudinalAcceleration,
            liveVehicleData.pedalForce,
            if (liveVehicleData.esp != null && liveVehicleData.esp == "operating") 1.0f else 0.0f,
            liveVehicleData.wpoOversteer,
            liveVehicleData.wpoUndersteer,
            liveVehicleData.vehicleSpeed
        )

        // The three performance fields are copied from the bar right after update, so they always
        // reflect the snapshot as of this call.
        liveVehicleData.perfIndex = progressBar.archivedFill
        liveVehicleData.perfIndexMax = progressBar.currentFill
        liveVehicleData.perfIndexInstable = progressBar.level
        // Unlike the GeoLocation update, this call is not posted to the view's thread. It runs
        // only while the countdown view is visible.
        if (countdownView != null && countdownView.visibility == View.VISIBLE) {
            countdownView.setLiveVehicleData(liveVehicleData)
        }
    }

    /**
     * Any open notification is dismissed on resume. The too-far-away reference is cleared through
     * its dismiss listener, but statusNotification keeps its reference.
     */
    override fun onResume() {
        super.onResume()
        if (statusNotification != null) {
            statusNotification!!.dismiss(childFragmentManager)
        }
        if (tooFarAwayNotification != null) {
            tooFarAwayNotification!!.dismiss(childFragmentManager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videoPlayerDelegate = VideoPlayerEvents
        // The value is reset to null before showing, because LiveData delivers its last value
        // again to new observers; without the reset the same overlay would reappear on each view
        // recreation.
        videoPlayerDelegate.valueEvents.observe(viewLifecycleOwner, object : Observer<OverlayOptions?> {
            override fun onChanged(overlayOptions: OverlayOptions?) {
                if (overlayOptions != null) {
                    VideoPlayerEvents.valueEvents.setValue(null)
                    statusNotification = LandscapeNotificationFragment.showLandscapeResource(
                        overlayOptions.titleRes,
                        overlayOptions.messageRes,
                        childFragmentManager,
                        R.id.notificationContainer
                    )
                }
            }
        })
        // Only an external camera disconnect raises a message, and only while the connection
        // manager reports a connection; the message includes the device name.
        videoPlayerDelegate.playerEvents.observe(viewLifecycleOwner, object : Observer<PlayerEventType?> {
            override fun onChanged(playerEvent: PlayerEventType?) {
                if (playerEvent == PlayerEventType.EXTERNAL_CAMERA_DISCONNECTED) {
                    if (connectionManager.isConnected()) {
                        statusNotification = LandscapeNotificationFragment.show(
                            this@LiveViewFragment.getString(R.string.LiveViews_Message_Headlinie_GoProConnectionLost),
                            this@LiveViewFragment.getString(
                                R.string.LiveViews_Message_Paragraph_GoProConnectionLost,
                                ExternalCameraUtils.getDeviceName()
                            ),
                            childFragmentManager,
                            R.id.notificationContainer
                        )
                    }
                }
            }
        })

        // Free space is read from external storage when it is available and from internal storage
        // otherwise.
        var freeMemory: Long = if (VideoFileUtils.isExternalStorageAvailable()) {
            VideoFileUtils.getAvailableSpaceMb(true)
        } else {
            VideoFileUtils.getAvailableSpaceMb(false)
        }

        AppLogger.logDebug("freeMemory: $freeMemory")

        // With no space left and video enabled, overlay options for a storage-full message are
        // posted through VideoPlayerEvents.
        if (freeMemory <= 0 && sharedPreferencesHelper.isVideoEnabled()) {
            AppLogger.logDebug("not enough space")
            videoPlayerDelegate.postValue(
                OverlayOptions(
                    titleRes = R.string.LiveView_Message_1_Headline_DiskStorageFull,
                    messageRes = R.string.LiveView_Message_1_Paragraph_VideoRecordingStopped,
                    containerId = R.id.notificationContainer,
                    highlighted = true
                )
            )
        }
    }

    /**
     * No action is needed when recording starts.
     */
    override fun onRecordingStarted(liveEvent: LiveEvent?) {
    }

    /**
     * Lets the too-far-away warning be shown again during the new lap.
     */
    override fun onLapStarted(liveEvent: LiveEvent) {
        notificationShown = false
    }

    /**
     * Lets the too-far-away warning be shown again after the lap ends.
     */
    override fun onLapEnded(liveEvent: LiveEvent) {
        notificationShown = false
    }

    /**
     * The view model is taken from the app-level store owner, so the flag set to false is shared
     * beyond this fragment's own lifecycle.
     */
    override fun onRecordingEnded(liveEvent: LiveEvent) {
        val viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            LiveViewModel::class.java
        )
        viewModel.recordingLiveData.value = false
    }

    /**
     * No action is needed when the track ends.
     */
    override fun onTrackEnded(liveEvent: LiveEvent) {
    }
}
