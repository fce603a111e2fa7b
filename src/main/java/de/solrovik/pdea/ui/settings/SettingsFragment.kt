/*
 * Settings screen bound to a SettingsViewModel from the app-wide ViewModelStoreOwner, so
 * view-model state such as the saved scroll offset outlives the fragment's view. onCreateView
 * binds the model. onViewCreated loads settings and wires up click, touch and LiveData observers.
 * onResume restores the switch, mode text, margins and scroll, and onPause saves the scroll.
 * applyModeSwitchState pushes the mode switch state into the view model and preferences, and both
 * onResume and a touch-down call it.
 */
package de.solrovik.pdea.ui.settings

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id as AppId
import de.solrovik.pdea.databinding.SettingsBinding2
import de.solrovik.pdea.receiver.storage.StorageEvent
import de.solrovik.pdea.receiver.storage.StorageEventBus
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.onboarding.AppOnboardingFragment
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel
import de.solrovik.pdea.ui.settings.views.PrecisionBasicSwitch
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.util.LocaleHelper
import java.util.Locale

class SettingsFragment : BaseSettingsFragment() {

    private lateinit var viewModel: SettingsViewModel
    private lateinit var binding: SettingsBinding2

    /**
     * Runs only when BaseFragment.isEnabled() is true, 200 ms after posting. In reversed landscape
     * the end margin is notch plus 20 dp; with an 80 px notch and 20 dp at 60 px that gives 140.
     * In other orientations the start margin becomes the notch height.
     */
    private fun SettingsFragment.adjustScrollMargins() {
        if (BaseFragment.isEnabled()) {
            // If the view is already null, nothing is scheduled. If the view is destroyed before
            // the delay ends, requireView throws, and the catch below logs it.
            view?.postDelayed({
                try {
                    val helper = ScreenUtils
                    val notch = helper.getNotchHeight()
                    val app = App.getInstance()
                    val orientation = app.getOrientationManager().getCurrentOrientation()
                    val isReversedLandscape = (orientation == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE)
                    val scrollView = requireView().findViewById<ScrollView>(AppId.scrollView)
                    val params = scrollView.layoutParams as ViewGroup.MarginLayoutParams

                    if (isReversedLandscape) {
                        params.marginEnd = (notch + helper.dpToPx(20.0f)).toInt()
                    } else {
                        params.marginStart = notch
                    }

                    scrollView.layoutParams = params
                } catch (e: Exception) {
                    AppLogger.logThrowable(e)
                }
            }, 200)
        }
    }

