/*
 * Shows the GPS-signal preparation screen and feeds location data into the shared
 * PreparationViewModel. onViewCreated subscribes a listener to the geo-location data URL that
 * passes each Location and its source device URL to the view model, and onDestroyView removes that
 * subscription again. Each onResume rechecks the coarse-location permission and whether the GPS
 * provider is on, sets the view-model state and the settings button's target to match, and
 * reattaches an observer for car connection events. The view model comes from the application's
 * ViewModelStoreOwner, so PreparationDetailFragment works on the same instance and its state
 * outlives this fragment.
 */
package de.solrovik.pdea.ui.preparation

import android.Manifest
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGToolbar
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.R
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ConnectionInfo
import de.solrovik.pdea.databinding.PreparationBaseBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager

class GpsSignalFragment : SystemBarsFragment() {
    private lateinit var binding: PreparationBaseBinding
    private lateinit var viewModel: PreparationViewModel
    private lateinit var dataSubscriber: IDataSubscription

    /**
     * Portrait is requested and the translucent-navigation flag is added here; onDestroyView
     * clears the flag but leaves the orientation request in place.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        binding = DataBindingUtil.inflate(inflater, com.garnorex.track.precision.R.layout.fragment_gps_signal, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(PreparationViewModel::class.java)

        binding.setPreparation(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Counterpart of the subscription made in onViewCreated, so the listener does not stay
        // registered with CarConnectManager once the view is gone.
        CarConnectManager.getInstance().unsubscribeDataListener(dataSubscriber)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The transition is attached only after one second, so layout changes made while the
        // screen first fills in are not animated.
        view.postDelayed(object : Runnable {
            override fun run() {
                binding.rootLayout.layoutTransition = LayoutTransition()
            }
        }, 1000)

        dataSubscriber = object : IDataSubscription {
            override fun handleDataSubscription(dataObject: DataObject?) {
                // Data objects with a null value are ignored; any non-null value must be a
                // Location, since the cast throws otherwise.
                if (dataObject?.objectValue != null) {
                    viewModel.onLocationUpdate(dataObject.objectValue as Location)
                    viewModel.updateGpsSource(dataObject.deviceUrl)
                }
            }
        }
        CarConnectManager.getInstance().subscribeDataListener(dataSubscriber, CclDataUrls.GeoLocation)

        val toolbar = view.findViewById<PAGToolbar>(R.id.toolbar)
        setupToolbarWithArrow(toolbar, false)
        view.findViewById<PAGButton>(R.id.btnBluetoothSettings).setOnClickListener { _ ->
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()

        // Only coarse location is checked; without it the screen shows the no-permission state and
        // the button opens this app's system details page.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            viewModel.showNoPermissionState()
            requireView().findViewById<PAGButton>(R.id.btnShowGpsSettings).setOnClickListener { _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", App.get().packageName, null)
                intent.setData(uri)
                startActivity(intent)
            }
        } else {
            val isGpsEnabled =
                (requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Even with permission granted, a disabled GPS provider is shown as the no-permission
            // state with no position.
            if (!isGpsEnabled) {
                viewModel.markNoPermission()
                viewModel.showNoPosition(true)
            } else {
                viewModel.clearNoPermission()
                connectionManager.refreshConnection()
            }

            // onResume runs on every return to the screen; removing observers first keeps a single
            // one, otherwise each resume would add another and each event would reach the view
            // model several times.
            CarStateEventBus.stateEvents.removeObservers(viewLifecycleOwner)
            CarStateEventBus.stateEvents.observe(viewLifecycleOwner, object : Observer<ConnectionInfo> {
                override fun onChanged(connectionInfo: ConnectionInfo?) {
                    // Events are forwarded when they come from the device set as the geo-location
                    // source, or from any device while no source is set; once a source is chosen,
                    // events from other devices are dropped.
                    if (SubscriptionManager.getInstance().geoLocationDevice != connectionInfo?.connection?.device) {
                        if (SubscriptionManager.getInstance().geoLocationDevice == null)
                            viewModel.onGpsEvent(connectionInfo)
                    } else {
                        viewModel.onGpsEvent(connectionInfo)
                    }

                    // Apart from that filter, any device reported as connected is passed on as the
                    // GPS source.
                    if (connectionInfo?.connection?.state == Constants.DeviceMessage.STATE_CONNECTED) {
                        viewModel.updateGpsSource(connectionInfo?.connection?.deviceUrl)
                    }
                }
            })
            // In this branch the same button opens the location-source settings instead, replacing
            // any listener set on an earlier resume without permission.
            requireView().findViewById<PAGButton>(R.id.btnShowGpsSettings).setOnClickListener {
                startActivity(Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }
}
