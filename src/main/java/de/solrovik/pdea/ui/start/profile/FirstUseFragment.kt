/*
 * Runs the first-use profile step: after the shared ProfileViewModel loads its profiles, the
 * screen takes one of three paths depending on how many profiles there are. With none it shows the
 * name form and creates a main profile. With exactly one it selects that profile and leaves at
 * once. With more it shows a chooser list, and taps on that list arrive through
 * ProfileIdHolder.selectedId. Every path ends in navigateOnward, which goes to the main screen or
 * to the disclaimer depending on whether setup was completed.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ProfileBinding
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class FirstUseFragment : BaseFragment() {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var binding: ProfileBinding
    /**
     * Id of the profile picked in the chooser; -1L means none is chosen yet, and the save button
     * will not continue while it holds that value.
     */
    private var selectedProfileId = -1L

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_first_use, container, false)

        val app = App.get()
        // The ViewModel comes from the store owner kept by App rather than from this fragment, so
        // it outlives this view and is handed to any screen that asks that owner for
        // ProfileViewModel.
        viewModel = ViewModelProvider(app.viewModelStoreOwner)[ProfileViewModel::class.java]
        binding.setViewModel(viewModel)
        viewModel.loadProfiles()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A reported nav-bar height of 0 is turned into 1, so the placeholder always gets at least
        // one pixel; for example 0 gives 1, while 48 stays 48.
        val bottomInset = ScreenUtils.getNavBarHeight(activity as Activity).let { if(it == 0) 1 else it }
        binding.navigationBarPlaceholder.layoutParams.height = bottomInset

        // The branch reads profileList as it stands after loadProfiles in onCreateView: null or
        // empty shows the name form, exactly one skips all input, and two or more show the
        // chooser.
        when {
            viewModel.profileList.isNullOrEmpty() -> {
                showNameEntry()
            }
            viewModel.profileList.size == 1 -> {
                selectSingleProfile()
            }
            else -> {
                showProfileChooser()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun selectSingleProfile() {
        // There is nothing to choose here, so the view model is reset to its first profile and the
        // screen leaves straight away.
        viewModel.resetToFirstProfile()
        navigateOnward()
    }

    override fun shouldHandleInsets(): Boolean {
        return false
    }

    private fun showProfileChooser() {
        binding.enterNameLayout.visibility = View.GONE
        binding.chooseProfileLayout.visibility = View.VISIBLE
        binding.root.setBackgroundColor(App.get().getColor(R.color.light_grey2))

        binding.profileList.layoutManager = WrapContentLinearLayoutManager(context)
        binding.profileList.adapter = FirstUseProfileAdapter(viewModel.profileList, requireContext())
        // Each new id from the shared holder is stored and the whole list is rebound, so the
        // adapter can redraw which row is selected.
        ProfileIdHolder.selectedId.observe(viewLifecycleOwner) {
            selectedProfileId = it!!
            binding.profileList.adapter?.notifyDataSetChanged()
        }

        // Saving switches the main profile to the chosen id; with nothing chosen (-1L) only a
        // notice is shown and the screen stays where it is.
        binding.saveButton.setOnClickListener {
            if(selectedProfileId != -1L) {
                viewModel.switchMainProfile(selectedProfileId)
                navigateOnward()
            } else {
                NotificationFragment.showResource(R.string.Profile_Message_4_Headline_NoDriverChosen, R.string.Profile_Message_4_Paragraph_SelectDriverProfile, parentFragmentManager, R.id.notificationContainer)
            }
        }
    }

    private fun showNameEntry() {
        binding.enterNameLayout.visibility = View.VISIBLE
        binding.chooseProfileLayout.visibility = View.GONE
        binding.root.setBackgroundColor(App.get().getColor(R.color.porscheWhite))

        binding.saveButton.setOnClickListener {
           createProfile()
        }
    }

    private fun createProfile() {
        val profile = UserProfile()
        // Saving is blocked only when both fields are empty; one filled name is enough, so a first
        // name with an empty last name is stored with an empty string as surname.
        if(binding.firstName.text.isNullOrEmpty() && binding.lastName.text.isNullOrEmpty()) {
            NotificationFragment.showResource(R.string.Profile_Message_1_Headline_NoNameEntered, R.string.Profile_Message_1_Paragraph_EnterName,parentFragmentManager, R.id.notificationContainer)
            return
        }
        profile.givenname = binding.firstName.text.toString()
        profile.surname = binding.lastName.text.toString()
        // The profile type is stored as the ordinal of ProfileType.MAIN, and the new profile is
        // flagged active.
        profile.type = UserProfile.ProfileType.MAIN.ordinal
        profile.active = true
        viewModel.addMainProfile(profile)
        navigateOnward()
    }

    private fun navigateOnward() {
        // If setup is already done the user goes to the main screen; otherwise the disclaimer
        // comes next.
        if(sharedPreferencesHelper.hasCompletedSetup()) {
            navController.navigate(R.id.action_firstUseFragment_to_mainFragment)
        } else {
            navController.navigate(R.id.action_firstUseFragment_to_disclaimerFragment)
        }
    }
}
