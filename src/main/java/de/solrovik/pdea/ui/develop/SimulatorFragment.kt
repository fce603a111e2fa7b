/*
 * A developer screen for driving a simulated car connection and watching what it reports. Buttons
 * load a sim device, restart the connection or request a sim connection. Switches and text fields
 * write developer settings to shared preferences and push the heartbeat, keep-alive and
 * subscription interval straight to CarConnectManager. Three event-bus LiveData streams update
 * status and speed texts while the view lifecycle is active. Raw data delivered through
 * handleDataSubscription updates the engine speed text and the map position, but only between
 * onResume and onPause. The fragment forwards its own lifecycle calls to the map view.
 */
package de.solrovik.pdea.ui.develop

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Switch
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.garnorex.toolkit.PAGEditText
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.MapRouteBinding
import de.solrovik.pdea.export.ActivityResultHandler
import de.solrovik.pdea.device.connection.DeviceConnection
import de.solrovik.pdea.carstate.CachedObject
import de.solrovik.pdea.carstate.CarCommandEventBus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ConnectionInfo
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.ui.basic.ToastHelper
import de.solrovik.pdea.ui.basic.view.MapView
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.util.AppLogger
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager

class SimulatorFragment: BaseSettingsFragment(), IDataSubscription {

    lateinit var simManager: ActivityResultHandler
    private lateinit var binding: MapRouteBinding

    init {
        // Registration runs when the fragment is constructed, before any view exists, so nothing
        // reached from it may touch binding yet.
        App.getInstance().trackImporter.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_develop1, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Forwarding this lets the map release its resources together with the view.
        binding.mapView.onDestroyMapView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.removeButton.setOnClickListener {
            // simManager is lateinit, so it must be assigned before this button is tapped, or the
            // access throws.
            simManager.onRequestSimConnection(activity)
        }
        binding.cancelButton.setOnClickListener {
            when {
                // When connected, recording stops first, the connection is dropped 1 s later and
                // reconnected 1 s after that, about 2 s in total. When not connected, it
                // disconnects and reconnects after 1 s. The callbacks are posted on the button, so
                // they run on the UI thread.
                connectionManager.isConnected() -> {
                    connectionManager.stopRecording()
                    binding.cancelButton.postDelayed({
                        connectionManager.disconnect()
                        binding.cancelButton.postDelayed({
                            connectionManager.connect()
                        }, 1000L)
                    }, 1000L)
                }
                else -> {
                    connectionManager.disconnect()
                    binding.cancelButton.postDelayed({
                        connectionManager.connect()
                    }, 1000L)
                }
            }
        }
        binding.addButton.setOnClickListener {
            // The listener is installed before the sim loads, so a disconnect during loading is
            // already handled.
            connectionManager.setGpsInvalidatedListener(GpsInvalidatedListener())
            // After a 10 ms delay, the sim is loaded and the resulting current device becomes the
            // selected GPS device. When there is no current device, the selection is left
            // unchanged.
            Handler(Looper.getMainLooper()).postDelayed({
                connectionManager.loadSim("sim://992Ref.sim-v4")
                AppLogger.logDebug("set the car device as current gps device")
                connectionManager.currentDevice()?.let {
                    SubscriptionManager.getInstance().setSelectedGpsDevice(it.device)
                }
            }, 10L)
        }
        CarStateEventBus.stateEvents.observe(viewLifecycleOwner , Observer<ConnectionInfo> { info ->
            binding.distanceText.text = "Gps: ${info?.state?.name ?: "DISCONNECTED"}"
        })
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner, Observer<ManagedCarDeviceStatus> { carState ->
            binding.endText.text = "Car: ${carState?.state?.name ?: "DISCONNECTED"}"
            // The button is disabled only while connecting. Any state other than these three
            // leaves its label and enabled state as they were.
            if(carState!!.state == ManagedCarDeviceStatus.ConnectionState.CONNECTING) {
                binding.removeButton.text = "Disconnect Sim"
                binding.removeButton.isEnabled = false
            } else if(carState.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                binding.removeButton.text = "Disconnect Sim"
                binding.removeButton.isEnabled = true
            } else if(carState.state == ManagedCarDeviceStatus.ConnectionState.DISCONNECTED) {
                binding.removeButton.text = "Load Sim"
                binding.removeButton.isEnabled = true
            }
        })
        CarCommandEventBus.events.observe(viewLifecycleOwner, Observer<CachedObject> { c ->
            if (c.matchesUrl(CclDataUrls.GeoLocation)) {
                c.dataObject.objectValue?.let {
                    binding.startText.text = c.dataObject.deviceUrl.toString()
                }
            }
            // For example, 10 m/s × 3.6 gives 36, which is shown as 36.00.
            if (c.matchesUrl(CclDataUrls.NavVelocity)) {
                // m/s to km/h
                binding.descriptionText.text = TimeFormatter.Formats.twoDecimalFormat.format(c.dataObject.doubleValue*3.6f)
            }
            // This writes the same text view, without conversion, so whichever of the two speed
            // events arrives last is the one shown.
            if (c.matchesUrl(CclDataUrls.DisplayedVehicleSpeed)) {
                binding.descriptionText.text = TimeFormatter.Formats.twoDecimalFormat.format(c.dataObject.doubleValue)
            }
        })
        binding.secondSwitch.isChecked = sharedPreferencesHelper.isDevDatabase()
        // The preference is saved and storage is re-initialised right away, although the toast
        // asks for a restart.
        binding.secondSwitch.setOnCheckedChangeListener { _, isChecked ->
            sharedPreferencesHelper.setDevDatabase(isChecked)
            ToastHelper.show("Please close the App, after restart this option is active")
            App.getInstance().initStorage()
        }
        binding.firstSwitch.isChecked = sharedPreferencesHelper.isDevOfficialTrack()
        binding.firstSwitch.setOnCheckedChangeListener { _, isChecked ->
            sharedPreferencesHelper.setDevOfficialTrack(isChecked)
        }
        binding.resetButton.setOnClickListener { _ ->
            // Intentionally does nothing
        }
        binding.saveButton.setOnClickListener { _ ->
            // Intentionally does nothing
        }
        // The map is created with no saved state.
        binding.mapView.onCreateMapView(null)
        binding.mapView.setMapViewDelegate(object : MapView.Delegate {
            override fun onMapReady() {
                // With gestures off, the map moves only where the code places it.
                binding.mapView.disableMapGestures()
                binding.mapView.updateCurrentLocation()
            }
        })

