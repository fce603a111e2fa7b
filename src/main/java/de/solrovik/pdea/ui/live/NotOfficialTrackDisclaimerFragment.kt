/*
 * Shows a full-screen disclaimer and routes the user onward or back when a button is tapped. Its
 * layout binds to a LiveViewModel taken from the app-wide view-model store owner. Each lifecycle
 * step checks BaseFragment.FeatureToggles first; with the toggle off, onCreateView returns no view
 * and no buttons are wired. The screen is kept on in both cases, but sensor-landscape orientation
 * is forced only when the toggle is off.
 */
package de.solrovik.pdea.ui.live

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.NotificationBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

/**
 * Disclaimer shown before a track flow. Continue picks the next screen from the "destination"
 * argument, and close goes through navController.popBackStack().
 */
class NotOfficialTrackDisclaimerFragment : LiveViewFragment() {

    /**
     * Assigned only in onCreateView after the toggle check passes, so it stays uninitialized when
     * the toggle is off.
     */
    private lateinit var binding: NotificationBinding
    private lateinit var viewModel: LiveViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")
        if (!BaseFragment.FeatureToggles.isEnabled()) {
            return null
        }
        binding = DataBindingUtil.inflate(
            inflater,
            com.garnorex.track.precision.R.layout.fragment_not_on_official_track_disclaimer,
            container,
            false
        )
        // The store owner comes from App.get() rather than this fragment, so any fragment that
        // asks the same owner gets the same LiveViewModel instance.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            LiveViewModel::class.java
        )
        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!BaseFragment.FeatureToggles.isEnabled()) {
            return
        }

        ScreenUtils.helper.applyFullscreen(activity)

        view.findViewById<AppCompatImageView>(R.id.btnClose).setOnClickListener {
            navController.popBackStack()
        }

        view.findViewById<PAGButton>(R.id.btnContinue).setOnClickListener {

            // Arguments are read at tap time, and requireArguments() throws if the fragment was
            // created without a bundle.
            val args = NotOfficialTrackDisclaimerFragmentArgs.fromBundle(requireArguments())

            // Only the exact string "ADD_TRACK_VIA_CAR" leads to the add-track-via-car screen;
            // every other value goes to the not-on-official-track screen.
            if (args.destination == "ADD_TRACK_VIA_CAR") {
                navController.navigate(
                    NotOfficialTrackDisclaimerFragmentDirections.toAddTrackViaCarFragment()
                )
            } else {
                navController.navigate(
                    NotOfficialTrackDisclaimerFragmentDirections.toNotOnOfficialTrackFragment()
                )
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!BaseFragment.FeatureToggles.isEnabled()) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
