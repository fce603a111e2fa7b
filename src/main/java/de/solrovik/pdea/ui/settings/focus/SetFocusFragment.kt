/*
 * Lets the user set a manual lens focus on a live landscape camera preview. Surface callbacks
 * drive the preview: creating the surface sizes the view and starts the preview, and destroying it
 * stops the preview, with previewRunning keeping each start and stop paired. Taps go to the camera
 * controller through focusAt, and the controller reports the resulting focus through the zoom
 * listener, which updates focusValue and the label. Confirm stores focusValue in the view model
 * and preferences and closes the camera, while reset sets it back to 0, which is shown as
 * infinity.
 */
package de.solrovik.pdea.ui.settings.focus

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.camera.CameraController
import de.solrovik.pdea.camera.CameraSizes
import de.solrovik.pdea.databinding.SurfaceBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.AutoFitSurfaceView
import de.solrovik.pdea.ui.settings.SettingsViewModel
import de.solrovik.pdea.util.AppLogger

class SetFocusFragment : BaseFragment() {
    private val cameraController = CameraController()
    /**
     * Holds the holder between surfaceCreated and surfaceDestroyed and is null otherwise, so
     * resetFocus restarts the preview only while a surface exists.
     */
    private var surfaceHolder: SurfaceHolder? = null

    private lateinit var binding: SurfaceBinding
    private lateinit var viewModel: SettingsViewModel
    /**
     * 0 means infinity, and any other value is shown in the label as its reciprocal.
     */
    private var focusValue = 0f
    /**
     * Guards startPreview and stopPreview so that repeated surface callbacks start or remove the
     * preview only once per change.
     */
    private var previewRunning = false

    /**
     * Puts the focus back to 0 (infinity) and hides the tap marker. It does not refresh the label,
     * so the caller must do that, as the reset button does.
     */
    private fun resetFocus() {
        AppLogger.logDebug("reset focus")

        focusValue = 0f
        binding.focalPoint.visibility = View.INVISIBLE

        binding.btnConfirm.isEnabled = true
        surfaceHolder?.let { cameraController.startPreview(it) }
    }

    /**
     * Copies focusValue into the view model's observable and the stored preferences, then closes
     * the camera. It runs just before leaving the screen.
     */
    private fun saveFocus() {
        AppLogger.logDebug("Save focus: $focusValue")

        viewModel.getFocusDistance().set(focusValue)
        viewModel.getPreferences().setLensFocusDistance(focusValue)
        cameraController.closeCamera()
    }

    /**
     * Picks a preview size from the controller's recording setups that fits the view's measured
     * size, then gives the view that aspect ratio. It needs measured dimensions, so it runs from
     * the surface callbacks.
     */
    private fun updatePreviewSize() {
        val previewSize = CameraSizes.chooseOptimalSize(
            view!!.findViewById<AutoFitSurfaceView>(R.id.cameraView).measuredWidth,
            view!!.findViewById<AutoFitSurfaceView>(R.id.cameraView).measuredHeight,
            cameraController.getAvailableVideoRecordingSetups()
        )

        AppLogger.logDebug("View finder size: ${view!!.findViewById<AutoFitSurfaceView>(R.id.cameraView).measuredWidth} x ${view!!.findViewById<AutoFitSurfaceView>(R.id.cameraView).measuredHeight}")
        AppLogger.logDebug("Selected preview size: $previewSize")

        view!!.findViewById<AutoFitSurfaceView>(R.id.cameraView)
            .setAspectRatio(previewSize.width, previewSize.height)
    }

    private fun updateFocusText() {
        // Also toggles the reset button, which is hidden at 0. For example, a focusValue of 4f
        // gives 1/4, which shows as 0.25 with two decimals.
        binding.focusText.text = if (focusValue == 0f) {
            binding.btnReset.visibility = View.GONE
            App.get().getString(
                R.string.Settings_General_Normal_Focus_SetFocus,
                App.get().getString(R.string.Settings_General_Normal_List_Label_AutofocusInfinity)
            )
        } else {
            binding.btnReset.visibility = View.VISIBLE
            App.get().getString(
                R.string.Settings_General_Normal_Focus_SetFocus,
                TimeFormatter.Formats.twoDecimalFormat.format(1f / focusValue).toString()
            )
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets the window lay out past the screen limits so the preview can fill the display.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_set_focus,
            container,
            false
        )
        // The view model comes from the app-wide store owner, so every screen that uses the same
        // owner sees the same focus value.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner)[SettingsViewModel::class.java]

        return binding.root
    }

