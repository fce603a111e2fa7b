/*
 * An edit text whose background drawable follows its focus state and a light-theme attribute. The
 * init block reads the flag, marks the view initialized and draws the first background. Focus
 * changes, text changes and setText each redraw it, and pressing Done clears focus so the
 * unfocused background returns.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import com.garnorex.toolkit.PAGEditText
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.styleable

class BoxedEditText(context: Context, attributeSet: AttributeSet) :
    PAGEditText(context, attributeSet) {

    private var lightTheme: Boolean = false
    /**
     * Guards updateBackground, because the TextView superclass constructor can call setText and
     * onTextChanged before this class's init block has read the theme flag.
     */
    private var initialized = false
    private var focused = false

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, styleable.BoxedEditText)

        // Index 0 is the first attribute of the BoxedEditText styleable; when the attribute is
        // unset the flag stays false.
        lightTheme = typedArray.getBoolean(0, false)

        initialized = true
        updateBackground()

        typedArray.recycle()
    }

    override fun onEditorAction(actionCode: Int) {
        super.onEditorAction(actionCode)
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            clearFocus()
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        this.focused = focused
        updateBackground()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateBackground()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        updateBackground()

    }

    private fun updateBackground() {
        if(initialized) {
            // Focused shows white (light theme) or black; unfocused shows dark grey (light theme)
            // or grey.
            background = if(focused) {
                if(lightTheme) App.getInstance().getDrawable(R.drawable.text_box_white) else App.getInstance().getDrawable(R.drawable.text_box_black)
            } else {
                if(lightTheme) App.getInstance().getDrawable(R.drawable.text_box_dark_grey) else App.getInstance().getDrawable(R.drawable.text_box_grey)
            }
        }
    }
}
