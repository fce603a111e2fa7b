/*
 * Shows the user's recordings as a grouped list that can be grouped by date, track or driver,
 * searched, and switched into a selection mode for deleting. An application-scoped
 * RecordingListViewModel holds the groups, sort mode, search text and scroll state. Its LiveData
 * observers feed StintAdapter, and every list update or scroll then recomputes a pinned group
 * header that sits over the top of the RecyclerView. The tabs, search field and edit/close buttons
 * write back into the view model. Selection mode is mirrored between StintStore.deletingLiveData
 * and the buttons. onCreateView must run before onViewCreated because it creates the view model
 * and adapter that everything else uses.
 */
package de.solrovik.pdea.ui.stint

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.StintBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.main.SelectionCounter
import de.solrovik.pdea.util.AppLogger
import org.jetbrains.anko.doAsync
import java.util.LinkedList
import java.util.SortedMap
import kotlin.math.abs
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGEditText
import com.garnorex.toolkit.PAGTabLayout
import com.garnorex.toolkit.PAGToolbar

/**
 * Each of these properties runs a fresh findViewById on every access. All except emptyList go
 * through requireView, which throws IllegalStateException when the fragment currently has no view.
 * emptyList reads view and yields null instead.
 */
private val Fragment.appBarLayout get() = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
private val Fragment.btnClose get() = requireView().findViewById<PAGTextView>(R.id.btnClose)
private val Fragment.btnEdit get() = requireView().findViewById<ImageButton>(R.id.btnEdit)
private val Fragment.emptyList get() = view?.findViewById<PAGTextView>(R.id.emptyList)
private val Fragment.list get() = requireView().findViewById<RecyclerView>(R.id.list)
private val Fragment.pinnedHeader get() = requireView().findViewById<View>(R.id.pinnedHeader)
private val Fragment.search get() = requireView().findViewById<PAGEditText>(R.id.search)
private val Fragment.searchClose get() = requireView().findViewById<ImageButton>(R.id.searchClose)
private val Fragment.statusBarPlaceholder get() = requireView().findViewById<View>(R.id.statusBarPlaceholder)
private val Fragment.tabs get() = requireView().findViewById<PAGTabLayout>(R.id.tabs)
private val Fragment.toolbar get() = requireView().findViewById<PAGToolbar>(R.id.toolbar)

class StintsFragment: BaseFragment() {

    // Assigned in onCreateView from the application-wide owner, so the same instance is returned
    // for every view this fragment creates.
    private lateinit var viewModel: RecordingListViewModel

    // Rebuilt in every onCreateView, so adapter state does not survive a view recreation; only the
    // view model's data does.
    private lateinit var stintAdapter: StintAdapter