    override fun onDestroyView() {
        // Asks the controller to store its focus distance whenever the view is torn down, whether
        // or not the user confirmed.
        cameraController.saveFocusDistance()
        super.onDestroyView()
    }

    fun startPreview() {
        if (!previewRunning) {
            previewRunning = true
            AppLogger.logDebug("startPreview")
            cameraController.startPreview(requireView().findViewById<AutoFitSurfaceView>(R.id.cameraView).holder)
        }
    }

    fun stopPreview() {
        if (previewRunning) {
            previewRunning = false
            AppLogger.logDebug("stopPreview")
            cameraController.removePreview(requireView().findViewById<AutoFitSurfaceView>(R.id.cameraView).holder)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In the wrong orientation nothing below runs, so no listeners, no surface callback and no
        // preview are set up.
        if (!BaseFragment.enforceOrientation()) {
            AppLogger.logDebug("onViewCreated canceled by wrong orientation")
            return
        }

        ScreenUtils.helper.applyFullscreen(activity)

        cameraController.setZoomListener(object : CameraController.ZoomListener {
            override fun onZoom(focus: Float) {
                // the listener may be called off the main thread
                view.post {
                    Runnable {
                        AppLogger.logDebug("Set focus: $focus")
                        focusValue = focus
                        updateFocusText()
                    }.run()
                }
            }
        })

        // Seeds the label from the last saved value, and later onZoom calls overwrite it.
        focusValue = viewModel.getFocusDistance().get()

        requireView().findViewById<AutoFitSurfaceView>(R.id.cameraView)
            .holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    AppLogger.logDebug("surfaceView changed")
                    updatePreviewSize()
                }

                // The surface is now usable. The holder is kept for resetFocus, the view is sized
                // and the preview starts.
                override fun surfaceCreated(holder: SurfaceHolder) {
                    AppLogger.logDebug("surfaceView surfaceCreated")
                    surfaceHolder = holder
                    updatePreviewSize()
                    startPreview()
                }

                // Clearing the holder keeps resetFocus from starting a preview on a surface that
                // no longer exists.
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    AppLogger.logDebug("surfaceView destroyed")
                    surfaceHolder = null
                    stopPreview()
                }
            })

        binding.cameraView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                val viewWidth = binding.cameraView.width
                val viewHeight = binding.cameraView.height

                // Passes the raw event with the view size so the controller can map the tap. The
                // focus it settles on arrives later through onZoom.
                cameraController.focusAt(event, viewWidth, viewHeight)

                // Centres the marker on the tap by subtracting half its width and height. The x
                // value also adds the camera view's horizontal offset.
                binding.focalPoint.x =
                    event.x.minus(binding.focalPoint.width / 2).plus(binding.cameraView.x)
                binding.focalPoint.y = event.y.minus(binding.focalPoint.height / 2)
                binding.focalPoint.visibility = View.VISIBLE

                binding.btnConfirm.isEnabled = true

                // Returning false leaves the event unconsumed, so the rest of this gesture is not
                // delivered to this listener.
                return false
            }
        })

        binding.firstButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Leaves without calling saveFocus, so the view model and preferences keep their
                // previous value.
                navController.popBackStack()
            }
        })

        binding.btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Saves before popping so the stored value is in place when the previous screen
                // shows again.
                saveFocus()
                navController.popBackStack()
            }
        })

        binding.btnReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                resetFocus()
                // Needed because resetFocus does not update the label or the reset button itself.
                updateFocusText()
            }
        })

        // Sets the initial label and reset button state from the seeded focusValue.
        updateFocusText()
    }
}
