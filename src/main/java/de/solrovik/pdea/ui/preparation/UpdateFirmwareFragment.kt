/*
 * Shows the firmware update screen, bound to the same App-scoped PreparationViewModel used by the
 * preparation list. onViewCreated asks the view model to refresh its UI state, sets up the
 * toolbar, and wires four buttons. The first button passes this fragment's NavController to the
 * view model's back handling, the second navigates to the main fragment, and the third and fourth
 * both start the upload. Layout change animations on binding.main are switched on only one second
 * after the view is created.
 */
package de.solrovik.pdea.ui.preparation

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.UpdateFirmwareBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment

class UpdateFirmwareFragment : SystemBarsFragment() {
    /**
     * A single shared listener that finds the NavController through App.get().activity and the nav
     * host ID rather than through this fragment.
     */
    private object FirmwareNavigationClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            Navigation.findNavController(
                App.get().activity,
                R.id.nav_host_fragment
            ).navigate(R.id.action_updateFirmwareFragment_to_mainFragment)
        }
    }

    private lateinit var viewModel: PreparationViewModel
    /**
     * Assigned in onCreateView and used in onViewCreated, so it depends on that call order.
     */
    private lateinit var binding: UpdateFirmwareBinding

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_update_firmware,
            container, false
        )

        viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(PreparationViewModel::class.java)
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the translucent navigation flag on the activity window when this view goes away.
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is read from the delayed callback even if the view has been destroyed within
        // that second.
        view.postDelayed({
            binding.main.layoutTransition = LayoutTransition()
        }, 1000)
        // The UI state is refreshed before the button listeners are attached.
        viewModel.updateUiForState()

        this.setupToolbarWithArrow(view.findViewById<PAGToolbar>(R.id.toolbar), true)
        binding.firstButton.setOnClickListener { viewModel.handleBack(NavHostFragment.findNavController(this)) }
        binding.fourthButton.setOnClickListener { viewModel.startUpload() }
        binding.secondButton.setOnClickListener(FirmwareNavigationClickListener)
        binding.thirdButton.setOnClickListener { viewModel.startUpload() }

    }
}
