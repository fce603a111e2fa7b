/*
 * Runs the two-button screen for marking track points from a moving car. A Step value moves from
 * INIT to SECTOR or SECTOR_FINISH, and a callback on it rewrites the bound button texts, icons,
 * backgrounds and flags. Each press stores the wall-clock time and passes it to
 * LocationInterpolator with referenceLocation, currentLocation and their fix times. The resulting
 * Location goes to one of four LiveData fields, chosen by the step. reset returns the flags,
 * results and step to the start.
 */
package de.solrovik.pdea.ui.track.via.car

import android.location.Location

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.lapfeedback.LocationInterpolator
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger

class ViaCarViewModel : ObservableViewModel() {

    /**
     * Wall-clock milliseconds of the latest press, passed first to every interpolation.
     */
    private var startTime = 0L

    enum class Step {
        INIT,
        START,
        FINISH,
        SECTOR,
        SECTOR_FINISH
    }

    val state = ObservableField(Step.INIT)

    val startText = ObservableField(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_1_Start))
    val startIcon = ObservableField(R.drawable.ic_setstart_black_48)
    val startButtonEnabled = ObservableBoolean(true)
    val startBackground = ObservableField(R.drawable.button_background_red_selector)

    val sectorText =
        ObservableField(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_2_StartAndFinish))
    val sectorIcon = ObservableField(R.drawable.ic_setstartfinish_white_48)
    val sectorStartEnabled = ObservableBoolean(true)
    val sectorBackground = ObservableField(R.drawable.button_background_red_selector)
    val sectorButtonEnabled = ObservableBoolean(true)

    val finishButtonEnabled = ObservableBoolean(true)

    val sectorFinishEnabled = ObservableBoolean(false)
    val restartEnabled = ObservableBoolean(true)

    /**
     * sectorResult and finishResult hold the first press from INIT. sectorFinishResult and
     * finishSectorResult hold presses in SECTOR_FINISH, and onSectorEnd also writes
     * sectorFinishResult. Null means cleared by reset.
     */
    val sectorResult = MutableLiveData<Location?>()
    val finishResult = MutableLiveData<Location?>()
    val sectorFinishResult = MutableLiveData<Location?>()
    val finishSectorResult = MutableLiveData<Location?>()

    var referenceLocation: Location? = null
    /**
     * Must be assigned before any press reaches an interpolation, or the lateinit read throws.
     */
    lateinit var currentLocation: Location

    var isSectorDone = false

    val statusText = ObservableField<String>()
    private val finishedVisible = ObservableBoolean()

    init {
        // Updates button texts, icons and enabled states whenever the step changes
        state.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, propertyId: Int) {
                // ObservableField.set notifies only on a change, so setting INIT while already
                // INIT skips this branch. This branch never touches startButtonEnabled or
                // sectorStartEnabled, which reset sets itself.
                if (state.get() == Step.INIT) {
                    sectorButtonEnabled.set(true)
                    finishButtonEnabled.set(true)
                    sectorFinishEnabled.set(false)
                    startText.set(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_1_Start))
                    sectorText.set(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_2_StartAndFinish))
                    startIcon.set(R.drawable.ic_setstart_black_48)
                    sectorIcon.set(R.drawable.ic_setstartfinish_white_48)
                    startBackground.set(R.drawable.button_background_red_selector)
                    sectorBackground.set(R.drawable.button_background_red_selector)
                } else if (state.get() == Step.SECTOR) {
                    sectorButtonEnabled.set(false)
                    finishButtonEnabled.set(false)
                    sectorFinishEnabled.set(true)
                } else if (state.get() == Step.SECTOR_FINISH) {
                    startText.set(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_3_Finish))
                    sectorText.set(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaCar_TwoButtons_Button_4_Sector))
                    startIcon.set(R.drawable.ic_setfinish_white_48)
                    sectorIcon.set(R.drawable.ic_setsector_white_48)
                    startBackground.set(R.drawable.button_background_red_selector)
                    sectorBackground.set(R.drawable.button_background_gray_selector_2)
                }
            }
        })
    }

    /**
     * Clears sectorStartEnabled on every call. In SECTOR nothing else happens, so a second press
     * there yields no result.
     */
    private fun startSector() {
        sectorStartEnabled.set(false)
        if (state.get() == Step.INIT) {
            state.set(Step.SECTOR)
            // Without a reference fix the step still advances, but no sectorResult is emitted.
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
        } else if (state.get() == Step.SECTOR_FINISH) {
            // referenceLocation is read with !! here, so it must be non-null in SECTOR_FINISH.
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
     * From INIT it moves to SECTOR_FINISH and emits finishResult. In SECTOR_FINISH it emits
     * finishSectorResult and clears the sector, finish and sector-end flags. In SECTOR it only
     * disables the start button.
     */
    private fun finishSector() {
        startButtonEnabled.set(false)
        if (state.get() == Step.INIT) {
            state.set(Step.SECTOR_FINISH)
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
        } else if (state.get() == Step.SECTOR_FINISH) {
            finishSectorResult.setValue(
                LocationInterpolator.interpolateLocation(
                    startTime,
                    referenceLocation!!.time,
                    currentLocation.time,
                    referenceLocation,
                    currentLocation
                )
            )
            sectorButtonEnabled.set(false)
            finishButtonEnabled.set(false)
            sectorFinishEnabled.set(false)
        }
    }

    fun reset() {
        AppLogger.logDebug("reset")
        // postValue delivers these nulls on a later main-thread pass, after the flags and step set
        // synchronously below.
        finishResult.postValue(null)
        sectorResult.postValue(null)
        sectorFinishResult.postValue(null)
        finishSectorResult.postValue(null)
        sectorButtonEnabled.set(true)
        finishButtonEnabled.set(true)
        startButtonEnabled.set(true)
        sectorStartEnabled.set(true)
        restartEnabled.set(true)
        finishedVisible.set(false)
        isSectorDone = false
        // Set last, so that from any other step the callback restores the INIT texts and icons.
        state.set(Step.INIT)
    }

    fun onStartSector() {
        // Example: from INIT this leads to SECTOR and sectorResult. After onFinishSector it leads
        // to sectorFinishResult instead.
        startTime = System.currentTimeMillis()
        startSector()
    }

    /**
     * Emits sectorFinishResult whatever the step, so referenceLocation must be non-null here.
     */
    fun onSectorEnd() {
        restartEnabled.set(false)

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
        // Example: from INIT this leads to SECTOR_FINISH and finishResult. A second call leads to
        // finishSectorResult and turns the buttons off.
        startTime = System.currentTimeMillis()
        finishSector()
    }

    /**
     * Leaves the step and results unchanged until reset.
     */
    fun onCancel() {
        startButtonEnabled.set(false)
        restartEnabled.set(false)
        sectorStartEnabled.set(false)

        finishedVisible.set(true)
    }
}
