/*
 * Shows and edits the details of the car published through VehicleSelectionStore.selectedCar, and
 * writes the edits back when the view is torn down. Each emission of that car sets selectedVehicle
 * and runs updateViews. updateViews splits on the car's basic flag: basic cars get a free-text
 * model field and a select button; other cars get a model picker and connection tracking. The
 * delete button either shows a notice while the car is connected or opens a confirmation dialog
 * that leads to deleteVehicle. onDestroyView calls saveChanges, which updates the car through
 * carDao and then rewrites matching recordings in the background.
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
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.state.StateHolder
import de.solrovik.pdea.state.ValueHolder
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.databinding.ProfileBaseBinding
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.main.MainFragmentDirections
import org.jetbrains.anko.doAsync

class VehicleDetailsFragment : SystemBarsFragment() {

    private lateinit var binding: ProfileBaseBinding
    private lateinit var viewModel: ProfileViewModel
    /**
     * Null until selectedCar emits; the click handlers and deleteVehicle dereference it with !!,
     * so they depend on an emission having happened.
     */
    private var selectedVehicle: Car? = null
    /**
     * Set to true only by a CONNECTED event whose carManager.vin equals this car's vin, and reset
     * by any DISCONNECTED event; it blocks deletion and decides whether saveChanges pushes the car
     * to carManager.
     */
    private var connected = false
    private var viewCache: HashMap<*, *>? = null
    /**
     * Model chosen for non-basic cars: it starts as the stored model, is replaced by picker
     * results and is written back in saveChanges.
     */
    private var selectedModel = ""

    /**
     * Reached only from the confirm button of showDeleteDialog. It deletes the car, resets its
     * tutorial state by vin, and then leaves the screen.
     */
    private fun deleteVehicle() {
        viewModel.deleteCar(selectedVehicle!!)
        sharedPreferencesHelper.resetTutorialByVin(selectedVehicle!!.vin)
        navController.popBackStack()
    }

    private fun updateViews() {
        if (selectedVehicle != null) {
            // addEnabled mirrors the car's basic flag. When true, the model is typed into
            // editText3; when false, it comes from the picker.
            viewModel.addEnabled.set(selectedVehicle!!.basic)
            if (!viewModel.addEnabled.get()) {
                val updates = appUpdateManager.evaluateCar(selectedVehicle!!.vin)
                // The picker is offered only when there are at least two candidates: 3 results
                // show the arrow and the picker, while 1 or 0 results hide both.
                if (updates.isNotEmpty() && updates.size != 1) {
                    binding.arrow.visibility = View.VISIBLE
                    binding.selectModel.visibility = View.VISIBLE
                } else {
                    binding.arrow.visibility = View.GONE
                    binding.selectModel.visibility = View.GONE
                }
                binding.carModel.text = selectedVehicle!!.model
                selectedModel = selectedVehicle!!.model
                binding.textView6.text = selectedVehicle!!.vin
                // Passes the latest selectedModel, so the dialog opens on the current choice
                // rather than the stored one.
                binding.selectModel.setOnClickListener {
                    val fragment = SelectModelDialog.newInstance(
                        selectedVehicle!!.vin, selectedModel
                    )
                    fragment.show(App.get().currentActivity.supportFragmentManager, "select_model_dialog_fragment")
                }
                // Null and empty values are ignored. A consumed pick is reset to null so that it
                // is not applied again.
                VehicleSelectionStore.selectedModel.observe(viewLifecycleOwner) { s: String? ->
                    if (s != null && !s.isEmpty()) {
                        selectedModel = s
                        binding.carModel.text = selectedModel
                        VehicleSelectionStore.selectedModel.value = null
                    }
                }
                CarStateEventBus.connectionEvents.observe(viewLifecycleOwner) { s: ManagedCarDeviceStatus? ->
                    if (s != null) {
                        if (s.state === ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                            // A CONNECTED event for a different vin leaves connected unchanged.
                            val vin = carManager.vin
                            if (vin == selectedVehicle!!.vin) {
                                connected = true
                            }
                        } else if (s.state === ManagedCarDeviceStatus.ConnectionState.DISCONNECTED) {
                            connected = false
                        }
                    }
                }
            } else {
                binding.editText3.setText(
                    selectedVehicle!!.model, TextView.BufferType.EDITABLE
                )
                // Selecting the car switches the button to the already-selected style at once, the
                // same style that isActive produces below.
                binding.selectVehicle.setOnClickListener {
                    viewModel.selectCar(selectedVehicle!!)
                    binding.selectVehicle.setBackgroundColor(
                        App.get().getColor(R.color.porscheRed_Alpha50)
                    )
                    binding.selectVehicle.text = App.get().getStringById(R.string.Profile_Detail_Vehicle_Basic_Unselected_Button_AlreadySelected)
                }
                // The initial button style is taken from whether the car is already the active
                // one.
                if (selectedVehicle!!.isActive) {
                    binding.selectVehicle.setBackgroundColor(
                        App.get().getColor(R.color.porscheRed_Alpha50)
                    )
                    binding.selectVehicle.text = App.get().getStringById(R.string.Profile_Detail_Vehicle_Basic_Unselected_Button_AlreadySelected)
                } else {
                    binding.selectVehicle.setBackgroundColor(
                        App.get().getColor(R.color.porscheRed)
                    )
                    binding.selectVehicle.text = App.get().getStringById(R.string.Profile_Detail_Vehicle_Basic_Unselected_Button_Select)
                }
            }
            binding.editText1.setText(
                selectedVehicle!!.tyres,
                TextView.BufferType.EDITABLE
            )
            binding.editText2.setText(
                selectedVehicle!!.registrationNumber,
                TextView.BufferType.EDITABLE
            )
            // Both branches share this delete handling: deletion is refused with a notification
            // while this car is connected.
            binding.primaryButton.setOnClickListener {
                if (connected) {
                    NotificationFragment.show(
                        App.get().getString(R.string.Profile_Message_3_Headline_DeletionNotPossible),
                        App.get().getString(R.string.Profile_Message_3_Paragraph_DeletionNotPossible),
                        requireActivity().supportFragmentManager,
                        R.id.notificationContainer
                    )
                } else {
                    showDeleteDialog()
                }
            }
        }
    }

    /**
     * For basic cars the model comes from the typed text, otherwise from selectedModel. Tyres and
     * registration number always come from their edit fields.
     */
    private fun saveChanges() {
        if (viewModel.addEnabled.get()) {
            if (selectedVehicle != null) selectedVehicle!!.model = binding.editText3.text.toString()
        } else {
            if (selectedVehicle != null) selectedVehicle!!.model = selectedModel
        }
        if (selectedVehicle != null) selectedVehicle!!.tyres = binding.editText1.text.toString()
        if (selectedVehicle != null) selectedVehicle!!.registrationNumber =
            binding.editText2.text.toString()
        // Runs from onDestroyView; nothing is written when no car has been published by then.
        val vehicle = selectedVehicle ?: return
        carDao.update(vehicle)
        // carManager gets the edited car only when it is the one currently connected.
        if (connected) carManager.setCurrentCar(selectedVehicle!!)
        // Carry the edited values over to the recordings of this car in the background
        doAsync {
            val recordingQueryBuilder = recordingDao.queryBuilder()
            // The query matches recordings on both the car's vin and its current carName.
            recordingQueryBuilder.where(
                recordingQueryBuilder.and(
                    RecordingDao.Properties.Vin.eq(selectedVehicle?.vin),
                    RecordingDao.Properties.CarName.eq(selectedVehicle?.carName)
                )
            )
            val results = recordingQueryBuilder.list()
            for (recording in results) {
                // The name is chosen by the same rule that set the car's model above, so the car
                // and its recordings agree.
                recording.carName = if (viewModel.addEnabled.get()) binding.editText3.text.toString() else selectedModel
                recording.numberPlate = if (selectedVehicle != null) selectedVehicle!!.registrationNumber else null
                recording.tyres = if (selectedVehicle != null) selectedVehicle!!.tyres else null
                recording.update()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only the cancel or the confirm button closes it. Confirm
     * dismisses it before deleting, because deleteVehicle pops this screen.
     */
    private fun showDeleteDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_delete_vehicle)
        val cancel = dialog.findViewById<PAGButton>(R.id.btnCancel)
        cancel.setOnClickListener(DismissListener(dialog))
        val delete = dialog.findViewById<PAGButton>(R.id.btnConfirm)
        delete.setOnClickListener {
            dialog.dismiss()
            deleteVehicle()
        }
        dialog.show()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Forces portrait orientation while this screen is shown.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_vehicle_details, container, false
        )
        // Scoped to the app-wide viewModelStoreOwner, so ProfileViewModel state such as addEnabled
        // is shared beyond this fragment.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner)[ProfileViewModel::class.java]
        binding.setProfile(viewModel)

        // Every new car replaces selectedVehicle and rebuilds the views from it.
        VehicleSelectionStore.selectedCar.observe(viewLifecycleOwner) { car: Car? ->
            selectedVehicle = car
            updateViews()
        }
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Edits are persisted here on every teardown of the view, using whatever the fields hold
        // at that moment.
        saveChanges()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.toolbar)

        // The emitted value is treated as a vin. When no stored car has it and the main navigation
        // is on mainFragment, the new-vehicle screen opens with that vin.
        StateHolder.state.observe(
            viewLifecycleOwner
        ) { s: ValueHolder? ->
            if (s != null && s.value != null) {
                val builder = carDao.queryBuilder()
                builder.where(CarDao.Properties.Vin.eq(s.value))
                val cars = builder.list()
                if (cars.isEmpty()) {
                    val destination = App.get().mainNavController.currentDestination
                    // From any other destination the vin is dropped, because the state is cleared
                    // below either way.
                    if (destination != null && destination.id == R.id.mainFragment) {
                        val action = MainFragmentDirections.actionMainFragmentToNewVehicleFragment()
                        action.setVin(s.value)
                        App.get().mainNavController.navigate(action)
                    }
                }
                // Clearing the state makes each vin get handled only once.
                StateHolder.state.value = null
            }
        }
    }

    /**
     * Empties the view cache, if there is one, when the view is destroyed.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
