/*
 * Compound LinearLayout that inflates a temperature indicator layout into itself and fills its
 * icon, value and label from TemperatureData. Child lookups go through findCachedView, which
 * memoises findViewById results by id in a lazily created map so repeated binds skip tree
 * searches.
 */
package de.solrovik.pdea.ui.preparation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.R
import de.solrovik.pdea.TimeFormatter

class TemperatureInstrumentView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, com.garnorex.track.precision.R.layout.view_temperature_indicator, this)
    }

    /**
     * Temperature goes through the integer format, and the colour applies only to the value text.
     */
    fun bind(data: TemperatureData) {
        (findCachedView(R.id.icon) as ImageView).setImageResource(data.drawable)
        (findCachedView(R.id.value) as PAGTextView).text =
            TimeFormatter.Formats.integerFormat.format(data.temperature)
        (findCachedView(R.id.label) as PAGTextView).text = data.label
        (findCachedView(R.id.value) as PAGTextView).setTextColor(data.color)
    }

    class TemperatureData(
        val drawable: Int,
        val temperature: Double,
        val label: String,
        val color: Int
    )

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up child views by id once and caches them for later calls
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A missing id is cached as null, so it is searched again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
