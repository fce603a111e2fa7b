/*
 * Runs the live-recording screen used off an official track: it starts or resumes a recording,
 * switches between a countdown view and the lap view as live events arrive, and shows an
 * end-recording overlay after a long press, a two-finger drag or a drop below the speed threshold.
 * Car data enters through handleDataSubscription, which moves the map to each location and passes
 * every object to handleDataObject together with sensorListener, whose callbacks toggle the
 * overlay and finish a recalibration. The car-data subscription lasts from onResume to onPause,
 * and the live-event listener from onCreateView to onDestroyView.
 */
package de.solrovik.pdea.ui.live

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.databinding.LiveBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.ui.basic.view.MapView
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.util.AppLogger
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import androidx.constraintlayout.widget.ConstraintLayout
import de.solrovik.pdea.ui.live.view.CountdownView
import androidx.fragment.app.Fragment
import android.widget.ImageView
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.ui.basic.view.SpinnerButton
import android.widget.TextView

/**
 * Each of these lookups runs requireView() and findViewById on every access and keeps nothing, so
 * it throws while the fragment has no view; delayed callbacks therefore check view before using
 * them.
 */
private val Fragment.btnCancelEndRecording get() = requireView().findViewById<View>(R.id.btnCancelEndRecording)
private val Fragment.btnCloseCountdownView get() = requireView().findViewById<View>(R.id.btnCloseCountdownView)
private val Fragment.btnEndRecording get() = requireView().findViewById<View>(R.id.btnEndRecording)
private val Fragment.btnInfo get() = requireView().findViewById<View>(R.id.btnInfo)
private val Fragment.btnRecalibration get() = requireView().findViewById<SpinnerButton>(R.id.btnRecalibration)
private val Fragment.countdownView get() = requireView().findViewById<CountdownView>(R.id.countdownView)
private val Fragment.descriptionText get() = requireView().findViewById<PAGTextView>(R.id.descriptionText)
private val Fragment.endLapView get() = requireView().findViewById<View>(R.id.endLapView)
private val Fragment.endRecordingView get() = requireView().findViewById<View>(R.id.endRecordingView)
private val Fragment.goProDescription get() = requireView().findViewById<View>(R.id.goProDescription)
private val Fragment.lapNumber get() = requireView().findViewById<PAGTextView>(R.id.lapNumber)
private val Fragment.lastDeltaBackground get() = requireView().findViewById<View>(R.id.lastDeltaBackground)
private val Fragment.lastDiffTime get() = requireView().findViewById<View>(R.id.lastDiffTime)
private val Fragment.lastLapTime get() = requireView().findViewById<View>(R.id.lastLapTime)
private val Fragment.map get() = requireView().findViewById<MapView>(R.id.map)
private val Fragment.notOnOfficialTrackView get() = requireView().findViewById<ConstraintLayout>(R.id.notOnOfficialTrackView)
private val Fragment.recalibrationText get() = requireView().findViewById<TextView>(R.id.recalibrationText)
private val Fragment.redDot get() = requireView().findViewById<View>(R.id.redDot)
private val Fragment.redDot2 get() = requireView().findViewById<ImageView>(R.id.redDot2)
private val Fragment.redDotGoPro get() = requireView().findViewById<View>(R.id.redDotGoPro)
private val Fragment.touchHandler get() = requireView().findViewById<View>(R.id.touchHandler)

/**
 * Receives lap and recording events from LiveEvents, raw touches from touchHandler through
 * onTouch, and car data objects through IDataSubscription.
 */
class NotOnOfficialTrackFragment : LiveViewFragment(), View.OnTouchListener, IDataSubscription {

    // Stays null when the feature toggle is off, so every use goes through a safe call.
    private var liveViewModel: LiveViewModel? = null

    // Set when speed drops below the threshold and cleared by the cancel button or by speed rising
    // again; only the speed path reads it, so an overlay opened by touch is not closed when speed
    // rises.
    private var endRecordingActive = false
    // Set by the recalibration button and cleared by the first settled sensor sample; its value is
    // passed to handleDataObject with every data object.
    private var recalibrating = false
    // Previous sensor sample, one value per axis, starting at zero, so a first sample near zero on
    // all three axes already counts as settled.
    private var lastSensorX = 0f
    private var lastSensorY = 0f
    private var lastSensorZ = 0f

