/*
 * Shows the first step of the PCM 3.1 connection flow: a toolbar and one button that moves to step
 * two with pcm set to 2, the same number the choose screen sends for the no PCM / PCM 3.1 option.
 * While started, it watches connection events and pops back to the main fragment once the car
 * reports CONNECTED.
 */
package de.solrovik.pdea.ui.connection

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.ToolbarBinding
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.AppLogger

class PCM31StepOneFragment : SystemBarsFragment() {
    private lateinit var binding: ToolbarBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logDebug("onCreateView")
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_pcm_3_1_step_one, container, false
        )

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // return to the main fragment once the car is connected
        CarStateEventBus.connectionEvents.removeObservers(viewLifecycleOwner)
        // The removal above stops a repeated onStart from adding a duplicate observer for the same
        // owner.
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner) {
            if (it?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                try {
                    // Pops every destination above mainFragment but keeps mainFragment itself,
                    // since inclusive is false. Errors are only logged.
                    navController.popBackStack(R.id.mainFragment, false)
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.toolbar)
        AppLogger.logDebug("onViewCreated")

        binding.button.setOnClickListener {
            val action = Pcm31StepOneFragmentDirections.actionToStepTwoFragment()
            action.setPcm(2)
            navController.navigate(action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces the activity into portrait. Unlike the choose screen, it leaves the window flags
        // and navigation bar color as they are.
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }
}
