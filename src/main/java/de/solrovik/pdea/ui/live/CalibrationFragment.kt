/*
 * Runs a landscape calibration screen that shows a live camera preview and tells the user whether
 * the device is held still, using lateral acceleration samples pushed by the car connection
 * manager. onCreate fixes the orientation and reads the navigation arguments, onCreateView
 * inflates the binding, onViewCreated wires the surface, buttons and observers, and onResume and
 * onPause subscribe and unsubscribe the data listener. handleDataSubscription and the two
 * show...State methods share calibrationStep, awaitingStable and the calibrated X/Y/Z fields. The
 * calibrate button in step 2 writes the last sample to the device handler and navigates on after a
 * delay, while a START_LAP event past lap 0 jumps straight to the live view.
 */
package de.solrovik.pdea.ui.live

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.databinding.CalibrationBaseBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.camera.CameraController
import de.solrovik.pdea.camera.CameraSizes
import de.solrovik.pdea.util.DeviceOrientationListener.Orientation
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import kotlin.math.abs
import de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView
import androidx.fragment.app.Fragment

/**
 * Looks the view up again on every access through requireView, so it works only while the fragment
 * has a view and throws otherwise.
 */
private val Fragment.main get() = requireView().findViewById<View>(R.id.main)
/**
 * Same lookup rule as main; the preview surface's holder and measured size are read through this
 * on each use.
 */
private val Fragment.videoPreview get() = requireView().findViewById<AutoFitSurfaceView>(R.id.videoPreview)

/**
 * As an IDataSubscription it gets DataObjects in handleDataSubscription between onResume and
 * onPause.
 */
class CalibrationFragment : SystemBarsFragment(), IDataSubscription {

    // Owns the camera session whose preview is attached to and removed from the surface holder by
    // startPreview and stopPreview.
    private val cameraPreview = CameraController()

    private lateinit var binding: CalibrationBaseBinding
    private lateinit var args: CalibrationFragmentArgs
    // Starts at 0 and is set to 1 by showMovingDeviceState during onViewCreated, then moves
    // between 1 (device moving) and 2 (device not moving).
    private var calibrationStep = 0

    // Keeps startPreview and stopPreview idempotent, so repeated surface callbacks attach or
    // remove the preview only once.
    private var previewRunning = false
    fun startPreview() {
        if (previewRunning) return
        previewRunning = true
        AppLogger.logDebug("startPreview")
        cameraPreview.startPreview(videoPreview.holder)
    }


