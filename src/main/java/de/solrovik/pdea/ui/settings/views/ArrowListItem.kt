/*
 * Inflates a row layout into this FrameLayout and fills it from the ArrowListItem attributes given
 * in XML.
 */
package de.solrovik.pdea.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

class ArrowListItem : FrameLayout {
    lateinit var view: View

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet) {
        val inflater: LayoutInflater = LayoutInflater.from (getContext())
        view = inflater.inflate(R.layout.arrow_list_item, null, false)
        addView(view)

        // Attributes are read by index: 0 and 1 hide the arrow and the text when true, defaulting
        // to shown, while 2 and 3 supply the label and the text.
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowListItem)
        view.findViewById<PAGTextView>(R.id.label)?.text = a.getText(2)
        view.findViewById<PAGTextView>(R.id.text)?.text = a.getText(3)
        view.findViewById<ImageView>(R.id.arrow).visibility = if (a.getBoolean(0, false)) View.GONE else View.VISIBLE
        view.findViewById<PAGTextView>(R.id.text).visibility = if (a.getBoolean(1, false)) View.GONE else View.VISIBLE
        view.findViewById<ImageButton>(R.id.imageButton)?.setOnClickListener {
            // Forwards a tap on the inner button as a click on this whole view, so its own
            // listeners fire.
            super.callOnClick()
        }
        a.recycle()
    }

}
