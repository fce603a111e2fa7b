/*
 * Drives a performance meter from car signals held by the CarConnectManager singleton, and
 * registers itself as a data listener while its view exists. Each engine-speed message posts
 * updateGauges to the UI thread. updateGauges reads acceleration, pedal, speed, stability and
 * over/understeer values, using alias signals in offline or demo mode and live signals otherwise.
 * It feeds these values to a LapProgressBar and passes that bar's progress to the
 * PerformanceMeterView.
 */
package de.solrovik.pdea.ui.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.AbstractPerformanceMeterBinding
import de.solrovik.pdea.lapfeedback.LapProgressBar
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.live.view.PerformanceMeterView
import de.solrovik.pdea.util.VehicleUnits
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

class PerformanceFragment : LiveViewFragment(), IDataSubscription {

    private lateinit var binding: AbstractPerformanceMeterBinding
    private var viewModel: LiveViewModel? = null

    /**
     * One LapProgressBar lasts for the fragment's lifetime; each updateGauges call passes it the
     * latest values and reads its progress right after.
     */
    private val formatter = LapProgressBar()

    /**
     * Values come from the manager's cache, so each call draws whatever arrived last for every
     * signal, not only the engine-speed message that triggered it.
     */
    private fun updateGauges() {
        try {
            val c = CarConnectManager.getInstance()

            // Offline and demo mode read the alias signals; 0.10197162 converts m/s² to g
            val progressPercent = if ((connectionManager.isOffline() || connectionManager.isDemoMode())) {
                // Alias reads use safe calls and fall back to 0 when a signal is absent, so a
                // partly filled cache still produces an update.
                val latGAcc =
                    c.getCachedDataObject(CclDataUrls.LateralAccelerationAlias)?.doubleValue?.toFloat() ?: 0.0f
                val lonGAcc =
                    c.getCachedDataObject(CclDataUrls.LongitudinalAccelerationAlias)?.doubleValue?.toFloat()
                        ?: 0.0f
                val accelPedalPos =
                    c.getCachedDataObject(CclDataUrls.AcceleratorPosition)?.doubleValue?.toFloat() ?: 0.0f
                // Unlike its neighbours, this read has no null fallback, so an absent object
                // throws and the catch drops the whole update; the factor 3.6 turns 10 into 36.
                val displayedVehicleSpeed =
                    c.getCachedDataObject(CclDataUrls.NavVelocity).doubleValue.toFloat() * 3.6f
                val espLampFlashing =
                    c.getCachedDataObject(CclDataUrls.EspLampFlashing)?.doubleValue?.toFloat() ?: 0.0f
                val chassisOversteering =
                    c.getCachedDataObject(CclDataUrls.ChassisOversteering)?.doubleValue?.toFloat() ?: 0.0f
                val chassisUndersteering =
                    c.getCachedDataObject(CclDataUrls.ChassisUndersteering)?.doubleValue?.toFloat() ?: 0.0f

                // Lateral and longitudinal values are passed as g, as in the live branch. For
                // example, 9.81 × 0.10197162 ≈ 1.0 g.
                formatter.update(
                    latGAcc * 0.10197162F,
                    lonGAcc * 0.10197162F,
                    accelPedalPos,
                    espLampFlashing,
                    chassisOversteering,
                    chassisUndersteering,
                    displayedVehicleSpeed
                )
            } else {
                // The live branch reads without safe calls, so any missing signal ends the update
                // in the catch block instead of feeding zeros.
                val latGAcc = c.getCachedDataObject(CclDataUrls.LateralAcceleration).doubleValue.toFloat()
                val lonGAcc = c.getCachedDataObject(CclDataUrls.LongitudinalAcceleration).doubleValue.toFloat()
                val accelPedalPos = c.getCachedDataObject(CclDataUrls.PedalForce).doubleValue.toFloat()
                val displayedVehicleSpeed =
                    c.getCachedDataObject(CclDataUrls.DisplayedVehicleSpeed).doubleValue.toFloat()
                // The stability flag comes from a string: only "operating" gives 1.0, while any
                // other value or an absent signal gives 0.0.
                val espLampFlashing =
                    if (c.getCachedDataObject(CclDataUrls.ElectronicStabilityProgram)?.stringValue == "operating")
                        1.0f
                    else
                        0.0f
                val chassisOversteering = c.getCachedDataObject(CclDataUrls.WpoOversteer).doubleValue.toFloat()
                val chassisUndersteering = c.getCachedDataObject(CclDataUrls.WpoUndersteer).doubleValue.toFloat()

                formatter.update(
                    latGAcc * 0.10197162F,
                    lonGAcc * 0.10197162F,
                    accelPedalPos,
                    espLampFlashing,
                    chassisOversteering,
                    chassisUndersteering,
                    displayedVehicleSpeed
                )
            }

            // requireView() throws once the view is destroyed, and the catch absorbs this, so a
            // posted update that runs late is dropped.
            requireView().findViewById<PerformanceMeterView>(R.id.performanceMeterView)?.update(
                progressPercent,
                formatter.progress
            )

        } catch (e: Exception) {
            // Missing signal data: skip this update
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, com.garnorex.track.precision.R.layout.fragment_performance, container, false
        )
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            LiveViewModel::class.java
        )
        binding.setLiveViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the subscription in onViewCreated and runs even when the toggle blocked
        // that subscription.
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!BaseFragment.FeatureToggles.isEnabled()) {
            return
        }

        CarConnectManager.getInstance().subscribeDataListener(this)
    }

    override fun handleDataSubscription(dataObject: DataObject?) {
        if (!isAdded) {
            return
        }

        // Only engine-speed messages (live or alias) trigger a redraw, and only while
        // controlsVisible is true; other signals are picked up from the cache on the next trigger.
        if (viewModel?.controlsVisible?.get() == true && dataObject != null && (
                    dataObject.url == CclDataUrls.EngineSpeed || dataObject.url == CclDataUrls.EngineSpeedAlias)
        ) {
            // If the view is already null, nothing is posted.
            view?.post { updateGauges() }
        }
    }
}
