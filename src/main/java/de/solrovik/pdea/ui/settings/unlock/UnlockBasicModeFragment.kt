/*
 * Runs a camera QR scanner that unlocks basic mode when a decoded code's text contains a fixed
 * marker, storing the current time through the view model's preferences. The hosting activity is
 * held in portrait from onCreate until success or onDestroyView. The camera starts in onResume
 * only when CAMERA permission is held, and otherwise a dialog points to the app's system settings;
 * onPause stops it. Decoded results arrive in handleResult, which either swaps in the unlocked
 * layout or shows a notice and resumes scanning three seconds later.
 */
package de.solrovik.pdea.ui.settings.unlock

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.QrScannerBinding
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.ui.settings.SettingsViewModel
import me.dm7.barcodescanner.zxing.ZXingScannerView

class UnlockBasicModeFragment : BaseSettingsFragment(), ZXingScannerView.ResultHandler {
    /**
     * Desired torch state. The flashlight button flips it and updateTorchIcon pushes it to the
     * scanner. It starts off for each new fragment instance.
     */
    private var torchOn = false

    private fun configureScanner() {
        binding.qrCodeScanner.setFormats(listOf(BarcodeFormat.QR_CODE))
        binding.qrCodeScanner.setAutoFocus(true)
        // Matches the manufacturer ignoring case and loosens the aspect tolerance only on those
        // devices; all others keep the scanner default.
        if (Build.MANUFACTURER.equals("HUAWEI", true)) {
            binding.qrCodeScanner.setAspectTolerance(0.5f)
        }
    }

    /**
     * Assigned in onCreateView and read by every lifecycle method and listener below, so none of
     * them may run before the view exists.
     */
    private lateinit var binding: QrScannerBinding
    private lateinit var viewModel: SettingsViewModel

    private fun showGoToSettingsDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_go_to_settings)
        // Back presses and outside taps cannot close it, so the user leaves only through one of
        // the two buttons below.
        dialog.setCancelable(false)

        dialog.findViewById<PAGButton>(R.id.goToSettings).setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val package_name = App.get().packageName
            // The package: URI opens this app's details page, where the camera permission can be
            // granted; onResume checks it again on return.
            intent.data = Uri.fromParts("package", package_name, null)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dialog.dismiss()
            // Closing without granting leaves the scanner screen, since the camera cannot start.
            navController.navigateUp()
        }
        dialog.show()
    }

    private fun updateTorchIcon() {
        // The flash property switches the real torch, and the icon is then chosen from the same
        // flag.
        binding.qrCodeScanner.flash = torchOn
        if (torchOn) {
            binding.flashlight.setImageDrawable(
                App.get().getDrawable(R.drawable.ic_torch_on_white_48)
            )
        } else {
            binding.flashlight.setImageDrawable(
                App.get().getDrawable(R.drawable.ic_torch_off_white_48)
            )
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_unlock_basic_mode, container, false)

        // The application-wide store owner makes this fragment share one SettingsViewModel with
        // other screens that use it, instead of getting its own.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SettingsViewModel::class.java)
        binding.setSettingsViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        // Releases the lock taken in onViewCreated so later screens can rotate.
        ScreenUtils.unlockOrientation(activity)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        binding.qrCodeScanner.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // Runtime permissions exist only from Android M, so older versions start the camera
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Returns before starting the camera or registering the handler, so nothing is
                // scanned until onResume runs again with permission.
                showGoToSettingsDialog()
                return
            }
        }

        binding.qrCodeScanner.startCamera()
        binding.qrCodeScanner.setResultHandler(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenUtils.lockOrientation(activity)

        binding.cancelButton.setOnClickListener {
            // Before leaving, cancel sets the external toggle, updates the expiry and resets
            // videoIndex to 0 on the shared view model. The close button only navigates up.
            viewModel.getExternalToggle().set(true)
            viewModel.updateExpiry()
            viewModel.videoIndex = 0
            navController.navigateUp()
        }

        binding.btnClose.setOnClickListener {
            navController.navigateUp()
        }

        binding.help.setOnClickListener {
            val dialog = Dialog(requireActivity())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_qr_code_info)

            dialog.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                dialog.dismiss()
            }

            // Re-applies the orientation lock once the help dialog closes.
            dialog.setOnDismissListener {
                ScreenUtils.lockOrientation(activity)
            }

            dialog.show()

        }

        binding.flashlight.setOnClickListener {
            torchOn = !torchOn
            if (sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                view.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }
            updateTorchIcon()
        }

        configureScanner()
    }

    override fun handleResult(result: Result) {
        // The marker may appear anywhere in the text. On success the scanner is not resumed, so it
        // stays idle behind the unlocked layout.
        if (result.text.contains("ptpa_basic_version_code_1")) {
            viewModel.getPreferences().setBasicModeUnlockingTimestamp(System.currentTimeMillis())
            binding.scannerLayout.visibility = View.GONE
            binding.unlockedLayout.visibility = View.VISIBLE
            ScreenUtils.unlockOrientation(activity)
        } else {
            // Invalid qr code
            NotificationFragment.showPersistent(
                App.get().getString(R.string.Settings_ActivateFunctionality_QrScan_TorchOn_CodeInvalid_Headline_InvalidQrCode),
                parentFragmentManager, R.id.notificationContainer
            )
            // After handling a result the scanner delivers no more until resumeCameraPreview
            // re-registers this handler. The 3000 ms delay leaves the notice readable first. With
            // view null nothing resumes.
            view?.postDelayed({
                binding.qrCodeScanner.resumeCameraPreview(this)
            }, 3000)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }
}