    fun stopPreview() {
        if (!previewRunning) return
        previewRunning = false
        AppLogger.logDebug("stopPreview")
        cameraPreview.removePreview(videoPreview.holder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calibration, container, false)
        // The view model comes from the app-wide store owner, so it is shared with other screens
        // using that owner and outlives this fragment.
        viewModel = App.get().viewModelStoreOwner
            .run { ViewModelProvider(this)[LiveViewModel::class.java] }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscribe in onResume, so samples only arrive while the fragment is
        // resumed.
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    override fun onResume() {
        super.onResume()
        CarConnectManager.getInstance().subscribeDataListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the toggle refuses, nothing below runs: no surface callback, button listeners,
        // texts or observers are set up.
        if (!FeatureToggles.enforceOrientation()) {
            AppLogger.logDebug("onViewCreated canceled by wrong orientation")
            return
        }

        // keep the content clear of the notch while in landscape
        val notchPadding = ScreenUtils.getNotchHeight()
        // The observed value is compared with Orientation.LANDSCAPE; landscape shifts main's start
        // margin by the notch height, any other value resets it to 0.
        VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner,
            Observer { orientation ->
                if (orientation == Orientation.LANDSCAPE) {
                    applyNotchPadding(notchPadding)
                } else {
                    applyNotchPadding(0)
                }
        })
        ScreenUtils.enableImmersiveCutoutMode(activity)

        // The preview can only start once the surface exists, so start and stop follow the surface
        // lifecycle, not the fragment's.
        videoPreview.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                AppLogger.logDebug("surfaceView changed")
                updatePreviewSize()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                AppLogger.logDebug("surfaceView surfaceCreated")
                updatePreviewSize()
                this@CalibrationFragment.startPreview()

                // The live manager is activated only when it is not recording and already has a
                // track.
                if (!liveManager.isRecording && liveManager.track != null) {
                    liveManager.setActive(true)
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                AppLogger.logDebug("surfaceView destroyed")
                stopPreview()
            }
        })

        // Cancel reuses shouldHandleInsets, which pops back to mainFragment and stops any
        // recording; its return value is ignored here.
        binding.cancelButton.setOnClickListener {
            shouldHandleInsets()
        }

        binding.calibrateButton.setOnClickListener {
            AppLogger.logDebug("Calibrate button")
            // In step 1 the button only shows a notice that the device is still moving; only in
            // step 2 does it start calibration and navigation.
            if (calibrationStep == 1)
                NotificationFragment.showResource(
                    R.string.LiveView_Basic_RecordingCalibration_Adjustment_Camera_Message_Movement_Headline_MovingDevice,
                    R.string.LiveView_Basic_RecordingCalibration_Adjustment_Camera_Message_Movement_Paragraph_MovingDevice,
                    parentFragmentManager,
                    R.id.notificationContainer
                )
            else
                scheduleCalibrationNavigation()
        }

        val userProfile = userProfileDao.load(sharedPreferencesHelper.activeProfileId)
        binding.driverNameText.text = userProfile.givenname + " " + userProfile.surname
        val car = carManager.currentCar
        binding.carModelText.text = car.model

        // Sets the initial state to step 1 before any sample has arrived.
        showMovingDeviceState()

        LiveEvents.eventLiveData.observe(
            viewLifecycleOwner,
            Observer { t ->
                AppLogger.logDebug(
                    "current liveEvent in Fragment: " + if (t != null) t.state else "null"
                )
                // A null event is treated as NONE, so it never triggers the lap check.
                val liveEventState = t?.state ?: LiveEvent.LiveEventState.NONE

                // Only a START_LAP event whose lap number is above 0 leaves this screen for the
                // live view.
                if (liveEventState == LiveEvent.LiveEventState.START_LAP) {
                    AppLogger.logDebug("lapNumber: " + liveManager.lap?.lapNumber!!.toInt())
                    if (liveManager.lap.lapNumber > 0) {
                        switchToLiveView()
                    }
                }
            })

    }

    // Gate for evaluating samples: while false, samples only refresh the calibrated fields, and
    // each state switch re-arms it 1 s later via postDelayed.
    private var awaitingStable = true
    override fun handleDataSubscription(dataObject: DataObject?) {
        // While a car's data interface is connected (not the phone's own sensors, the basic mode's
        // car connection), samples are not evaluated. The not-moving state is shown once, and
        // awaitingStable stays false because this path never re-arms it.
        if (connectionManager.isConnected && connectionManager.carConnection.deviceUrl.connectionType != Constants.ConnectionType.INTERNAL) {
            if (awaitingStable) {
                view?.post {
                    showDeviceNotMovingState()
                }
                awaitingStable = false
            }
            return
        }

        // Only lateral acceleration samples are handled; other data objects leave the stored
        // values untouched.
        if (dataObject?.matches(CclDataUrls.LateralAcceleration)!!) {
            // Indices 0, 1 and 2 are read as X, Y and Z; X is stored but never compared.
            val newCalibration = dataObject.objectValue as FloatArray

            // compare against the previous sample to detect whether the device is moving
            if (awaitingStable) {
                // Both Y and Z must change by at most 1.75 (0.175f*10) from the previous sample:
                // previous Y 0.5 and new Y 1.9 gives 1.4 and counts as still, new Y 2.4 gives 1.9
                // and counts as moving.
                if (abs(newCalibration[1]-calibratedY)<=0.175f*10 && abs(newCalibration[2]-calibratedZ)<=0.175f*10) {
                    // Still in step 1 switches to step 2 and pauses evaluation for 1 s; still
                    // while already in step 2 changes nothing.
                    if (calibrationStep == 1) {
                        // View.post runs the UI change on the main thread's queue; with no view
                        // the change is skipped, but awaitingStable is still cleared.
                        view?.post {
                            showDeviceNotMovingState()
                        }
                        awaitingStable = false

                        view?.postDelayed({ awaitingStable = true }, 1000)
                    }
                } else {
                    AppLogger.logDebug("Y value: ${newCalibration[1]} Y offset: ${abs(newCalibration[1]-calibratedY)} ${0.175f*10}")
                    AppLogger.logDebug("Z value: ${newCalibration[2]} Z offset: ${abs(newCalibration[2]-calibratedZ)} ${0.175f*10}")
                    AppLogger.logDebug("*****************************")

                    // Movement in step 2 returns to step 1, again pausing evaluation for 1 s;
                    // movement in step 1 only logs.
                    if (calibrationStep == 2) {
                        view?.post {
                            showMovingDeviceState()
                        }
                        awaitingStable = false
                        view?.postDelayed({ awaitingStable = true }, 1000L)
                    }
                }
            }

            // Stored on every lateral sample, whether gated or not, so the next comparison and any
            // later calibration use the newest reading.
            calibratedX = newCalibration[0]
            calibratedY = newCalibration[1]
            calibratedZ = newCalibration[2]
        }
    }

    private lateinit var viewModel: LiveViewModel

    // Pops back to mainFragment without removing it, then stops recording only if one is running;
    // always returns false.
    override fun shouldHandleInsets(): Boolean {
        Navigation.findNavController(requireView())
            .popBackStack(R.id.mainFragment, false)
        if (liveManager.isRecording) {
            viewModel.stopRecording()
        }
        return false
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the activity is already in sensor landscape before the view is built.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // Keeps the display on during calibration; FLAG_LAYOUT_NO_LIMITS above lets the window lay
        // out past the screen decorations.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Parsed once here; toAddTrack later chooses the navigation target.
        args = CalibrationFragmentArgs.fromBundle(requireArguments())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Hold the most recent lateral sample, not an average; they start at 0 until the first sample
    // arrives.
    private var calibratedX = 0f
    private var calibratedY = 0f
    private var calibratedZ = 0f
    // Shows progress, then after 1.5 s writes the calibrated fields as they are at that moment
    // (not at click time) to the device handler and navigates: toAddTrack goes to adding a track;
    // otherwise in range with lap times enabled goes to the live view, in range without it to
    // notOnOfficialTrack, and out of range to the disclaimer. Exceptions in the non-add-track
    // branch are swallowed.
    private fun scheduleCalibrationNavigation() {
        binding.calibrateButton.setProgressEnabled(true)
        view?.postDelayed({
            connectionManager.carConnection.device.deviceHandler.setCalibratedValues(
                calibratedX, calibratedY, calibratedZ
            )
            if (args.toAddTrack)
                // Uses the current activity's nav host, not this fragment's view, to find the
                // controller.
                Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                    .navigate(R.id.action_calibrationFragment_to_addTrackViaCarFragment)
            else
                try {
                    if (TrackRangeStore.getRangeStatus() == TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE) {
                        if (sharedPreferencesHelper.isRecordLapTimesEnabled())
                            Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                                .navigate(R.id.action_calibrationFragment_to_liveViewFragment)
                        else
                            Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                                .navigate(R.id.action_calibrationFragment_to_notOnOfficialTrackFragment)
                    } else  Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment)
                        .navigate(
                            CalibrationFragmentDirections.toNotOfficialTrackDisclaimerFragment(
                            "NOT_ON_OFFICIAL_TRACK"))
                } catch (ignored: Exception) { }
        }, 1500L)
    }

    // Writes the calibration, prepares the view model and navigates to the live view with the
    // chosen lap's time. Any exception, including an index outside lapList, is logged as a warning
    // and no navigation happens.
    private fun switchToLiveView() {
        AppLogger.logDebug("switch to live views ${liveManager.recording.track.startEqualsFinish}")
        try {
            val connection = connectionManager.carConnection.device
            connection.deviceHandler.setCalibratedValues(
                calibratedX, calibratedY, calibratedZ
            )
            viewModel.prepareLiveView()

            // With 3 laps the last lap is index 2; when start equals finish index 1 is used
            // instead, otherwise video recording is stopped and index 2 is kept.
            var lap = liveManager.recording.lapList[liveManager.recording.lapList.size-1]
            if (liveManager.recording.track.startEqualsFinish)
                lap = liveManager.recording.lapList[liveManager.recording.lapList.size-2]
            else liveManager.videoController?.stopRecording()

            // The directions ask the live view to show the end-of-lap display with that lap time.
            val directions = CalibrationFragmentDirections.toLiveViewFragment()
            directions.setShowEndLap(true)
            directions.setLastLapTime(lap.lapTime)
            navController.navigate(directions)
        } catch (e: Exception) {
            AppLogger.logWarning(e.message)
        }
    }

    // Moves to step 2: first-step views are dimmed to 0.5 with a checkmark and the video shadow
    // shown, while the second header, note and calibrate button go to full opacity.
    private fun showDeviceNotMovingState() {
        calibrationStep = 2

        binding.headerText.alpha = 0.5f
        binding.infoImage.setImageDrawable(App.get().getDrawable(R.drawable.ic_checkmark_white_24))
        binding.infoImage.alpha = 0.5f
        binding.statusText.text = App.get().getStringById(R.string.LiveView_Basic_RecordingCalibration_Adjustment_Calibration_Note_DeviceIsNotMoving)
        binding.statusText.alpha = 0.5f
        binding.videoPreviewLabel.alpha = 0.5f
        binding.carModelText.alpha = 0.5f
        binding.driverNameText.alpha = 0.5f
        binding.videoShadow.visibility = View.VISIBLE

        binding.header2Text.alpha = 1f
        binding.noteText.alpha = 1f
        binding.calibrateButton.alpha = 1f
    }

    // Moves to step 1, the exact inverse of showDeviceNotMovingState: the info icon returns, the
    // shadow is hidden and the calibrate button is dimmed.
    private fun showMovingDeviceState() {
        calibrationStep = 1

        binding.headerText.alpha = 1f
        binding.infoImage.setImageDrawable(App.get().getDrawable(R.drawable.ic_info_white_24))
        binding.infoImage.alpha = 1f
        binding.statusText.text = App.get().getStringById(R.string.LiveView_Basic_RecordingCalibration_Adjustment_Camera_Label_MovingDevice)
        binding.statusText.alpha = 1f
        binding.videoPreviewLabel.alpha = 1f
        binding.carModelText.alpha = 1f
        binding.driverNameText.alpha = 1f
        binding.videoShadow.visibility = View.INVISIBLE

        binding.header2Text.alpha = 0.5f
        binding.noteText.alpha = 0.5f
        binding.calibrateButton.alpha = 0.5f
    }

    // Picks a camera size from the available recording setups for the view's measured size and
    // applies its aspect ratio to the surface view.
    private fun updatePreviewSize() {
        val selectedSize: Size = CameraSizes.chooseOptimalSize(videoPreview.measuredWidth,
            videoPreview.measuredHeight,
            cameraPreview.getAvailableVideoRecordingSetups()
        )
        AppLogger.logDebug("View finder size: ${videoPreview.measuredWidth} x ${videoPreview.measuredHeight}")
        AppLogger.logDebug("Selected preview size: $selectedSize")
        videoPreview.setAspectRatio(selectedSize.width, selectedSize.height)
    }

    // Shifts main by changing its start margin; assigning layoutParams back makes the view lay out
    // again with the new margin.
    private fun applyNotchPadding(notchPadding: Int) {
        val params = main.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = notchPadding
        main.layoutParams = params
    }
}
