/*
 * Shows and edits one driver profile that arrives through SelectedProfileHolder. Each time a
 * profile is delivered, the fragment fills the name fields, sets up the delete and activate
 * buttons, and groups the profile's recordings by vehicle for the car list. Name edits are written
 * back in saveProfileChanges, which runs before activating and on every shouldHandleInsets call. A
 * separate observer on StateHolder.state treats its value as a VIN and, if no stored car has that
 * VIN, opens the new-vehicle screen; it then clears the state.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ProfileBinding4
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.state.StateHolder

class DriverDetailsFragment : SystemBarsFragment() {

    private lateinit var binding: ProfileBinding4
    private lateinit var viewModel: ProfileViewModel
    /**
     * Set only by the SelectedProfileHolder observer; the methods below use it with !!, so they
     * assume that observer has already delivered a non-null profile.
     */
    var selectedProfile: UserProfile? = null

    /**
     * When the profile is active, the view model's activeProfile is marked active and passed to
     * activateProfile before the deletion. The profile is then deleted with its dependants,
     * dropped from guestProfiles, and the screen pops back.
     */
    private fun deleteProfile() {
        val profile = selectedProfile!!

        if (profile.isActive) {
            viewModel.activeProfile?.run {
                this.isActive = true
                viewModel.activateProfile(this)
            }
        }
        selectedProfile?.deleteCascade()

        viewModel.guestProfiles.remove(selectedProfile!!)
        navController.popBackStack()
    }

    /**
     * Runs again on every profile emission, so it resets the texts and listeners and builds a new
     * list adapter each time.
     */
    private fun populateViews() {
        selectedProfile?.let { profile ->
            binding.firstName.setText(selectedProfile!!.givenname, TextView.BufferType.EDITABLE)
            binding.lastName.setText(selectedProfile!!.surname, TextView.BufferType.EDITABLE)

            // A MAIN profile cannot be deleted, so its delete button is hidden.
            if (selectedProfile!!.profileType == UserProfile.ProfileType.MAIN) {
                binding.deleteDriver.visibility = View.GONE
            } else {
                binding.deleteDriver.visibility = View.VISIBLE
            }

            binding.deleteDriver.setOnClickListener {
                showDeleteDialog()
            }

            if (selectedProfile!!.isActive) {
                binding.asActiveDriver.setBackgroundColor(App.instance.getColor(R.color.porscheRed_Alpha50))
                binding.asActiveDriver.text = App.instance.getStringById(R.string.Profile_Detail_Guest_InactiveDriver_Button_3_ActiveDriver)
            } else {
                binding.asActiveDriver.setBackgroundColor(App.instance.getColor(R.color.porscheRed))
                binding.asActiveDriver.text = App.instance.getStringById(R.string.Profile_Detail_Guest_InactiveDriver_Button_1_SelectAsActiveDriver)
                binding.asActiveDriver.setOnClickListener {
                    viewModel.activateProfile(selectedProfile!!)
                    val action = DriverDetailsFragmentDirections.actionDriverDetailsFragmentToMainFragment()
                    action.fromDriverDetails = true
                    // Names are saved before navigating away so edits made on this screen are not
                    // lost.
                    saveProfileChanges()
                    navController.navigate(action)
                }
            }

            // Because let is inline, this return leaves populateViews itself, so with no
            // recordings the list keeps no adapter.
            if (selectedProfile!!.recordingList.isEmpty()) {
                viewModel.vehiclesVisible.set(false)
                return
            } else {
                viewModel.vehiclesVisible.set(true)
            }

            // Group the recordings by vehicle (VIN plus car name)
            val rootSet = ArrayList<RecordingGroup>()
            // Example: recordings (vin "X1", "911"), (vin "X1", "911") and (vin null) give two
            // groups: X1/911 holding two recordings and Unknown holding one.
            selectedProfile!!.recordingList.forEach { recording ->
                run {
                    var matchFound = false
                    rootSet.forEach {
                        // Recordings without a VIN share the Unknown group; others share a group
                        // when VIN and car name joined together match, a null car name going into
                        // the key as the text "null". The scan does not stop at the first match.
                        if (if (recording.vin.isNullOrEmpty()) it.vin == "Unknown" && it.name == "Unknown" else "${recording.vin}${recording.carName}" == "${it.vin}${it.name}") {
                            it.recordings.add(recording)
                            matchFound = true
                        }
                    }
                    if (!matchFound) {
                        val recordingSet = ArrayList<Recording>()
                        recordingSet.add(recording)

                        val group = run {
                            if (recording.vin.isNullOrEmpty()) {
                                // The Unknown group takes the number plate of the first recording
                                // without a VIN, or "" if that recording has none.
                                RecordingGroup("Unknown", "Unknown", recording.numberPlate ?: "", selectedProfile!!.id!!, recordingSet)
                            } else {
                                // Prefer the stored car's data, fall back to the recording's own data
                                val qb = carDao.queryBuilder()
                                // A car must match both the VIN and a model equal to the
                                // recording's car name; if none matches, unique() yields null and
                                // the recording's own data is used.
                                qb.where(qb.and(CarDao.Properties.Vin.eq(recording.vin), CarDao.Properties.Model.eq(recording.carName)))
                                qb.unique()?.run {
                                    RecordingGroup(recording.vin!!, this.model, this.registrationNumber, selectedProfile!!.id!!, recordingSet)
                                } ?: RecordingGroup(recording.vin!!, recording.carName ?: "", recording.numberPlate
                                ?: "", selectedProfile!!.id!!, recordingSet)
                            }
                        }
                        rootSet.add(group)
                    }
                }
            }
            // Both the layout manager and the adapter are replaced on each call.
            binding.list.layoutManager = WrapContentLinearLayoutManager(context)
            binding.list.adapter = CarListAdapter(rootSet, requireContext())
        }
    }

    private fun saveProfileChanges() {
        // Saving is skipped only when both fields are empty; if just one is empty, an empty string
        // is stored for that name.
        if (binding.firstName.text.isNullOrEmpty() && binding.lastName.text.isNullOrEmpty()) return

        selectedProfile!!.apply {
            givenname = binding.firstName.text.toString()
            surname = binding.lastName.text.toString()
            this.update()
        }
    }

    private fun showDeleteDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_delete_driver)
        dialog.findViewById<PAGButton>(R.id.btnCancel).setOnClickListener(DismissDialogClickListener(dialog))
        dialog.findViewById<PAGButton>(R.id.btnConfirm).setOnClickListener {
            // The dialog is dismissed first because deleteProfile pops this fragment off the back
            // stack.
            dialog.dismiss()
            deleteProfile()
        }
        dialog.show()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_driver_details, container, false)
        // The view model comes from the App-wide ViewModelStoreOwner, so it outlives this fragment
        // and is shared with other screens that use the same owner.
        viewModel = ViewModelProvider(App.instance.viewModelStoreOwner).get(ProfileViewModel::class.java)
        binding.bindProfile(viewModel)

        // Tied to the view lifecycle; when the view starts, LiveData hands over the current
        // profile, so populateViews runs at once if a profile is already set.
        SelectedProfileHolder.selectedProfile.observe(viewLifecycleOwner, Observer {
            selectedProfile = it

            populateViews()
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))

        StateHolder.state.observe(viewLifecycleOwner, Observer { state ->
            if (state == null) return@Observer

            // Offer to add a vehicle whose VIN is not stored yet
            val queryBuilder = carDao.queryBuilder()
            // The state's value is used as the VIN to look up.
            queryBuilder.where(CarDao.Properties.Vin.eq(state.value))
            queryBuilder.list().run {
                if (this.isEmpty()) {
                    val navController = App.instance.navController
                    // The action starts at the main fragment, so navigation only happens while
                    // that is the current destination; otherwise the unknown VIN is dropped.
                    if (navController.currentDestination?.id == R.id.mainFragment) {
                        val action = MainFragmentDirections.actionMainFragmentToNewVehicleFragment()
                        action.vin = state.value
                        App.instance.navController.navigate(action)
                    }
                }
            }

            // Resetting to null makes each state a one-time event; the null it emits is ignored by
            // the early return above.
            StateHolder.state.setValue(null)
        })
    }

    class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    override fun shouldHandleInsets(): Boolean {
        // Any pending name edits are saved each time this hook is queried, before deferring to the
        // base class.
        saveProfileChanges()
        return super.shouldHandleInsets()
    }

    /**
     * Keeps one vehicle's recordings. The list is mutable because the grouping loop appends later
     * matches to an existing group.
     */
    class RecordingGroup(val vin: String, val name: String, val plate: String, val profileId: Long, val recordings: ArrayList<Recording>)
}
