/*
 * Hosts the analysis datasets screen as a tabbed pager of map, graph and, when the view model
 * reports video, video pages. The selected page index lives in the shared AnalysisViewModel's
 * analysisType. onCreateView inflates the binding, gets the view model and pins the activity
 * orientation. onViewCreated then builds the pager, restores the stored page and wires listeners
 * so swipes and tab taps write back to analysisType; it may also jump straight to the custom graph
 * editor.
 */
package de.solrovik.pdea.ui.analysis.datasets

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ViewPagerBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType
import androidx.fragment.app.Fragment

/**
 * Looks the pager up by id on each access; requireView throws when the fragment has no view, and
 * the caller's try block catches and logs that.
 */
private val Fragment.dataSetPager get() = requireView().findViewById<View>(R.id.dataSetPager)

class DatasetsFragment : BaseFragment() {
    private lateinit var viewModel: AnalysisViewModel
    private lateinit var binding: ViewPagerBinding

    // Inflates the label with no parent, so the layout root's own params are dropped, and copies
    // the title that setupWithViewPager already gave the tab at this index; a missing tab yields a
    // null title.
    private fun createTabView(index: Int): View {
        val inflater = LayoutInflater.from(context)
        val tab = inflater.inflate(R.layout.custom_tab, null) as PAGTextView
        val title = binding.tabLayout.getTabAt(index)?.text
        tab.text = title
        return tab
    }

    private fun adjustPagerMargin() {
        if (isNewDesignMode) {
            // Scheduled only in new design mode and only while a view exists, and it runs 200 ms
            // later.
            view?.postDelayed({
                try {
                    // Apply the start margin to the pager
                    val marginStart = ScreenUtils.getMarginStart()
                    // Throws a cast exception if the pager's params are not margin params; like
                    // any other failure in this block, it is only logged.
                    val lp: ViewGroup.MarginLayoutParams = dataSetPager.layoutParams as ViewGroup.MarginLayoutParams
                    lp.marginStart = marginStart
                    dataSetPager.layoutParams = lp
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }, 200)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_datasets, container, false)

        // Taken from the application-level owner instead of this fragment, so the instance and its
        // analysisType outlive this screen and are shared with other code that uses that owner.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        binding.setAnalysis(viewModel)


        // Adjust orientation
        val orientation = this.activity?.resources?.configuration?.orientation
        // Locks requestedOrientation to the current configuration orientation while this view
        // exists; onDestroyView resets it to unspecified.
        if (orientation != null) {
            this.activity?.requestedOrientation = when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> orientation
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.toolbar)

        // Setup the 3 views
        var viewTypes = mutableListOf(
            DatasetListFragment.DatasetsPageType.MAP,
            DatasetListFragment.DatasetsPageType.GRAPH,
            DatasetListFragment.DatasetsPageType.VIDEO
        )

        // Without video the list shrinks to two pages, so MAP stays at index 0 and GRAPH at index
        // 1 in both cases.
        if (!viewModel.isVideoAvailable()) { // Remove video fragment
            viewTypes = mutableListOf(
                DatasetListFragment.DatasetsPageType.MAP,
                DatasetListFragment.DatasetsPageType.GRAPH
            )
        }

        // Set adapter
        binding.viewPager.adapter = DatasetsPagerAdapter(childFragmentManager, viewTypes)
        // Restores the stored page and throws if analysisType holds null; it is set before the
        // listener below is added, so this restore is not written back.
        binding.viewPager.currentItem = viewModel.analysisType.value!!

        // On page change callback
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // This and the tab listener write the same index, keeping analysisType in step whether
            // the user swipes or taps.
            override fun onPageSelected(position: Int) {
                viewModel.analysisType.value = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // With only two pages, getTabAt(2) returns null and the third call sets nothing.
        binding.tabLayout.getTabAt(0)?.customView = createTabView(0)
        binding.tabLayout.getTabAt(1)?.customView = createTabView(1)
        binding.tabLayout.getTabAt(2)?.customView = createTabView(2)

        // With a TYPE_8 graph on the graph page, open the custom graph editor
        if (viewModel.graphType.value == GraphType.TYPE_8 && viewModel.analysisType.value!! == 1) {
            // Index 1 is GRAPH in both page lists; the controller comes from the current
            // activity's nav host, not from this fragment.
            Navigation.findNavController(App.get().getCurrentActivity(), R.id.nav_host_fragment).navigate(R.id.action_datasetsFragment_to_customGraphFragment)
        }

        // Styles the restored tab as selected. If the stored index has no tab or no custom view
        // (e.g. 2 when only two pages exist), neither this styling nor the tab listener below is
        // installed.
        val tabView = this.binding.tabLayout.getTabAt(viewModel.analysisType.value!!)?.customView

        tabView?.let { tabViewTmp ->

            var customTabView = tabViewTmp as PAGTextView
            customTabView.setTextColor(Color.WHITE)
            customTabView.setCustomTypeface(2)

            // onTabSelectedBehaviour
            this.binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewModel.analysisType.value = tab.position
                    // Each callback reassigns customTabView to the tab it receives: the selected
                    // tab gets typeface 2 and the unselected one typeface 1, while only the
                    // restored tab is ever made white.
                    customTabView = tab.customView as PAGTextView
                    customTabView.setCustomTypeface(2)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    customTabView = tab.customView as PAGTextView
                    customTabView.setCustomTypeface(1)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        // Handle margin of viewpager in new design mode
        adjustPagerMargin()

    }

}