    private val sensorListener = object : LiveViewFragment.VehicleDataListener {
        override fun onSpeedBelowThreshold() {
            endRecordingActive = true
            fadeInEndRecordingView()
        }

        override fun onSpeedAboveThreshold() {
            if (endRecordingActive) {
                fadeOutEndRecording()
                this@NotOnOfficialTrackFragment.endRecordingActive = false
            }
        }

        // A sample counts as settled when each of the three axes moved by at most 1 since the
        // previous one; for example (0.2, 9.7, 0.5) followed by (0.6, 9.1, 1.2) differs by 0.4,
        // 0.6 and 0.7 and passes, but a z change of 1.3 fails. data needs at least three entries.
        override fun onCalibrationData(data: FloatArray) {
            if ((Math.abs(data[0] - lastSensorX) <= 1) && (Math.abs(data[1] - lastSensorY) <= 1) && ((Math.abs(
                    data[2] - lastSensorZ
                ) <= 1))
            ) {
                // Cleared at once, before the delayed apply below, so objects handled in the next
                // second already go to handleDataObject with false.
                recalibrating = false
                // After one second the settled sample becomes the device's calibration, the
                // spinner stops, the note changes and a persistent success notification appears;
                // the view check is needed because the lookups below throw if the view was
                // destroyed during the delay.
                view?.postDelayed({
                    if (view == null) return@postDelayed
                    connectionManager.getCarConnection().device.deviceHandler.setCalibratedValues(
                        data[0], data[1], data[2]
                    )
                    btnRecalibration.setProgressEnabled(false)
                    recalibrationText
                        .setText(
                            App.get().getStringById(R.string.LiveView_Basic_RecordingCountdown_Recalibration_Note_MovedDevice)
                        )

                    NotificationFragment.showPersistent(
                        getString(R.string.LiveView_Basic_RecordingCountdown_Recalibration_Message_Success_Headline_RecalibrationSucess),
                        getParentFragmentManager(),
                        R.id.notificationContainer
                    )

                }, 1000)

            }
            // Stored whether or not the sample settled, so each comparison is against the latest
            // sample rather than the last settled one.
            lastSensorX = data[0]
            lastSensorY = data[1]
            lastSensorZ = data[2]
        }
    }

    // Runs at construction, before any view exists: it reads two current values by URL and routes
    // them through handleDataSubscription, pairing the gear with the transmission mode for alias
    // URLs or with the gear selection for plain URLs.
    init {
        if (connectionManager.usesAliasUrls()) {
            val deviceHandler = CarConnectManager.getInstance()
            val currentGear = deviceHandler.getDataObject(CclDataUrls.CurrentGearAlias)
            handleDataSubscription(currentGear)

            val gearTransmission = deviceHandler.getDataObject(CclDataUrls.GearTransmissionModeAlias)
            handleDataSubscription(gearTransmission)

        } else {
            val deviceHandler = CarConnectManager.getInstance()

            // subscribing for important car connectivity values
            val currentGear = deviceHandler.getDataObject(CclDataUrls.CurrentGear)
            handleDataSubscription(currentGear)

            val gearSelection = deviceHandler.getDataObject(CclDataUrls.GearSelection)
            handleDataSubscription(gearSelection)
        }
    }


