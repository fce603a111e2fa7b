package de.solrovik.pdea.ui.live

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.display.SharePictureModel
import de.solrovik.pdea.util.PreferenceStore
import javax.inject.Inject

/**
 * App-wide state of the live (driving) screens: the dashboard and speed values the bindings show,
 * the recording flag, the short summary's recording and title edit, and the navigation requests
 * that the recording onboarding hands on.
 */
class LiveViewModel : ObservableViewModel() {
    @Inject
    lateinit var trackManager: LiveManager

    @Inject
    lateinit var userSettings: PreferenceStore

    // dashboard
    val errorMessage = ObservableField<String>()
    val driveIconColor = ObservableField<String>()
    val distance = ObservableField<String>()
    val gearValue = ObservableField<String>()
    val topSpeed = ObservableField<String>()
    val metricUnit = ObservableField<String>()
    val extraText = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val rangeValue = ObservableField<String>()
    val time = ObservableField<String>()
    val showError = ObservableBoolean(false)
    val isInputShown = ObservableBoolean(false)
    val showLoader = ObservableBoolean(false)
    val showPlayIcon = ObservableBoolean(false)
    val showNotification = ObservableBoolean(false)

    // speed view
    val mainText = ObservableField<String>()
    val fallbackText = ObservableField<String>()
    val subText = ObservableField<String>()
    val detailText = ObservableField<String>()
    val statusText = ObservableField<String>()
    val valuesVisible = ObservableBoolean(false)
    val detailVisible = ObservableBoolean(false)
    val statusHighlighted = ObservableBoolean(false)
    val controlsVisible = ObservableBoolean(true)

    // lap timer: true once the advanced (reference) mode runs, so it is switched on only once
    val recordingState = ObservableBoolean(false)
    private var referenceDelta: Long? = null

    // short summary
    @set:JvmName("recordingProperty") var recording: Recording? = null
    // the summary's values (lap count, top speed, ...) fade in with this flag and out while its video plays
    val videoReady = showError
    // the summary's title, shown and edited, and lap count are the fields its layout binds
    val trackName = subtitle
    val trackVariantName = ObservableField<String>()
    val lapCount = extraText

    val recordingLiveData = MutableLiveData<Boolean>()
    var navigateToLiveView = false
    var navigateToNotOfficial = false
    @set:JvmName("onboardingShownProperty") var onboardingShown = false

    init {
        App.get().appComponent.inject(this)
    }

    val isAdvancedMode: Boolean?
        get() = userSettings.isAdvancedLapTimerEnabled()

    /** The live views start from a clean display, with the recording state of the live manager. */
    fun prepareLiveView() {
        resetState()
        recordingLiveData.value = trackManager.isRecording
    }

    fun startRecording() {
        recordingLiveData.value = true
        valuesVisible.set(true)
    }

    fun stopRecording() {
        trackManager.stop()
        recordingLiveData.value = false
    }

    fun endRecording() {
        stopRecording()
    }

    /** Closing the countdown before a lap is driven ends the recording and clears the display. */
    fun closeCountdown() {
        stopRecording()
        resetState()
    }

    fun setControlsVisible(visible: Boolean) {
        controlsVisible.set(visible)
    }

    fun setOnboardingShown(shown: Boolean) {
        onboardingShown = shown
    }

    /** Distance to the reference in metres, signed. */
    fun setSpeed(distance: Float) {
        this.distance.set(String.format("%+.1f", distance))
    }

    /** The running lap's delta to the reference lap at the current position, as the reference lap controller computes it. */
    fun setElapsedTime(delta: Long) {
        referenceDelta = delta
    }

    fun resetLapTime() {
        referenceDelta = null
        mainText.set(TimeFormatter.formatLapTimeTrimmed(0L))
        detailText.set(null)
        detailVisible.set(false)
    }

    fun setLapNumber(lapNumber: Int) {
        subText.set(lapNumber.toString())
    }

    fun enableAdvancedMode() {
        recordingState.set(true)
        detailVisible.set(true)
    }

    /** Runs on the lap timer's thread: the running lap's time, and in advanced mode its delta. */
    fun updateLapTime() {
        val start = trackManager.lap?.timestampStart ?: return
        val elapsed = System.currentTimeMillis() - start
        mainText.set(TimeFormatter.formatLapTimeTrimmed(elapsed))
        referenceDelta?.let { detailText.set(TimeFormatter.formatLapDelta(trackManager.recording, it)) }
    }

    fun resetState() {
        listOf(errorMessage, driveIconColor, distance, gearValue, topSpeed, metricUnit, extraText, subtitle,
            rangeValue, time, mainText, fallbackText, subText, detailText, statusText).forEach { it.set(null) }
        listOf(showError, isInputShown, showLoader, showPlayIcon, showNotification, valuesVisible,
            detailVisible, statusHighlighted).forEach { it.set(false) }
        controlsVisible.set(true)
        recordingState.set(false)
        referenceDelta = null
    }

    /** Forgets everything a session left, as at a reset of the session. */
    fun clearState() {
        resetState()
        recording = null
        videoReady.set(false)
        trackName.set(null)
        trackVariantName.set(null)
        lapCount.set(null)
        recordingLiveData.value = null
        navigateToLiveView = false
        navigateToNotOfficial = false
        onboardingShown = false
    }

    /** The summary's recording; its best lap's time and its top speed are shown. */
    fun setRecording(recording: Recording?) {
        this.recording = recording
        time.set((recording?.fastestValidLap ?: recording?.fastestInValidLap)?.lapTime?.let { TimeFormatter.formatLapTimeTrimmed(it) })
        showTopSpeed()
    }

    /**
     * The stint's top speed as its statistics give it, over every lap's stored data: the laps'
     * data kept during the drive may lack what was stored after it was read, so it is read again.
     */
    private fun showTopSpeed() {
        topSpeed.set(recording?.let {
            it.lapList?.forEach { lap -> lap.resetVehicleDataList() }
            SharePictureModel(it).statistics.maxSpeed
        })
    }

    /** The short summary starts without a title edit and without a video shown. */
    fun initialize() {
        isInputShown.set(false)
        videoReady.set(false)
    }

    fun onRecordingEnded() {
        recordingLiveData.value = false
        recording?.let { lapCount.set(it.lapList?.size.toString()) }
        showTopSpeed()
    }

    fun prepareTitleEdit() {
        isInputShown.set(true)
    }

    fun cancelTitleEdit() {
        isInputShown.set(false)
    }

    fun saveTrackName(name: String) {
        recording?.track?.let {
            it.name = name
            it.update()
        }
        trackName.set(name)
        isInputShown.set(false)
    }
}
