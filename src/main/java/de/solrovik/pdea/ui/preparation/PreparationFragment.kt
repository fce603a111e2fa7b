/*
 * Shows a preparation checklist in a RecyclerView and feeds the shared PreparationViewModel with
 * location and connection updates. onCreateView binds the view model. onViewCreated then sets up
 * the list and calls loadSections, which builds the adapter from the view model's Root once
 * dataLoaded is true. After that it subscribes to GeoLocation data outside demo mode, checks the
 * GPS provider, and scrolls back to the top when SelectionCounter reaches 3. The data subscription
 * made in onViewCreated is removed again in onDestroyView.
 */
package de.solrovik.pdea.ui.preparation

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.carstate.CachedObject
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.databinding.PreparationListBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.main.SelectionCounter
import de.solrovik.pdea.ui.preparation.adapter.Item
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter
import de.solrovik.pdea.ui.preparation.adapter.Section
import de.solrovik.pdea.ui.preparation.json.Root
import de.solrovik.pdea.util.AppLogger
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import java.util.LinkedList

/**
 * A simple [Fragment] subclass.
 */
class PreparationFragment : BaseFragment() {
    private lateinit var mainAdapter: MainAdapter
    private lateinit var viewModel: PreparationViewModel
    /**
     * Assigned in onViewCreated and read in onDestroyView to unsubscribe, so it must be set before
     * the view is destroyed.
     */
    private lateinit var dataSubscriber: IDataSubscription

    /**
     * Fills the given map with one entry per category and then installs a new MainAdapter on the
     * list. Each category's list starts with a type 2 text item, followed by one item per info
     * point: type 0 when subPoints is null or empty, type 3 otherwise. For example, a category
     * with two info points where only the second has sub-points yields item types [2, 0, 3].
     */
    private fun buildSections(
        sectionList: LinkedHashMap<Section, LinkedList<Item>>,
        preparationRoot: Root?
    ) {
        // A null Root adds no sections, but an adapter is still created and attached below.
        preparationRoot?.let { prep ->
            prep.categories.forEach {
                // create section
                val section = Section(ScreenUtils.helper.getStringByName(it.textId))
                // sub list
                val itemList = LinkedList<Item>()
                itemList.add(Item(2, ScreenUtils.helper.getStringByName(it.subTextItem.textId)))
                it.infoPoints.forEach { ip ->
                    if (ip.subInfoPoints == null || ip.subInfoPoints.isEmpty()) {
                        itemList.add(Item(0, ip))
                    } else {
                        itemList.add(Item(3, ip))
                    }
                }
                sectionList[section] = itemList
            }
        }

        // A new adapter is built on every call, so each dataLoaded emission replaces the list's
        // adapter while reusing the same map.
        mainAdapter = MainAdapter(requireContext(), sectionList, object : MainAdapter.OnItemClickedListener {
            override fun onItemClicked(position: Int) {
                // The scroll waits 100 ms and looks the list up again through the nullable view,
                // so nothing runs if the view is gone by then. A click reported at position 5
                // scrolls to position 8.
                view?.postDelayed({
                    AppLogger.logInfo("Scroll to: $position")
                    view?.findViewById<RecyclerView>(R.id.list)?.smoothScrollToPosition(
                        position + 3
                    )
                }, 100)
            }
        }, viewLifecycleOwner)

        requireView().findViewById<RecyclerView>(R.id.list).apply {
            // set the custom adapter to the RecyclerView
            adapter = mainAdapter
        }
    }

    /**
     * The map is created once here and shared by every rebuild that the observer triggers.
     */
    private fun loadSections() {
        // create section list
        // We use LinkedHashMap because it keeps the sections in insertion order
        val sectionList = LinkedHashMap<Section, LinkedList<Item>>()

        if (viewModel.dataLoaded.value == true) {
            buildSections(sectionList, viewModel.preparationRoot)
        } else {
            // The observer ignores the emitted value and rebuilds on every emission while the view
            // lifecycle is active.
            viewModel.dataLoaded.observe(viewLifecycleOwner, Observer {
                buildSections(sectionList, viewModel.preparationRoot)
            })
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Inflate the layout for this fragment
        var binding: PreparationListBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_preparation,
            container, false
        )

        // The view model comes from the App-wide store owner, not this fragment. It therefore
        // outlives this view and is the same instance that UpdateFirmwareFragment obtains.
        viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(PreparationViewModel::class.java)
        binding.setPreparationViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CarConnectManager.getInstance().unsubscribeDataListener(dataSubscriber)
    }

    override fun shouldHandleInsets(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.statusBarPlaceholder).layoutParams.height =
            ScreenUtils.helper.getStatusBarHeight(activity)

        setupToolbarWithArrow(requireView().findViewById<PAGToolbar>(R.id.toolbar), true)

        (requireView().findViewById<RecyclerView>(R.id.list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            true
        // The layout manager is replaced before loadSections attaches an adapter.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            WrapContentLinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.list).layoutManager as LinearLayoutManager).setAutoMeasureEnabled(
            true
        )
        requireView().findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)


        loadSections()

        dataSubscriber = object : IDataSubscription {
            override fun handleDataSubscription(data: DataObject?) {
                // A non-null objectValue is cast straight to Location; the device URL is passed on
                // as the GPS source.
                if (data?.objectValue != null) {
                    viewModel.onLocationUpdate(data.objectValue as Location)
                    viewModel.updateGpsSource(data.deviceUrl)
                }
            }
        }

        // In demo mode there is no live subscription. Locations then arrive only through the
        // connectionState observer below, which forwards GeoLocation entries with a non-null
        // value.
        if (!viewModel.connectionManager.isDemoMode()) {
            CarConnectManager.getInstance()
                .subscribeDataListener(dataSubscriber, CclDataUrls.GeoLocation)
        }
        viewModel.connectionState.observe(viewLifecycleOwner, Observer<CachedObject>() {
            if (it.matchesUrl(CclDataUrls.GeoLocation)) {
                if (it.dataObject.objectValue != null) {
                    viewModel.onLocationUpdate(it.dataObject.objectValue as Location);
                }
            }
        })

        if (!viewModel.connectionManager.isDemoMode())
            CarStateEventBus.connectionEvents.observe(viewLifecycleOwner, Observer<ManagedCarDeviceStatus> {
                viewModel.onConnectionEvent(it)
            });

        val lm: LocationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A disabled GPS provider is treated as missing permission, and the no-position state is
        // shown at once.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            viewModel.markNoPermission()
            viewModel.showNoPosition(true)
        } else {
            viewModel.clearNoPermission()
        }

        SelectionCounter.count.observe(viewLifecycleOwner, androidx.lifecycle.Observer<Int> {
            // Resetting the counter to 0 after the scroll lets a later third selection trigger the
            // scroll to the top again.
            if (it != null && it == 3) {
                requireView().findViewById<RecyclerView>(R.id.list).postDelayed({
                    getView()?.findViewById<RecyclerView>(R.id.list)?.smoothScrollToPosition(0)
                    SelectionCounter.count.value = 0
                }, 100)
            }
        })
    }
}