    // Fades the end-lap panel from 1 to 0 over 200 ms and shows the controls again; it acts only
    // while the panel is visible, and the panel is set to GONE only if its alpha is still 0 at the
    // end, so a panel brought back meanwhile stays shown.
    private fun fadeOutEndLap() {
        if (endLapView != null && endLapView.visibility == View.VISIBLE) {
            AppLogger.logDebug("hideEndLap")
            liveViewModel?.setControlsVisible(true)
            endLapView?.alpha = 1f
            endLapView?.animate()?.alpha(0f)?.setDuration(200)?.setListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}

                    override fun onAnimationEnd(p0: Animator) {
                        if (endLapView != null && endLapView.alpha == 0f) {
                            endLapView?.visibility = View.GONE

                        }
                    }

                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                }
            )?.start()
        }
    }

    // Posted to the view's queue so that the visibility check and the 200 ms fade run on the UI
    // thread; as with the lap panel, GONE is set only when alpha finished at 0.
    private fun fadeOutEndRecording() {
        if (endRecordingView != null) {
            endRecordingView.post {
                if (endRecordingView != null && endRecordingView.visibility == View.VISIBLE) {
                    endRecordingView.alpha = 1f
                    endRecordingView.animate().alpha(0f)
                        .setDuration(200).setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {
                            if (endRecordingView != null && endRecordingView.alpha == 0f) {
                                endRecordingView?.visibility = View.GONE
                            }
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}
                    }).start()
                }
            }
        }
    }


    // Hides the status and navigation bars in sticky immersive mode, lets the window extend past
    // the screen limits and, from API 28, draws into the short-edge cutout; it is reapplied on
    // every onResume.
    private fun setFullscreenImmersive() {
        activity?.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            activity?.window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    // Resets the view model, hides the countdown and shows the lap view with its controls; it is
    // used when the view is created and at every lap end.
    private fun showNotOnOfficialTrackView() {
        liveViewModel?.resetState()
        countdownView?.visibility = View.GONE
        notOnOfficialTrackView.visibility = View.VISIBLE
        liveViewModel?.setControlsVisible(true)
    }

    // Builds an untitled, non-cancelable dialog on the app's current activity, so only its two
    // buttons close it; both reapply fullscreen after dismissing, and the delete button also ends
    // the recording with the current time.
    private fun showCloseConfirmationDialog() {
        val currentActivity = App.get().currentActivity
        val dialog = Dialog(currentActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_countdown_view_close)

        dialog.findViewById<PAGButton>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            ScreenUtils.applyFullscreen(currentActivity)
        }

        dialog.findViewById<PAGButton>(R.id.btnDeleteTrack).setOnClickListener {
            dialog.dismiss()
            ScreenUtils.applyFullscreen(currentActivity)
            liveManager.endRecording(System.currentTimeMillis())
        }

        dialog.show()


    }

    // The binding is cast to LiveBinding, and the view model comes from the app-wide store owner,
    // so it outlives this fragment and is shared with others using that owner; with the toggle
    // off, neither the view model nor the event listener is set.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentNotOnOfficialTrackBinding =
            DataBindingUtil.inflate<ViewDataBinding>(
                inflater, R.layout.fragment_not_on_official_track, container, false
            ) as LiveBinding

        if (FeatureToggles.isEnabled()) {
            liveViewModel =
                ViewModelProvider(
                    App.get().viewModelStoreOwner
                ).get(LiveViewModel::class.java)
            fragmentNotOnOfficialTrackBinding.setViewModel(liveViewModel)
            LiveEvents.setListener(this)
        }

        return fragmentNotOnOfficialTrackBinding.root
    }

    // Releases both maps, stops the countdown preview and the position timer, and detaches the
    // live-event listener so that no event reaches the fragment after its view is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        map?.onDestroyMapView()
        countdownView?.onDestroyMap()
        AppLogger.logDebug("onDestroyView")
        LiveEvents.setListener(null)
        countdownView?.stopPreview()
        map?.stopPositionTimer()
    }

    // Stops car data on pause, so no data callbacks run while the fragment is not resumed.
    override fun onPause() {
        super.onPause()
        map?.onPauseMapView()
        countdownView?.onPauseMap()
        val carConnectManager = CarConnectManager.getInstance()
        carConnectManager.unsubscribeDataListener(this)
    }

    // Resumes both maps, reapplies immersive mode and subscribes to car data again.
    override fun onResume() {
        super.onResume()
        map?.onResumeMapView()
        countdownView?.onResumeMap()
        setFullscreenImmersive()
        val carConnectManager = CarConnectManager.getInstance()
        carConnectManager.subscribeDataListener(this)
    }

    // With the toggle off the view gets no listeners and no recording is started.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!FeatureToggles.isEnabled()) return
        touchHandler.setOnTouchListener(this)



        // A long press opens the end-recording overlay unless the countdown is showing; returning
        // false leaves the press unconsumed.
        touchHandler.setOnLongClickListener {
            if (countdownView == null || countdownView.visibility != View.VISIBLE) {
                fadeInEndRecordingView()
            }
            false
        }

        btnCancelEndRecording.setOnClickListener {
            fadeOutEndRecording()
            endRecordingActive = false
        }

        btnEndRecording.setOnClickListener {
            AppLogger.logDebug("btnEndRecording was clicked")
            liveViewModel?.endRecording()
        }

        btnInfo.setOnClickListener {
            liveViewModel?.setOnboardingShown(true)
            Navigation.findNavController(view).navigate(R.id.action_notOnOfficialTrackFragment_to_recordingOnboardingFragment)
        }

        // Counts the laps of the current recording, using 0 when the recording or its lap list is
        // null; with at least one lap, for example two, closing asks for confirmation, and with
        // none the countdown closes directly.
        btnCloseCountdownView.setOnClickListener {
            val recording = liveManager.recording
            val num = if (recording != null) recording.lapList?.size ?: 0 else 0
            if (num >= 1) {
                showCloseConfirmationDialog()
            } else {
                AppLogger.logDebug("btnCloseCountdownView was called")
                liveViewModel?.closeCountdown()
            }


        }

        // Only starts the wait: the spinner and loading text stay until onCalibrationData sees a
        // settled sample.
        btnRecalibration
            .setOnClickListener {
                recalibrating = true
                btnRecalibration.setProgressEnabled(
                    true
                )
                recalibrationText.setText(
                    App.get().getStringById(R.string.LiveView_Basic_RecordingCountdown_Recalibration_Loading_Note_Recalibration)
                )
            }

