/*
 * Collects a car model, tyres and number plate in a portrait-only form and saves them as a basic
 * vehicle. The save button runs saveVehicle, which checks the model, picks the first free VIN made
 * of twelve zeros and five digits, inserts the car through carDao, then adds and selects it in the
 * shared ProfileViewModel before popping the back stack. When the plate field has focus, a spacer
 * grows so the field stays above the keyboard.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ProfileFormBinding
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class AddBasicVehicleFragment : SystemBarsFragment() {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var binding: ProfileFormBinding

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_add_basic_vehicle, container, false)

        App.getInstance().apply {
            // The view model comes from the App's store owner, not from this fragment, so the car
            // that saveVehicle adds to its list stays there after this fragment is popped.
            viewModel = ViewModelProvider(viewModelStoreOwner).get(ProfileViewModel::class.java)
        }
        binding.setProfile(viewModel)
        return binding.root
    }

    private fun saveVehicle() {
        // check if a model was entered. If not show notification and cancel
        if (binding.editCarModel.text.isNullOrEmpty()) {
            NotificationFragment.show(
                App.getInstance()
                    .getString(R.string.Profile_Message_5_Headline_NoModelChosen),
                App.getInstance()
                    .getString(R.string.Profile_Message_5_Paragraph_NoModelChosen),
                getParentFragmentManager(),
                R.id.notificationContainer
            )
            // Nothing is built or stored on this path, while tyres and plate may still be empty.
            return
        }

        val car = Car()
        car.model = binding.editCarModel.text.toString()

        // generate vehicle id, counting upwards from 00000 until one that does not exist as vin yet!
        var vinId = 0
        var vinIsTaken: Boolean
        var vinString: String
        // Tries 00000, 00001 and so on until no car in viewModel.cars has that VIN. With cars
        // ending 00000 and 00001, the loop ends with vinString 00002. vinId moves on after each
        // try, but vinString keeps the last value tried. Only cars already in the view model's
        // list are checked.
        do {
            vinIsTaken = false
            vinString = padNumber(vinId)
            viewModel.cars.forEach {
                if (it.vin == "000000000000" + vinString) {
                    vinIsTaken = true
                }
            }
            vinId++
        } while (vinIsTaken)

        // set vin
        car.vin = "000000000000" + vinString

        // mark as basic vehicle
        car.basic = true

        car.tyres = binding.editTyres.text.toString()

        car.registrationNumber = binding.editNumberPlate.text.toString()

        // The id returned by the insert is set on the car before it is added and selected, so the
        // view model holds the car with that id.
        car.id = carDao.insert(car)
        viewModel.cars.add(car)
        viewModel.selectCar(car)

        App.getInstance().navController.popBackStack()
    }

    /**
     * Left-pads with zeros to five characters, so 7 becomes 00007. Numbers with five or more
     * digits come back unchanged.
     */
    private fun padNumber(number: Int): String {
        var numberString = number.toString()
        while (numberString.length < 5) {
            numberString = "0$numberString"
        }
        return numberString
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = binding.toolbar
        setupToolbarWithArrow(toolbar, true)
        binding.titleText.setOnClickListener { navController.popBackStack() }

        binding.saveButton.setOnClickListener { saveVehicle() }

        binding.editNumberPlate.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // The keyboardMargin spacer is set to 190 dp while the plate field has focus
                    // and to 1 dp once it loses focus. requestLayout makes the new height take
                    // effect, because changing layoutParams alone does not re-measure the view.
                    this@AddBasicVehicleFragment.view
                        ?.findViewById<FrameLayout>(de.solrovik.pdea.R.id.keyboardMargin)
                        ?.layoutParams?.height =
                        ScreenUtils.dpToPx(190f)
                    this@AddBasicVehicleFragment.view
                        ?.findViewById<FrameLayout>(de.solrovik.pdea.R.id.keyboardMargin)?.requestLayout()
                } else {
                    this@AddBasicVehicleFragment.view
                        ?.findViewById<FrameLayout>(de.solrovik.pdea.R.id.keyboardMargin)
                        ?.layoutParams?.height =
                        ScreenUtils.dpToPx(1f)
                    this@AddBasicVehicleFragment.view
                        ?.findViewById<FrameLayout>(de.solrovik.pdea.R.id.keyboardMargin)?.requestLayout()
                }
            }

        binding.editNumberPlate.setOnKeyListener { _, keyCode, event ->

            // If the event is a key-up event on the back button
            if (event.action == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_BACK
            ) {
                // Clearing focus fires the focus listener above, which shrinks the spacer.
                // Returning false leaves the back event to the default handling.
                binding.editNumberPlate.clearFocus()
            }
            false
        }
    }
}
