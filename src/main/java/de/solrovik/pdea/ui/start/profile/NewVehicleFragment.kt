/*
 * Registers a vehicle from a VIN passed in the navigation arguments: the VIN is evaluated into
 * candidate model names, and their number decides whether a model picker is shown. The chosen
 * model comes either from the single candidate or from SelectModelDialog, which reports back
 * through VehicleSelectionStore.selectedModel. Confirming builds a Car from the model, the VIN and
 * the two text fields, inserts it through carDao, adds it to the shared ProfileViewModel's cars
 * and selects it via carManager. It then either opens the data-connection sharing screen or
 * returns to the previous screen.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.BuildConfig
import de.solrovik.pdea.databinding.ProfileEditBinding
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment

class NewVehicleFragment : SystemBarsFragment() {

    private lateinit var binding: ProfileEditBinding
    private lateinit var viewModel: ProfileViewModel
    /**
     * The model chosen so far; it stays empty until the single candidate or the picker fills it,
     * and an empty value blocks saving.
     */
    private var modelName = ""
    private var vin = ""

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // FLAG_LAYOUT_NO_LIMITS is set on the activity's window, so it affects the whole window
        // and not only this view.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_vehicle, container, false)

        val app = App.get()
        viewModel = ViewModelProvider(app.viewModelStoreOwner)[ProfileViewModel::class.java]
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarWithArrow(requireView().findViewById<PAGToolbar>(de.solrovik.pdea.R.id.toolbar), true)

        val args = NewVehicleFragmentArgs.fromBundle(requireArguments())
        vin = args.vin

        // evaluateCar has to return a mutable list, because dev builds append to it below.
        val modelList = appUpdateManager.evaluateCar(vin)

        // In DEV_FEATURE builds a VIN with no match still gets a placeholder model, so it takes
        // the single-model path instead of leaving nothing to choose.
        if(BuildConfig.DEV_FEATURE && modelList.isEmpty()) {
            modelList.add("UNKNOWN MODEL")
        }

        when {
            // With no candidates the picker is hidden and modelName stays empty, so saving shows
            // the no-model notice unless a value later arrives through VehicleSelectionStore.
            modelList.isEmpty() -> {
                binding.arrow.visibility = View.GONE
                binding.selectModel.visibility = View.GONE
            }
            // A single candidate is taken directly: a one-name list fills modelName and the label
            // and hides the picker.
            modelList.size == 1 -> {
                binding.arrow.visibility = View.GONE
                binding.selectModel.visibility = View.GONE
                modelName = modelList[0]
                binding.model.text = modelList[0]
                binding.image1.visibility = View.GONE
            }
            else -> {
                binding.arrow.visibility = View.VISIBLE
                binding.selectModel.visibility = View.VISIBLE
            }
        }

        // After a picked model is applied, the stored value is reset to null, so the value
        // LiveData keeps is not replayed when this view is created again; the empty check then
        // ignores that null emission.
        VehicleSelectionStore.selectedModel.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty()) {
                modelName = it
                binding.model.text = it
                binding.image1.visibility = View.GONE
                VehicleSelectionStore.selectedModel.value = null
            }
        }

        binding.textView6.text = vin
        binding.selectModel.setOnClickListener {
            // The dialog receives the VIN and the current choice, and it is shown on the current
            // activity's fragment manager rather than on this fragment's.
            val dialog = SelectModelDialog.newInstance(vin, modelName)
            dialog.show(App.get().currentActivity.supportFragmentManager, "select_model_dialog_fragment")
        }

        binding.confirmButton.setOnClickListener {
            saveVehicle()
        }

        binding.editText2.setOnFocusChangeListener { _, hasFocus -> setFocusScroll(hasFocus) }
        // When the back key is released the field drops focus, which hides the guests section
        // through the focus listener; returning false lets the back key still be handled normally.
        binding.editText2.setOnKeyListener { _, keyCode, event ->
            if(event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                binding.editText2.clearFocus()
            }
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldHandleInsets(): Boolean {
        saveVehicle()
        return false
    }

    private fun saveVehicle() {
        if(modelName.isEmpty()) {
            NotificationFragment.show(
                App.get().getString(R.string.Profile_Message_5_Headline_NoModelChosen),
                App.get().getString(R.string.Profile_Message_5_Paragraph_NoModelChosen),
                parentFragmentManager,
                R.id.notificationContainer )
        } else {
            // The id returned by carDao.insert is written back into the car before it is added to
            // the list and selected, so both see the stored id.
            val car = Car()
            car.model = modelName
            car.vin = vin
            car.tyres = binding.editText1.text.toString()
            car.registrationNumber = binding.editText2.text.toString()

            // Store to DB
            car.id = carDao.insert(car)

            // Add to list + select vehicle
            viewModel.cars.add(car)
            carManager.selectCar(car)

            // VINs that pass isSpecialVin continue to the sharing screen with the VIN as an
            // argument; all others simply go back.
            if(isSpecialVin(vin)) {
                val action = NewVehicleFragmentDirections.actionNewVehicleFragmentToShareDataConnectionFragment()
                action.setVin(vin)
                App.get().navController.navigate(action)
            } else {
                App.get().navController.navigateUp()
            }
        }
    }

    private fun setFocusScroll(hasFocus: Boolean) {
        if(hasFocus) {
            viewModel.guestsVisible.set(true)
            // The scroll waits 100 ms so that it runs after the section that just became visible
            // has been laid out, which lets it reach the new bottom.
            binding.scrollContainer.postDelayed({
                binding.scrollContainer.fullScroll(View.FOCUS_DOWN)
            }, 100)
        } else {
            viewModel.guestsVisible.set(false)
        }
    }
}
