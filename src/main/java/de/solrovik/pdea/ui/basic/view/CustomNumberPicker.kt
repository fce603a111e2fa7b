/*
 * A scrolling wheel picker built from one or two vertical RecyclerViews that snap to items.
 * setValues or setDualValues pads the given lists in place, then installs an adapter, a layout
 * manager, a snap helper and a scroll listener. When scrolling stops, the listener finds the
 * snapped row and reports its index, minus the padding, to the callback for that picker. Callbacks
 * are read only when a scroll settles, so they can be set before or after the values.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.util.AppLogger

class CustomNumberPicker(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    private lateinit var mainPicker: RecyclerView
    private lateinit var secondPicker: RecyclerView

    private var onValueChangedListener: OnValueChangedListener? = null
    private var secondOnValueChangedListener: OnValueChangedListener? = null

    /**
     * Alignment 1 right-aligns text and 2 left-aligns it; any other value keeps the layout's
     * gravity. The main picker gets 1 in dual mode and 0 when used alone.
     */
    inner class ItemAdapter(private val alignment: Int, private val items: List<String>) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_number_picker, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val textView: PAGTextView = itemView.findViewById(R.id.textView)

            fun bind(text: String) {
                textView.visibility = VISIBLE

                when (alignment) {
                    1 -> textView.gravity = Gravity.END
                    2 -> textView.gravity = Gravity.START
                }

                AppLogger.logDebug(text)
                textView.text = text
            }
        }
    }

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates into this layout, and both pickers come from that inflated layout.
        val view = inflater.inflate(R.layout.view_custom_number_picker, this, true)
        mainPicker = view.findViewById(R.id.mainPicker)
        secondPicker = view.findViewById(R.id.secondPicker)
    }

    // Reports the snapped position (minus the two padding entries) once scrolling stops
    private fun createSnapListener(snapHelper: LinearSnapHelper, picker: RecyclerView): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // This is the row the snap helper centered. When no row is found, nothing is
                // reported.
                val clickedView = snapHelper.findSnapView(picker.layoutManager!!) ?: return
                // Position 2 is the first real entry, so it is reported as 0. Comparing picker
                // identity selects the callback, and a callback that is not yet set drops the
                // value.
                val newSelectedIndex = picker.getChildAdapterPosition(clickedView)
                (if (picker === secondPicker) secondOnValueChangedListener else onValueChangedListener)?.onValueChanged(newSelectedIndex - 2)
            }
        }
    }

    fun flashSecondPicker() {
        secondPicker.visibility = VISIBLE
        // Shows the second picker and posts a task that hides it again one millisecond later.
        secondPicker.postDelayed({ secondPicker.visibility = GONE }, 1)
    }

    fun setValues(list: List<String>) {
        // padList mutates the caller's list, so the list gains four blank entries and must be an
        // ArrayList. Passing the same list again pads it again.
        padList(list)
        mainPicker.adapter = ItemAdapter(0, list)
        mainPicker.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(mainPicker)
        mainPicker.addOnScrollListener(createSnapListener(snapHelper, mainPicker))
    }

    fun setDualValues(mainList: List<String>, secondList: List<String>) {
        val mainHelper = LinearSnapHelper()
        val secondHelper = LinearSnapHelper()
        padList(mainList)
        mainPicker.adapter = ItemAdapter(1, mainList)
        mainPicker.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mainHelper.attachToRecyclerView(mainPicker)
        mainPicker.addOnScrollListener(createSnapListener(mainHelper, mainPicker))

        // The second picker is made visible only here, in dual mode.
        secondPicker.visibility = VISIBLE
        padList(secondList)
        secondPicker.adapter = ItemAdapter(2, secondList)
        secondPicker.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        secondHelper.attachToRecyclerView(secondPicker)
        secondPicker.addOnScrollListener(createSnapListener(secondHelper, secondPicker))
    }


    // Adds two empty entries at each end so the first and last values can be centered
    private fun padList(list: List<String>) {
        // A list that is not a java.util.ArrayList, such as one from listOf, makes this cast throw
        // ClassCastException.
        list as ArrayList
        list.add(0, "")
        list.add(0, "")
        list.add("")
        list.add("")
    }

    fun setOnValueChangedListener(listener: OnValueChangedListener) {
        onValueChangedListener = listener
    }

    fun setSecondOnValueChangedListener(listener: OnValueChangedListener) {
        secondOnValueChangedListener = listener
    }

    fun setSecondValue(value: Int) {
        // This is a raw adapter position that counts the two leading blanks, so a value v reported
        // to a callback is position v + 2.
        secondPicker.scrollToPosition(value)
    }

    fun setValue(value: Int) {
        mainPicker.scrollToPosition(value)
    }

    /**
     * Receives a zero-based index into the list as it was before padding.
     */
    interface OnValueChangedListener {
        fun onValueChanged(value: Int)
    }
}
