/*
 * Bottom sheet that lets the user change the car attached to the recording held by the shared
 * AnalysisViewModel. When its view is created, it looks up the car matching the recording's vin
 * and car name to mark as current. It then loads the cars flagged basic and gives both to
 * CarListAdapter. Picking a row sets the view model's carName, copies the car's fields into the
 * recording, saves them with update() and dismisses the sheet.
 */
package de.solrovik.pdea.ui.analysis.export

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ContentListBinding
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog

class CarSelectionSheet : BaseBottomSheetDialog() {
    private lateinit var binding: ContentListBinding
    private lateinit var viewModel: AnalysisViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_vehicles, container, false)
        // The view model comes from the app-level store owner, not from this fragment, so other
        // screens using AnalysisViewModel see the changes made here.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner)
            .get(AnalysisViewModel::class.java)

        binding.list.layoutManager = LinearLayoutManager(context)
        // Both vin and model must match the recording. Only the first result is used, and if
        // nothing matches, selectedCar is null and no row is checked. The recording!! calls throw
        // if no recording is loaded.
        val selectedCar: Car? = carDao.queryBuilder().where(
            carDao.queryBuilder().and(
                CarDao.Properties.Vin.eq(viewModel.recording!!.vin), CarDao.Properties.Model.eq(
                    viewModel.recording!!.carName
                )
            )
        ).list()?.getOrNull(0)

        // Only cars flagged basic are listed, so the recording's current car is not shown if it
        // lacks that flag.
        val carList = carDao.queryBuilder().where(CarDao.Properties.Basic.eq(true)).list()

        val adapter = CarListAdapter(carList, selectedCar, requireContext())
        adapter.listener = object : CarListAdapter.OnCarSelectedListener {
            override fun onCarSelected(car: Car) {
                // FLAG_IGNORE_GLOBAL_SETTING makes the feedback fire even when system haptics are
                // off, so the app's own preference is the only switch.
                if (App.get().preferenceStore.isHapticFeedbackEnabled()) {
                    this@CarSelectionSheet.view
                        ?.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        )
                }

                viewModel.carName.set(car.carName)
                // apply returns the recording, so update() runs once, after all four fields are
                // assigned.
                viewModel.recording!!.apply {
                    carName = car.carName
                    vin = car.vin
                    numberPlate = car.registrationNumber
                    tyres = car.tyres
                }.update()
                this@CarSelectionSheet.dismiss()
            }
        }
        binding.list.adapter = adapter

        binding.thumbnail.setOnClickListener { dismiss() }

        return binding.root
    }

    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View )

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
