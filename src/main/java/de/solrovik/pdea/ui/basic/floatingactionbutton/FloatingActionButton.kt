package de.solrovik.pdea.ui.basic.floatingactionbutton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import com.garnorex.toolkit.PAGTextView
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The round action button of the map screens: an image button set up from its layout.
 */
class FloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    /** The button's word at its left, placed once the screen styles it, and shown as long as the button shows. */
    private val label = lazy {
        PAGTextView(context).also {
            it.text = contentDescription
            it.visibility = visibility
            it.setTextColor(Color.BLACK)
            it.setBackgroundColor(Color.WHITE)
            it.setPadding(8, 4, 8, 4)
            (parent as? ConstraintLayout)?.addView(it, ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                endToStart = id
                topToTop = id
                bottomToBottom = id
            })
        }
    }

    /** The button's label; screens style it (typeface) before it is shown. */
    val labelView: PAGTextView by label

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // null while View's own constructor runs
        if (label?.isInitialized() == true) labelView.visibility = visibility
    }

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
