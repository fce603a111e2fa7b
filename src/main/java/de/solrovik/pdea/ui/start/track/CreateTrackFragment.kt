/*
 * Starts the add-track flow from a screen with two entry points: the via-car buttons run a chain
 * of checks before navigating, while the via-map buttons navigate straight away. The checks read a
 * connection manager, the GPS wait state, granted location permissions, a calibration flag and the
 * nearby-track range status kept in a StartViewModel shared through the app's store owner. When a
 * permission is missing, the check posts a LocationStatus to that view model instead of
 * navigating. The observer registered in onViewCreated turns that status into a notification whose
 * button opens settings or requests permissions, then resets the status to NONE.
 */
package de.solrovik.pdea.ui.start.track

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.live.TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE
import de.solrovik.pdea.TimeFormatter.LocationStatus
import de.solrovik.pdea.TimeFormatter.LocationStatus.LOCATION_MODE_INSUFFICIENTLY
import de.solrovik.pdea.TimeFormatter.LocationStatus.LOCATION_MODE_OFF
import de.solrovik.pdea.TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST
import de.solrovik.pdea.TimeFormatter.LocationStatus.NONE
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.DialogManager
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.start.StartViewModel

/**
 * onCreateView must run before any click, since the click handlers and the observer use the view
 * model it assigns.
 */
class CreateTrackFragment : BaseFragment() {
    private var notificationView: NotificationFragment? = null

    private lateinit var viewModel: StartViewModel

