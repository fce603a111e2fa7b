/*
 * Drives a lap's throttle and brake indicator and a reference indicator from vehicle data, and
 * lays both out for the screen. bindData animates each indicator channel toward its new value
 * through its own PerfClock. updateLayout sets visibility from the view model's recording and lap
 * mode. Then, unless feature toggles are enabled, it places the two indicators side by side or
 * gives the lap indicator the full width.
 */
package de.solrovik.pdea.ui.analysis.lapcards

import android.util.DisplayMetrics
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.util.PerfClock

class ThrottleBrakePanel(
    private val displayMetrics: DisplayMetrics,
    val throttleIndicator: ThrottleBreakIndicator,
    val referenceIndicator: ThrottleBreakIndicator,
    private val topMargin: Int
) {
    private val viewModel = ViewModelProvider(
        App.getInstance().viewModelStoreOwner
    ).get(
        AnalysisViewModel::class.java
    )

    /**
     * Each of the four channels has its own PerfClock, so animateTo calls for different channels
     * act on separate instances.
     */
    private val brakePressureBinder: PerfClock =
        PerfClock()
    private val throttleBinder: PerfClock =
        PerfClock()
    private val referenceBrakeBinder: PerfClock =
        PerfClock()
    private val referenceThrottleBinder: PerfClock =
        PerfClock()

    /**
     * Either argument may be null; a null leaves that indicator's animations untouched. Pedal
     * force is multiplied by 100 before animating, so 0.42 targets 42, while braking pressure is
     * passed unchanged.
     */
    fun bindData(vehicleData: DeprecatedVehicleData?, referenceVehicleData: DeprecatedVehicleData?) {
        if (vehicleData != null) {
            brakePressureBinder.animateTo(
                vehicleData.brakingPressure,
                object : PerfClock.ValueListener {
                    override fun onValueChanged(value: Float) {
                        throttleIndicator.setBreakPressure(value)
                    }
                })
            throttleBinder.animateTo(
                (100 * vehicleData.pedalForce),
                object : PerfClock.ValueListener {
                    override fun onValueChanged(value: Float) {
                        throttleIndicator.setThrottle(value)
                    }
                })
        }
        if (referenceVehicleData != null) {
            referenceBrakeBinder.animateTo(
                referenceVehicleData.brakingPressure,
                object : PerfClock.ValueListener {
                    override fun onValueChanged(value: Float) {
                        referenceIndicator.setBreakPressure(value)
                    }
                })
            referenceThrottleBinder.animateTo(
                (100 * referenceVehicleData.pedalForce),
                object : PerfClock.ValueListener {
                    override fun onValueChanged(value: Float) {
                        referenceIndicator.setThrottle(
                            value
                        )
                    }
                })
        }
    }

    fun updateLayout() {
        val screenWidth = displayMetrics.widthPixels
        val recording2 = viewModel.recording
        // The lap indicator hides for a basic recording or in single-lap mode. The reference
        // indicator needs the current lap's recording to be non-null and not basic, and it also
        // hides in single-lap mode. The two checks read different recordings: viewModel.recording
        // and the current lap's recording.
        throttleIndicator.visibility =
            if (recording2 != null && recording2.basic || viewModel.isSingleLapMode()) View.GONE else View.VISIBLE
        val currentLap = viewModel.getCurrentLap()
        val recording = if (currentLap != null) currentLap.recording else null
        referenceIndicator.visibility =
            if (recording != null && !recording.basic && !viewModel.isSingleLapMode()) View.VISIBLE else View.GONE
        // Heights keep a 9:16 ratio to width, multiplying before the integer division. On a 1080
        // px screen with a reference selected, each half is 540 px wide and 540 * 9 / 16 = 303 px
        // high.
        if (!FeatureToggles.isEnabled()) {
            if (viewModel.referenceEvent.value?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED) {
                referenceIndicator.refreshColors()
                val width = screenWidth / 2
                val height = width * 9 / 16
                referenceIndicator.layoutParams.height = height
                val lp = throttleIndicator.layoutParams as ConstraintLayout.LayoutParams
                // The left margin is half the screen minus the indicator's own width, which puts
                // its right edge at the screen centre. For example, a 500 px wide view gets a
                // margin of 540 - 500 = 40 px.
                lp.setMargins(width - throttleIndicator.layoutParams.width, 0, 0, 0)
                lp.height = height
                throttleIndicator.layoutParams = lp
            } else {
                // With no reference selected, the throttle indicator's height comes from the full
                // width, 1080 * 9 / 16 = 607 px. It is pushed down by twice topMargin, and the
                // reference indicator's height is left as it was.
                throttleIndicator.layoutParams.height = screenWidth * 9 / 16
                val lp = throttleIndicator.layoutParams as ConstraintLayout.LayoutParams
                lp.setMargins(0, 2 * topMargin, 0, 0)
                throttleIndicator.layoutParams = lp
            }
        }
    }
}
