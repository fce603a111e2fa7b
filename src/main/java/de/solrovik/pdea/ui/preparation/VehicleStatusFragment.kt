/*
 * Shows the vehicle's coolant, oil and gearbox temperatures, the four tire pressures, the
 * connection state and the last update time. onCreate reads the unit flag and locks the screen to
 * portrait. onCreateView inflates the binding and gets the shared PreparationViewModel.
 * onViewCreated seeds the last update time from the cached vehicle time, observes connection
 * events and subscribes this fragment as a data listener. It then fetches each value once on a
 * background thread. Both the one-off fetches and the subscription callbacks go through
 * handleDataSubscription, which matches the object's url and pushes converted values into the view
 * model; onDestroyView unsubscribes.
 */
package de.solrovik.pdea.ui.preparation

import android.animation.LayoutTransition
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar

import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.R
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.databinding.PreparationBinding4
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.VehicleUnits
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

import org.jetbrains.anko.doAsync

/**
 * Vehicle status display
 */
class VehicleStatusFragment : SystemBarsFragment(), IDataSubscription {
    private lateinit var binding: PreparationBinding4
    private lateinit var viewModel: PreparationViewModel
    /**
     * Set once in onCreate. When false, temperatures are converted to viewModel.temperatureUnit;
     * when true, the raw value is passed on. Tire pressures are converted either way.
     */
    private var convertUnits = false

