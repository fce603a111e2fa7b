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
    /** The button's label; screens style it (typeface) before it is shown. */
    val labelView: PAGTextView by lazy { PAGTextView(context) }

    /**
     * The screens bind "enabled" to whether the button's line is placed yet, and the button starts
     * placing it either way: the state only colours the button (not placed: the disabled colour).
     */
    override fun setEnabled(enabled: Boolean) {
        isActivated = enabled
    }

    /** Background tint for the normal, pressed and disabled states; the ripple takes the third colour. */
    fun setColors(normal: Int, pressed: Int, ripple: Int, disabled: Int) {
        backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_activated), intArrayOf()),
            intArrayOf(pressed, disabled, normal)
        )
        (background as? RippleDrawable)?.setColor(ColorStateList.valueOf(ripple))
    }
}
