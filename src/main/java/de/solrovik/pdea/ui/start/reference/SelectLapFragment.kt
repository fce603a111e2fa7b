/*
 * Shows one track's recordings as collapsible groups, with a search filter, two tabs that regroup
 * by date or by driver, and a pinned header that stands in for the group header scrolled off the
 * top. onCreateView must run first: it creates the binding, the shared view model and the adapter,
 * which every later method uses. Route arguments go into the view model, its groups LiveData feeds
 * the adapter, and scroll events turn the adapter's group titles into the pinned header's title,
 * position and arrow state.
 */
package de.solrovik.pdea.ui.start.reference

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.tabs.TabLayout
import com.garnorex.toolkit.PAGEditText
import com.garnorex.toolkit.PAGTabLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R as PrecisionR
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.ReferenceBinding
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import java.util.SortedMap

class SelectLapFragment : SystemBarsFragment() {

    /**
     * True after the last groups emission was null or empty; while it is set, tab changes request
     * no regrouping.
     */
    var listEmpty = false
    private lateinit var stintAdapter: RecordingListAdapter
    private lateinit var viewModel: RecordingFilterViewModel
    private lateinit var binding: ReferenceBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, PrecisionR.layout.fragment_select_lap, container, false)

        // Scoped to the application-wide store owner, not this fragment, so filter, sort order and
        // chosen laps outlive this screen and are shared with others using that owner.
        viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(RecordingFilterViewModel::class.java)
        binding.setViewModel(viewModel)

        stintAdapter = RecordingListAdapter(requireContext())
        binding.list.adapter = stintAdapter

        val args = SelectLapFragmentArgs.fromBundle(requireArguments())
        viewModel.sortDescending = args.selectAnalysisReference
        viewModel.loadRecordings(args.trackId)

        viewModel.referenceLap = lapDao.load(args.lapId)
        // -1 means no reference lap was passed; comparisonLap is then left untouched and may still
        // hold a value from an earlier visit through the shared view model.
        if (args.referenceLapId != -1L) {
            viewModel.comparisonLap = lapDao.load(args.referenceLapId)
        }

        return binding.root
    }

    /**
     * requireView throws before the view exists, so this is only usable from onViewCreated on; it
     * copies the tab's own text into an inflated custom view whose typeface can be swapped on
     * selection.
     */
    private fun createTabView(tabIndex: Int): View {
        val viewItem =
            LayoutInflater.from(context).inflate(PrecisionR.layout.custom_tab, null) as PAGTextView

        val view = requireView()
        viewItem.text = view.findViewById<PAGTabLayout>(R.id.tabs).getTabAt(tabIndex)?.text
        return viewItem
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!FeatureToggles.isEnabled()) ScreenUtils.applyFullscreen(activity)

        setupToolbar(view.findViewById<PAGToolbar>(R.id.toolbar))

        // The cast throws if the list's animator is not a SimpleItemAnimator.
        val listItemAnimator = view.findViewById<RecyclerView>(R.id.list)
            .itemAnimator as SimpleItemAnimator
        listItemAnimator.supportsChangeAnimations = true

        // The following cast to LinearLayoutManager relies on the wrap-content manager being one.
        view.findViewById<RecyclerView>(R.id.list).layoutManager =
            WrapContentLinearLayoutManager(context)
        (view.findViewById<RecyclerView>(R.id.list).layoutManager as LinearLayoutManager)
            .setRecycleChildrenOnDetach(true)
        view.findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateStickyHeader()
            }
        })

        // Stays hidden until the first non-empty group list arrives.
        binding.pinnedHeader.visibility = View.GONE

        viewModel.groups.observe(viewLifecycleOwner) { list ->
            AppLogger.logDebug("list: $list")
            if (list?.isNotEmpty() == true) {
                listEmpty = false
                stintAdapter.setData(list)
                // Runs after setData so group titles and positions match the new list.
                updatePinnedHeader()
                binding.list.visibility = View.VISIBLE
                binding.pinnedHeader.visibility = View.VISIBLE
            } else {
                listEmpty = true
                binding.list.visibility = View.GONE
                binding.pinnedHeader.visibility = View.GONE
            }
        }

        view.findViewById<View>(R.id.searchClose).visibility = View.GONE
        view.findViewById<View>(R.id.btnEdit).setOnClickListener {
            view.findViewById<View>(R.id.btnClose).visibility = View.VISIBLE
            view.findViewById<View>(R.id.btnEdit).visibility = View.GONE
        }
        view.findViewById<View>(R.id.btnClose).setOnClickListener {
            view.findViewById<View>(R.id.btnClose).visibility = View.GONE
            view.findViewById<View>(R.id.btnEdit).visibility = View.VISIBLE
        }

        // Clearing the text fires afterTextChanged with empty text, which hides this button and
        // calls applyPendingFilter.
        view.findViewById<View>(R.id.searchClose).setOnClickListener {
            view.findViewById<PAGEditText>(R.id.search).text?.clear()
            showKeyboardDelayed()
        }

        view.findViewById<PAGEditText>(R.id.search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {

                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action is consumed; other actions return false and keep their
                    // default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        showKeyboardDelayed()
                        return true
                    }

                    return false
                }
            })

        view.findViewById<PAGEditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                if (s.isEmpty()) {
                    view.findViewById<View>(R.id.searchClose).visibility = View.GONE
                } else {
                    view.findViewById<View>(R.id.searchClose).visibility = View.VISIBLE
                }
                // Any non-empty text filters on the full current field content, one call per edit.
                if (s.isNotEmpty()) {
                    viewModel.filterRecordings(
                        view.findViewById<PAGEditText>(R.id.search).text.toString()
                    )
                } else {
                    viewModel.applyPendingFilter()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Tab 0 is styled as the selected tab up front; the listener only fires on later selection
        // changes.
        view.findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0)?.setCustomView(createTabView(0))
        view.findViewById<PAGTabLayout>(R.id.tabs).getTabAt(1)?.setCustomView(createTabView(1))
        (view.findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0)?.customView as PAGTextView).apply {
            setTextColor(Color.WHITE)
            setCustomTypeface(2)
        }
        view.findViewById<PAGTabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // With an empty list, selecting a tab still changes tabs but neither regroups nor
                // bolds it, while onTabUnselected still applies typeface 1.
                if (!listEmpty) {
                    if (tab.position == 0) {
                        viewModel.groupByDate()
                    }
                    if (tab.position == 1) {
                        viewModel.groupByDriver()
                    }
                    (tab.customView as PAGTextView).setCustomTypeface(2)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as PAGTextView).setCustomTypeface(1)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Closes the soft keyboard if it is open and moves the focus away from the search field
    private fun showKeyboardDelayed() {
        // The outer post with zero delay runs after the current input event; the !! throws if the
        // view is already gone when this is called.
        view?.findViewById<PAGEditText>(R.id.search)!!.postDelayed(
            {
                val imm =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        ?: return@postDelayed
                // isAcceptingText guards the toggle so it closes an open keyboard instead of
                // opening a closed one.
                if (imm.isAcceptingText) {
                    AppLogger.logDebug("Software Keyboard was shown")
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } else {
                    AppLogger.logDebug("Software Keyboard was not shown")
                }

                // Safe calls, because the view may be destroyed during the 100 ms wait; focus then
                // moves to the focusThief field.
                view?.findViewById<PAGEditText>(R.id.search)?.postDelayed(
                    {
                        view?.findViewById<PAGEditText>(R.id.search)?.clearFocus()
                        view?.findViewById<EditText>(R.id.focusThief)?.requestFocus()
                    }, 100
                )
            }, 0
        )
    }

    /**
     * Group header positions come from a sorted map, so the last call wins: the greatest header
     * position not after the first fully visible item. Example: titles {0:A, 5:B, 12:C}, first
     * visible 7 shows A then B, ending on B; a result of -1 (nothing fully visible) shows nothing.
     */
    private fun updatePinnedHeader() {
        val firstVisiblePosition =
            (view?.findViewById<RecyclerView>(R.id.list)?.layoutManager as LinearLayoutManager)
                .findFirstCompletelyVisibleItemPosition()

        val titles = stintAdapter.getGroupTitles()

        for (index in titles.keys) {
            if (firstVisiblePosition >= index) {
                showPinnedHeader(index, titles[index])
            }
        }
    }

    /**
     * The arrow follows the expansion state of the real group at position, and y is reset to the
     * list top. The click listener is replaced on every call so it targets the latest group: it
     * scrolls that header into view, then 100 ms later clicks its own expand button so the adapter
     * does the toggling.
     */
    private fun showPinnedHeader(position: Int, title: String?) {
        AppLogger.logDebug("showPinnedHeader: $position $title")

        binding.pinnedHeader.visibility = View.VISIBLE
        if (stintAdapter.isItemExpanded(position)) {
            binding.pinnedHeader.findViewById<ImageView>(R.id.btnExpand).rotation = 180F
        } else {
            binding.pinnedHeader.findViewById<ImageView>(R.id.btnExpand).rotation = 0F
        }
        binding.pinnedHeader.y = view?.findViewById<RecyclerView>(R.id.list)?.top?.toFloat()!!
        binding.pinnedHeader.requestLayout()

        binding.pinnedHeader.findViewById<PAGTextView>(R.id.stintGroupTitle).text = title
        binding.pinnedHeader.findViewById<ImageButton>(R.id.btnExpandGroup)
            .setOnClickListener {
                binding.list.scrollToPosition(position)
                binding.list.postDelayed(
                    {
                        binding.list.layoutManager?.findViewByPosition(position)
                            ?.findViewById<ImageButton>(R.id.btnExpandGroup)?.performClick()
                    }, 100
                )
            }
    }

    /**
     * Picks the title of the entry just before position. Example: {0:A, 5:B, 12:C} with position
     * 12 gives B; if position is not a key, the last title is used.
     */
    private fun updatePinnedTitle(position: Int, titles: SortedMap<Int, String>) {
        var newTitle = ""
        for (index in titles.entries) {
            if (index.key == position) break
            newTitle = index.value
        }

        binding.pinnedHeader.findViewById<PAGTextView>(R.id.stintGroupTitle).text = newTitle
    }

    /**
     * Each group header that is laid out is checked in ascending position order. y < 0 means it is
     * partly above the top, so it is pinned; y == 0 means the real header sits exactly at the top,
     * so the pinned one hides; 0 < y <= header height means the next header pushes the pinned one
     * up. Example: list top 100, header height 40, child y 25 gives pinned y 85.
     */
    private fun updateStickyHeader() {
        val titles = stintAdapter.getGroupTitles()

        var updated = false
        // Set once a following group header has pushed the pinned header up
        var revert = false

        for (index in titles.keys) {
            val child =
                view?.findViewById<RecyclerView>(R.id.list)!!.layoutManager?.findViewByPosition(index)
            if (child != null) {
                updated = true
                if (child.y < 0) {
                    showPinnedHeader(index, titles[index])
                } else if (child.y == 0F) {
                    binding.pinnedHeader.visibility = View.GONE
                } else if (child.y <= binding.pinnedHeader.height &&
                    binding.pinnedHeader.visibility == View.VISIBLE
                ) {
                    if (index > 0) {
                        // While being pushed, the pinned header shows the previous group's title,
                        // not the incoming one.
                        updatePinnedTitle(index, titles)
                    }
                    binding.pinnedHeader.y =
                        child.y + view?.findViewById<RecyclerView>(R.id.list)?.top!! -
                            binding.pinnedHeader.height
                    revert = true
                } else {
                    // Once a header higher up has pushed the pinned header in this pass, headers
                    // further down must not snap it back to the list top.
                    if (revert == false) binding.pinnedHeader.y =
                        view?.findViewById<RecyclerView>(R.id.list)?.top?.toFloat()!!
                }
            }
        }

        // With no group header laid out, as inside a long group, the pinned header stays at the
        // list top.
        if (!updated) {
            binding.pinnedHeader.y = view?.findViewById<RecyclerView>(R.id.list)?.top?.toFloat()!!
        }
    }
}