// reset everything
        showNotOnOfficialTrackView()

        // When a recording is already running, onRecordingStarted is called directly with null so
        // that the countdown and lap views match the running recording.
        if (!liveManager.isRecording()) {
            liveManager.startRecording()
        } else {
            onRecordingStarted(null)
        }

        // The map is created without saved state; once ready it switches to the off-track mode and
        // draws the track at once, unless a new track is being created, in which case it draws it
        // each time an END_TRACK event arrives while the view lifecycle is active.
        map.onCreateMapView(null)
        map.setMapViewDelegate(
            object : MapView.Delegate {
                override fun onMapReady() {
                    map.mode = MapView.Mode.NOT_ON_OFFICIAL_TRACK
                    if (!liveManager.isNewTrackCreated()) {
                        map.showTrack(
                            liveManager.track, false, true
                        )
                        map.updateCurrentLocation()
                    } else {
                        LiveEvents.eventLiveData.observe(
                            this@NotOnOfficialTrackFragment.viewLifecycleOwner,
                            object : Observer<LiveEvent?> {
                                override fun onChanged(liveEvent: LiveEvent?) {
                                    if (liveEvent != null && liveEvent.state === LiveEvent.LiveEventState.END_TRACK) {
                                        map.showTrack(
                                            liveManager.track, false, true
                                        )
                                        map.updateCurrentLocation()
                                    }
                                }
                            })
                    }
                }
            })

        // The lap counter is filled only when a lap is in progress; otherwise it keeps its layout
        // text.
        val lap = liveManager.lap
        if (lap != null) {
            lapNumber
                .setText(getString(R.string.LiveView_NotOnOfficialTrack_Normal_Label_1_LapCounter, lap.lapNumber.toString()))
        }
