/*
 * Shows a searchable FAQ list of collapsible sections, built from the settings view model's FAQ
 * root, with a header that stays pinned at the top of the list. onCreateView binds the shared
 * SettingsViewModel, and onViewCreated sets up the RecyclerView, its scroll listener and the
 * search listeners before loadFaqData builds the adapter and refreshVisibleHeaders binds the first
 * pinned title. Each scroll runs updatePinnedHeaderPosition, which reads the section-header
 * positions from the adapter and moves, rebinds or hides the pinned header view. Typing in the
 * search field calls the adapter's applySearch or clearState, and the keyboard visibility reported
 * through ScreenUtils decides whether the close button toggles the keyboard.
 */
package de.solrovik.pdea.ui.settings.faq

import android.content.Context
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
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garnorex.toolkit.PAGEditText
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.databinding.FragmentFaqBinding
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.preparation.adapter.Section
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.ui.settings.SettingsViewModel
import de.solrovik.pdea.ui.settings.faq.json.Root
import de.solrovik.pdea.util.AppLogger
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.SortedMap

class FaqFragment : BaseSettingsFragment(), ScreenUtils.helper.KeyboardVisibilityListener {

    private lateinit var binding: FragmentFaqBinding

    private lateinit var viewModel: SettingsViewModel
    /**
     * Last visibility reported to onKeyboardVisibilityChanged; only the search close button reads
     * it.
     */
    private var keyboardVisible: Boolean = false
    /**
     * Assigned only in populateAdapter, so the header, scroll and search code that reads it
     * depends on loadFaqData having run.
     */
    private lateinit var faqAdapter: FaqAdapter


    /**
     * Fills the given map in place, one Section per category in the order the root lists them,
     * then always creates a new adapter from it; a null root yields an adapter over an empty map.
     */
    private fun populateAdapter(faqEntrys: LinkedHashMap<Section, LinkedList<FaqEntry>>, root: Root?) {
        root?.let { root ->
            root.categories.forEach { category ->
                val entries = LinkedList<FaqEntry>()
                // When the string lookup returns the literal "unknown", the category's devText is
                // shown instead; questions and answers below follow the same rule.
                var categoryTitle = ScreenUtils.helper.getStringByName(category.textId)
                if (categoryTitle == "unknown") {
                    categoryTitle = category.devText
                }
                category.questionsAndAnswers.forEach { questionsAndAnswers ->
                    var qTitle = ScreenUtils.helper.getStringByName(questionsAndAnswers.question.textId)
                    if (qTitle == "unknown") {
                        qTitle = questionsAndAnswers.question.devText
                    }
                    var aTitle = ScreenUtils.helper.getStringByName(questionsAndAnswers.answer.textId)
                    if (aTitle == "unknown") {
                        aTitle = questionsAndAnswers.answer.devText
                    }
                    val faqEntry = FaqEntry(
                        FaqEntry.getVersion(),
                        qTitle,
                        aTitle
                    )
                    entries.add(faqEntry)

                }
                faqEntrys[Section(categoryTitle)] = entries
            }
        }
        faqAdapter = FaqAdapter(requireContext(), faqEntrys)
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.adapter = faqAdapter
    }

    /**
     * Posted with zero delay so it runs after the current event finishes; toggleSoftInput flips
     * the keyboard's state, and 100 ms later focus is taken off the search field.
     */
    private fun showSoftKeyboard() {
        requireView().findViewById<PAGEditText>(R.id.search).postDelayed({
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            AppLogger.logDebug("Software Keyboard was shown")
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            requireView().findViewById<PAGEditText>(R.id.search).postDelayed({
                requireView().findViewById<PAGEditText>(R.id.search).clearFocus()
            }, 100)
        }, 0)
    }

