/*
 * Drives the start screen's actions. startTrackRecording checks, in order, the car connection and
 * authorization, GPS availability, location permissions and the loaded tracks. It then either
 * starts recording and navigates, or posts an overlay or a LocationStatus instead. When the
 * connection is not ready, it checks the system location mode and the connection state, and may
 * schedule a reconnect attempt three seconds later. connectionManager, liveManager and
 * sharedPreferencesHelper are lateinit and must be assigned before any action runs. A settings
 * click listener and a dev-only long-click listener, which swaps GPS sources through timed
 * main-thread steps, complete the class.
 */
package de.solrovik.pdea.ui.start

import android.Manifest.permission
import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.BuildConfig
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.TimeFormatter.LocationStatus
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.device.connection.DeviceConnection
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus.ConnectionState
import de.solrovik.pdea.live.TrackRangeState.RangeStatus
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager

/**
 * Holds no state of its own beyond connectionState; the outcome of each action is read from the
 * injected managers, the preferences and App singletons at call time.
 */
class StartActionsViewModel ( ) : ObservableViewModel ( ) {

    /**
     * Delayed steps of the dev long-click listener are posted here, so they run on the main thread
     * in posting order.
     */
    private val mainHandler = Handler( Looper.getMainLooper() )

    /**
     * Accessing this before assignment throws; inside startTrackRecording that exception is caught
     * and only logged.
     */
    lateinit var connectionManager: ConnectionController

    /**
     * Starts at NONE and is updated with postValue, so observers get the value on the main thread,
     * and several posts before delivery collapse into the last one.
     */
    val connectionState = MutableLiveData<TimeFormatter.LocationStatus>( TimeFormatter.LocationStatus.NONE )

    init {
        // Registration happens at construction, so every instance is known to the track importer
        // from the start.
        App.get().trackImporter.register( this )
    }

