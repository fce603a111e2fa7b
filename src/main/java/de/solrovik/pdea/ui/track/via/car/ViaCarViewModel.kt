package de.solrovik.pdea.ui.track.via.car

import android.location.Location

import androidx.databinding.h_2
import androidx.databinding.j_2
import androidx.databinding.k_2
import androidx.lifecycle.MutableLiveData

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.lapfeedback.LocationInterpolator
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger

class ViaCarViewModel : ObservableViewModel() {

    /**
     * Captured when a start or finish button is pressed and passed to the interpolator with both
     * fix times; onSectorEnd reuses the value from the last press.
     */
    private var startTime = 0L

    enum class Step {
        INIT,
        START,
        FINISH,
        SECTOR,
        SECTOR_FINISH
    }

    val state = k_2(Step.INIT)

    val startText = k_2(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_1_Start))
    val startIcon = k_2(R.drawable.ic_setstart_black_48)
    val startButtonEnabled = j_2(true)
    val startBackground = k_2(R.drawable.button_background_red_selector)

    val sectorText =
        k_2(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_2_StartAndFinish))
    val sectorIcon = k_2(R.drawable.ic_setstartfinish_white_48)
    val sectorStartEnabled = j_2(true)
    val sectorBackground = k_2(R.drawable.button_background_red_selector)
    val sectorButtonEnabled = j_2(true)

    val finishButtonEnabled = j_2(true)

    val sectorFinishEnabled = j_2(false)
    val restartEnabled = j_2(true)

    val sectorResult = MutableLiveData<Location?>()
    val finishResult = MutableLiveData<Location?>()
    val sectorFinishResult = MutableLiveData<Location?>()
    val finishSectorResult = MutableLiveData<Location?>()

    var referenceLocation: Location? = null
    /**
     * Must be assigned before any start, finish or sector-end call, since the interpolation reads
     * it without a check.
     */
    lateinit var currentLocation: Location

    var isSectorDone = false

    val statusText = k_2<String>()
    private val finishedVisible = j_2()

    init {
        // Updates button texts, icons and enabled states whenever the step changes
        state.a(object : h_2.a() {
            override fun d(observable: h_2, propertyId: Int) {
                // Only INIT, SECTOR and SECTOR_FINISH change the buttons; any other step leaves
                // them as they are.
                if (state.g() == Step.INIT) {
                    sectorButtonEnabled.h(true)
                    finishButtonEnabled.h(true)
                    sectorFinishEnabled.h(false)
                    startText.h(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_1_Start))
                    sectorText.h(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_2_StartAndFinish))
                    startIcon.h(R.drawable.ic_setstart_black_48)
                    sectorIcon.h(R.drawable.ic_setstartfinish_white_48)
                    startBackground.h(R.drawable.button_background_red_selector)
                    sectorBackground.h(R.drawable.button_background_red_selector)
                } else if (state.g() == Step.SECTOR) {
                    sectorButtonEnabled.h(false)
                    finishButtonEnabled.h(false)
                    sectorFinishEnabled.h(true)
                } else if (state.g() == Step.SECTOR_FINISH) {
                    startText.h(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_3_Finish))
                    sectorText.h(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_4_Sector))
                    startIcon.h(R.drawable.ic_setfinish_white_48)
                    sectorIcon.h(R.drawable.ic_setsector_white_48)
                    startBackground.h(R.drawable.button_background_red_selector)
                    sectorBackground.h(R.drawable.button_background_gray_selector_2)
                }
            }
        })
    }

    /**
     * From INIT this moves to SECTOR and records a mark only if a reference fix exists; from
     * SECTOR_FINISH it requires referenceLocation. Other steps record nothing.
     */
    private fun startSector() {
        sectorStartEnabled.h(false)
        if (state.g() == Step.INIT) {
            state.h(Step.SECTOR)
            if (referenceLocation != null) {
                sectorResult.setValue(
                    LocationInterpolator.interpolateLocation(
                        startTime,
                        referenceLocation!!.time,
                        currentLocation.time,
                        referenceLocation,
                        currentLocation
                    )
                )
            }
        } else if (state.g() == Step.SECTOR_FINISH) {
            sectorFinishResult.setValue(
                LocationInterpolator.interpolateLocation(
                    startTime,
                    referenceLocation!!.time,
                    currentLocation.time,
                    referenceLocation,
                    currentLocation
                )
            )
        }
    }

    /**
     * From INIT this moves to SECTOR_FINISH; in SECTOR_FINISH it records the second mark instead.
     */
    private fun finishSector() {
        startButtonEnabled.h(false)
        if (state.g() == Step.INIT) {
            state.h(Step.SECTOR_FINISH)
            if (referenceLocation != null) {
                finishResult.setValue(
                    LocationInterpolator.interpolateLocation(
                        startTime,
                        referenceLocation!!.time,
                        currentLocation.time,
                        referenceLocation,
                        currentLocation
                    )
                )
            }
        } else if (state.g() == Step.SECTOR_FINISH) {
            finishSectorResult.setValue(
                LocationInterpolator.interpolateLocation(
                    startTime,
                    referenceLocation!!.time,
                    currentLocation.time,
                    referenceLocation,
                    currentLocation
                )
            )
            // Both marks are recorded now, so the remaining buttons stay off until reset.
            sectorButtonEnabled.h(false)
            finishButtonEnabled.h(false)
            sectorFinishEnabled.h(false)
        }
    }

    fun reset() {
        AppLogger.logMessage("reset")
        finishResult.postValue(null)
        sectorResult.postValue(null)
        sectorFinishResult.postValue(null)
        finishSectorResult.postValue(null)
        sectorButtonEnabled.h(true)
        finishButtonEnabled.h(true)
        startButtonEnabled.h(true)
        sectorStartEnabled.h(true)
        restartEnabled.h(true)
        finishedVisible.h(false)
        isSectorDone = false
        // Set last so the INIT branch of the step listener restores the texts, icons and
        // backgrounds that reset itself does not touch.
        state.h(Step.INIT)
    }

    fun onStartSector() {
        startTime = System.currentTimeMillis()
        startSector()
    }

    /**
     * Does not check the step; needs referenceLocation and currentLocation set.
     */
    fun onSectorEnd() {
        restartEnabled.h(false)

        sectorFinishResult.setValue(
            LocationInterpolator.interpolateLocation(
                startTime,
                referenceLocation!!.time,
                currentLocation.time,
                referenceLocation,
                currentLocation
            )
        )
    }

    fun onFinishSector() {
        startTime = System.currentTimeMillis()
        finishSector()
    }

    /**
     * Every flag changed here is restored by reset.
     */
    fun onCancel() {
        startButtonEnabled.h(false)
        restartEnabled.h(false)
        sectorStartEnabled.h(false)

        finishedVisible.h(true)
    }
}