    private fun SettingsFragment.showResetDialog() {
        // Not cancelable, so Back and outside taps cannot close it; only the two buttons can.
        val dialog = Dialog(requireActivity()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.dialog_reset_to_default)

            val btnCancel = findViewById<PAGButton>(R.id.btnCancel)
            val btnReset = findViewById<PAGButton>(R.id.btnReset)

            // Inside apply, this is the Dialog, which is why the fragment is named explicitly with
            // this@SettingsFragment further down.
            btnCancel.setOnClickListener(DismissDialogListener(this))

            btnReset.setOnClickListener {
                // The dialog closes first; then defaults are restored, and a success notification
                // goes into notificationContainer through the parent fragment manager.
                dismiss()
                viewModel.restoreDefaults()

                NotificationFragment.show(
                    App.getInstance().getString(R.string.Settings_General_Message_1_Headline_Successful),
                    App.getInstance().getString(R.string.Settings_General_Message_1_Paragraph_SettingsResetToDefault),
                    this@SettingsFragment.getParentFragmentManager(),
                    R.id.notificationContainer
                )
            }
        }
        dialog.show()
    }

    /**
     * Checked means Basic and unchecked means Precision. Each state sets the external toggle, the
     * basic-mode preference through both preference helpers, the storage toggle list and the mode
     * text.
     */
    private fun SettingsFragment.applyModeSwitchState() {
        val modeSwitch = requireView().findViewById<PrecisionBasicSwitch>(AppId.modeSwitch)
        viewModel.getExternalToggle().set(modeSwitch.checked)
        viewModel.getPreferences().setBasicModeActivated(modeSwitch.checked)
        if (modeSwitch.checked) {
            AppLogger.logDebug("Basic")
            viewModel.getStorageToggleList().set(true)

            (requireView().findViewById<PAGTextView>(AppId.modeText))
                .setText(App.getInstance().getStringById(R.string.Settings_General_BasicUnlocked_Basic_Paragraph_Mode_Basic))
            sharedPreferencesHelper.setBasicModeActivated(true)
        } else {
            AppLogger.logDebug("Precision")
            viewModel.getStorageToggleList().set(false)

            (requireView().findViewById<PAGTextView>(AppId.modeText))
                .setText(App.getInstance().getStringById(R.string.Settings_General_BasicUnlocked_Precision_Paragraph_Mode_Precision))
            sharedPreferencesHelper.setBasicModeActivated(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")

        // Lets the system choose the orientation again while settings is shown.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)

        // Scoped to the App's store owner rather than to this fragment, so every SettingsFragment
        // instance gets the same view model.
        viewModel = ViewModelProvider(App.getInstance().getViewModelStoreOwner())
            .get(SettingsViewModel::class.java)
        val onboardingViewModel: OnboardingViewModel =
            ViewModelProvider(App.getInstance().getViewModelStoreOwner())
                .get(OnboardingViewModel::class.java)

        // Layout expressions in fragment_settings read from this view model.
        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.stopTextToSpeech()
    }

    override fun onPause() {
        super.onPause()
        // The scroll offset is kept in videoIndex so onResume can restore it.
        viewModel.videoIndex = binding.scrollView.scrollY
    }

    override fun onResume() {
        super.onResume()
        val pbs = requireView().findViewById<PrecisionBasicSwitch>(AppId.modeSwitch)
        // The switch is restored from the external toggle before applyModeSwitchState reads it
        // back. In the reverse order, the switch's stale state would overwrite the toggle.
        pbs.setCheckedAndUpdate(viewModel.getExternalToggle().get())
        applyModeSwitchState()
        adjustScrollMargins()
        viewModel.updateExpiry()
        // An offset of 0 scrolls smoothly to the top; any other value, such as 350, jumps straight
        // to scrollY 350.
        if (viewModel.videoIndex == 0) {
            binding.scrollView.smoothScrollTo(0, 0)
        } else {
            binding.scrollView.scrollY = viewModel.videoIndex
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")
        viewModel.loadSettings()

        setupToolbar(requireView().findViewById<PAGToolbar>(AppId.toolbar))
        // Settings stay enabled only while basic mode has not expired.
        viewModel.getEnabledToggle().set(!viewModel.getPreferences().isBasicModeExpired())
        viewModel.updateCameraState()

        binding.timeItem.setOnClickListener { showResetDialog() }

        binding.cameraItem.setOnClickListener {
            val action = SettingsFragmentDirections.actionSettingsFragmentToReplayTutorial()
            // The onboarding destination receives "AppOnboardingFragment" as its fragment
            // argument.
            action.fragment = AppOnboardingFragment::class.java.simpleName
            navController.navigate(action)
        }

        // LiveData hands its latest value to new observers. Resetting it to false before
        // checkTextToSpeech means a true is acted on once, not again when the view is recreated.
        SettingsSignal.liveData.observe(viewLifecycleOwner) {
            if (it) {
                SettingsSignal.liveData.value = false
                viewModel.checkTextToSpeech()
            }
        }

        // A null event or any type other than MOUNTED counts as unavailable and also turns off
        // external storage; both paths end in updateStorageState.
        StorageEventBus.getEvents().observe(viewLifecycleOwner) { event: StorageEvent? ->
            if (event != null && event.getEventType() == StorageEvent.StorageEventType.MOUNTED) {
                viewModel.getStorageAvailable().set(true)
            } else {
                viewModel.setExternalStorage(false)
                viewModel.getStorageAvailable().set(false)
            }
            viewModel.updateStorageState()
        }

        viewModel.getFocusDistance().set(viewModel.getPreferences().getLensFocusDistance())

        // Returning true for every event means the switch's own touch handling never runs. On
        // ACTION_DOWN, the switch's current checked state is applied and recording is stopped.
        view.findViewById<PrecisionBasicSwitch>(AppId.modeSwitch)
            .setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // FLAG_IGNORE_GLOBAL_SETTING ignores the system haptics setting, so the app's
                    // own preference alone decides.
                    if (sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                        view.findViewById<PrecisionBasicSwitch>(AppId.modeSwitch)
                            .performHapticFeedback(
                                HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                            )
                    }
                    applyModeSwitchState()
                    connectionManager.stopRecording()
                }
                true
            }

        // True only for an exact en_US match; en_GB or plain en gives false.
        viewModel.getOverlayToggle().set(LocaleHelper.getSystemLocale() == Locale.US)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window extend past the screen and system-bar bounds. It is set in onCreate,
        // before any view exists, and skipped if there is no activity.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }
}