    fun startTrackRecording( currentTrack: Track?, trackStatus: RangeStatus? ) {
        try {

            // Requires both connected and authorized; a connected but unauthorized state falls
            // into the else branch like a missing connection.
            if ( isConnectionReady() ) {

                // Recording starts after the GPS, permission and track checks, so it does not
                // begin on the paths that only post an overlay or a status.
                AppLogger.logDebug( "click on start" )

                // GPS unavailable only shows the waiting-for-position overlay; no permission
                // check, recording or navigation follows.
                if ( connectionManager.isGpsUnavailable) {

                    VideoPlayerEvents.valueEvents.postValue( OverlayOptions( R.string.Drive_Message_2_Headline_PositionNotAvailable, R.string.Drive_Message_2_Paragraph_WaitingForGPS ) )

                } else {

                    // Missing fine location posts LOCATION_MODE_REQUEST and stops there, leaving
                    // the request itself to whoever observes connectionState.
                    if ( !App.hasPermissions( App.get(), permission.ACCESS_FINE_LOCATION ) ) {

                        connectionState.postValue( LocationStatus.LOCATION_MODE_REQUEST )

                    } else {
                        // On Android 10 and later, background location is also required; the early
                        // return skips haptics, recording and navigation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            val accessType = permission.ACCESS_BACKGROUND_LOCATION

                            if (!App.hasPermissions(App.get(), accessType)) {

                                connectionState.postValue(LocationStatus.LOCATION_MODE_INSUFFICIENTLY)
                                return
                            }
                        }

                        // FLAG_IGNORE_GLOBAL_SETTING makes the vibration play even if system
                        // haptics are off, so only the app preference gates it.
                        if ( sharedPreferencesHelper.isHapticFeedbackEnabled() ) {
                            App.get().currentActivity.window.decorView.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING )
                        }

                        val localTracks = TrackRangeStore.getTrackResultLiveData().value
                        // Counts zero when the LiveData has no value yet or its tracks list is
                        // null.
                        val trackCount = if (  localTracks == null ) 0 else localTracks.tracks?.size ?: 0

                        // Recording is prepared and started before any of the branches below, in
                        // basic and normal mode alike, whenever at least one track exists.
                        if ( trackCount != 0 ) {
                            liveManager.prepareTrack(currentTrack)
                            liveManager.startRecording()
                        }


                        // With no tracks, only the no-track overlay is posted and no screen is
                        // opened.
                        if ( trackCount == 0 ) {

                            VideoPlayerEvents.valueEvents.postValue( OverlayOptions( R.string.Drive_NotNearby_Message_2_Headline_NoTrackAvailable, R.string.Drive_NotNearby_Message_2_Paragraph_CreateOrChange ) )

                        } else if ( sharedPreferencesHelper.isBasicModeActivated() ) {

                            // An expired basic mode always leads to the expired screen, before the
                            // onboarding preference is consulted.
                            if ( sharedPreferencesHelper.isBasicModeExpired() ) {
                                val destination = MainFragmentDirections.actionMainFragmentToExpiredFragment()
                                App.get().navController.navigate( destination )
                            } else {
                                if ( sharedPreferencesHelper.isDontShowRecordingOnboarding() ) {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_calibrationFragment)
                                } else {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_recordingOnboardingFragment)
                                }
                            }
                        } else {
                            val speed: DataObject? = CarConnectManager.getInstance().getCachedDataObject( CclDataUrls.DisplayedVehicleSpeed )
                            val speedNav: DataObject? = CarConnectManager.getInstance().getCachedDataObject( CclDataUrls.NavVelocity )
                            // The car counts as moving when the displayed speed exceeds 1 or the
                            // nav velocity times 3.6 exceeds 1 (for example 0.5 becomes 1.8 and
                            // passes). Dismissed onboarding also passes, even when the car is
                            // standing. Missing cached values simply fail their half of the test.
                            if ( ( speed != null && speed.doubleValue > 1f ) || ( speedNav != null && speedNav.doubleValue * 3.6 > 1f ) || sharedPreferencesHelper.isDontShowRecordingOnboarding() ) {

                                // Only TRACK_IS_IN_RANGE opens the live view; null or any other
                                // status opens the disclaimer with the NOT_ON_OFFICIAL_TRACK
                                // argument.
                                if ( trackStatus == RangeStatus.TRACK_IS_IN_RANGE ) {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_liveViewFragment)
                                } else {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate( MainFragmentDirections.actionMainFragmentToNotOfficialTrackDisclaimerFragment( "NOT_ON_OFFICIAL_TRACK" ))
                                }
                            } else {
                                // Reached when the car is not moving and onboarding has not been
                                // dismissed.
                                Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_recordingOnboardingFragment)
                            }
                        }


                    }

                }
            } else {

                val app: Application = App.get()
                // getInt without a default throws when the setting is missing; the outer catch
                // then logs it and nothing else happens.
                val locationMode = Settings.Secure.getInt( app.contentResolver, Settings.Secure.LOCATION_MODE)

                if ( locationMode == Settings.Secure.LOCATION_MODE_OFF ) {

                    connectionState.postValue( LocationStatus.LOCATION_MODE_OFF )

                } else {

                    // Outside basic mode, the first matching connection wins: a PCM1 connection
                    // opens the chooser with state 1, PCM2 with state 2, and a missing connection
                    // triggers the delayed check.
                    if ( !sharedPreferencesHelper.isBasicModeActivated() ) {
                        if ( connectionManager.isPcm1Connected() ) {

                            val destination = MainFragmentDirections.actionMainFragmentToChoosePCMFragment()
                            destination.setState( 1 )
                            App.get().navController.navigate( destination )
                            return

                        } else if ( connectionManager.isPcm2Connected() ) {

                            val destination = MainFragmentDirections.actionMainFragmentToChoosePCMFragment()
                            destination.setState( 2 )
                            App.get().navController.navigate( destination )
                            return

                        } else if ( !connectionManager.isConnected() ) {

                            // The StartViewModel comes from the app-wide store owner, so this sets
                            // the CONNECTING state on the instance the start screen shares.
                            val starViewModel = ViewModelProvider( App.get().viewModelStoreOwner ).get( StartViewModel::class.java )
                            starViewModel.connectionStateData.set(ConnectionState.CONNECTING)

                            // Three seconds later, a successful connection ends the check
                            // silently. Otherwise the chooser is opened, the state is set back to
                            // DISCONNECTED and connect() is called again.
                            App.get().mainHandler.postDelayed( object : Runnable {
                                override fun run() {
                                    // if connection was successful exit here:
                                    if ( connectionManager.isConnected() )
                                        return

                                    // A failed navigation is logged here so it does not skip the
                                    // state reset and reconnect below.
                                    try {
                                        App.get().navController.navigate(R.id.action_mainFragment_to_choosePCMFragment)


                                    } catch (e: Exception) {
                                        AppLogger.logError( e.message )
                                    }

                                    // still not connected after 3s: mark as disconnected and retry
                                    starViewModel.connectionStateData.set(ConnectionState.DISCONNECTED)
                                    connectionManager.connect()

                                }
                            }, 3000)


                        }

                    } else {
                        // Only the -1L value leads anywhere; with an active basic vehicle, a
                        // not-ready connection in basic mode does nothing.
                        if (sharedPreferencesHelper.getActiveBasicVehicle() == -1L) {
                            // no active basic mode vehicle found
                            val action = MainFragmentDirections.actionMainFragmentToAddBasicVehicleFragment()
                            App.get().navController.navigate(action)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in the checks above, including an unassigned lateinit field, ends the
            // click with only a log entry.
            AppLogger.logError(e.message)
        }
    }

    private fun isConnectionReady (): Boolean {

        return connectionManager.isConnected() && connectionManager.isAuthorized()

    }

    /**
     * A stateless singleton, so every caller of getSettingsClickListener receives the same
     * instance.
     */
    private object SettingsClickListener : View.OnClickListener {
        override fun onClick(view: View) {

            // The NavController is looked up from the clicked view, so the view must sit inside a
            // navigation host.
            Navigation.findNavController( view ).navigate(R.id.action_mainFragment_to_settingsActivity)

        }
    }

    fun getSettingsClickListener (): View.OnClickListener {
        return SettingsClickListener
    }

    /**
     * Must be assigned before a recording start with tracks present, or the outer catch swallows
     * the access error.
     */
    lateinit var liveManager: LiveManager

    /**
     * Read on most paths of startTrackRecording, so it must be assigned before the first click.
     */
    lateinit var sharedPreferencesHelper: PreferenceStore

    // dev feature: switches between the connected GPS device and the simulated one
    val devModeLongClickListener: View.OnLongClickListener
        get() = object : View.OnLongClickListener {
            // Consumes the long click only when DEV_FEATURE is set; otherwise it returns false and
            // the event passes on.
            override fun onLongClick(v: View?): Boolean {

                if ( BuildConfig.DEV_FEATURE ) {

                    // With a GPS device connected, recording stops first. The device is reset 200
                    // ms later, and after another 200 ms the selection is set to its device, which
                    // may be null.
                    if ( connectionManager.isGpsDeviceConnected ) {

                        connectionManager.stopRecording()

                        mainHandler.postDelayed(object : Runnable {
                            override fun run() {

                                connectionManager.resetGpsDevice()

                                mainHandler.postDelayed(object : Runnable {
                                    override fun run() {
                                        SubscriptionManager.getInstance().setSelectedGpsDevice(connectionManager.gpsDevice?.device)
                                    }
                                }, 200)

                            }
                        }, 200)

                    } else {

                        // This invalidating disconnect callback is set immediately and again
                        // inside the delayed step, before the simulated device is added.
                        connectionManager.setInvalidateCallback( object : DeviceConnection.DisconnectedCallback {
                            override fun onDisconnected(connection: DeviceConnection?) {
                                connection?.invalidate(null)
                                AppLogger.logDebug( "gps invalidated" )
                            }
                        })

                        mainHandler.postDelayed(object : Runnable {
                            override fun run() {

                                connectionManager.setInvalidateCallback( object : DeviceConnection.DisconnectedCallback {
                                    override fun onDisconnected(connection: DeviceConnection?) {
                                        connection?.invalidate(null)
                                        AppLogger.logDebug( "gps invalidated" )
                                    }
                                })

                                // Adds the simulated source by its URI and starts the app's
                                // simulator in the same step.
                                connectionManager.addGpsDevice("sim://992Ref.sim-v4" )
                                App.get().simulator.start()

                                AppLogger.logDebug( "set the car device as current gps device" )

                                // carConnection is captured now; if non-null, it becomes the
                                // selected GPS device 5000 ms later, about 5.1 s after the long
                                // click.
                                val gpsConnection = connectionManager.carConnection
                                if ( gpsConnection != null) {
                                    mainHandler.postDelayed(object : Runnable {
                                        override fun run() {
                                            SubscriptionManager.getInstance().setSelectedGpsDevice(gpsConnection.device)
                                        }
                                    }, 5000)
                                }


                            }
                        }, 100)
                    }
                    // Returns true on both the connected and simulated paths, even though their
                    // work continues asynchronously.
                    return true
                }
                return false
            }


        }
}
