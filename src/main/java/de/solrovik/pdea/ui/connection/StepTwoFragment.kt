/*
 * Shows step two of a connection tutorial. The pcm navigation argument picks one of three sets of
 * instructions: a toolbar title, four text lines and a button that opens the system Wi-Fi
 * settings. While the fragment is started, it observes CarStateEventBus connection events and pops
 * back to the main screen once the state is CONNECTED, and onStop removes that observer again.
 * onCreate locks the screen to portrait. binding is set in onCreateView and must exist before
 * onViewCreated fills in the texts.
 */
package de.solrovik.pdea.ui.connection

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.databinding.ToolbarContentBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.AppLogger

class StepTwoFragment : SystemBarsFragment() {
    // Goes to the PCM screen and passes on the selected PCM version
    override fun shouldHandleInsets() = false.also {
        navController.navigate(StepTwoFragmentDirections.actionStepTwoFragmentToPCMFragment().also { directions ->
            directions.setPcm(StepTwoFragmentArgs.fromBundle(requireArguments()).pcm)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `?.` skips the orientation request when the fragment has no activity attached.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * lateinit, so reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ToolbarContentBinding

    private var cache: HashMap<Int, View>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logInfo("onCreateView")

        // attachToRoot is false because the fragment manager attaches the returned root to
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_step_two, container, false
        )

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner, Observer {
            // A null event, or any state other than CONNECTED, leaves this screen as it is.
            if (it?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                try {
                    // With inclusive false, every destination above mainFragment is removed and
                    // mainFragment stays on top. A navigation failure is logged instead of
                    // crashing the observer.
                    navController.popBackStack(R.id.mainFragment, false)
                } catch (ignored: Exception) {
                    AppLogger.logException(ignored)
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Removing the observers bound to viewLifecycleOwner means each onStart registers a single
        // new observer, and repeated start/stop cycles do not pile them up.
        CarStateEventBus.connectionEvents.removeObservers(viewLifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logInfo("onViewCreated")
        StepTwoFragmentArgs.fromBundle(requireArguments()).apply {

            // 2 selects PCM3, 1 selects PCM 4.0 and 0 selects PCM 4.1. Any other value leaves the
            // texts as the layout inflated them.
            when (pcm) {
                2 -> showPcm3Instructions()
                1 -> showPcm40Instructions()
                0 -> showPcm41Instructions()
            }
        }

        // An Intent with only ACTION_WIFI_SETTINGS set opens the system Wi-Fi settings screen.
        binding.goToSettings.setOnClickListener {
            startActivity(Intent().also {
                it.action = Settings.ACTION_WIFI_SETTINGS
            })
        }
    }

    private fun showPcm3Instructions() {

        val toolbar = binding.toolbar

        // The title goes through getString as plain text, while the body lines use getText, which
        // can keep styled text.
        setupToolbarTitle(toolbar, App.translations().getString(R.string.Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Header_Step2))

        binding.text1.text = App.translations().getText(R.string.Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Label_1_ConnectYourSmartphone)
        binding.text2.text = App.translations().getText(R.string.Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_1_ActivateWiFi)
        binding.text3.text = App.translations().getText(R.string.Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_2_SelectVehicle)
        binding.text4.text = App.translations().getText(R.string.Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_3_EnterPassword)
        // Only the PCM3 variant makes text5 visible. The other two leave its visibility as the
        // layout defines it.
        binding.text5.visibility = View.VISIBLE
        binding.goToSettings.text =
            App.translations().getText(R.string.Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Button_GoToWiFiSettings)
    }

    private fun showPcm40Instructions() {
        val toolbar = binding.toolbar

        setupToolbarTitle(toolbar, App.translations().getString(R.string.Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Header_Step2))

        binding.text1.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_1_ConnectYourSmartphone)
        binding.text2.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_2_ActivateWiFi)
        binding.text3.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_3_SelectHotspot)
        binding.text4.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_4_EnterTheConfiguredPassword)
        binding.goToSettings.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Button_GoToSettings)
    }

    private fun showPcm41Instructions() {
        val toolbar = binding.toolbar

        setupToolbarTitle(toolbar, App.translations().getString(R.string.Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Header_Step2))

        binding.text1.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_1_ConnectYourSmartphone)
        binding.text2.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_2_ActivateWiFi)
        binding.text3.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_3_SelectHotspot)
        binding.text4.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_4_EnterTheConfiguredPassword)
        binding.goToSettings.text = App.translations().getText(R.string.Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Button_GoToSettings)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        // When cache is null, the `?.` makes this a no-op.
        cache?.clear()
    }
}
