/*
 * A settings row that inflates a label, a description text, a switch and an image button, and
 * configures them from XML attributes except in the layout editor. Taps on either the switch or
 * the button are passed to the row's own click listeners through callOnClick, so callers register
 * one listener on the row and read isChecked. Child views are looked up through findCachedView,
 * which keeps each findViewById result by id.
 */
package de.solrovik.pdea.ui.settings.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Switch
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import java.util.HashMap

class SwitchListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    lateinit var view: View
    private var viewCache: HashMap<Int, View?>? = null

    init {
        init(attrs)
    }

    @SuppressLint("InflateParams")
    private fun init(attrs: AttributeSet) {
        // Inflated with no parent and then added, so the layout_* attributes on the inflated root
        // are not applied from a parent.
        view = LayoutInflater.from(context).inflate(R.layout.switch_list_item, null, false).also {
            addView(it)
        }
        // In the layout editor only the raw layout is shown, and the styled attributes and App
        // lookups below are skipped.
        if (isInEditMode) return
        // Attributes are read by position in the SwitchListItem styleable: 0 is the initial
        // checked state, 1 hides the description when true, 2 is the label, 3 is the description
        // and 4 is an optional track drawable.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchListItem)
        (findCachedView(R.id.label) as PAGTextView?)?.text = typedArray.getText(2)
        (findCachedView(R.id.text) as PAGTextView?)?.text = typedArray.getText(3)
        (findCachedView(R.id.text) as PAGTextView?)?.visibility = if (typedArray.getBoolean(1, false)) View.GONE else View.VISIBLE
        (findCachedView(R.id.customSwitch) as Switch?)?.setChecked(typedArray.getBoolean(0, false))
        (findCachedView(R.id.customSwitch) as Switch?)?.run {
            // Falls back to the app-wide track selector when the attribute gives no drawable.
            val drawable = typedArray.getDrawable(4) ?: App.get().getDrawable(R.drawable.switch_track_selector)
            setTrackDrawable(drawable)
        }
        (findCachedView(R.id.imageButton) as ImageButton?)?.setOnClickListener {
            // Haptic feedback follows the app's own setting, and FLAG_IGNORE_GLOBAL_SETTING makes
            // it play even when the system setting is off.
            if (App.get().getSettings().isHapticFeedbackEnabled()) {
                (findCachedView(R.id.customSwitch) as Switch?)?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            }
            (findCachedView(R.id.customSwitch) as Switch?)?.setChecked((findCachedView(R.id.customSwitch) as Switch?)?.isChecked != true)
            // The button toggles the switch before notifying, so a row listener that reads
            // isChecked sees the new state: off becomes on, then callOnClick runs.
            callOnClick()
        }
        (findCachedView(R.id.customSwitch) as Switch?)?.setOnClickListener {
            // A direct tap has already toggled the switch, so only the row's listener is called
            // here.
            callOnClick()
        }
        typedArray.recycle()
    }

    val isChecked: Boolean
        get() = (findCachedView(R.id.customSwitch) as Switch).isChecked

    /**
     * Null leaves the enabled state unchanged. Otherwise the root and all four children get the
     * same value.
     */
    fun setAvailable(available: Boolean?) {
        if (available == null) return
        view.isEnabled = available
        (findCachedView(R.id.label) as PAGTextView).isEnabled = available
        (findCachedView(R.id.text) as PAGTextView).isEnabled = available
        (findCachedView(R.id.customSwitch) as Switch).isEnabled = available
        (findCachedView(R.id.imageButton) as ImageButton).isEnabled = available
    }

    /**
     * The state is set before the listener is attached, so this call gives no haptic feedback,
     * while later toggles do whenever the app setting allows it. Each call replaces the previous
     * listener.
     */
    fun setChecked(checked: Boolean) {
        (findCachedView(R.id.customSwitch) as Switch).isChecked = checked
        (findCachedView(R.id.customSwitch) as Switch).setOnCheckedChangeListener { _, _ ->
            if (App.get().getSettings().isHapticFeedbackEnabled()) {
                (findCachedView(R.id.customSwitch) as Switch?)?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            }
        }
    }

    /**
     * Kotlin's getOrPut treats a stored null as missing, so an id that is not found is searched
     * again on each call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }
    }
}
