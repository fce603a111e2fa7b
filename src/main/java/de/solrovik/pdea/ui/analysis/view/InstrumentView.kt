/*
 * Drives an instrument cluster of RPM, brake, pedal force, stability control, performance,
 * steering wheel and g-meter indicators. Init picks one of two layouts from a boolean styled
 * attribute and then puts the arc indicators into their no-data state. bindVehicleData() pushes
 * each data sample to the children, and setCarConfiguration() passes model lettering to the RPM
 * view. The child lookups below resolve only after init has inflated a layout.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.util.Pair
import com.garnorex.track.precision.R
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import kotlin.math.absoluteValue

/**
 * Each getter runs a fresh findViewById on every access rather than caching the child.
 */
private val View.breakIndicator get() = findViewById<ArcView>(R.id.breakIndicator)
private val View.escIndicator get() = findViewById<ArcView>(R.id.escIndicator)
private val View.gMeterIndicator get() = findViewById<GMeterView>(R.id.gMeterIndicator)
private val View.instrumentBackground get() = findViewById<View>(R.id.instrumentBackground)
private val View.pedalForceIndicator get() = findViewById<ArcView>(R.id.pedalForceIndicator)
private val View.performanceIndicator get() = findViewById<ArcView>(R.id.performanceIndicator)
private val View.rpmIndicator get() = findViewById<RPMView>(R.id.rpmIndicator)
private val View.steeringWheelIndicator get() = findViewById<SteeringWheelView>(R.id.steeringWheelIndicator)
private val View.steeringWheelIndicatorBg get() = findViewById<SteeringWheelView>(R.id.steeringWheelIndicatorBg)

class InstrumentView @JvmOverloads

constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {

        var premiumLayout = false

        if (attrs != null) {
            // Only index 0 of the styleable is read, as a boolean defaulting to false, so a view
            // without attrs always gets the standard layout.
            val a = context.obtainStyledAttributes(attrs, de.solrovik.pdea.R.styleable.InstrumentView)
            if (a.hasValue(0)) {
                premiumLayout = a.getBoolean(0, false)

            }
            // The TypedArray must be recycled once the value is read.
            a.recycle()
        }

        if (!premiumLayout) {
            inflate(context, R.layout.view_video_instrument, this)
        } else {
            inflate(context, R.layout.view_video_instrument_countdown_view, this)

            // These resize calls must follow the inflate, since the children do not exist before
            // it.
            rpmIndicator.applyPremiumDimensions()

            breakIndicator.refreshDimensions()
            pedalForceIndicator.refreshDimensions()
            escIndicator.refreshDimensions()

            performanceIndicator.refreshDimensions()
        }

        // Passing null sets each arc's no-data display before any sample arrives.
        breakIndicator.updateBrakePressure(null)
        pedalForceIndicator.updatePedalForce(null)
        escIndicator.updateStabilityControl(null)
        performanceIndicator?.updatePerformance(null)
    }

    fun hideInstrumentBackground() {
        instrumentBackground?.visibility = View.GONE
    }

    fun showInstrumentBackground() {
        instrumentBackground?.visibility = View.VISIBLE
    }


    fun bindVehicleData(vehicleData: DeprecatedVehicleData?, fromUser: Boolean) {

        // A null sample returns early, so the indicators keep whatever they last showed.
        if (vehicleData == null) {
            return
        }

        rpmIndicator.updateVehicleData(vehicleData)
        breakIndicator?.updateBrakePressure(vehicleData)
        pedalForceIndicator?.updatePedalForce(vehicleData)
        escIndicator?.updateStabilityControl(vehicleData)

        // The angle is negated for both wheels, so they turn the opposite way to the sign of the
        // data; fromUser reaches only the g-meter.
        steeringWheelIndicator?.rotateTo(
            -vehicleData.steeringWheelAngle,
            true
        )

        steeringWheelIndicatorBg?.rotateTo(
            -vehicleData.steeringWheelAngle,
            true
        )

        gMeterIndicator?.setVehicleData(vehicleData, fromUser)
        performanceIndicator?.updatePerformance(vehicleData)

        // Fade the background wheel in between 45 and 70 degrees of steering angle
        val steeringWheelAngle = vehicleData.steeringWheelAngle
        if (steeringWheelAngle.absoluteValue < 45) {
            this.steeringWheelIndicatorBg.alpha = 0f

        } else if (steeringWheelAngle.absoluteValue > 70) {
            this.steeringWheelIndicatorBg.alpha = 1f

        } else {
            // For example, |angle| 57.5 gives (57.5 - 45) * 4 / 100 = 0.5, and 70 gives exactly 1.
            this.steeringWheelIndicatorBg.alpha = (steeringWheelAngle.absoluteValue - 45f) * 4 / 100
        }

    }

    // A null pair hands null for both the lettering picture and the configuration.
    fun setCarConfiguration(selectedConfiguration: Pair<String, Configuration>?) {
        rpmIndicator?.setModelLettering(
            modelLetteringPicture = selectedConfiguration?.first,
            configuration = selectedConfiguration?.second
        )
    }


}
