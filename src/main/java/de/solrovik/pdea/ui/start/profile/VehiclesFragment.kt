/*
 * Shows the vehicle list on a screen locked to portrait, following the same steps as the driver
 * list. onCreateView inflates the layout and asks the application-scoped ProfileViewModel to load
 * vehicles. onViewCreated then gives viewModel.vehicleItems to a VehicleListAdapter.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.RecyclerListBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager

class VehiclesFragment: BaseFragment() {
    private lateinit var binding: RecyclerListBinding
    private lateinit var viewModel: ProfileViewModel

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The cast throws ClassCastException if the binding generated for this layout is not a
        // RecyclerListBinding.
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater,
            R.layout.fragment_vehicles, container, false) as RecyclerListBinding

        val viewModelStoreOwner = App.get().viewModelStoreOwner
        // The view model comes from the application's store owner, so it outlives this fragment.
        // Other screens asking that owner get the same instance.
        viewModel = ViewModelProvider(viewModelStoreOwner).get(
            ProfileViewModel::class.java)

        viewModel.loadVehicles()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.vehicleList.layoutManager = WrapContentLinearLayoutManager(context)
        val adapter = VehicleListAdapter(viewModel.vehicleItems, requireContext())
        binding.vehicleList.adapter = adapter
    }
}
