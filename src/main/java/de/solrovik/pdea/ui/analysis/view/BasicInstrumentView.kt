/*
 * Basic instrument panel for the video view. It inflates an RPM indicator, a g-meter and a mini
 * map, and callers push a lap, vehicle data and a top speed into them.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.garnorex.track.precision.R
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.ui.basic.view.MiniMapView
import android.view.View

private val View.gMeterIndicator get() = findViewById<GMeterView>(R.id.gMeterIndicator)
private val View.miniMap get() = findViewById<MiniMapView>(R.id.miniMap)
private val View.rpmIndicator get() = findViewById<RPMBasisView>(R.id.rpmIndicator)

class BasicInstrumentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)  {
    init {
        inflate(context, R.layout.view_video_instrument_basic, this)
    }

    // A null lap leaves the map unchanged. Otherwise centering is enabled before the lap is set.
    fun updateMiniMap(lap: Lap?) {
        lap?.let {
            miniMap?.enableCentering()
            miniMap?.setLap(lap)
        }
    }

    // For each sample, the g-meter is reset before the new data is applied. The map receives the
    // sample's GPS position with null as the second argument.
    fun updateInstruments(vehicleData: DeprecatedVehicleData?, fromUser: Boolean) {
        vehicleData?.let {
            rpmIndicator.updateSpeed(vehicleData)
            gMeterIndicator?.reset()
            gMeterIndicator?.setVehicleData(vehicleData, fromUser)
            miniMap?.setPositions(vehicleData.gps, null)
        }
    }

    fun setTopSpeed(speed: Int) {
        rpmIndicator?.topSpeed = speed
    }
}
