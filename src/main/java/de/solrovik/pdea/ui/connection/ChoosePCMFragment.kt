/*
 * Shows the vehicle choice screen. A state number from the navigation arguments decides whether
 * three option groups are wired up or replaced by a not-enabled or not-supported message. Options
 * navigate on to the PCM fragment with a configuration number, or open an info dialog. While the
 * fragment is started, a connection listener returns to the main fragment once the car reports
 * CONNECTED, and a photo tap does the same.
 */
package de.solrovik.pdea.ui.connection

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.HelpBinding
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.AppLogger

class ChoosePCMFragment : SystemBarsFragment() {
    /**
     * Set in onCreateView and read by onViewCreated and every private helper, so none of them may
     * run before the view is inflated.
     */
    private lateinit var binding: HelpBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logDebug("onCreateView")
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_choose_pcm, container, false
        )

        return binding.root
    }

    /**
     * Navigates through the activity's nav host rather than this fragment's controller. Any
     * exception, such as the current destination having no such action, is only logged. Always
     * returns false.
     */
    override fun shouldHandleInsets(): Boolean {
        // just navigate back to the main fragment
        try {
            val action = ChoosePCMFragmentDirections.actionChoosePCMFragmentToMainFragment()
            Navigation.findNavController(
                App.get().getMainActivity(), R.id.nav_host_fragment
            ).navigate(action)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        return false
    }

    override fun onStart() {
        super.onStart()

        // navigate back to the main fragment once the car is connected
        CarStateEventBus.connectionEvents.removeObservers(viewLifecycleOwner)
        // The removal just above keeps a repeated onStart from stacking a second callback on the
        // same owner. A null event never matches CONNECTED.
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner) {
            if (it?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                shouldHandleInsets()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarWithArrow(binding.toolbar, true)
        AppLogger.logDebug("onViewCreated")

        // Values other than 0, 1 and 2 match no branch, so the default layout stays with no option
        // listeners and only the photo tap below is wired.
        when (ChoosePCMFragmentArgs.fromBundle(requireArguments()).state) {
            0 -> bindOptionClicks()
            1 -> showNotEnabledState()
            2 -> showNotSupportedState()
        }

        binding.photo.setOnClickListener { shouldHandleInsets() }
    }

    /**
     * Each option has a button and an icon that call openPcm with the same number: 0 in the group
     * with the PCM 4.1 info, 1 with PCM 4.0, and 2 with no PCM / PCM 3.1.
     */
    private fun bindOptionClicks() {
        binding.tertiaryButton.setOnClickListener { openPcm(0) }
        binding.iconThree.setOnClickListener { openPcm(0) }

        // show "pcm 4.1" infopop
        binding.photoLeft.setOnClickListener {
            showInfo(
                App.get()
                    .getStringText(R.string.Connection_Modal_ChoosePCM_InfoPopup_PCM4_1_Label_PCM41),
                App.get().getStringText(R.string.Connection_Modal_ChoosePCM_InfoPopup_PCM4_1_Paragraph_PCM41)
            )
        }

        binding.secondaryButton.setOnClickListener { openPcm(1) }
        binding.iconTwo.setOnClickListener { openPcm(1) }

        // show "pcm 4.0" infopop
        binding.photoCenter.setOnClickListener {
            showInfo(
                App.get()
                    .getStringText(R.string.Connection_Modal_ChoosePCM_InfoPopup_PCM4_0_Label_PCM40),
                App.get().getStringText(R.string.Connection_Modal_ChoosePCM_InfoPopup_PCM4_0_Paragraph_PCM40)
            )
        }

        binding.primaryButton.setOnClickListener { openPcm(2) }
        binding.iconOne.setOnClickListener { openPcm(2) }

        // show "no pcm / pcm 3.1" infopop
        binding.photoRight.setOnClickListener {
            showInfo(
                App.get()
                    .getStringText(R.string.Connection_Modal_ChoosePCM_InfoPopup_NoPCM_PCM3_1_Label_NoPCMorPCM31),
                App.get()
                    .getStringText(R.string.Connection_Modal_ChoosePCM_InfoPopup_NoPCM_PCM3_1_Paragraph_NoPCMorPCM31)
            )
        }
    }

    private fun showNotEnabledState() {
        // Hides the option block and reuses the headline and text views for the message. No option
        // listeners are bound in this state.
        binding.primaryLayout.visibility = View.GONE
        binding.headline.text =
            App.get().getStringText(R.string.Connection_Modal_CarNotEnabled_Label_1_FunctionNotEnabled)
        binding.text.text =
            App.get().getStringText(R.string.Connection_Modal_CarNotEnabled_Paragraph_1_VehicleNotEnabled)
        binding.secondaryLayout.visibility = View.VISIBLE
    }

    private fun showNotSupportedState() {
        // Same layout swap as the not-enabled state, with the incompatible-vehicle strings.
        binding.primaryLayout.visibility = View.GONE
        binding.headline.text =
            App.get().getStringText(R.string.Connection_Modal_CarNotSupported_Label_1_VehicleNotCompatible)
        binding.text.text =
            App.get().getStringText(R.string.Connection_Modal_CarNotSupported_Paragraph_1_VehicleNotCompatible)
        binding.secondaryLayout.visibility = View.VISIBLE
    }

    private fun showInfo(title: String, text: String) {
        val dialog = Dialog(requireActivity())
        // The no-title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_pcm_info)

        // The dialog layout must contain title, text and closeButton, or findViewById returns null
        // and the assignment fails.
        val contentTitle = dialog.findViewById<PAGTextView>(R.id.title)
        contentTitle.text = title

        val contentText = dialog.findViewById<PAGTextView>(R.id.text)
        contentText.text = text

        val close = dialog.findViewById<ImageView>(R.id.closeButton)
        close.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun openPcm(configuration: Int) {
        val action = ChoosePCMFragmentDirections.actionChoosePCMFragmentToPCMFragment()
        // The number becomes the pcm argument of the PCM fragment. For example, tapping the no PCM
        // / PCM 3.1 button passes 2.
        action.setPcm(configuration)
        navController.navigate(action)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("onCreate")
        // Changes the hosting activity's window, not just this fragment: dark navigation bar,
        // portrait lock, and FLAG_LAYOUT_NO_LIMITS so content can draw under the system bars.
        // Nothing in this class restores them.
        activity?.window?.setNavigationBarColor(
            App.get().getColor(R.color.porscheDarkGray4)
        )
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }
}
