/*
 * Shows the carousel page for creating a new track, either by driving it with the car or by
 * drawing it on a map. The init block registers the holder with the app's track importer, gets the
 * shared StartViewModel and wires two buttons and two images to the two flows. The car flow checks
 * in order the connection, a pending GPS position, fine location permission and, from Android 10,
 * background location. Each failed check shows a message or posts a status to the view model and
 * stops. When all checks pass, it navigates to calibration, a disclaimer or the add-track screen.
 */
package de.solrovik.pdea.ui.start.track

import android.Manifest
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.notification.DialogManager
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.ui.start.StartViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore

class EmptyTrackViewHolder(listPageView: ViewGroup) : RecyclerView.ViewHolder(listPageView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.fragment_start_empty_track, parent, false) as ViewGroup)


    init {
        App.get().trackImporter.register(this)

        // The view model comes from the application's store owner, so every holder and the start
        // screen get the same StartViewModel instance.
        val viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(StartViewModel::class.java)
        val btnViaCar = listPageView.findViewById<PAGButton>(R.id.btnViaCar)
        val btnViaMap = listPageView.findViewById<PAGButton?>(R.id.btnViaMap)

        val imgV1 = listPageView.findViewById<ImageView>(R.id.view1)
        val imgV2 = listPageView.findViewById<ImageView>(R.id.view2)
        // Each image next to a button starts the same flow as that button, so either one can be
        // tapped.
        btnViaCar.setOnClickListener { startCreateViaCar(viewModel) }
        imgV2.setOnClickListener { startCreateViaCar(viewModel) }
        btnViaMap?.setOnClickListener { navigateToCreateTrackMap(viewModel) }
        imgV1?.setOnClickListener { navigateToCreateTrackMap(viewModel) }
    }


    /**
     * Must be assigned before the car button or its image is tapped, because reading an unset
     * lateinit property throws.
     */
    lateinit var connectionManager: ConnectionController
    lateinit var sharedPreferencesHelper: PreferenceStore


    private fun startCreateViaCar(viewModel: StartViewModel) {
        if (connectionManager.isConnected) {
            // Set synchronously before any check. The failing checks below use postValue, so an
            // observer first sees NONE and later the new status on the main thread.
            viewModel.locationStatus.value = TimeFormatter.LocationStatus.NONE

            // No GPS position yet: ask the user to wait.
            if (connectionManager.isWaitingForPosition) {
                val options = OverlayOptions(
                    R.string.Drive_Message_2_Headline_PositionNotAvailable,
                    R.string.Drive_Message_2_Paragraph_WaitingForGPS
                )

                DialogManager.instance.show(options)
                return
            }

            if (!App.hasPermissions(
                    App.get(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                viewModel.locationStatus.postValue(TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST)
                return
            }

            // Background location is a separate permission only from API 29 (Q). On older
            // versions, fine location is enough to continue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!App.hasPermissions(
                        App.get(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                ) {
                    viewModel.locationStatus.postValue(TimeFormatter.LocationStatus.LOCATION_MODE_INSUFFICIENTLY)
                    return
                }
            }

            // Navigation errors, such as an action unknown to the current destination, are logged
            // and swallowed, so the tap does nothing.
            try {
                if (sharedPreferencesHelper.isBasicModeActivated()) {
                    val directions =
                        MainFragmentDirections.actionMainFragmentToCalibrationFragment()
                    // The calibration destination receives toAddTrack as true.
                    directions.toAddTrack = true

                    App.get().navController.navigate(directions)
                }
                else {
                    // With ?. a null nearbyTracks or null value compares unequal and goes to the
                    // add-via-car screen. Only an explicit NO_TRACK_IS_IN_RANGE shows the
                    // disclaimer first, tagged ADD_TRACK_VIA_CAR.
                    if (viewModel.nearbyTracks?.value?.rangeStatus == TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE) {
                        App.get().navController.navigate(
                            MainFragmentDirections.actionMainFragmentToNotOfficialTrackDisclaimerFragment(
                                "ADD_TRACK_VIA_CAR"
                            )
                        )
                    } else {
                        App.get().navController.navigate(MainFragmentDirections.actionMainFragmentToAddTrackViaCarFragment())
                    }
                }
            } catch (t: Throwable) {
                AppLogger.logThrowable(t)
            }
        } else {
            // Not connected: show a notification in the current activity's notificationContainer
            // instead of navigating.
            val activity = App.get().currentActivity

            NotificationFragment.showResource(
                R.string.Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Headline_NotConnected,
                R.string.Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Paragraph,
                activity.supportFragmentManager,
                R.id.notificationContainer
            )
        }
    }

    /**
     * Unlike the car flow, the map flow makes no connection or permission checks.
     */
    private fun navigateToCreateTrackMap(viewModel: StartViewModel) {
        try {
            viewModel.startBtnOverlayY = 0f
            // The controller comes from the current activity's host fragment. If none is found, an
            // exception is thrown, then caught and logged below.
            val navController = Navigation.findNavController(
                App.get().currentActivity,
                R.id.nav_host_fragment
            )
            navController.navigate(MainFragmentDirections.actionMainFragmentToAddTrackViaMapFragment())
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }
}
