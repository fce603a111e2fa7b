/*
 * Shows the driver profile list on a screen locked to portrait. onCreateView inflates the layout,
 * gets ProfileViewModel from the application's ViewModelStoreOwner, and asks it to load profiles
 * and then build the list items. onViewCreated then gives viewModel.profileItems to a
 * ProfileListAdapter. Both lateinit fields are assigned in onCreateView, so onViewCreated relies
 * on the fragment lifecycle calling it afterwards.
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
import de.solrovik.pdea.databinding.RecyclerBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.util.AppLogger

class DriversFragment: BaseFragment() {
    private lateinit var binding: RecyclerBinding
    private lateinit var viewModel: ProfileViewModel

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Portrait is requested before inflating. If the fragment has no activity, the safe call
        // skips this and nothing is set.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The cast throws ClassCastException if the binding generated for this layout is not a
        // RecyclerBinding.
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater,
            R.layout.fragment_drivers, container, false) as RecyclerBinding

        val viewModelStoreOwner = App.get().viewModelStoreOwner
        // The view model comes from the application-wide owner, not this fragment, so it outlives
        // the fragment and is shared with other screens asking that owner.
        viewModel = ViewModelProvider(viewModelStoreOwner).get(
            ProfileViewModel::class.java)

        viewModel.loadProfiles()
        viewModel.buildProfileItems()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")

        binding.listView.layoutManager = WrapContentLinearLayoutManager(context)
        val adapter = ProfileListAdapter(viewModel.profileItems, requireContext())
        binding.listView.adapter = adapter
    }
}
