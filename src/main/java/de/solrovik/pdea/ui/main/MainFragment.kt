package de.solrovik.pdea.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.toolkit.PAGTabLayout
import com.garnorex.track.precision.R
import com.google.android.material.tabs.TabLayout
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.MainBinding2
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.stint.StintStore

/**
 * The main screen: a tab bar over an inner navigation host that shows the start, stints, tracks and
 * preparation screens. The screens it opens go through the activity's navigation controller.
 */
class MainFragment : BaseFragment() {

    private lateinit var binding: MainBinding2
    private lateinit var tabNavController: NavController

    /** Destination, icon and label of each tab, in tab order. */
    private val tabs = listOf(
        Triple(R.id.startFragment, R.drawable.ic_drive_on_limit_black_24, R.string.main_tab_drive),
        Triple(R.id.stintsFragment, R.drawable.ic_laptime_black_24, R.string.main_tab_stints),
        Triple(R.id.tracksFragment, R.drawable.ic_map_black_24, R.string.main_tab_tracks),
        Triple(R.id.preparationFragment, R.drawable.engine_temps_black_24, R.string.main_tab_preparation)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main, container, false)
        binding.setViewModel(ViewModelProvider(App.get().viewModelStoreOwner).get(ImportViewModel::class.java))
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The notice the main screen shows, posted again (a connection made again brings Update
        // available again), is taken here and not shown twice, so it does not fall to the start
        // screen's container, which holds the start screen's own (Connection successful); the one
        // shown starts its time anew. Any other notice waits or goes to another container, one at
        // a time in each.
        VideoPlayerEvents.valueEvents.observe(viewLifecycleOwner) {
            if (it != null && messageDialog?.title == getString(it.titleRes) && messageDialog?.message == getString(it.messageRes)) {
                (messageDialog as? NotificationFragment.TimedNotificationFragment)?.restartTime()
                VideoPlayerEvents.valueEvents.value = null
            }
        }
        super.onViewCreated(view, savedInstanceState)

        // The host is restored with the fragment's state; it is created only on the first start.
        val host = childFragmentManager.findFragmentById(R.id.innerNavHostFragment) as NavHostFragment?
            ?: NavHostFragment.create(R.navigation.nav_start).also {
                childFragmentManager.beginTransaction()
                    .replace(R.id.innerNavHostFragment, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        tabNavController = host.navController

        // The main screen's notices go into its own container, above the tab shown: first in the
        // layout, it is the notificationContainer that the fragment manager finds (it looks a
        // container up by id, and found the start tab's before it), and it is drawn above the tabs.
        val root = view as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { it.id == R.id.notificationContainer }?.let {
            root.removeView(it)
            root.addView(it, 0)
            it.translationZ = 16 * resources.displayMetrics.density
        }

        val tabLayout = view.findViewById<PAGTabLayout>(R.id.tabs)
        for ((destination, icon, label) in tabs) {
            val tabView = TabView(requireContext())
            tabView.bind(icon, icon, getString(label))
            val tab = tabLayout.newTab().setCustomView(tabView)
            tabLayout.addTab(tab, tabNavController.currentDestination?.id == destination)
        }
        tabLayout.getTabAt(tabLayout.selectedTabPosition)?.let { (it.customView as TabView).activate() }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as TabView).activate()
                showTab(tabs[tab.position].first)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as TabView).deactivate()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // A file opened from another app (MainActivity.handleIntent) is confirmed on the import
        // screen, which clears it again.
        ViewModelProvider(App.get().viewModelStoreOwner).get(ImportViewModel::class.java).importFileData
            .observe(viewLifecycleOwner) { if (it != null) NavHostFragment.findNavController(this).navigate(R.id.action_mainFragment_to_importFragment) }

        // Stints selected on the stints tab show the selection bar with their count; its delete
        // opens the delete screen for them.
        val importViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(ImportViewModel::class.java)
        val selectionBar = view.findViewById<View>(R.id.stintMessage)
        importViewModel.stints.observe(viewLifecycleOwner) {
            if (StintStore.deletingLiveData.value == true && it != null && it.ids.isNotEmpty()) {
                importViewModel.updateSelectionTitle(it.ids.size)
                selectionBar.findViewById<TextView>(R.id.title).text = importViewModel.title.get()
            } else {
                importViewModel.hideProgress()
            }
        }
        selectionBar.findViewById<View>(R.id.btnDelete).setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_mainFragment_to_deleteRecordingFragment)
        }

        // Opened with switchToStintList, the screen starts on the stints tab.
        val args = arguments?.let { MainFragmentArgs.fromBundle(it) }
        if (arguments?.containsKey("switchToStintList") == true && args!!.switchToStintList) {
            tabLayout.getTabAt(1)?.select()
        }
    }

    /** Shows the tab's screen in place of the current one, keeping only the start screen below it. */
    private fun showTab(destination: Int) {
        if (tabNavController.currentDestination?.id == destination) return
        val options = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(R.id.startFragment, destination == R.id.startFragment)
            .build()
        tabNavController.navigate(destination, null, options)
    }
}