    /**
     * Runs the checks in order: connection, GPS wait, fine location, background location from
     * Android Q on, calibration, then range status; only the first failing check acts, with a
     * message, a posted status or a navigation.
     */
    private fun startTrackCreation() {
        if (connectionManager.isConnectionReady) {

            // Reset to not having current status
            viewModel =
                ViewModelProvider(App.get().viewModelStoreOwner)[StartViewModel::class.java]
            // setValue takes effect at once, while the postValue calls below are delivered later
            // on the main thread, so observers see NONE first and the new status after it.
            viewModel.locationStatus.value = NONE

            if (connectionManager.isWaitingForGps) {
                // Check, if the GPS manager is waiting for a location
                val overlayOptions = OverlayOptions(
                    R.string.Drive_Message_2_Headline_PositionNotAvailable,
                    R.string.Drive_Message_2_Paragraph_WaitingForGPS
                )
                DialogManager.instance.show(overlayOptions)
            } else if (App.hasPermissions(App.get(), ACCESS_FINE_LOCATION)) {
                // From Android Q on, adding a track by car also needs background location; below Q
                // fine location alone is enough and the same calibration and range steps run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (App.hasPermissions(App.get(), ACCESS_BACKGROUND_LOCATION)) {
                        if (sharedPreferencesHelper.isCalibrationNeeded) {
                            // redirect to calibration
                            val action = CreateTrackFragmentDirections.toCalibrationFragment()
                            action.toAddTrack = true
                            navController.navigate(action)
                        } else {
                            // A null nearby-track value or any status other than
                            // NO_TRACK_IS_IN_RANGE goes straight to the add-track-via-car screen;
                            // only no track in range passes through the disclaimer first.
                            when (viewModel.nearbyTracks?.value?.rangeStatus) {
                                NO_TRACK_IS_IN_RANGE -> {
                                    val action =
                                        CreateTrackFragmentDirections.toNotOfficialTrackDisclaimerFragment(
                                            "ADD_TRACK_VIA_CAR"
                                        )
                                    navController.navigate(action)
                                }

                                else -> {
                                    navController.navigate(CreateTrackFragmentDirections.toAddTrackViaCarFragment())
                                }
                            }
                        }
                    } else {
                        // Fine location is granted but background location is not, which the
                        // observer shows as insufficient permission.
                        viewModel.locationStatus.postValue(LOCATION_MODE_INSUFFICIENTLY)
                    }
                } else {
                    if (sharedPreferencesHelper.isCalibrationNeeded) {
                        // redirect to calibration
                        val action = CreateTrackFragmentDirections.toCalibrationFragment()
                        action.toAddTrack = true
                        navController.navigate(action)
                    } else {
                        when (viewModel.nearbyTracks?.value?.rangeStatus) {
                            NO_TRACK_IS_IN_RANGE -> {
                                val action =
                                    CreateTrackFragmentDirections.toNotOfficialTrackDisclaimerFragment(
                                        "ADD_TRACK_VIA_CAR"
                                    )
                                navController.navigate(action)
                            }

                            else -> {
                                navController.navigate(CreateTrackFragmentDirections.toAddTrackViaCarFragment())
                            }
                        }
                    }
                }
            } else {
                // No fine location yet; the observer shows a notification whose button requests
                // it.
                viewModel.locationStatus.postValue(LOCATION_MODE_REQUEST)
            }
        } else {
            // Without a ready connection none of the location checks run and only this message
            // appears.
            NotificationFragment.show(
                App.get().getStringById(R.string.Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Headline_NotConnected),
                App.get().getStringById(R.string.Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Paragraph),
                getParentFragmentManager(),
                R.id.notificationContainer
            )
        }
    }

    /**
     * The status is captured by the button's lambda, so resetting the view model at the end does
     * not change what the button does.
     */
    private fun showLocationNotification(
        title: Int,
        message: Int,
        status: LocationStatus,
    ) {
        notificationView = NotificationFragment.showResource(
            title,
            message,
            getParentFragmentManager(),
            R.id.notificationContainer
        )
        // The button action depends on status: OFF opens the system location settings, REQUEST
        // asks for permissions and INSUFFICIENTLY opens this app's details screen.
        notificationView?.setButton(
            R.string.Drive_GPS_Information_PermissionMessage_ActionButton_ManageSettings,
            {
                val api = Build.VERSION.SDK_INT
                if (status == LocationStatus.LOCATION_MODE_OFF) {
                    activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } else if (status == LocationStatus.LOCATION_MODE_REQUEST) {
                    // On Q, fine and background location are requested together. Below Q and from
                    // R on, only fine location is requested here.
                    if (api == Build.VERSION_CODES.Q) {
                        // Request code 7 marks the combined fine and background request made only
                        // on Android Q.
                        requestPermissions(
                            arrayOf(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION),
                            7
                        )
                    }
                    // Matches every API level except Q: 28 and 30 request only fine location with
                    // code 8, while 29 took the branch above.
                    if (api >= Build.VERSION_CODES.R || api < Build.VERSION_CODES.Q) {
                        requestPermissions(
                            arrayOf(ACCESS_FINE_LOCATION),
                            8
                        )
                    }
                } else if (status == LocationStatus.LOCATION_MODE_INSUFFICIENTLY) {
                    // Below Q nothing happens; this status is only posted from Q on, where
                    // background location has to be granted on the app's settings page.
                    if (api >= Build.VERSION_CODES.Q) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val uri = Uri.fromParts("package", App.get().packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }
            })
        // Clearing the status keeps the shared view model from reshowing this notification when
        // the observer next attaches, such as after the view is recreated.
        viewModel.locationStatus.value = NONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner)[StartViewModel::class.java]
        return inflater.inflate(
            R.layout.fragment_start_create_track,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes the placeholder to the status bar height so the content starts below it.
        this.requireView().findViewById<View>(R.id.statusBarPlaceholder).layoutParams.height =
            ScreenUtils.getStatusBarHeight(activity)

        requireView().findViewById<PAGButton>(R.id.btnViaCar).setOnClickListener {
            startTrackCreation()
        }

        requireView().findViewById<ImageView>(R.id.view2).setOnClickListener {
            startTrackCreation()
        }

        // Safe calls let the layout omit the via-map views; the car views and the close button
        // must exist.
        requireView().findViewById<PAGButton>(R.id.btnViaMap)?.setOnClickListener {
            navController.navigate(R.id.action_createTrackFragment_to_addTrackViaMapFragment)
        }

        requireView().findViewById<ImageView>(R.id.view1)?.setOnClickListener {
            navController.navigate(R.id.action_createTrackFragment_to_addTrackViaMapFragment)
        }


        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            navController.navigateUp()
        }

        // Bound to the view lifecycle, so it stops with the view and gets the current value on
        // each new view; NONE matches neither check and shows nothing.
        viewModel.locationStatus.observe(
            viewLifecycleOwner
        ) { status: LocationStatus ->
            if (status === LOCATION_MODE_OFF) {
                showLocationNotification(
                    R.string.Drive_GPS_Information_PermissionMessage_Headline_GPSPermission,
                    R.string.Drive_GPS_Information_PermissionMessage_Paragraph_Hint,
                    status
                )
            }

            if (status === LOCATION_MODE_INSUFFICIENTLY || status === LOCATION_MODE_REQUEST) {
                showLocationNotification(
                    R.string.Drive_Message_Headline_GPSPermissionNotSufficient,
                    R.string.Drive_Message_Paragraph_GPSPermissionNotSufficient,
                    status
                )
            }
        }
    }
}