    /**
     * Header positions come in the sorted map's key order, so the last bind wins: with headers at
     * 0, 5 and 12 and last visible index 7, position 0 is bound, then 5, and the pinned header
     * shows section 5.
     */
    private fun refreshVisibleHeaders() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        val layoutManager = recyclerView.layoutManager as WrapContentLinearLayoutManager
        val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
        for (position in faqAdapter.getHeaderTitles().keys) {
            if (lastVisibleIndex >= position) {
                bindPinnedHeader(position)
            }
        }
    }

    /**
     * A new empty map each call, so reloading never adds to earlier sections.
     */
    private fun loadFaqData() {
        val faqEntrys = LinkedHashMap<Section, LinkedList<FaqEntry>>()
        populateAdapter(faqEntrys, viewModel.getFaqRoot())
    }

    /**
     * Makes the pinned header mirror the header row at this position: arrow turned 180 degrees
     * when expanded, same title, no subtitle, and a click that reaches the real row.
     */
    private fun bindPinnedHeader(position: Int) {

        val item = faqAdapter.dataList[position] as FaqAdapter.FaqRow
        requireView().findViewById<View>(R.id.pinnedHeader)?.visibility = View.VISIBLE

        if (faqAdapter.isExpanded(position)) {
            requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<ImageView>(R.id.btnExpand)?.rotation = 180f
        } else {
            requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<ImageView>(R.id.btnExpand)?.rotation = 0f
        }

        // Puts the pinned header at the list's top edge so it covers the first visible row.
        requireView().findViewById<View>(R.id.pinnedHeader)?.y = requireView().findViewById<RecyclerView>(R.id.list).top.toFloat()
        requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<PAGTextView>(R.id.stintGroupTitle)?.text = item.title
        requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<PAGTextView>(R.id.stintGroupSubTitle)?.visibility = View.GONE
        // Each bind replaces the previous listener, so a click always acts on the most recently
        // bound position.
        requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<ImageButton>(R.id.btnExpandGroup)?.setOnClickListener {
            val list = requireView().findViewById<RecyclerView>(R.id.list)
            list?.smoothScrollToPosition(position)
            // The 100 ms wait lets the smooth scroll lay out the row; if it is still not laid out,
            // findViewByPosition returns null and no click happens.
            list?.postDelayed({
                val holder = list.layoutManager?.findViewByPosition(position)
                holder?.performClick()
            }, 100)
        }
    }

    // Shows the title of the section that precedes the given position
    private fun updatePinnedTitle(position: Int, section: SortedMap<Int, String>) {
        // With headers {0:"A", 5:"B", 12:"C"} and position 12, the loop stores "A", then "B", and
        // stops, so "B" is shown; position 0 gives an empty title.
        var real = ""
        for ((index, value) in section) {
            if (index == position) {
                break
            }
            real = value
        }
        requireView().findViewById<View>(R.id.pinnedHeader)?.findViewById<PAGTextView>(R.id.stintGroupTitle)?.text = real
    }

    /**
     * Only headers that currently have a laid-out view are checked, and a later header can
     * override what an earlier one set in the same pass.
     */
    private fun updatePinnedHeaderPosition() {
        var foundSectionHeader = false
        // Set once a following section header has pushed the pinned header up
        var pushedByNextHeader = false
        for (next in faqAdapter.getHeaderTitles().keys) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
            val holder = recyclerView.layoutManager?.findViewByPosition(next)
            if (holder != null) {
                // A header partly scrolled above the top becomes the pinned one.
                if (holder.y < 0) {
                    bindPinnedHeader(next)
                    foundSectionHeader = true
                } else if (holder.y == 0f) {
                    requireView().findViewById<View>(R.id.pinnedHeader).visibility = View.GONE
                    foundSectionHeader = true
                } else if (holder.y <= requireView().findViewById<View>(R.id.pinnedHeader).height && requireView().findViewById<View>(R.id.pinnedHeader).visibility == View.VISIBLE) {
                    if (next > 0) updatePinnedTitle(next, faqAdapter.getHeaderTitles())
                    requireView().findViewById<View>(R.id.pinnedHeader).y = holder.y + recyclerView.top - requireView().findViewById<View>(R.id.pinnedHeader).height
                    foundSectionHeader = true
                    pushedByNextHeader = true
                }
                else {
                    // Keeps a header further down from undoing a push already made in this pass.
                    if (!pushedByNextHeader) {
                        requireView().findViewById<View>(R.id.pinnedHeader).y = requireView().findViewById<RecyclerView>(R.id.list).top.toFloat()
                    }
                    foundSectionHeader = true
                }
            }
        }
        // No header row is laid out, so the pinned view goes back to the list top.
        if (!foundSectionHeader) {
            requireView().findViewById<View>(R.id.pinnedHeader).y = requireView().findViewById<RecyclerView>(R.id.list).top.toFloat()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_faq, container, false)
        // Taken from the application-wide store owner, so every screen using that owner shares one
        // SettingsViewModel.
        this.viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SettingsViewModel::class.java)
        this.binding.settingsViewModel = this.viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))

        // Stays hidden until a scroll or refreshVisibleHeaders binds a header.
        requireView().findViewById<View>(R.id.pinnedHeader).visibility = View.GONE

        // Adding Halper as Keyboard Listener
        ScreenUtils.helper.addKeyboardVisibilityListener(requireActivity(), this)

        (requireView().findViewById<RecyclerView>(R.id.list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true

        // refreshVisibleHeaders casts to WrapContentLinearLayoutManager, so this type must be
        // kept.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = WrapContentLinearLayoutManager(context)

        val layoutManager = requireView().findViewById<RecyclerView>(R.id.list).layoutManager as LinearLayoutManager
        layoutManager.stackFromEnd = true

        requireView().findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updatePinnedHeaderPosition()
            }
        })

        // Must run before refreshVisibleHeaders and before any search input, both of which use
        // faqAdapter.
        loadFaqData()

        refreshVisibleHeaders()

        requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.GONE

        // Clearing the text also fires the text watcher, which hides this button and calls
        // clearState.
        requireView().findViewById<ImageButton>(R.id.searchClose).setOnClickListener {
            requireView().findViewById<PAGEditText>(R.id.search).text?.clear()
            faqAdapter.clearState()
            if (keyboardVisible) showSoftKeyboard()
        }

        //Keyboard Search Button Listener
        requireView().findViewById<PAGEditText>(R.id.search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the Done action is consumed; any other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showSoftKeyboard()
                    handled = true
                }
                return handled
            }
        })

        //Search EditText Listener
        requireView().findViewById<PAGEditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.VISIBLE
                }

                s.let {
                    if (it.isNotEmpty()) {
                        // Filtering starts at three characters: "ab" leaves the list as it was,
                        // "abc" applies the search.
                        if (s.length > 2) {
                            faqAdapter.applySearch(it.toString())
                        }
                    } else {
                        faqAdapter.clearState()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })

        // Loading the text from viewModel.description back
        viewModel.description?.let {
            // A non-empty saved text is put back through setText, which fires the watcher and so
            // restores the close button and, from three characters, the search.
            if (it.isEmpty()) {
                requireView().findViewById<ImageButton>(R.id.searchClose).visibility = View.GONE
            } else {
                requireView().findViewById<PAGEditText>(R.id.search).setText(it)
            }
        }

    }

    /**
     * Only records the state; nothing is hidden or shown here.
     */
    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        keyboardVisible = visible
        AppLogger.logDebug("""keyboardVisible: $keyboardVisible""")
    }
}
