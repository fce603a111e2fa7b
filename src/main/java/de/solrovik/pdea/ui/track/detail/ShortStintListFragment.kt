/*
 * Shows a track's recordings as grouped stint rows in a RecyclerView, with a pinned group header
 * drawn over the top of the list. onCreateView wires up the shared TrackDetailViewModel and the
 * adapter, then starts loading by track id. onViewCreated configures the list and feeds each
 * groups update into the adapter and then into the header. The header's title and offset come from
 * the adapter's sortedGroupTitles, whose keys are the adapter positions of group rows, and are
 * recomputed on every scroll.
 */
package de.solrovik.pdea.ui.track.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ListToolbarBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import java.util.SortedMap

class ShortStintListFragment : BaseFragment() {
    private lateinit var viewModel: TrackDetailViewModel
    private lateinit var stintAdapter: StintListAdapter
    private lateinit var binding: ListToolbarBinding

    /**
     * Keys iterate in ascending order, so each later match overrides the earlier one and the last
     * group starting at or before the first visible item wins. For example, groups at 0, 5 and 12
     * with first visible item 7 end on group 5. A result of -1 (nothing laid out) matches no key.
     */
    private fun showVisibleHeaders() {
        val first = (binding.list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val sortedGroupTitles = stintAdapter.sortedGroupTitles
        sortedGroupTitles.keys.forEach {
            if (first >= it) {
                showPinnedHeader(it, sortedGroupTitles[it])
            }
        }
    }

    private fun showPinnedHeader(position: Int, title: String?) {
        AppLogger.logDebug("showPinnedHeader: $position $title")

        // Reset position to top
        val headerView = binding.pinnedHeader
        headerView.visibility = View.VISIBLE

        // The arrow mirrors the adapter's expansion state for the group row at this position.
        if (stintAdapter.isExpandedAt(position)) {
            headerView.findViewById<ImageView>(R.id.btnExpand).rotation = 180f
        } else {
            headerView.findViewById<ImageView>(R.id.btnExpand).rotation = 0f
        }

        // Undoes any push-up offset applied by updatePinnedHeaderPosition.
        headerView.y = binding.list.top.toFloat()

        val stintGroupTitle = headerView.findViewById<PAGTextView>(R.id.stintGroupTitle)
        stintGroupTitle.text = title

        // The listener is replaced on every call, so it always targets the most recently pinned
        // group.
        headerView.findViewById<ImageButton>(R.id.btnExpandGroup).setOnClickListener {
            binding.list.scrollToPosition(position)

            // The 100 ms delay gives the list time to lay out after scrolling, so
            // findViewByPosition can return the row. If the row is still missing, the safe calls
            // turn the click into a no-op.
            binding.list.postDelayed({
                val holder = binding.list.layoutManager?.findViewByPosition(position)
                val btnExpandGroup = holder?.findViewById<ImageButton>(R.id.btnExpandGroup)
                btnExpandGroup?.performClick()
            }, 100)

        }
    }

    /**
     * For example, with keys 0, 5 and 12, position 12 gives group 5's title and position 0 gives
     * an empty string. A position that is not a key yields the last title.
     */
    private fun updatePinnedHeaderTitle(position: Int, groupTitles: SortedMap<Int, String>) {
        var newTitle = ""
        // Take the title of the last group before the given position
        for (entry in groupTitles) {
            if (entry.key == position) {
                break
            } else {
                newTitle = entry.value
            }
        }
        binding.pinnedHeader.findViewById<PAGTextView>(R.id.stintGroupTitle).text = newTitle
    }

    /**
     * Only group rows currently laid out are checked, in ascending order, so the outcome for a
     * later row overrides that of an earlier one.
     */
    private fun updatePinnedHeaderPosition() {
        val sortedGroupTitles = stintAdapter.sortedGroupTitles

        val headerView = binding.pinnedHeader
        val itemList = binding.list

        var isHeaderVisible = false
        var hasChanged = false

        sortedGroupTitles.forEach {
            val headerHolder = itemList.layoutManager?.findViewByPosition(it.key)

            if (headerHolder != null) {
                // The row has scrolled above the list's top, so its group becomes the pinned one.
                if (headerHolder.y < 0) {
                    showPinnedHeader(it.key, sortedGroupTitles[it.key])
                } else if (headerHolder.y == 0f) {
                    headerView.visibility = View.GONE
                } else if (headerHolder.y <= headerView.height && headerView.visibility == View.VISIBLE) {
                    // Next group header pushes the pinned header up
                    if (it.key > 0) updatePinnedHeaderTitle(it.key, sortedGroupTitles)
                    // Puts the header's bottom edge on the incoming row's top. For example, list
                    // top 100, header height 40 and row y 25 give header y 85.
                    headerView.y = itemList.top + headerHolder.y - headerView.height
                    isHeaderVisible = true
                    hasChanged = true
                } else if (!hasChanged) {
                    // No push-up has happened yet in this pass, so the header snaps back to the
                    // list top.
                    headerView.y = itemList.top.toFloat()
                }
                isHeaderVisible = true
            }
        }

        // With no group row on screen, nothing can push the header, so it rests at the list top.
        if (!isHeaderVisible) {
            headerView.y = itemList.top.toFloat()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_short_stint_list, container, false)

        val geofenceManagerViewModel = App.get().viewModelStoreOwner
        // The view model comes from the app-wide owner, so it outlives this fragment and is shared
        // with anything else using that owner.
        viewModel = ViewModelProvider(geofenceManagerViewModel).get(TrackDetailViewModel::class.java)

        stintAdapter = StintListAdapter(requireContext())
        binding.list.adapter = stintAdapter

        val arguments = ShortStintListFragmentArgs.fromBundle(requireArguments())
        // The loaded result arrives later through groupsLiveData, observed in onViewCreated.
        viewModel.loadRecordings(arguments.trackId)

        val analysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        analysisViewModel.resetComplete()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logDebug("onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val statusBarPlaceholder = view.findViewById<View>(R.id.statusBarPlaceholder)
        statusBarPlaceholder.layoutParams.height = ScreenUtils.getStatusBarHeight(activity)

        val toolbar = view.findViewById<PAGToolbar>(R.id.toolbar)
        setupToolbar(toolbar)

        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        recyclerView.layoutManager = LinearLayoutManager(context)
        (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = true
        recyclerView.setHasFixedSize(true)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step, keeping the header's title and offset in step with
                // the rows.
                updatePinnedHeaderPosition()
            }
        })

        viewModel.groupsLiveData.observe(viewLifecycleOwner) { list ->
            AppLogger.logDebug("list: $list")
            if (list != null) {
                stintAdapter.setData(list)

                // The header must be refreshed after setData, because sortedGroupTitles and the
                // row positions only change there.
                showVisibleHeaders()
            }
        }

        // LiveData delivers only once the view lifecycle is started, so this initial hide happens
        // before the first data-driven show.
        binding.pinnedHeader.visibility = View.GONE
    }
}