        // connector wrapper
        val heartbeatTexter = requireView().findViewById<PAGEditText>(R.id.heartbeat)
        heartbeatTexter.setText(sharedPreferencesHelper.heartbeatInterval.toString())
        // The stored values are pushed to CarConnectManager when the view is created, so the
        // manager matches the fields before the user edits anything.
        CarConnectManager.getInstance().setHeartBeatInterval(sharedPreferencesHelper.heartbeatInterval)
        val keepAliveCheck = requireView().findViewById<Switch>(R.id.keepAlive)
        keepAliveCheck.isChecked = sharedPreferencesHelper.isKeepAlive()
        CarConnectManager.getInstance().setKeepAlive(sharedPreferencesHelper.isKeepAlive())
        requireView().findViewById<Switch>(R.id.keepAlive).setOnCheckedChangeListener { _, isChecked ->
            sharedPreferencesHelper.setKeepAlive(isChecked)
            CarConnectManager.getInstance().setKeepAlive(isChecked)
        }
        // Dismissing the keyboard with Back applies the value as well, not just the Done action.
        heartbeatTexter.setOnEditTextImeBackListener { applyHeartbeat() }
        heartbeatTexter.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) applyHeartbeat().also { hideKeyboard(activity) }
            // Returning true consumes every editor action, including actions other than Done.
            true
        }

        val intervalTexter = requireView().findViewById<PAGEditText>(R.id.interval)
        intervalTexter.setText(sharedPreferencesHelper.subscriptionInterval.toString())
        CarConnectManager.getInstance().setSubscriptionInterval(sharedPreferencesHelper.subscriptionInterval)
        intervalTexter.setOnEditTextImeBackListener { applyInterval() }
        intervalTexter.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) applyInterval().also { hideKeyboard(activity) }
            true
        }
    }

    private fun applyHeartbeat() {
        runCatching {
            // An empty field or text such as "abc" makes toInt throw. runCatching swallows the
            // error, so the old value stays in both the preferences and the manager. Text such as
            // "500" is stored and applied.
            requireView().findViewById<PAGEditText>(R.id.heartbeat)!!.text.toString().toInt()
        }.onSuccess { interval ->
            sharedPreferencesHelper.heartbeatInterval = interval
            CarConnectManager.getInstance().setHeartBeatInterval(interval)
        }
    }

    private fun applyInterval() {
        runCatching {
            requireView().findViewById<PAGEditText>(R.id.interval)!!.text.toString().toInt()
        }.onSuccess { interval ->
            sharedPreferencesHelper.subscriptionInterval = interval
            CarConnectManager.getInstance().setSubscriptionInterval(interval)
            // Subscriptions for the current device are refreshed so the new interval takes effect.
            // Without a device, only the setting is stored.
            if (connectionManager.currentDevice() != null) {
                SubscriptionManager.getInstance().subscriptionHandler
                    .updateSubscriptions(connectionManager.currentDevice()?.device)
            }
        }
    }

    class GpsInvalidatedListener : DeviceConnection.DisconnectedCallback {
        override fun onDisconnected(deviceConnection: DeviceConnection?) {
            // The connection is invalidated with null.
            deviceConnection?.invalidate(null)
            AppLogger.logDebug("gps invalidated")
        }
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResumeMapView()
        // The listener is registered only while the fragment is resumed, and onPause removes it,
        // so handleDataSubscription receives data only in between.
        CarConnectManager.getInstance().subscribeDataListener(this)
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPauseMapView()
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    override fun handleDataSubscription(b: DataObject?) {
        if (b == null) return
        // Engine speed under either url is shown as a formatted timestamp followed by the raw
        // value. The update is posted to the view so it runs on the UI thread.
        if (b.url == CclDataUrls.EngineSpeed || b.url == CclDataUrls.EngineSpeedAlias) {
            binding.titleText.post {
                binding.titleText.text = "${AppLogger.formatTime(b.timestamp)} ${b.doubleValue}"
            }
        }
        // Only GeoLocation objects that carry a value move the map. If the fragment has no view at
        // that moment, the update is dropped.
        if (b.url != CclDataUrls.GeoLocation) {
            return
        }
        b.objectValue?.let {
            view?.post(PositionUpdateRunnable(b, this, b))
        }
    }

    private class PositionUpdateRunnable(
        private val dataObject: DataObject, private val fragment: SimulatorFragment,
        unused: DataObject
    ) :
        Runnable {
        override fun run() {
            // binding is read when the runnable runs, not when it is posted.
            fragment.binding.mapView.setCurrentPosition(dataObject)
        }
    }
}
