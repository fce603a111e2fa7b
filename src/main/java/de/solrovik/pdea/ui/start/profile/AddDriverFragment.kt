/*
 * Shows a form for adding a guest driver by first and last name, and while its view exists it
 * watches a shared state holder for a VIN. saveDriver builds a GUEST UserProfile from the fields,
 * hands it to the application-scoped ProfileViewModel and pops the back stack. The observer looks
 * the received VIN up through carDao. If no car matches and the main screen is the current
 * destination, it navigates to the new-vehicle screen with that VIN.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ProfileEditBaseBinding
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.state.StateHolder
import de.solrovik.pdea.state.ValueHolder

class AddDriverFragment : SystemBarsFragment() {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var binding: ProfileEditBaseBinding

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_add_driver, container, false)

        App.getInstance().apply {
            viewModel = ViewModelProvider(viewModelStoreOwner).get(ProfileViewModel::class.java)
        }

        return binding.root
    }

    fun saveDriver() {
        // Rejects only when both names are empty. One name is enough, and the other is stored as
        // an empty string.
        if (binding.firstName.text.isNullOrEmpty() && binding.lastName.text.isNullOrEmpty()) {
            NotificationFragment.showResource(
                R.string.Profile_Message_1_Headline_NoNameEntered,
                R.string.Profile_Message_1_Paragraph_EnterName,
                getParentFragmentManager(),
                R.id.notificationContainer
            )
            return
        }
        val profile = UserProfile()
        profile.givenname = binding.firstName.text.toString()
        profile.surname = binding.lastName.text.toString()
        // The type is stored as the enum's ordinal, so reordering ProfileType would change what
        // saved profiles mean.
        profile.type = UserProfile.ProfileType.GUEST.ordinal

        viewModel.addGuestProfile(profile)

        navController.popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<PAGToolbar>(de.solrovik.pdea.R.id.toolbar)
        setupToolbarWithArrow(toolbar, true)

        binding.cancel.setOnClickListener {
            navController.popBackStack()
        }

        binding.saveButton.setOnClickListener {
            saveDriver()
        }

        // Bound to viewLifecycleOwner, so VINs are handled only while this fragment's view exists.
        StateHolder.instance.state.observe(viewLifecycleOwner, object : Observer<ValueHolder>{
            override fun onChanged(holder: ValueHolder?) {
                // The null reset at the end of this method fires this observer again, so null has
                // to be ignored here.
                if(holder == null) return

                val matching =
                    carDao.queryBuilder().where(CarDao.Properties.Vin.eq(holder.value)).list()
                // Navigation happens only if no stored car has this VIN and the current
                // destination is mainFragment. Otherwise the value is dropped.
                if (matching.isEmpty()) {
                    App.getInstance()
                        .navController
                        .currentDestination
                        ?.takeIf { it.id == R.id.mainFragment }
                        ?.run {
                            val action = MainFragmentDirections.actionMainFragmentToNewVehicleFragment()
                            action.setVin(holder.value)
                            App.getInstance().navController.navigate(action)
                        }
                }
                // Clearing the value marks it as handled, so a later observer or a re-created view
                // does not act on the same VIN twice.
                StateHolder.instance.state.setValue(null)
            }
        })
    }
}
