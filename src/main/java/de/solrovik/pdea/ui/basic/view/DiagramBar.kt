/*
 * One bar of a diagram, showing a time label, an invalid icon and a colored background under a
 * clickable overlay button. setBest and setInvalid store flags, and setBest also recolors the text
 * at once. updateAppearance combines those flags with a check flag to choose colors and typeface,
 * and whether the time or the icon is shown.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

class DiagramBar(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    private var invalid = false
    private lateinit var time: PAGTextView
    private lateinit var invalidLapIcon: ImageView
    private lateinit var background: View
    private lateinit var touchButton: ImageButton
    private var best = false
    /**
     * Returned by getListener. setClickListener also attaches it to the button, while setListener
     * only stores it and leaves the button's click handler as it was.
     */
    private var listener: OnClickListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_diagram_bar, this, true)
        time = view.findViewById(R.id.time)
        background = view.findViewById(R.id.background)
        invalidLapIcon = view.findViewById(R.id.invalidLapIcon)
        invalidLapIcon.visibility = GONE
        touchButton = view.findViewById(R.id.touchLayout)
    }

    fun getListener(): OnClickListener? {
        return listener
    }

    fun setBest(best: Boolean) {
        this.best = best
        if(best) {
            time.setTextColor(context.getColor(R.color.live_green))
        } else {
            time.setTextColor(context.getColor(R.color.porscheBlack))
        }
    }

    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
        touchButton.setOnClickListener(listener)
    }

    /**
     * Only stored; it takes effect at the next updateAppearance call.
     */
    fun setInvalid(invalid: Boolean) {
        this.invalid = invalid
    }

    fun setListener(listener: OnClickListener?) {
        this.listener = listener
    }

    fun setTime(timeString: String) {
        time.text = timeString
    }

    /**
     * When checked, the text is white in typeface 2 on steel grey, or on green when best. When
     * unchecked, the background is light grey and the typeface is 1. In that case best gives green
     * text in typeface 2, invalid swaps the time for the icon, and otherwise the text is black.
     * Invalid has no effect when checked or best.
     */
    fun updateAppearance(check: Boolean) {
        // Resets both visibilities first so an earlier invalid state does not persist.
        invalidLapIcon.visibility = GONE
        time.visibility = VISIBLE
        if(check) {
            time.setTextColor(context.getColor(R.color.porscheWhite))
            time.setCustomTypeface(2)
            background.setBackgroundColor(context.getColor(R.color.steel_grey))
            // When best, green replaces the steel grey set just above.
            if(best) {
                background.setBackgroundColor(context.getColor(R.color.live_green))
            }
        } else {
            background.setBackgroundColor(context.getColor(R.color.light_grey2))
            time.setCustomTypeface(1)
            if (best) {
                time.setTextColor(context.getColor(R.color.live_green))
                time.setCustomTypeface(2)
            } else {
                if (invalid) {
                    invalidLapIcon.visibility = VISIBLE
                    time.visibility = GONE
                } else {
                    time.setTextColor(context.getColor(R.color.porscheBlack))
                }
            }
        }
    }
}
