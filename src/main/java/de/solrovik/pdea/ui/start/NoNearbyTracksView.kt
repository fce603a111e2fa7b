/*
 * Shows the last recorded stint on the start screen when no track is nearby, and wires two
 * buttons: one opens that stint and one starts adding a new track. The init block fills the
 * injected preference, demo-record and connection fields and inflates the layout. showLastStint
 * must be called afterwards to fill the texts and attach both click handlers. The stint button
 * acts only once the sample data import has finished. In landscape, the create button runs a fixed
 * chain of connection, position, permission and mode checks, and ends at the first failure with a
 * message, a posted location status or a navigation.
 */
package de.solrovik.pdea.ui.start

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.DemoRecordController
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import javax.inject.Inject

class NoNearbyTracksView constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    lateinit var view: View

    @Inject lateinit var sharedPreferencesHelper: PreferenceStore

    @Inject lateinit var demoRecordManager: DemoRecordController

    @Inject lateinit var connectionManager: ConnectionController

    init {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // Must run first: the lateinit @Inject fields throw if read before this assigns them, and
        // the click handlers below read all three.
        App.get().trackImporter.inject(this)

        // Inflating with a null root ignores the layout_ attributes of the XML root, which the
        // InflateParams suppression accepts; addView then gives it default FrameLayout params.
        view = LayoutInflater.from(context).inflate(R.layout.view_no_nearby_tracks, null, false)
        addView(view)

        ViewModelProvider(App.get().viewModelStoreOwner).get(
            StartViewModel::class.java
        )
    }

    private fun checkConnectionReady(): Boolean {
        // True only when the connection controller reports both connected and ready; either one
        // alone is not enough to start adding a track.
        return connectionManager.isConnected() && connectionManager.isReady()
    }

    @SuppressLint("SetTextI18n")
    fun showLastStint(recording: Recording?) {
        AppLogger.logDebug("showLastStint: $recording")
        findViewById<PAGTextView>(R.id.lastStintTrack).text = recording?.track?.name
        findViewById<PAGTextView>(R.id.lastStintTrackVariant).text =
            recording?.track?.variantName

        val time = recording?.fastestValidLap
        if (time != null) {
            // Reached only with a non-null recording; hideLapTime 1 shows just the car name, and
            // any other value shows the formatted best lap, three spaces, then the car name.
            if (recording?.hideLapTime != 1) {
                findViewById<PAGTextView>(R.id.lastStintLapTime).text = String.format(
                    App.get().getStringText(R.string.Stints_Stintlist_ByDate_Normal_List_ListDescription_4_BestLapTime),
                    TimeFormatter.formatLapTime(time)
                ) + "   ${recording?.carName}"
            } else {
                findViewById<PAGTextView>(R.id.lastStintLapTime).text = recording?.carName
            }
        } else {
            findViewById<PAGTextView>(R.id.lastStintLapTime).text =
                App.get().getString(R.string.Drive_Nearby_ReferenceSelection_ChooseStint_Label_NoValidLap)
        }

        findViewById<ConstraintLayout>(R.id.btnLastStint).setOnClickListener {
            // Clicks do nothing until the sample record import event exists and has reached DONE.
            val importEvent =
                ImportEventProvider.sampleRecordDataEvent.value ?: return@setOnClickListener
            if (importEvent.state != ImportEvent.State.DONE) return@setOnClickListener

            // When checkDemoRecord accepts the recording, the demo video download opens; otherwise
            // a null recording makes the click a no-op.
            if (demoRecordManager.checkDemoRecord(recording)) {
                Navigation.findNavController(
                    App.get().currentActivity,
                    R.id.nav_host_fragment
                ).navigate(R.id.action_mainFragment_to_downloadDemoVideoFragment)
            } else if (recording != null) {
                // Reset the app-scoped analysis model before opening the summary for this
                // recording's id.
                ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
                    .resetComplete()
                val action = MainFragmentDirections.actionMainFragmentToStintSummary(
                    recording.id
                )
                Navigation.findNavController(
                    App.get().currentActivity,
                    R.id.nav_host_fragment
                ).navigate(action)
            }
        }

        findViewById<PAGButton>(R.id.btnCreateNewTrack).setOnClickListener {
            // In portrait the new-track flow opens directly, skipping every connection and
            // permission check below.
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Navigation.findNavController(
                    App.get().currentActivity,
                    R.id.nav_host_fragment
                ).navigate(R.id.action_mainFragment_to_createTrackFragment)
                return@setOnClickListener
            }

            // From here on the checks run in order, and the first failing one ends the click.
            if (!checkConnectionReady()) {
                NotificationFragment.showResource(
                    R.string.Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Headline_NotConnected,
                    R.string.Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Paragraph,
                    App.get().currentActivity.supportFragmentManager,
                    R.id.notificationContainer
                )
                return@setOnClickListener
            }

            val startViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
                StartViewModel::class.java
            )
            // Clears any earlier status; it is set synchronously, so the postValue calls below are
            // delivered after it.
            startViewModel.locationStatus.value = TimeFormatter.LocationStatus.NONE

            if (connectionManager.isPositionNotAvailable()) {
                VideoPlayerEvents.postValue(
                    OverlayOptions(
                        R.string.Drive_Message_2_Headline_PositionNotAvailable,
                        R.string.Drive_Message_2_Paragraph_WaitingForGPS
                    )
                )
                return@setOnClickListener
            }

            if (!App.hasPermissions(App.get(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                startViewModel.locationStatus.postValue(TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST)
                return@setOnClickListener
            }

            // Background location is checked only on Android 10 (API 29) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!App.hasPermissions(
                        App.get(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                ) {
                    startViewModel.locationStatus.postValue(TimeFormatter.LocationStatus.LOCATION_MODE_INSUFFICIENTLY)
                    return@setOnClickListener
                }
            }

            if (sharedPreferencesHelper.isBasicModeActivated()) {
                val action = MainFragmentDirections.actionMainFragmentToCalibrationFragment()
                // In basic mode calibration opens first, flagged to continue into adding a track.
                action.setToAddTrack(true)

                Navigation.findNavController(
                    App.get().currentActivity,
                    R.id.nav_host_fragment
                ).navigate(action)
                return@setOnClickListener
            }

            // A null nearbyTracks, value or rangeStatus falls to the else branch and opens
            // add-track-via-car directly; only NO_TRACK_IS_IN_RANGE routes through the
            // unofficial-track disclaimer.
            val rangeStatus: TrackRangeState.RangeStatus? =
                startViewModel.nearbyTracks?.value?.rangeStatus
            val destination: NavController =
                Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
            if (rangeStatus == TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE) {
                val action =
                    MainFragmentDirections.actionMainFragmentToNotOfficialTrackDisclaimerFragment(
                        "ADD_TRACK_VIA_CAR"
                    )
                destination.navigate(action)
                return@setOnClickListener
            } else {
                destination.navigate(MainFragmentDirections.actionMainFragmentToAddTrackViaCarFragment())
                return@setOnClickListener
            }
        }
    }
}
