/*
 * Turns six driving inputs into a performance reading and shows it on meters and debug texts. Five
 * sliders and a switch write to variables captured in onViewCreated, and each change converts the
 * control value back to physical units and calls updatePerfViews, which feeds perfCalculator and
 * redraws. While resumed, the fragment is subscribed to car data. Each non-null callback rereads
 * cached car values and moves the controls through updateSliders, so car data reaches the
 * calculator through the same listeners as manual input.
 */
package de.solrovik.pdea.ui.develop

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil

import com.garnorex.track.precision.R

import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.databinding.LivePerformanceBaseBinding
import de.solrovik.pdea.lapfeedback.LapProgressBar
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.util.VehicleUnits
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

class PerformanceMeterFragment : BaseSettingsFragment(), IDataSubscription {
    /**
     * Set in onCreateView; every method below that touches the views depends on that having run
     * first.
     */
    private lateinit var binding: LivePerformanceBaseBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_develop2, container, false)
        return binding.root;
    }

    override fun onPause() {
        super.onPause()
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    /**
     * Subscribing here means callbacks, which write to binding through loadCarData, start only
     * after the view exists. onPause stops them again whenever the page leaves the foreground.
     */
    override fun onResume() {
        super.onResume()
        CarConnectManager.getInstance().subscribeDataListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // These six values are shared by all listeners below through closure capture. Each
        // listener overwrites its own value and passes all six, so the calculator always sees the
        // latest value of every input. They restart at zero whenever the view is recreated.
        var lat = 0.0f
        var lng = 0.0f
        var pedal = 0.0f
        var over = 0.0f
        var under = 0.0f
        var esp = 0.0f

        binding.slider5.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Inverse of the offset in updateSliders: progress 2500 gives (2500 - 1500) / 1000
                // = 1.0, and progress 1500 gives 0.
                lat = (progress - 1500f)  / 1000f
                binding.valueText8.text = "lat: $lat"
                updatePerfViews(lat,lng,pedal,over,under,esp)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.slider2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The sign is flipped here and again in loadCarData, so car values come out
                // unchanged. A raw 0.5 g is passed as -0.5, becomes progress 300, and reads back
                // as (300 - 800) / 1000 * -1 = 0.5.
                lng = (progress-800f) / 1000f * -1
                binding.valueText6.text = "lng: $lng"
                updatePerfViews(lat,lng,pedal,over,under,esp)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.slider4.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Pedal and both steer sliders hold hundredths, so progress 45 reads as 0.45.
                pedal = progress / 100f
                binding.valueText1.text = "pedal: $pedal"
                updatePerfViews(lat,lng,pedal,over,under,esp)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.slider3.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                over = progress / 100f
                binding.valueText5.text = "over: $over"
                updatePerfViews(lat,lng,pedal,over,under,esp)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.slider1.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                under = progress / 100f
                binding.valueText7.text = "under: $under"
                updatePerfViews(lat,lng,pedal,over,under,esp)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.toggleSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // updateSliders treats only exactly 1f as on, so these two values round-trip
                // through the switch.
                esp = if(isChecked) {
                    binding.valueText2.text = "esp: On"
                    1f
                } else {
                    binding.valueText2.text = "esp: Off"
                    0f
                }
                updatePerfViews(lat, lng, pedal, over, under, esp)
            }
        })
        binding.actionButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // After the reset, the current inputs are fed in again so texts and meters are
                // redrawn at once, without waiting for a control to change.
                perfCalculator.reset()
                updatePerfViews(lat, lng, pedal, over, under, esp)
            }
        })
    }

    /**
     * The payload is not read. Any non-null notification triggers a full reread of the cache in
     * loadCarData, and a null one is ignored.
     */
    override fun handleDataSubscription(dataObject: DataObject?) {
        if(dataObject != null) {
            loadCarData()
        }
    }

    /**
     * Setting progress fires the slider listeners in onViewCreated whenever the value actually
     * changes. Those listeners convert it back and call updatePerfViews, so this method is how car
     * data reaches the calculator.
     */
    private fun updateSliders(
        latAcc: Float,
        lngAcc: Float,
        pedalForce: Float,
        wpoOversteer: Float,
        wpoUnderSteer: Float,
        espLamp: Float
    ) {
        // lat/lng sliders are offset so that negative accelerations stay in range
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // toInt truncates, so 0.4567 g becomes 456 + 1500 = 1956 and reads back as 0.456. The
            // animated overload needs API 24, which is why the version check is there.
            binding.slider5.setProgress((latAcc * 1000).toInt() + 1500, true)
            binding.slider2.setProgress((lngAcc * 1000).toInt() + 800, true)
            binding.slider4.setProgress((pedalForce * 100).toInt(), true)
            binding.slider3.setProgress((wpoOversteer * 100).toInt(), true)
            binding.slider1.setProgress((wpoUnderSteer * 100).toInt(), true)
        } else {
            binding.slider5.progress = (latAcc * 1000).toInt() + 1500
            binding.slider2.progress = (lngAcc * 1000).toInt() + 800
            binding.slider4.progress = (pedalForce * 100).toInt()
            binding.slider3.progress = (wpoOversteer * 100).toInt()
            binding.slider1.progress = (wpoUnderSteer * 100).toInt()
        }
        // Any espLamp other than exactly 1f unchecks the switch. Its listener fires only when the
        // checked state changes.
        binding.toggleSwitch.isChecked = espLamp == 1f
    }

    /**
     * Belongs to the fragment instance rather than the view, so its state outlives a view
     * recreation, unlike the captured input variables.
     */
    private val perfCalculator = LapProgressBar()
    private fun updatePerfViews(
        latAcc: Float,
        lngAcc: Float,
        pedalForce: Float,
        wpoOversteer: Float,
        wpoUnderSteer: Float,
        espLamp: Float
    ) {
        // Argument order differs from this method's own: espLamp is passed before the oversteer
        // and understeer values. The returned idx is shown as text and is also handed to
        // performanceMeter together with the calculator's progress.
        val idx = perfCalculator.update(latAcc, lngAcc, pedalForce, espLamp, wpoOversteer, wpoUnderSteer, 8f)
        binding.valueText3.text = "PerfIndex: " + perfCalculator.progress
        binding.valueText4.text = "PerfMax:   " + perfCalculator.limit
        binding.valueText9.text = idx
        binding.performanceMeter.update(idx, perfCalculator.progress)

        binding.debugMeter.setValues(
            perfCalculator.getCurrentNode(),
            perfCalculator.getMaxNode(),
            perfCalculator.point
        )
    }

    /**
     * Reads from the cache rather than the callback payload, so each update sees the latest value
     * of all six signals together. Any exception thrown while reading, for instance where the
     * non-alias branch dereferences results directly, is caught and dropped, and the controls keep
     * their previous positions.
     */
    private fun loadCarData() {
        try {
            val cmm = CarConnectManager.getInstance()

            // 0.10197162 converts m/s² to g
            if(connectionManager.isAliasSource() || connectionManager.isAliasFallback()) {
                // Alias signals missing from the cache default to 0f, so an absent input reads as
                // zero instead of aborting the update.
                val latAcc = cmm.getCachedDataObject(CclDataUrls.LateralAccelerationAlias)?.doubleValue?.toFloat() ?: 0f
                val lngAcc = cmm.getCachedDataObject(CclDataUrls.LongitudinalAccelerationAlias)?.doubleValue?.toFloat() ?: 0f
                val pedalForce = cmm.getCachedDataObject(CclDataUrls.AcceleratorPosition)?.doubleValue?.toFloat() ?: 0f
                val espLamp = cmm.getCachedDataObject(CclDataUrls.EspLampFlashing)?.doubleValue?.toFloat() ?: 0f
                val wpoOversteer = cmm.getCachedDataObject(CclDataUrls.ChassisOversteering)?.doubleValue?.toFloat() ?: 0f
                val wpoUndersteer = cmm.getCachedDataObject(CclDataUrls.ChassisUndersteering)?.doubleValue?.toFloat() ?: 0f

                // Example: 9.81 m/s² times 0.10197162 is about 1.0 g. Both values are passed
                // on in g, as in the other branch.
                updateSliders(latAcc * 0.10197162f , lngAcc * 0.10197162f * -1 , pedalForce, wpoOversteer, wpoUndersteer, espLamp)
            } else {
                val latAcc = cmm.getCachedDataObject(CclDataUrls.LateralAcceleration).doubleValue.toFloat()
                val lngAcc = cmm.getCachedDataObject(CclDataUrls.LongitudinalAcceleration).doubleValue.toFloat()
                val pedalForce = cmm.getCachedDataObject(CclDataUrls.PedalForce).doubleValue.toFloat()
                // ESP arrives here as a status object, not a number. It becomes 1f only when its
                // string value is "operating"; any other or missing value gives 0f.
                val espLamp = cmm.getCachedDataObject(CclDataUrls.ElectronicStabilityProgram)
                val wpoOversteer = cmm.getCachedDataObject(CclDataUrls.WpoOversteer).doubleValue.toFloat()
                val wpoUndersteer = cmm.getCachedDataObject(CclDataUrls.WpoUndersteer).doubleValue.toFloat()

                updateSliders(latAcc * 0.10197162f, lngAcc * 0.10197162f * -1, pedalForce, wpoOversteer, wpoUndersteer, if(espLamp?.stringValue == "operating") 1f else 0f)

            }

        } catch (e: Exception) {

        }
    }
}
