/*
 * Shows a bottom sheet listing the strings that appUpdateManager.evaluateCar returns for the "vin"
 * argument, with the "model" argument passed to ModelListAdapter as the current entry. Injection
 * runs in init, so appUpdateManager is set before onCreateView uses it. The view binds the
 * activity-scoped ProfileViewModel. The sheet closes when the image is tapped or when the
 * adapter's listener reports a selection, and it opens fully expanded.
 */
package de.solrovik.pdea.ui.start.profile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.DialogSelectModelBinding
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import javax.inject.Inject

class SelectModelDialog : BottomSheetDialogFragment() {

    private var behavior: BottomSheetBehavior<View>? = null
    private lateinit var binding: DialogSelectModelBinding
    private var adapter: ModelListAdapter? = null
    private val carModels: ArrayList<String> = ArrayList()
    private lateinit var viewModel: ProfileViewModel

    companion object {
        /**
         * Values stored in the fragment arguments survive fragment recreation; the "vin" and
         * "model" keys must match the reads in onCreateView.
         */
        fun newInstance(vin: String, model: String) : SelectModelDialog {
            val bundle = Bundle()
            bundle.putString("vin", vin)
            bundle.putString("model", model)

            return SelectModelDialog().apply { arguments = bundle }
        }
    }

    /**
     * This runs at construction, before any lifecycle callback, so the field injection is done
     * before onCreateView.
     */
    init { App.getInstance()!!.trackImporter.injectSelectModelDialog(this) }

    @Inject
    lateinit var appUpdateManager: CarRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_select_model,
            container,
            false
        )

        // Scoping to the activity returns the same ProfileViewModel instance that other fragments
        // of that activity get. The !! throws if the fragment has no activity.
        viewModel = activity?.let { ViewModelProvider(it).get(ProfileViewModel::class.java) }!!
        binding.setViewModel(viewModel)

        binding.image.setOnClickListener {
            dismiss()
        }

        var currentModel = ""

        if(arguments != null){
            // Models are appended to carModels rather than replacing it. A missing "model" key
            // falls back to an empty string.
            carModels.addAll(appUpdateManager.evaluateCar(requireArguments().getString("vin")))
            currentModel = requireArguments().getString("model", "")

            adapter?.notifyDataSetChanged()
        }

        binding.modelList.layoutManager = WrapContentLinearLayoutManager(context)
        adapter = ModelListAdapter(carModels, currentModel, requireContext())
        adapter?.listener = object : ModelListAdapter.OnModelSelectedListener {
            override fun onModelSelected() {
                dismiss()
            }
        }

        binding.modelList.adapter = adapter

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Open the bottom sheet fully expanded once the dialog is shown
        dialog.setOnShowListener {
            // The listener runs after show, when onCreateView has already set binding. The parent
            // of the inflated root is the sheet container that carries the BottomSheetBehavior.
            val bs = binding.root.parent as View
            behavior = BottomSheetBehavior.from(bs)
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
