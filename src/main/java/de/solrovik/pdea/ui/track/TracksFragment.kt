/*
 * Shows tracks grouped into sections, with sort tabs, a text search field, a filter dialog and a
 * group header pinned above the list that follows scrolling. The view model comes from the
 * app-wide store owner, so it outlives the fragment's view and holds the list scroll state, the
 * app bar state and the filter text between view recreations. onCreateView starts loading and
 * creates the adapter, and onViewCreated then wires the list, observers, search and tabs. Each
 * sections emission refills the adapter and places the pinned header, and each scroll recomputes
 * it. onDestroyView saves the layout manager state that the end of onViewCreated restores.
 */
package de.solrovik.pdea.ui.track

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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garnorex.toolkit.PAGEditText
import com.garnorex.toolkit.PAGTabLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.TrackListBinding2
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.main.SelectionCounter
import de.solrovik.pdea.ui.start.dialog.TrackFilterDialog
import de.solrovik.pdea.util.AppLogger

import java.util.SortedMap

import kotlin.math.abs

class TracksFragment : BaseFragment() {

    /**
     * Taken from App.get().viewModelStoreOwner rather than from this fragment, so the same
     * instance and its state survive across views of this fragment; assigned in onCreateView.
     */
    private lateinit var viewModel: TrackListViewModel
    /**
     * Created in onCreateView and used from onViewCreated and the pinned-header methods, so those
     * run only after onCreateView has set it.
     */
    private lateinit var tracksAdapter : TrackListAdapter
    /**
     * Set true when the search field is clicked or gains focus; showSearchKeyboard sets it back to
     * false, and the close button and IME back only act while it is true.
     */
    private var searchFocused : Boolean = false
    /**
     * Returns false; onViewCreated sizes the status bar placeholder itself.
     */
    override fun shouldHandleInsets(): Boolean { return false }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        AppLogger.logDebug("onCreateView")
        // Locks this screen to portrait; the lint suppression above covers this call.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val binding = DataBindingUtil.inflate<TrackListBinding2>(inflater, R.layout.fragment_tracks, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(TrackListViewModel::class.java)

        binding.setViewModel(viewModel)
        // Runs on every view creation; results arrive through viewModel.sections, which
        // onViewCreated observes.
        viewModel.loadTracks()

        // A fresh adapter per view; it has no groups until the first sections emission reaches
        // setTrackGroups.
        tracksAdapter = TrackListAdapter(requireContext())

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        AppLogger.logDebug("onDestroyView")

        // Stores the list position in the long-lived view model so onViewCreated can restore it;
        // the null-safe chain stores null if the view or layout manager is absent.
        viewModel.savedState = view?.findViewById<RecyclerView>(R.id.list)?.layoutManager?.onSaveInstanceState()