    // Inflates the custom tab label without a parent and copies the tab's text into it. Typeface 1
    // is the style used for unselected tabs, and onTabSelected switches a label to 2.
    private fun createTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(com.garnorex.track.precision.R.layout.custom_tab, null) as PAGTextView
        val tab = tabs.getTabAt(position)
        view.text = tab?.text
        view.setTextColor(App.get().getColor(com.garnorex.track.precision.R.color.porscheWhite))
        view.setCustomTypeface(1)
        return view
    }

    // The outer post with a zero delay defers the work until after the current event has been
    // handled. toggleSoftInput flips the keyboard, so when the input method is currently taking
    // text it is hidden here. Focus is cleared 100 ms later.
    private fun requestSearchKeyboard() {
        search.postDelayed({
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            if(imm.isAcceptingText) {
                AppLogger.logDebug("Software Keyboard was shown")
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            } else {
                AppLogger.logDebug("Software Keyboard was not shown")
            }
            search?.postDelayed({
                search?.clearFocus()
            }, 100)
        }, 0)

    }

    // groupTitles maps adapter positions of group header rows to their titles and is iterated in
    // ascending key order, so the last matching key wins. Example: keys 0, 5 and 12 with first
    // fully visible item 7 calls showPinnedHeader for 0 and then 5, leaving group 5 pinned; 12 is
    // skipped.
    private fun updatePinnedHeaders() {
        val firstVisibleItemPosition = (list.layoutManager as WrapContentLinearLayoutManager).findFirstCompletelyVisibleItemPosition()

        val groupPositions = stintAdapter.groupTitles

        for (position in groupPositions.keys) {
            if (firstVisibleItemPosition >= position) {
                showPinnedHeader(position, groupPositions[position])
            }
        }
    }

    // When lock is true, every tab view is disabled and the label of each unselected tab gets the
    // -0x777778 color. Otherwise every label gets -0x1. Every tab must already have a PAGTextView
    // custom view; the LiveData observers that call this only deliver once the view lifecycle has
    // started, which is after the custom views are set up in onViewCreated.
    private fun setTabsEnabled(lock: Boolean) {
        val tabStrip = tabs.getChildAt(0) as LinearLayout
        tabStrip.isEnabled = !lock
        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i)
            tabView.isEnabled = !lock
            val tab = tabs.getTabAt(i)
            val textAt = tab?.customView as PAGTextView
            if (lock && !tabStrip.getChildAt(i).isSelected) {
                textAt.setTextColor(-0x777778)
            } else {
                textAt.setTextColor(-0x1)
            }
        }
    }

    // The item at position must be a StintData header, or the cast throws. title is only logged;
    // the shown text comes from the adapter item. The header is placed at list.top, and the arrow
    // is rotated 180 degrees when that group is expanded.
    private fun showPinnedHeader(position: Int, title: String?) {
        AppLogger.logDebug("showPinnedHeader: $position $title")
        val item = stintAdapter.items[position] as StintAdapter.StintData
        pinnedHeader?.visibility = View.VISIBLE
        if(stintAdapter.isPositionExpanded(position)) {
            pinnedHeader?.findViewById<ImageView>(R.id.btnExpand)?.rotation = 180f
        } else {
            pinnedHeader?.findViewById<ImageView>(R.id.btnExpand)?.rotation = 0f
        }
        pinnedHeader?.let {
            it.y = list.top.toFloat()
        }
        pinnedHeader?.findViewById<PAGTextView>(R.id.stintGroupTitle)?.text =
                item.title
        if (item.subtitle.isNullOrEmpty()) {
            pinnedHeader
                ?.findViewById<PAGTextView>(R.id.stintGroupSubTitle)?.visibility = View.GONE
        } else {
            pinnedHeader
                ?.findViewById<PAGTextView>(R.id.stintGroupSubTitle)?.text =
                item.subtitle
            pinnedHeader
                ?.findViewById<PAGTextView>(R.id.stintGroupSubTitle)?.visibility = View.VISIBLE
        }
        // The pinned header is a separate view, so its expand button forwards to the real row. It
        // scrolls the group into view, then after 100 ms clicks that row's own expand button. If
        // the row is not laid out by then, findViewByPosition returns null and nothing happens.
        pinnedHeader
            ?.findViewById<ImageButton>(R.id.btnExpandGroup)?.setOnClickListener {
                list?.scrollToPosition(position)
                list?.postDelayed({
                    list?.layoutManager?.findViewByPosition(position)?.findViewById<ImageButton>(R.id.btnExpandGroup)
                        ?.performClick()
                }, 100)
            }
    }

    // Returns the title of the last group before position and stops at position itself. Example:
    // with {0:"A", 5:"B", 12:"C"} and position 12 the title becomes "B"; with position 0 it stays
    // the empty string.
    private fun updatePinnedTitle(position: Int, groupPositions: SortedMap<Int, String>) {
        var nextTitle = ""
        for(pos in groupPositions.entries) {
            if(pos.key != null && pos.key == position) {
                break
            }
            nextTitle = pos.value
        }
        pinnedHeader?.findViewById<PAGTextView>(R.id.stintGroupTitle)?.text = nextTitle
    }

    // moves the pinned header up while the next group header reaches it
    private fun updatePinnedHeaderPosition() {
        val groupPositions = stintAdapter.groupTitles
        var isVisible = false
        var headerPushed = false
        // Only group header rows that are currently attached are examined. Their y is relative to
        // the RecyclerView, so 0 means exactly at the list's top edge.
        for (position in groupPositions.keys) {
            val currentItem = list.layoutManager?.findViewByPosition(position) ?: continue
            isVisible = true
            // The header row has scrolled partly above the top, so its own group becomes the
            // pinned one.
            if(currentItem.y < 0) {
                showPinnedHeader(position, groupPositions[position])
                continue
            }
            // The real header row sits exactly where the pinned one would be, so the pinned copy
            // is hidden to avoid drawing it twice.
            if(currentItem.y == 0F) {
                pinnedHeader?.visibility = View.GONE
                continue
            }
            // The next header row overlaps the pinned header. The pinned header shows the previous
            // group and is pushed up by the overlap. Example: list.top 100, height 60, row y 20
            // gives a pinned y of 60, so 40 px are hidden above the list.
            if ((currentItem.y <= pinnedHeader.height &&
                            pinnedHeader?.visibility == View.VISIBLE)) {
                if(position > 0) {
                    updatePinnedTitle(position, groupPositions)
                }
                pinnedHeader?.let {
                    it.y = list.top + currentItem.y - pinnedHeader.height
                }
                headerPushed = true
                continue
            }
            // headerPushed stops a later header row from snapping the pinned header back to the
            // top within the same pass.
            if (!headerPushed) {
                pinnedHeader?.let {
                    it.y = list.top.toFloat()
                }
            }
        }
        // With no header row on screen, the pinned header is reset to the list's top edge.
        if(!isVisible) {
            pinnedHeader?.let {
                it.y = list.top.toFloat()
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")
        // The orientation is locked to portrait each time the view is created.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val binding: StintBinding = DataBindingUtil.inflate(
            inflater,
            com.garnorex.track.precision.R.layout.fragment_stints, container, false
        )
        // Scoped to the application-wide owner, so state outlives this fragment. The loading flag keeps
        // loadRecordings() from running again while it is set.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            RecordingListViewModel::class.java
        )
        binding.setViewModel(viewModel)
        stintAdapter = StintAdapter(context)
        if(!viewModel.loading) {
            viewModel.loadRecordings()
        }
        // The completion state of the application-scoped AnalysisViewModel is reset whenever this
        // list is shown.
        ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java).resetComplete()
        return binding.root
    }

    // The layout manager state is stored in the application-scoped view model so that the end of
    // onViewCreated can restore the scroll position for the next view. The listeners are removed
    // because they capture this fragment.
    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logDebug("onDestroyView")
        viewModel.listState = list?.layoutManager?.onSaveInstanceState()
        list?.clearOnScrollListeners()
        list?.clearOnChildAttachStateChangeListeners()
    }

    // If selection mode is active, this has the side effect of performing the close button's
    // click, which leaves selection mode. It always returns false.
    override fun shouldHandleInsets(): Boolean {
        if(StintStore.deletingLiveData.value == true) {
            btnClose.performClick()
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // touch the lazy relations so they are loaded in the background
        doAsync {
            // Runs on a background thread once per fragment instance, not per view. The loaded
            // values are discarded; only the property reads matter.
            val recordings = recordingDao.loadAll()
            for (recording in recordings) {
                recording.track
                recording.lapList
                recording.userProfile
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // size the placeholder to the status bar height
        statusBarPlaceholder.layoutParams.height =
            ScreenUtils.getStatusBarHeight(activity)
        setupToolbarWithArrow(
            toolbar,
            true
        )
        // enabled records whether the app bar was left expanded. The listener below sets it to
        // false only when the bar is fully collapsed and true otherwise. Example: with
        // totalScrollRange 200, yOffset -200 gives false and -80 gives true.
        appBarLayout
            .setExpanded(viewModel.enabled)
        appBarLayout.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, yOffset: Int) {
                val offset = abs(yOffset)
                if (layout != null && offset == layout.totalScrollRange) {
                    viewModel.enabled = false
                } else if (yOffset == 0) {
                    viewModel.enabled = true
                } else {
                    viewModel.enabled = true
                }
            }
        })
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        list.layoutManager =
            WrapContentLinearLayoutManager(
                context
            )
        (list.layoutManager as WrapContentLinearLayoutManager).setRecycleChildrenOnDetach(true)
        list.setHasFixedSize(true)
        list
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The pinned header is repositioned on every scroll step.
                    updatePinnedHeaderPosition()
                }
            })
        list.adapter = stintAdapter
        viewModel.groupsLiveData.observe(viewLifecycleOwner,
            object : Observer<LinkedList<RecordingListViewModel.RecordingGroup>> {
                override fun onChanged(groups: LinkedList<RecordingListViewModel.RecordingGroup>?) {
                    AppLogger.logDebug("list: $groups")
                    if (groups != null) {
                        // An empty list shows the empty-state view and hides the list and the
                        // pinned header. Null values are ignored.
                        if(groups.size == 0) {
                            emptyList?.visibility = View.VISIBLE
                            list?.visibility = View.GONE
                            pinnedHeader?.visibility = View.GONE
                        } else {
                            emptyList?.visibility = View.GONE
                            list?.visibility = View.VISIBLE
                            pinnedHeader?.visibility = View.VISIBLE
                            stintAdapter.setStintData(groups)
                            updatePinnedHeaders()
                        }
                    }
                }
            })
        viewModel.trackGroupsLiveData.observe(viewLifecycleOwner,
            object : Observer<LinkedList<RecordingListViewModel.TrackGroup>> {
                override fun onChanged(trackGroups: LinkedList<RecordingListViewModel.TrackGroup>?) {
                    AppLogger.logDebug("list: $trackGroups")
                    if (trackGroups != null) {
                        // Track groups replace the adapter data in the same way as date groups,
                        // and the pinned header is recomputed afterwards.
                        stintAdapter.setGroupTrackData(trackGroups)
                        updatePinnedHeaders()
                    }
                }
            })
        StintStore.deletingLiveData.observe(viewLifecycleOwner,
            object : Observer<Boolean?> {
                override fun onChanged(deleting: Boolean?) {
                    // Mirrors the edit and close click handlers, so a change of deleting made
                    // elsewhere, such as by shouldHandleInsets, gives the same UI. Leaving
                    // selection mode also clears the selected stints, and tabs stay locked while
                    // selecting.
                    if (deleting!!) {
                        stintAdapter.setSelectionMode(true)
                        btnClose.visibility =
                            View.VISIBLE
                        btnEdit.visibility =
                            View.GONE
                    } else {
                        stintAdapter.setSelectionMode(false)
                        btnClose.visibility =
                            View.GONE
                        btnEdit.visibility =
                            View.VISIBLE
                        viewModel.clearStint()
                    }
                    setTabsEnabled(deleting)
                }
            })
        viewModel.sortLiveData.observe(viewLifecycleOwner,
            object : Observer<RecordingListViewModel.SortMode?> {
                override fun onChanged(sortMode: RecordingListViewModel.SortMode?) {
                    if (sortMode != null) {
                        // A sort mode restored from the view model re-selects its tab. select() on
                        // the tab that is already selected only triggers onTabReselected, which
                        // does nothing.
                        when (sortMode) {
                            RecordingListViewModel.SortMode.DATE -> {
                                tabs.getTabAt(0)?.select()
                            }
                            RecordingListViewModel.SortMode.TRACK -> {
                                tabs.getTabAt(1)?.select()
                            }
                            RecordingListViewModel.SortMode.DRIVER -> {
                                tabs.getTabAt(2)?.select()
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
        LiveEvents.eventLiveData.observe(viewLifecycleOwner,
            object : Observer<LiveEvent?> {
                override fun onChanged(liveEvent: LiveEvent?) {
                    val status: LiveEvent.LiveEventState =
                        liveEvent?.state ?: LiveEvent.LiveEventState.NONE
                    // For this event, sectorId carries the recording id. The position is looked up
                    // before removal, because afterwards the recording can no longer be found.
                    if (status == LiveEvent.LiveEventState.RECORDING_DELETED) {
                        val recordingId = liveEvent?.sectorId
                        val index = stintAdapter.findPositionByRecordingId(recordingId)
                        stintAdapter.removeRecording(recordingId)
                        stintAdapter.notifyItemRemoved(index)
                    }
                }
            })
        searchClose.visibility = View.GONE
        // Entering selection mode here also sets deleting in the view model, which reaches the
        // observer on StintStore.deletingLiveData.
        btnEdit.setOnClickListener {
            stintAdapter.setSelectionMode(true)
            btnClose.visibility = View.VISIBLE
            btnEdit.visibility = View.GONE
            viewModel.setDeleting(true)
        }
        btnClose.setOnClickListener {
            stintAdapter.setSelectionMode(false)
            btnClose.visibility = View.GONE
            btnEdit.visibility = View.VISIBLE
            viewModel.clearStint()
            viewModel.setDeleting(false)
        }
        // Clearing the text fires afterTextChanged with an empty value, which hides this button
        // and calls clearSearch.
        searchClose.setOnClickListener {
            search.text?.clear()
            requestSearchKeyboard()
        }
        // set OnEditorActionListener to hide keyboard(action is done on enter press)
        search.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    return if (actionId == EditorInfo.IME_ACTION_DONE) {
                        requestSearchKeyboard()
                        true
                    } else {
                        false
                    }
                }
            })
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Every edit is forwarded to the view model, and an empty field clears the search
            // instead of searching for "".
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    searchClose.visibility = View.GONE
                } else {
                    searchClose.visibility = View.VISIBLE
                }
                if (s.isNotEmpty()) {
                    viewModel.setSearchText(
                        search.text.toString()
                    )
                } else {
                    viewModel.clearSearch()
                }
            }
        })
        // Restores the search text from the view model. setText fires the watcher, which shows the
        // close button and sets the same search text again. A null value leaves the button hidden.
        val searchText = viewModel.getSearchText()
        if (searchText != null) {
            if(searchText.isEmpty()) {
                searchClose.visibility = View.GONE
            } else {
                search.setText(
                    searchText
                )
            }
        }
        // Exactly three tabs are expected, at positions 0, 1 and 2.
        tabs.getTabAt(0)?.customView = createTabView(0)
        tabs.getTabAt(1)?.customView = createTabView(1)
        tabs.getTabAt(2)?.customView = createTabView(2)
        // An object holder gives the tab listener a mutable reference to the label it last styled.
        // Tab 0 starts in the selected style.
        var customView = object {
            var customTab = tabs.getTabAt(0)?.customView as PAGTextView
        }
        customView.customTab.setTextColor(-0x1)
        customView.customTab.setCustomTypeface(2)
        tabs.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Tab positions map to the date, track and driver groupings in the same order as the
            // sort-mode observer above.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    viewModel.groupByDate()
                }
                if (tab.position == 1) {
                    viewModel.groupByTrack()
                }
                if (tab.position == 2) {
                    viewModel.groupByDriver()
                }
                customView.customTab = tab.customView as PAGTextView
                customView.customTab.setCustomTypeface(2)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                customView.customTab = tab.customView as PAGTextView
                customView.customTab.setCustomTypeface(1)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The pinned header stays hidden until the groups observer or a scroll shows it.
        pinnedHeader?.visibility = View.GONE
        // When the stored sort mode is TRACK, the track grouping is run again for this view.
        if (viewModel.sortLiveData.value == RecordingListViewModel.SortMode.TRACK) {
            viewModel.groupByTrack()
        }
        SelectionCounter.count.observe(viewLifecycleOwner, Observer<Int> { integer ->
            if (integer != null) {
                // A count of 1 expands the app bar and, after 300 ms, scrolls to the top. The
                // count is then reset to 0, so the same value does not trigger this again.
                if (integer == 1) {
                    appBarLayout
                        .setExpanded(true, true)
                    list.postDelayed({
                        list?.smoothScrollToPosition(0)
                        SelectionCounter.count.setValue(0)
                    }, 300)
                }
            }
        })

        // Restores the scroll position saved in onDestroyView.
        list?.layoutManager?.onRestoreInstanceState(viewModel.listState)
    }
}