// to make the record symbol blink
        startRedDotBlink()
        // Requires the recording and its track to be non-null; for a track whose readonly value is
        // 1, a basic recording gets the text saying lap times are deactivated.
        if (liveManager.recording!!.track!!.readonly != null && liveManager.recording!!.track!!.readonly == 1) {
            AppLogger.logDebug("official track")
            if (liveManager.recording!!.basic) {
                descriptionText.setText(
                    App.get().getStringById(R.string.LiveView_Basic_NoLapTimesLivewView_LapTimesDeactivated)
                )
            }
        }

        countdownView?.initialize()
        // check if gopro is connected
        if (ExternalCameraUtils.isBleConnected()) {
            goProDescription.visibility = View.VISIBLE
            redDotGoPro.visibility = View.VISIBLE
        }


    }

    // Outside a lap, the countdown replaces the lap view and the controls are hidden; inside a lap
    // nothing changes.
    override fun onRecordingStarted(liveEvent: LiveEvent?) {
        AppLogger.logDebug("onRecordingStart: $liveEvent")
        if (!liveManager.isInLap()) {
            countdownView?.visibility = View.VISIBLE
            notOnOfficialTrackView.visibility = View.GONE
            liveViewModel?.setControlsVisible(false)
        }
    }

    // Null objects are dropped.
    override fun handleDataSubscription(`object`: DataObject?) {
        if (`object` == null) return
        // A GeoLocation value is cast to Location. The map update is posted and skipped while the
        // map is not visible. While the view exists, every object, location or not, is still
        // passed on to handleDataObject.
        if (`object`.url == CclDataUrls.GeoLocation && `object`.objectValue != null) {
            // Runs before the view check, so track distance is checked for every location even
            // without a view; the value must be a Location.
            checkTrackDistance(`object`.objectValue as Location)


            view?.post {
                // skipped once the view is gone (the phone turned meanwhile)
                if (view != null && map != null && map.visibility == View.VISIBLE) {
                    map?.setCurrentPosition(`object`)
                }
            }
        }
        // Without a view, handleDataObject is skipped, because the countdownView lookup in its
        // arguments would throw.
        if (view == null) return
        handleDataObject(
            `object`,
            countdownView,
            recalibrating,
            sensorListener
        )
    }

    // Clears the lap label, returns to the lap view, flashes the last delta and clears the map's
    // position line; the end-lap panel fades out after 5 s.
    override fun onLapEnded(liveEvent: LiveEvent) {
        AppLogger.logDebug("end lap: " + liveManager.lap)
        lapNumber.setText("")
        showNotOnOfficialTrackView()
        animateLastLapDelta(liveEvent.lapIndex)
        map?.clearCurrentPositionLine()
        // The try block catches and logs the exception thrown by the view lookups if the view is
        // gone after the 5 s delay.
        endLapView.postDelayed({
            try {
                fadeOutEndLap()
            } catch (e: Exception) {
                AppLogger.logThrowable(e)
            }
        }, 5000)
        // Requires a current track; when start and finish differ, the countdown returns for the
        // next lap, its position animator starts after 5200 ms, just after the end-lap fade, and
        // video recording stops after 2 s.
        val track = liveManager.track
        if (!track!!.startEqualsFinish) {
            countdownView?.visibility = View.VISIBLE
            countdownView?.startPreview()
            countdownView?.postDelayed(
                {
                    if (view != null) countdownView?.startPositionAnimator()
                }, 5200
            )

            notOnOfficialTrackView.visibility = View.GONE
            map?.startPositionAnimator()
            liveViewModel?.setControlsVisible(false)
            view?.postDelayed({
                AppLogger.logDebug("stopRecording on LapEnd")
                val visionCameraRecorder = liveManager.videoController
                visionCameraRecorder?.stopRecording()
            }, 2000)


        }
    }

    // Looks both maps up through the nullable view, so it does nothing without a view;
    // map_countdown_view is the map inside the countdown.
    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<MapView>(R.id.map)?.onLowMemoryMapView()
        view?.findViewById<MapView>(R.id.map_countdown_view)?.onLowMemoryMapView()
    }

    // Pointer ids of the first and second finger on touchHandler; -1 means no finger.
    private var primaryPointerId = -1
    private var secondaryPointerId = -1


    // Moving two fingers opens the end-recording overlay unless the countdown is showing; for
    // example, fingers 0 and 1 down and then a move triggers it. Returning false leaves the touch
    // to the view, so the long-press listener still fires.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val actionCode = event?.actionMasked
        when (actionCode) {
            MotionEvent.ACTION_DOWN -> {
                primaryPointerId = event!!.getPointerId(0)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                secondaryPointerId = event!!.getPointerId(event.actionIndex)
            }

            MotionEvent.ACTION_MOVE -> {
                if (primaryPointerId > -1 && secondaryPointerId > -1) {
                    if (countdownView == null || countdownView.visibility != View.VISIBLE) {
                        fadeInEndRecordingView()
                    }
                }
            }

            // Only the primary id needs resetting, since a second finger lifting earlier already
            // reset the secondary id.
            MotionEvent.ACTION_UP -> {
                primaryPointerId = -1
            }

            // If the first finger lifts, the second becomes primary and the secondary slot
            // empties, so further moves with one finger no longer open the overlay; a third finger
            // only overwrites the secondary id.
            MotionEvent.ACTION_POINTER_UP -> {
                // secondary pointer is now the primary pointer
                if (event!!.getPointerId(event.actionIndex) == primaryPointerId) primaryPointerId =
                    secondaryPointerId
                secondaryPointerId = -1
            }
        }
        return false
    }


    // Runs only while the end-lap panel is hidden: a positive lapIndex picks the red background,
    // zero or negative the green one, null dark grey. The background then blinks seven times at
    // 250 ms each, 1750 ms in total, after which its alpha is set to 0 and animated back to 1 over
    // 250 ms.
    private fun animateLastLapDelta(lapIndex: Long?) {
        endLapView?.post {
            if (endLapView != null && endLapView.visibility == View.GONE) {

                liveViewModel?.setControlsVisible(false)
                lastLapTime
                    .setVisibility(View.GONE)
                lastDiffTime.setVisibility(View.GONE)
                if (lapIndex != null) {
                    if (lapIndex > 0) {
                        lastDeltaBackground
                            .setBackgroundResource(R.color.porscheRed)
                    } else {
                        lastDeltaBackground
                            .setBackgroundResource(R.color.porscheGreen)
                    }
                } else {
                    lastDeltaBackground
                        .setBackgroundResource(R.color.dark_grey)
                }
                endLapView.visibility = View.VISIBLE
                endLapView.alpha = 1f

                val anim = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 250
                anim.fillAfter = true
                anim.repeatMode = Animation.REVERSE
                anim.repeatCount = 6
                lastDeltaBackground.animation = anim
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(p0: Animation?) {
                        lastDeltaBackground.alpha = 0f
                        lastDeltaBackground.animate()
                            .alpha(1f).setDuration(250)
                            .start()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        }
    }

    // Acts only when the overlay is GONE, so repeated triggers neither restart the 200 ms fade-in
    // nor reset the red dot, which then blinks endlessly at 500 ms per direction.
    private fun fadeInEndRecordingView() {
        if (endRecordingView != null) {
            endRecordingView.post {
                if (endRecordingView != null && endRecordingView.visibility == View.GONE) {
                    endRecordingView?.visibility =
                        View.VISIBLE
                    endRecordingView?.alpha = 0.0f
                    endRecordingView?.animate()
                        ?.alpha(1.0f)
                        ?.setDuration(200)
                        ?.start()

                    val anim = AlphaAnimation(1.0f, 0.0f)
                    anim.duration = 500
                    anim.fillAfter = true
                    anim.repeatMode = Animation.REVERSE
                    anim.repeatCount = Animation.INFINITE
                    redDot.animation = anim
                }
            }
        }
    }

    // Blinks the record symbol endlessly, 500 ms each way, so one full cycle takes 1 s.
    private fun startRedDotBlink() {
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 500
        anim.fillAfter = true
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        redDot2.animation = anim
    }

    override fun onRecordingEnded(liveEvent: LiveEvent) {
// show the short summary if requested, else go back to the main fragment
        if (liveEvent.isShowRecordSummary) {
            Navigation.findNavController(requireView()).navigate(R.id.action_notOnOfficialTrackFragment_to_shortSummaryFragment)

        } else {
            // Pops back to mainFragment without removing it, so it becomes the visible screen.
            navController.popBackStack(R.id.mainFragment, false)
        }
    }

    // Redraws the track on the countdown view after 3 s; the exception thrown if the view is gone
    // by then is caught and logged.
    override fun onTrackEnded(liveEvent: LiveEvent) {
        countdownView?.postDelayed({
            try {
                AppLogger.logDebug("onTrackEnd -> draw track on countdown view")
                countdownView?.updateTrack()
            } catch (e: Exception) {
                AppLogger.logThrowable(e)
            }
        }, 3000)


    }

    // Stops the countdown's position timer, replaces the countdown with the lap view and shows the
    // lap number; requires a current lap.
    override fun onLapStarted(liveEvent: LiveEvent) {
        AppLogger.logDebug("start lap: " + liveManager.lap)
        liveViewModel?.setControlsVisible(true)
        countdownView?.stopPositionTimer()

        countdownView?.visibility = View.GONE
        notOnOfficialTrackView.visibility = View.VISIBLE
        lapNumber
            .setText(getString(R.string.LiveView_NotOnOfficialTrack_Normal_Label_1_LapCounter, liveManager.lap!!.lapNumber.toString()))
    }

    // Fixes the activity to sensor landscape, keeps the screen on and prepares the video
    // controller, if there is one, before the view is created.
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("onCreate")
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        liveManager.videoController?.prepare()
    }


}
