/*
 * A selectable list row with a label, an optional sub-label and a check marker, built from XML
 * attributes. Whether the flagSubLabel attribute is present decides at construction which of two
 * layouts is inflated, and setSubLabel depends on that choice because it needs the subLabel view.
 * Taps on the image button go to the row's click listeners. setChecked shows or hides the marker
 * and recolours the label.
 */
package de.solrovik.pdea.ui.start

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import java.util.HashMap

class CheckFlagListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    lateinit var view: View
    private var viewCache: HashMap<Int, View?>? = null

    init {
        init(attrs)
    }

    @SuppressLint("InflateParams")
    private fun init(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckFlagListItem)
        // hasValue is true only when the attribute is set in XML, so a row declared without a
        // sub-label uses check_flag_list_simple_item.
        view = if (typedArray.hasValue(R.styleable.CheckFlagListItem_flagSubLabel)) {
            LayoutInflater.from(context).inflate(R.layout.check_flag_list_item, null, false).also {
                addView(it)
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.check_flag_list_simple_item, null, false).also {
                addView(it)
            }
        }
        (findCachedView(R.id.label) as PAGTextView?)?.text = context.getString(typedArray.getResourceId(R.styleable.CheckFlagListItem_flagLabel, -1))
        if (typedArray.hasValue(R.styleable.CheckFlagListItem_flagSubLabel)) (findCachedView(R.id.subLabel) as PAGTextView?)?.text = typedArray.getString(R.styleable.CheckFlagListItem_flagSubLabel)
        // The initial flag sets only the marker's visibility. The label colour changes only
        // through setChecked.
        if (typedArray.getBoolean(R.styleable.CheckFlagListItem_flagChecked, false)) {
            (findCachedView(R.id.checkMarker) as ImageView?)?.visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.checkMarker) as ImageView?)?.visibility = View.GONE
        }
        (findCachedView(R.id.imageButton) as ImageButton?)?.setOnClickListener {
            // Button taps are passed to the row, so callers register a listener on the row itself
            // with setOnClickListener.
            callOnClick()
        }
        typedArray.recycle()
    }

    /**
     * Checked means the marker is visible and the label red, and unchecked means the marker is
     * gone and the label black. Unlike the marker lookup, the label cast is non-null, so the label
     * view must exist.
     */
    fun setChecked(checked: Boolean) {
        if (checked) {
            (findCachedView(R.id.checkMarker) as ImageView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.label) as PAGTextView).setTextColor(App.resolveColor(R.color.porscheRed))
        } else {
            (findCachedView(R.id.checkMarker) as ImageView?)?.visibility = View.GONE
            (findCachedView(R.id.label) as PAGTextView).setTextColor(App.resolveColor(R.color.porscheBlack))
        }
    }

    fun setSubLabel(label: String) {
        (findCachedView(R.id.subLabel) as PAGTextView).text = label
    }

    /**
     * Stores each findViewById result by id. Ids that resolve to null are searched again on the
     * next call because getOrPut does not keep null values.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap<Int, View?>()
        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }
    }
}
