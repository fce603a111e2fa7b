/*
 * Watches the car connection events while a live recording runs and shows notices when the link
 * drops. startObserving registers one observer on the shared connection bus. A DISCONNECTED event
 * with a connection cause records when the outage began, shows a lost-connection notice with a
 * Wi-Fi settings button and schedules a timer on the main looper. If the link is not back when the
 * timer fires, a second notice lets the user save, delete or close the recording. A CONNECTED
 * event cancels the timer and dismisses both notices, and stopObserving removes the observer and
 * resets the outage state.
 */
package de.solrovik.pdea.ui.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.services.SingletonHolder
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import javax.inject.Inject

class LiveConnectionNotifier private constructor(context: Context) {
    /**
     * Filled by the app component in init, so it is set before any observer or timer can read it.
     */
    @Inject
    lateinit var liveManager: LiveManager

    /**
     * Start of the current outage in epoch milliseconds; 0 means no outage is in progress.
     */
    private var connectionLostSince: Long = 0
    /**
     * Non-null while the lost-connection notice is up; the null checks keep a second notice from
     * being stacked on it.
     */
    private var connectionLostNotification: NotificationFragment? = null
    private var stintNotification: ConnectionLostTimeoutFragment? = null
    private var connectionStateObserver: Observer<ManagedCarDeviceStatus>? = null
    /**
     * Runs notificationRunnable on the main looper, where the notice fragments are created.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    init {
        App.getInstance().appComponent.inject(this)
    }

    companion object : SingletonHolder<LiveConnectionNotifier, Context>(::LiveConnectionNotifier) {
        /**
         * 2 * 60 * 1000 = 120000 ms, the wait between losing the link and offering the save/delete
         * notice.
         */
        private var notificationDelayMillis = 2 * 60 * 1000L // (2 * 60 * 1000)
    }

    /**
     * The observer is registered with observeForever, so it is not tied to any lifecycle and stays
     * until stopObserving or the timeout notice's onClose removes it.
     */
    fun startObserving() {
        connectionStateObserver = Observer { state ->
            AppLogger.logDebug("state: $state")
            // The activity shown now: turning the phone during the recording makes a new one.
            val activity: AppCompatActivity? = App.getInstance().currentActivity

            if (state.state == ManagedCarDeviceStatus.ConnectionState.DISCONNECTED) {
                // Only a loss with a connection cause starts an outage; other causes are ignored
                // here.
                if (state.cause == Constants.Cause.CAUSE_CONNECTION) {
                    // Keeps the earliest time: a second DISCONNECTED event 30 s later leaves the
                    // start unchanged.
                    if (connectionLostSince == 0L)
                        connectionLostSince = System.currentTimeMillis()
                    AppLogger.logDebug("state disconnected: " + AppLogger.formatTime(connectionLostSince))

                    // Only the first loss of an outage shows the notice and starts the timer;
                    // repeated losses do nothing more.
                    if (connectionLostNotification == null) {
                        // Without a running recording it returns before any notice, though the
                        // outage start stays recorded.
                        if (!liveManager.isRecording) {
                            AppLogger.logDebug("skipped by !isRecording")
                            return@Observer
                        }

                        showConnectionLostNotification(activity)

                        // Fires 120000 ms after this event unless a CONNECTED event removes it
                        // first.
                        mainHandler.postDelayed(notificationRunnable, notificationDelayMillis)
                    }
                }
            }

            if (state.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                AppLogger.logDebug("state connected")

                // Ends the outage, so the next loss records a fresh start time.
                connectionLostSince = 0

                mainHandler.removeCallbacks(notificationRunnable)

                if (connectionLostNotification != null) {
                    AppLogger.logDebug("close notificationConnectionLost")
                    connectionLostNotification!!.dismiss(activity!!.supportFragmentManager)
                    connectionLostNotification = null
                }
                if (stintNotification != null) {
                    AppLogger.logDebug("close notificationAfterTwoMinutes")
                    stintNotification!!.dismiss(activity!!.supportFragmentManager)
                    stintNotification = null
                }
            }
        }

        // Registration is posted to the main thread; it lasts until stopObserving, whichever
        // activity shows the recording.
        App.getInstance().mainHandler.post {
            CarStateEventBus.connectionEvents.observeForever(connectionStateObserver!!)
        }
    }

    fun stopObserving() {
        if(connectionStateObserver != null) {
            App.getInstance().mainHandler.post(RemoveObserverTask(connectionStateObserver!!))
        }
        mainHandler.removeCallbacks(notificationRunnable)
        // The outage ends with the recording, so the next recording's first loss notifies again.
        connectionLostNotification = null
        connectionLostSince = 0
    }

    private fun showConnectionLostNotification(activity: AppCompatActivity?) {
        if (connectionLostNotification == null) {

            AppLogger.logDebug("show showConnectionLost")

            connectionLostNotification = NotificationFragment.newInstance(
                    App.getInstance().getString(R.string.LiveView_ConnectionLost_Message_WithButton_Message_Headline_VehicleConnectionLost),
                    App.getInstance().getString(R.string.LiveView_ConnectionLost_Message_WithButton_Message_Paragraph_ReEstablishConnection),
                    activity?.supportFragmentManager,
                    R.id.notificationContainer)

            connectionLostNotification!!.setSettingsButton(R.string.LiveView_ConnectionLost_Message_WithButton_Message_Button_GoToSettings,
                    WifiSettingsClickListener(activity))
        }
    }

    /**
     * Runs on the main looper after the delay and checks again, because the recording may have
     * ended while it waited.
     */
    private val notificationRunnable = Runnable {
        if (!liveManager.isRecording) {
            AppLogger.logDebug("skipped by !isRecording")
            return@Runnable
        }

        if (stintNotification == null) {
            AppLogger.logDebug("show after 2 minutes")

            val activity: AppCompatActivity? = App.getInstance().currentActivity

            // The fragment receives the outage start so it can refer to when the link was lost.
            stintNotification = ConnectionLostTimeoutFragment.newInstance(
                    activity!!.supportFragmentManager,
                    R.id.notificationContainer,
                    connectionLostSince
            )

            stintNotification!!.setListener(object : ConnectionLostTimeoutFragment.ConnectionLostListener {
                override fun onSave() {
                    // Ends the recording at the current time, then closes the notice.
                    liveManager.endRecording(System.currentTimeMillis())
                    this.onClose()
                }

                override fun onClose() {
                    if (stintNotification != null) {
                        AppLogger.logDebug("close notificationAfterTwoMinutes")
                        stintNotification!!.dismiss(activity!!.supportFragmentManager)
                        stintNotification = null
                        // Unregisters the observer directly, so no further connection events reach
                        // this notifier until startObserving runs again.
                        CarStateEventBus.connectionEvents.removeObserver(connectionStateObserver!!)
                    }
                }

                override fun onDelete() {
                    VideoPlayerEvents.DialogManager.show(
                            OverlayOptions(
                                    R.string.Analysis_StintSummary_Message_1_Headline_StintDeleted,
                                    R.string.Analysis_StintSummary_Message_1_Paragraph_RecordingDeleted
                            )
                    )
                    // The recording is deleted before the notice closes.
                    liveManager.endRecordingAndDelete()
                    this.onClose()
                }
            })

        }
    }
}