    // inflate layout
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater, com.garnorex.track.precision.R.layout.fragment_vehicle_status, container, false
        )

        // Scoped to the App's store owner rather than this fragment, so the instance outlives this
        // view and is shared with anything else using that owner.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner)[PreparationViewModel::class.java]
        binding.setViewModel(viewModel)


        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with subscribeDataListener in onViewCreated. Without it the manager keeps a
        // reference to this fragment and keeps calling handleDataSubscription after the view and
        // binding are gone.
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    // retrieve data and present on UI
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enable layout animations after a short delay
        view.postDelayed({
            // Changes to limitLayout made before this runs, such as the first values filled in,
            // appear without animation; only later changes are animated.
            val transition = LayoutTransition()
            binding.limitLayout.layoutTransition = transition
        }, 1000)


        setupToolbarWithArrow(requireView().findViewById<PAGToolbar>(R.id.toolbar), false)

        // Lets the last update time show at once from the cache; when nothing is cached the result
        // is null and the label is left as the view model has it.
        val vehicleTimeDataObject = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.VehicleTime)
        if(vehicleTimeDataObject != null) {
            viewModel.updateLastUpdate(vehicleTimeDataObject.timestamp)
        }

        // Only checked here at start; later changes in the connection are handled by the observer
        // below.
        if(!connectionManager.isConnected()) {
            viewModel.hideTemperatures()
        }

        //If connection state changes ->
        CarStateEventBus.connectionEvents.observe(
            viewLifecycleOwner,
            Observer { event ->
                viewModel.onConnectionEvent(event)

                // CONNECTED selects the first label, and every other state falls back to the
                // second.
                if(event.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                    requireView().findViewById<PAGTextView>(R.id.connectionState).text =
                        App.get().getString(com.garnorex.track.precision.R.string.Preparation_MainList_Normal_List_ListItemDescription_1_Ready)
                } else {
                    requireView().findViewById<PAGTextView>(R.id.connectionState).text =
                        App.get().getString(com.garnorex.track.precision.R.string.Preparation_MainList_Normal_List_ListItemDescription_1_Ready_2)
                }
            }
        )

        // subscribe to CCL data
        CarConnectManager.getInstance().subscribeDataListener(this)

        // Navigates on to the firmware update screen.
        binding.nextButton.setOnClickListener {
            navController.navigate(com.garnorex.track.precision.R.id.action_vehicleStatusFragment_to_updateFirmwareFragment)
        }

        // test for available data objects
        doAsync {
            // Runs inside doAsync, so handleDataSubscription is called off the main thread here.
            // Any object that getDataObject does not return arrives as null and is dropped by the
            // handler's first check.
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.CoolantTemperature))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.OilTemperature))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.GearboxOilTemperature))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TirePressureFrontLeft))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TyrePressureFrontLeftValue))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TirePressureFrontRight))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TyrePressureFrontRightValue))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TirePressureRearRight))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TyrePressureRearRightValue))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TirePressureRearLeft))
            handleDataSubscription(CarConnectManager.getInstance().getDataObject(CclDataUrls.TyrePressureRearLeftValue))
        }
    }

    // store values to appropriate value
    override fun handleDataSubscription(dataObject: DataObject?) {
        // Null comes from one-off fetches that found nothing; returning early keeps the GPS icon
        // and timestamp untouched.
        if (dataObject == null) return

        // Refreshed for every non-null object, whatever its url, including ones none of the checks
        // below match.
        viewModel.updateGpsIconFromAccuracy()

        // Each check is a separate if rather than an else-if chain, so every url is tested. Any
        // matched temperature also moves the last update time to the object's timestamp.
        if (DataObjectMatcher.matches(dataObject, CclDataUrls.CoolantTemperature)) {
            if(!convertUnits) {
                viewModel.updateWaterTemperature(VehicleUnits.toTemperatureUnit(dataObject.doubleValue, viewModel.temperatureUnit))
            } else {
                viewModel.updateWaterTemperature(dataObject.doubleValue)
            }
            viewModel.updateLastUpdate(dataObject.timestamp)
        }


        if (DataObjectMatcher.matches(dataObject, CclDataUrls.OilTemperature)) {
            if(!convertUnits) {
                viewModel.updateOilTemperature(VehicleUnits.toTemperatureUnit(dataObject.doubleValue, viewModel.temperatureUnit))
            } else {
                viewModel.updateOilTemperature(dataObject.doubleValue)
            }
            viewModel.updateLastUpdate(dataObject.timestamp)
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.GearboxOilTemperature)) {
            if(!convertUnits) {
                viewModel.updateGearboxTemperature(VehicleUnits.toTemperatureUnit(dataObject.doubleValue, viewModel.temperatureUnit))
            } else {
                viewModel.updateGearboxTemperature(dataObject.doubleValue)
            }
            viewModel.updateLastUpdate(dataObject.timestamp)
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TirePressureFrontLeft)) {
            // Out-of-range values are skipped entirely; the pressure shown and the last update
            // time keep their previous values.
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureFrontLeft(VehicleUnits.toPressureUnit(dataObject.doubleValue, viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        // These "Value" urls are passed through pressureToBar before the unit conversion, unlike
        // TirePressureFrontLeft above. They round-trip through Float, so only about seven
        // significant digits survive. Both urls write the same front-left field, so whichever
        // arrives last is shown.
        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TyrePressureFrontLeftValue)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureFrontLeft(VehicleUnits.toPressureUnit(VehicleUnits.pressureToBar(dataObject.doubleValue.toFloat()).toDouble(), viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)

            }
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TirePressureFrontRight)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureFrontRight(VehicleUnits.toPressureUnit(dataObject.doubleValue, viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TyrePressureFrontRightValue)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureFrontRight(VehicleUnits.toPressureUnit(VehicleUnits.pressureToBar(dataObject.doubleValue.toFloat()).toDouble(), viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TirePressureRearRight)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureRearRight(VehicleUnits.toPressureUnit(dataObject.doubleValue, viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TyrePressureRearRightValue)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureRearRight(VehicleUnits.toPressureUnit(VehicleUnits.pressureToBar(dataObject.doubleValue.toFloat()).toDouble(), viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TirePressureRearLeft)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureRearLeft(VehicleUnits.toPressureUnit(dataObject.doubleValue, viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        if (DataObjectMatcher.matches(dataObject, CclDataUrls.TyrePressureRearLeftValue)) {
            if (isValidValue(dataObject.doubleValue)) {
                viewModel.updateTirePressureRearLeft(VehicleUnits.toPressureUnit(VehicleUnits.pressureToBar(dataObject.doubleValue.toFloat()).toDouble(), viewModel.pressureUnit))
                viewModel.updateLastUpdate(dataObject.timestamp)
            }
        }

        // Vehicle time carries no display value; only its timestamp is used.
        if (DataObjectMatcher.matches(dataObject, CclDataUrls.VehicleTime)) {
            viewModel.updateLastUpdate(dataObject.timestamp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per fragment instance, so a change in the manager's setting is seen only when
        // the fragment is recreated.
        convertUnits = connectionManager.shouldConvertUnits()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Checks whether a raw vehicle value lies in the valid range.
     *
     * @return `true` if value is valid, `false` if not.
     */
    private fun isValidValue(value: Double): Boolean {
        // Accepts the half-open range [0, 32768): 0.0 and 32767.9 pass, while -0.1 and 32768.0
        // fail. NaN fails both comparisons and is rejected too.
        return value >= 0 && value < 32768
    }
}
