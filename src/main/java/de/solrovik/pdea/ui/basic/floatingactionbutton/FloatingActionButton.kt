package de.solrovik.pdea.ui.basic.floatingactionbutton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import com.garnorex.toolkit.PAGTextView
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * The round action button of the map screens: an image button set up from its layout.
 */
class FloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    // w4-D: members callers in ui/track use
    /** The button's label; screens style it (typeface) before it is shown. */
    val labelView: PAGTextView by lazy { PAGTextView(context) }

    /** Background tint for the normal, pressed and disabled states; the ripple takes the third colour. */
    fun setColors(normal: Int, pressed: Int, ripple: Int, disabled: Int) {
        backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(disabled, pressed, normal)
        )
        (background as? RippleDrawable)?.setColor(ColorStateList.valueOf(ripple))
    }
}