        // Drops the scroll listener added in onViewCreated so the old list no longer calls back
        // into updatePinnedSection.
        view?.findViewById<RecyclerView>(R.id.list)?.clearOnScrollListeners()
        view?.findViewById<RecyclerView>(R.id.list)?.clearOnChildAttachStateChangeListeners()
    }

    /**
     * One shared listener for the filter button; the dialog is shown on the activity that App
     * reports as current, under a fixed tag.
     */
    private object FilterClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            TrackFilterDialog.newInstance().show(App.get().currentActivity.supportFragmentManager, "filter_track_dialog_fragment")
        }
    }

    /**
     * Inflates the custom tab layout with no parent and copies the text of the existing tab at
     * tabIndex; the layout root has to be a PAGTextView for the cast to hold.
     */
    private fun createTabView(tabIndex: Int): View {
        val tab = LayoutInflater.from(context).inflate(R.layout.custom_tab, null) as PAGTextView
        tab.text = requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(tabIndex)?.text
        return tab
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        AppLogger.logDebug("onViewCreated")

        // Set status bar placeholder height
        requireView().findViewById<View>(R.id.statusBarPlaceholder).layoutParams.height = ScreenUtils.helper.getStatusBarHeight(activity)

        setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))

        // Init pinned header
        requireView().findViewById<View>(R.id.pinnedHeader).visibility = View.GONE

        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Restores the expanded or collapsed app bar from the flag the offset listener below
        // keeps.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(viewModel.visible)
        // visible becomes false only when the bar is fully collapsed; every other offset,
        // including 0, sets true. With a scroll range of 200, offset -200 gives false and -150
        // gives true.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val absVerticalOffset = abs(verticalOffset)
                val totalScrollRange = appBarLayout?.totalScrollRange
                if (appBarLayout != null && totalScrollRange != null && absVerticalOffset == totalScrollRange) {
                    viewModel.visible = false
                } else if (verticalOffset == 0) {
                    viewModel.visible = true
                } else{
                    viewModel.visible = true
                }
            }
        })

        (requireView().findViewById<RecyclerView>(R.id.list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        // Each new view gets its own layout manager, whose state is restored at the end of this
        // method.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = WrapContentLinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.list).layoutManager as WrapContentLinearLayoutManager).setRecycleChildrenOnDetach(true)
        requireView().findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        // Attaches the adapter created in onCreateView.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = tracksAdapter
        requireView().findViewById<ImageButton>(R.id.btnFilter).setOnClickListener(FilterClickListener)
        // The clear button stays hidden until the text watcher sees non-empty text.
        requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.GONE

        // Null emissions are ignored. A list counts as empty when there are no sections or a
        // single section with no tracks; then the pinned header, already placed by
        // initPinnedSection, is hidden again and busy is set true, otherwise busy is set false.
        viewModel.sections.observe(viewLifecycleOwner, Observer {

            if(it != null) {
                tracksAdapter.setTrackGroups(it)
                initPinnedSection()

                if(it.size == 0 || (it.size == 1 && it[0].tracks.size == 0)){
                    requireView().findViewById<View>(R.id.pinnedHeader)?.visibility = View.GONE
                    viewModel.busy.set(true)
                }
                else {
                    viewModel.busy.set(false)
                }
            }
        })

        // Handles deletions posted through the shared event stream; a null event maps to NONE and
        // is ignored.
        LiveEvents.eventLiveData.observe(viewLifecycleOwner, Observer {
            val eventState = it?.state ?: LiveEvent.LiveEventState.NONE

            if(eventState == LiveEvent.LiveEventState.TRACK_DELETED) {
                AppLogger.logDebug("track delete")
                val track = it?.value

                // The index is read before removeTrack, because after removal the track can no
                // longer be located for notifyItemRemoved.
                val itemIndex = tracksAdapter.indexOfTrack(track)
                tracksAdapter.removeTrack(track)

                tracksAdapter.notifyItemRemoved(itemIndex)
                viewModel.removeTrack(track)

                // Clearing the event stops it from being handled again when a later view observes
                // the same stream.
                LiveEvents.eventLiveData.value = null

                // Re-renders visible rows 1.5 s later, after the removal animation has had time to
                // run.
                view.postDelayed(Runnable {
                    tracksAdapter.renderVisibleTracks()
                },1500)
            }
        })

        // Tab positions 0, 1 and 2 map to NAME, DISTANCE and COUNTRY, the same mapping
        // onTabSelected uses to call the sort methods.
        viewModel.sortMode.observe(viewLifecycleOwner, Observer {
            when(it){
                TrackListViewModel.SortMode.NAME -> (requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0))?.select()
                TrackListViewModel.SortMode.DISTANCE -> (requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(1))?.select()
                TrackListViewModel.SortMode.COUNTRY -> (requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(2))?.select()
            }
        })

        // Clearing the text triggers the watcher below, which hides this button and calls
        // applyPendingFilter; the keyboard call only follows while searchFocused is true.
        requireView().findViewById<ImageButton>(R.id.searchClose).setOnClickListener( object : View.OnClickListener{
           override fun onClick(v: View?) {
               requireView().findViewById<PAGEditText>(R.id.search).text?.clear()

               if(searchFocused){
                   showSearchKeyboard()
               }
           }
        })

        // Done is consumed here and routed to showSearchKeyboard, which also clears the field's
        // focus; other actions fall through to default handling.
        requireView().findViewById<PAGEditText>(R.id.search).setOnEditorActionListener( object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showSearchKeyboard()
                    return true
                }
                return false
            }
        })

        requireView().findViewById<PAGEditText>(R.id.search).setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchFocused = true
            }
        })

        requireView().findViewById<PAGEditText>(R.id.search).setOnFocusChangeListener() { _, hasFocus ->
            if (hasFocus) {
                searchFocused = true
            }
        }

        // PAGEditText callback for the back key while the keyboard is up; acts only if the field
        // was focused or clicked since the last showSearchKeyboard.
        requireView().findViewById<PAGEditText>(R.id.search).setOnEditTextImeBackListener( object : PAGEditText.OnImeBackListener {
            override fun onImeBack() {
                if(searchFocused) {
                    showSearchKeyboard()
                }
            }
        })

        // Any non-empty text is sent to applyTextFilter on every change and shows the clear
        // button; empty text hides the button and calls applyPendingFilter instead.
        requireView().findViewById<PAGEditText>(R.id.search).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
               if(s.length == 0){
                   requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.GONE
               }
               else {
                   requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.VISIBLE
               }

                if(s.length > 0) {
                    viewModel.applyTextFilter(requireView().findViewById<PAGEditText>(R.id.search).text.toString());
                }
                else {
                    viewModel.applyPendingFilter();
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Restores the saved filter text; because the watcher is already attached, setText
        // reapplies the text filter and shows the clear button, while an empty saved text only
        // hides the button.
        val filterText = viewModel.filterText
        if(filterText != null){
            if (filterText.length == 0) {
                requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.GONE
            } else {
                requireView().findViewById<PAGEditText>(R.id.search).setText(filterText)
            }
        }

        // Gives each of the first three tabs a PAGTextView carrying its own text, so typefaces can
        // be switched per tab.
        requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0)?.setCustomView(createTabView(0))
        requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(1)?.setCustomView(createTabView(1))
        requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(2)?.setCustomView(createTabView(2))

        // Styles the first tab as selected at startup: -0x1 is opaque white, and typeface 2 is the
        // value onTabSelected uses, while onTabUnselected uses 1.
        var tabView = requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0)?.customView as PAGTextView
        tabView.setTextColor(-0x1)
        tabView.setCustomTypeface(2)
        requireView().findViewById<PAGTabLayout>(R.id.tabs).addOnTabSelectedListener( object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabView = tab.customView as PAGTextView
                tabView.setCustomTypeface(1)
            }

            // Each selected position calls the matching sort, then switches the tab's typeface to
            // the selected style.
            override fun onTabSelected(tab: TabLayout.Tab) {

                if(tab.position == 0){
                    viewModel.sortByName()
                }

                if(tab.position == 1){
                    viewModel.sortByDistance()
                }

                if(tab.position == 2){
                    viewModel.sortByCountry()
                }

                tabView = tab.customView as PAGTextView
                tabView.setCustomTypeface(2)
            }
        })

        // A count of 2 expands the app bar, then after 300 ms scrolls the list to the top and
        // resets the count to 0 so the same value does not fire again; the delayed block reads the
        // view null-safely in case it is gone.
        SelectionCounter.count.observe(viewLifecycleOwner, Observer {

            if(it != null) {
                if (it == 2) {
                    requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
                    requireView().findViewById<RecyclerView>(R.id.list).postDelayed({
                        this@TracksFragment.view?.findViewById<RecyclerView>(R.id.list)?.smoothScrollToPosition(0)
                        SelectionCounter.count.value = 0
                    }, 300)
                }
            }
        })

        // Every scroll step, in either direction, recomputes the pinned header.
        requireView().findViewById<RecyclerView>(R.id.list).addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updatePinnedSection()
            }
        })

        // Restores the position saved in onDestroyView; on the first view the saved state is null.
        requireView().findViewById<RecyclerView?>(R.id.list)?.layoutManager?.onRestoreInstanceState(viewModel.savedState)

        // If tab 0 is already selected when the listener is attached, onTabSelected does not run
        // for it, so the name sort is requested here.
        if(requireView().findViewById<PAGTabLayout>(R.id.tabs).selectedTabPosition == 0)
            viewModel.sortByName()
    }

    /**
     * Shows the header at the list's top edge with the group's title, rotates the expand icon 180
     * degrees when the group is expanded (0 otherwise), and rebinds the header button to this
     * group.
     */
    private fun showPinnedHeader(index: Int, title: String?){
        AppLogger.logDebug("showPinnedHeader: " + index + " " + title + "  " + requireView().findViewById<RecyclerView>(R.id.list).top.toFloat())

        requireView().findViewById<View>(R.id.pinnedHeader)?.visibility = View.VISIBLE

        if(tracksAdapter.isGroupExpanded(index!!)){
            requireView().findViewById<View>(R.id.pinnedHeader).findViewById<ImageView>(R.id.btnExpand).setRotation(180f)
        }
        else{
            requireView().findViewById<View>(R.id.pinnedHeader).findViewById<ImageView>(R.id.btnExpand).setRotation(0f)
        }

        requireView().findViewById<View>(R.id.pinnedHeader)?.y = requireView().findViewById<RecyclerView>(R.id.list).top.toFloat()
        requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<PAGTextView>(R.id.stintGroupTitle)?.text = title
        setupExpandGroupButton(index)
    }

    /**
     * Walks the sorted titles in ascending key order and keeps the last entry before index. With
     * keys {0, 5, 12} and index 12 it shows group 5's title and binds its button. If index is the
     * first key, the title stays empty and the header is hidden, as it is for index 0.
     */
    private fun showPreviousTitle(index: Int, titles:  SortedMap<Int, String>){
        var title : CharSequence? = ""
        var prevIndex : Int = 0

        for(entry in titles){
           if(entry.key == index){
               break
           }
            prevIndex = entry.key
            title = entry.value
        }

        AppLogger.logDebug("showPreviousTitle: " + index + " " + prevIndex)

        if(title!!.length == 0 || index == 0){
            requireView().findViewById<View>(R.id.pinnedHeader)?.visibility = View.GONE
        }else {
            requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<PAGTextView>(R.id.stintGroupTitle)?.text =
                title

            setupExpandGroupButton(prevIndex)
        }
    }

    /**
     * Places the header for the current scroll position after new sections arrive; makes the list
     * visible first.
     */
    private fun initPinnedSection() {

        AppLogger.logDebug("initialPinnedSection")
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
        // The position of the first completely visible row; when it is -1, no key satisfies the
        // loop test below and the header is not changed here.
        val firstVisible = (requireView().findViewById<RecyclerView>(R.id.list).layoutManager as WrapContentLinearLayoutManager).findFirstCompletelyVisibleItemPosition()

        val titles = tracksAdapter.groupTitlesSorted

        // Keys ascend, so the last showPinnedHeader call wins: with keys {0, 5, 12} and firstVisible 7,
        // calls run for 0 then 5 and the header ends on group 5.
        for(position in titles?.keys!!){
            if(firstVisible >= position) {
                showPinnedHeader(position, titles[position])
            }
        }
    }

    // Keeps the pinned group header in line with the group rows that are currently laid out
    private fun updatePinnedSection(){
        // Set once a group row inside the push zone has positioned the header, so later groups in
        // the same pass do not snap it back to the list top.
        var handled: Boolean = false
        // Stays false when no group row is laid out; the header is then reset to the list top
        // after the loop.
        var viewFound: Boolean = false

        AppLogger.logDebug("updatePinnedSection")

        val titles = tracksAdapter.groupTitlesSorted

        // position.value is the adapter position of a group row, taken in ascending order;
        // findViewByPosition below returns null for rows not currently laid out.
        for(position in titles.keys.withIndex()){
            val view = requireView().findViewById<RecyclerView>(R.id.list).layoutManager?.findViewByPosition(position.value)
            if(view != null) {
                AppLogger.logDebug("group: " + position + " " + view.y + " " + titles[position.value])
                // A group row whose top has scrolled above the list's top edge is the current
                // group, so its title is pinned.
                if(view!!.y < 0){
                    showPinnedHeader(position.value, titles[position.value])
                }
                else if(view!!.y >= 0 && view!!.y <= requireView().findViewById<View>(R.id.pinnedHeader).height && requireView().findViewById<View>(R.id.pinnedHeader).visibility == View.VISIBLE){

                   if(position.value > 0){
                       showPreviousTitle(position.value, titles)
                   }

                   requireView().findViewById<View>(R.id.pinnedHeader).y =  (requireView().findViewById<RecyclerView>(R.id.list).top + view.y) - requireView().findViewById<View>(R.id.pinnedHeader).height.toFloat()
                   handled = true
               }
                else{
                   // Rows further down reset the header to the list top unless an earlier row in
                   // this pass already pushed it.
                   if(!handled){
                       requireView().findViewById<View>(R.id.pinnedHeader).y =  requireView().findViewById<RecyclerView>(R.id.list).top.toFloat()
                   }
                }

                viewFound = true
            }
         }

        if(!viewFound){
            requireView().findViewById<View>(R.id.pinnedHeader).y =  requireView().findViewById<RecyclerView>(R.id.list).top.toFloat()
        }
    }

    /**
     * The header's button scrolls to the group row, waits 100 ms for layout, then clicks that
     * row's own expand button so the adapter performs the toggle; if the row is still not laid
     * out, nothing happens. Each call replaces the previous listener.
     */
    private fun setupExpandGroupButton(groupPosition: Int) {

        val btn = requireView().findViewById<View>(R.id.pinnedHeader).findViewById<ImageButton>(R.id.btnExpandGroup)
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                requireView().findViewById<RecyclerView>(R.id.list).scrollToPosition(groupPosition)

                requireView().findViewById<RecyclerView>(R.id.list).postDelayed(Runnable{
                    var itemView = this@TracksFragment.view?.findViewById<RecyclerView>(R.id.list)?.layoutManager?.findViewByPosition(groupPosition)
                    val expandButton = itemView?.findViewById<ImageButton?>(R.id.btnExpandGroup)

                    if(expandButton !=  null) {
                        expandButton.performClick()
                    }
                }, 100)
            }
        })
    }

    /**
     * Resets searchFocused, then on the next message loop pass toggles the soft keyboard, and 100
     * ms later clears the search field's focus.
     */
    private fun showSearchKeyboard(){
        searchFocused = false
        // Open keyboard
        requireView().findViewById<PAGEditText>(R.id.search).postDelayed(Runnable {
            // Stops quietly if the fragment has lost its context before the posted block runs.
            val imm = this@TracksFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return@Runnable
            AppLogger.logDebug( "Software Keyboard was shown")
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            // Hide again
            view?.findViewById<PAGEditText>(R.id.search)?.postDelayed(Runnable {
                view?.findViewById<PAGEditText>(R.id.search)?.clearFocus()
            }, 100)
        }, 0)
    }
}
