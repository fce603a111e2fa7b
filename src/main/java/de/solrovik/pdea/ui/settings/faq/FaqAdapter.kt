/*
 * Shows FAQ sections in a RecyclerView as one flat list, with each section header row followed by
 * its question rows. Collapsing a category does not remove its rows: getItemViewType turns hidden
 * question rows into empty rows, so list positions never shift. A header click flips the header's
 * isExpanded and rebinds the header and its children, and a question click shows or hides that
 * answer. applySearch resets all state, records the matching positions and opens matching
 * categories; the view holders then highlight matches, and positions the user has tapped are not
 * reopened by a search.
 */
package de.solrovik.pdea.ui.settings.faq

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter
import de.solrovik.pdea.ui.preparation.adapter.Section

import java.util.LinkedList
import java.util.SortedMap

/**
 * The order of headers follows the insertion order of sectionsMap, and rows are built once in
 * init, so later changes to the map do not reach the list.
 */
class FaqAdapter(app: Context, private val sectionsMap: LinkedHashMap<Section, LinkedList<FaqEntry>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index i here is adapter position i, and the toggle, match and header collections below are
     * all keyed by these indices.
     */
    val dataList = LinkedList<FaqRow>()
    private val headerTitles = HashMap<Int, String>()
    /**
     * Returns a copy ordered by position, for example {0: A, 3: B}, so callers get the headers
     * from top to bottom.
     */
    fun getHeaderTitles(): SortedMap<Int, String> = headerTitles.toSortedMap()
    /**
     * Filled by applySearch with the positions whose text contains searchText, and read during
     * bind to decide highlighting and auto-expansion.
     */
    private val matchPositions = ArrayList<Int>()
    private var searchText = ""
    /**
     * Holds the positions the user has tapped since the last clearState; a position listed here
     * keeps its own state and is not reopened by a search match. Repeated taps add duplicates,
     * which is harmless because the list is only queried with contains.
     */
    val toggledPositions = ArrayList<Int>()
    /**
     * Set by any toggle and reset only by clearState, which applySearch also calls.
     */
    private var hasChanges = false
    val isChanged: Boolean
        get() = hasChanges

    fun isExpanded(position: Int): Boolean = dataList[position].isExpanded

    /**
     * The ordinals double as RecyclerView view types; EMPTY is also returned for question rows
     * whose category is collapsed.
     */
    enum class ItemType {
        CATEGORY,
        Q_AND_A,
        EMPTY
    }

    /**
     * Example: section A with two entries and section B with one give dataList [A, a1, a2, B, b1]
     * and headerTitles {0: A, 3: B}; i counts every added row, so the header keys match positions.
     */
    init {
        var i = 0
        sectionsMap.forEach {
            // count is the number of entries and later marks out the range of this header's child
            // rows.
            val row = FaqRow(it.key.title, it.value.size)
            dataList.add(row)
            headerTitles[i] = row.title
            i += 1
            it.value.forEach { faqEntry ->
                dataList.add(FaqRow(faqEntry.question, faqEntry.answer, row))
                i += 1
            }
        }
    }


    //HeaderRow
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<PAGTextView>(R.id.title)
        private val arrow = itemView.findViewById<ImageView>(R.id.arrow)

        fun bind(data: FaqRow) {
            val title = data.title

            // applySearch adds a header only when its title contains the text, so indexOf below
            // finds a real start for the spans.
            val search = matchPositions.contains(adapterPosition)

            if (search) {
                val i = searchText
                val index = title.indexOf(i, ignoreCase = true)

                // Both spans cover only the first case-insensitive occurrence; searching "oil" in
                // "Engine Oil" marks characters 7 to 10.
                val span = SpannableString(title)
                span.setSpan(
                    BackgroundColorSpan(App.getInstance().getColor(R.color.porscheRed)),
                    index,
                    index + i.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span.setSpan(
                    ForegroundColorSpan(App.getInstance().getColor(R.color.porscheWhite)),
                    index,
                    index + i.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                titleView.text = span
                if (data.isExpanded) arrow.rotation = 180F
            } else {
                titleView.text = data.title
            }

            // Once the user has tapped this header, a search no longer forces it open, so the
            // user's collapse survives rebinding.
            if (isChanged && toggledPositions.contains(adapterPosition)) {
                return
            }

            // The inclusive range covers the header and its count children: a header at 3 with
            // count 1 checks positions 3 and 4, and any match opens the category.
            if (hasSearchText()) {
                (adapterPosition..adapterPosition + data.count).forEach {
                    if (matchPositions.contains(it)) {
                        arrow.rotation = 180F
                        data.isExpanded = true
                        return
                    }
                }
            }
        }

    }


    //Q&A rows
    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val questionView: PAGTextView = itemView.findViewById(R.id.questionText)
        private val answerView: PAGTextView = itemView.findViewById(R.id.answerText)
        private val showHideLabel: PAGTextView = itemView.findViewById(R.id.showHideLabel)

        fun bind(data: FaqRow) {
            val question = data.question
            val answer = data.answer

            //Check if search is specified, and row needs marking.
            val searchMatch = matchPositions.contains(adapterPosition)

            if (searchMatch) {
                val i = searchText

                // The question and the answer are highlighted independently, each at its first
                // match only.
                if (question.contains(i, ignoreCase = true)) {
                    val index = question.indexOf(i, ignoreCase = true)

                    val span = SpannableString(question)
                    span.setSpan(
                        BackgroundColorSpan(App.getInstance().getColor(R.color.porscheRed)),
                        index,
                        index + i.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    span.setSpan(
                        ForegroundColorSpan(App.getInstance().getColor(R.color.porscheWhite)),
                        index,
                        index + i.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    questionView.text = span
                } else {
                    questionView.text = question
                }

                if (answer.contains(i, ignoreCase = true)) {
                    val index = answer.indexOf(i, ignoreCase = true)

                    val span = SpannableString(answer)
                    span.setSpan(
                        BackgroundColorSpan(App.getInstance().getColor(R.color.porscheRed)),
                        index,
                        index + i.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    span.setSpan(
                        ForegroundColorSpan(App.getInstance().getColor(R.color.porscheWhite)),
                        index,
                        index + i.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Only a match in the answer opens the row, and not when the user has already
                    // toggled it; a match in the question alone leaves the answer hidden.
                    if (!(isChanged && toggledPositions.contains(adapterPosition))) {
                        data.isExpanded = true
                    }
                    answerView.text = span
                } else {
                    answerView.text = data.answer
                }

            } else {
                questionView.text = question
                answerView.text = answer
            }


            // This runs after any search expansion above, so a row opened by a match in this bind
            // shows its answer right away.
            if (data.isExpanded) {
                answerView.visibility = View.VISIBLE
                showHideLabel.text =
                    App.getInstance().getStringById(R.string.Settings_Detail_FAQ_Label_Hide)
            } else {
                answerView.visibility = View.GONE
                showHideLabel.text =
                    App.getInstance().getStringById(R.string.Settings_Detail_FAQ_Label_Show)
            }
        }

    }


    override fun getItemCount() = dataList.size


    //Fill return for row type
    override fun getItemViewType(position: Int): Int {
        val row = dataList[position]
        // A question row gets the empty layout when its category is collapsed or it has no parent,
        // so hiding rows changes their view type while their positions stay fixed.
        return if (row.type == ItemType.Q_AND_A && (row.parent == null || row.parent?.isExpanded == false)) {
            ItemType.EMPTY.ordinal
        } else {
            row.type.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataRow = dataList[position]

        if (holder.itemViewType == ItemType.CATEGORY.ordinal) {
            (holder as CategoryViewHolder).bind(dataRow)

            // These are set after bind and decide the arrow's resting angle: 0 when expanded and
            // 180 when collapsed, the same angles animateArrow ends on.
            if (dataRow.isExpanded) {
                holder.itemView.findViewById<ImageView>(id.arrow).rotation = 0F
            } else {
                holder.itemView.findViewById<ImageView>(id.arrow).rotation = 180F
            }

            // position is captured at bind time and becomes the key stored in toggledPositions.
            holder.itemView.findViewById<LinearLayout>(id.mainView).setOnClickListener {
                toggleCategory(dataRow, position, holder)
            }
        }

        if (holder.itemViewType == ItemType.Q_AND_A.ordinal) {
            (holder as QuestionViewHolder).bind(dataRow)
            holder.itemView.findViewById<View>(id.touchSurface).setOnClickListener {
                toggleQuestion(dataRow, position)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other type, including EMPTY, falls through to the empty layout taken from
        // MainAdapter.
        when (viewType) {
            ItemType.CATEGORY.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_faq_header, parent, false)
                return CategoryViewHolder(view)
            }
            ItemType.Q_AND_A.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_item_faq, parent, false)
                return QuestionViewHolder(view)
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
        return MainAdapter.EmptyViewHolder(view)
    }


    /**
     * Collapses every row and forgets taps and matches before a full refresh; searchText is kept
     * until applySearch replaces it.
     */
    fun clearState() {
        hasChanges = false
        toggledPositions.clear()
        matchPositions.clear()
        dataList.forEach { it.isExpanded = false }
        notifyDataSetChanged()
    }

    private fun toggleCategory(data: FaqRow, position: Int, holder: RecyclerView.ViewHolder) {
        hasChanges = true

        val isExpanded = data.isExpanded
        dataList[position].isExpanded = !isExpanded
        toggledPositions.add(position)

        // Rebinding the header and its count children makes getItemViewType run again for them; a
        // header at 0 with count 2 refreshes positions 0 to 2.
        notifyItemRangeChanged(position, data.count + 1)

        // The arrow animates from the old state: collapsing turns it from 0 to 180 degrees, and
        // expanding turns it from 180 to 0.
        animateArrow(isExpanded, holder)

    }

    /**
     * Only the answer's visibility changes, so just this row is rebound.
     */
    private fun toggleQuestion(data: FaqRow, position: Int) {
        hasChanges = true
        toggledPositions.add(position)
        dataList[position].isExpanded = !data.isExpanded
        notifyItemChanged(position)

    }

    /**
     * isExpanded is the state before the toggle. The start angle is set first so the 250 ms
     * animation begins at the opposite end, and the end action pins the final angle.
     */
    private fun animateArrow(isExpanded: Boolean, holder: RecyclerView.ViewHolder) {
        if (isExpanded) {
            holder.itemView.findViewById<ImageView>(id.arrow).rotation = 0F
            holder.itemView.findViewById<ImageView>(id.arrow).animate()
                .rotation(180F)
                .setDuration(250)
                .withEndAction {
                    holder.itemView.findViewById<ImageView>(id.arrow).rotation = 180F
                }
                .start()
        } else {
            holder.itemView.findViewById<ImageView>(id.arrow).rotation = 180F
            holder.itemView.findViewById<ImageView>(id.arrow).animate()
                .rotation(0F)
                .setDuration(250)
                .withEndAction {
                    holder.itemView.findViewById<ImageView>(id.arrow).rotation = 0F
                }
                .start()
        }
    }

    private fun hasSearchText() = searchText.isNotEmpty()

    /**
     * Resets the state and marks every row whose title, question or answer
     * contains the requested search text
     */
    fun applySearch(text: String) {
        // clearState runs first so that matches, taps and expansions from an earlier search are
        // dropped.
        clearState()
        searchText = text

        // Empty text matches every row, because contains("") is true, so every category opens.
        dataList.withIndex().forEach { entry ->
            if (entry.value.type == ItemType.CATEGORY) {
                if (entry.value.title.contains(text, ignoreCase = true)) {
                    matchPositions.add(entry.index)
                    entry.value.isExpanded = true
                }
            } else if (entry.value.type == ItemType.Q_AND_A) {
                if ((entry.value.question.contains(
                        text,
                        ignoreCase = true
                    )) || entry.value.answer.contains(text, ignoreCase = true)
                ) {
                    matchPositions.add(entry.index)
                    // Its category opens here, before the layout asks the rows' types, which follow it.
                    entry.value.parent?.isExpanded = true
                }
            }
            // Every row is rebound, matched or not, so highlights from the previous search
            // disappear.
            notifyItemChanged(entry.index)
        }
    }

    /**
     * The secondary constructors make a CATEGORY row (title and child count) or a Q_AND_A row
     * (question, answer and header); the no-arg form leaves an EMPTY row with blank text.
     */
    class FaqRow() {
        var type: ItemType = ItemType.EMPTY
            private set
        var title: String = ""
            private set
        var question: String = ""
            private set
        var answer: String = ""
            private set
        var count: Int = 0
            private set
        var isExpanded: Boolean = false
        /**
         * For a question this is the header row object itself, so expanding the header is seen
         * directly by getItemViewType.
         */
        var parent: FaqRow? = null
            private set

        constructor(title: String, count: Int) : this() {
            this.type = ItemType.CATEGORY
            this.title = title
            this.count = count
        }

        constructor(question: String, answer: String, parent: FaqRow) : this() {
            this.type = ItemType.Q_AND_A
            this.question = question
            this.answer = answer
            this.parent = parent
        }
    }


}
