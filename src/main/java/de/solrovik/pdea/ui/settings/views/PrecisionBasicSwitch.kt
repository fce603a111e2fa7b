/*
 * Draws a two-state toggle between a precision side and a basic side, where checked means basic.
 * The state is loaded once from injected preferences. A touch on the background, or
 * setCheckedAndUpdate from code, flips or sets it and animates the thumb. The basic position is
 * the x of a guideline, which is 0 until layout runs. Both position methods therefore skip it, and
 * onLayout repeats the static update when layout changes.
 */
package de.solrovik.pdea.ui.settings.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import javax.inject.Inject

class PrecisionBasicSwitch : ConstraintLayout {
    /**
     * True puts the grey thumb on the middle guideline (basic), false the red thumb at x 0
     * (precision). Assigning it alone does not move the thumb.
     */
    var checked = false
    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    private fun init() {
        // Injection fills sharedPreferencesHelper, so it must run before the field is read below.
        App.get().trackImporter.injectMembers(this)
        val inflater: LayoutInflater = LayoutInflater.from(getContext())
        addView(inflater.inflate(R.layout.view_precision_basic, null, false))
        // In the layout editor preview the inflated layout shows as is, with no preferences or
        // touch handling.
        if (isInEditMode) {
            return
        }
        val view =
            findViewById<PAGTextView>(R.id.precisionForegroundLabel)
        view.alpha = 0f
        findViewById<View>(R.id.switchBackground).setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                checked = !checked
                if (sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                    findViewById<View>(R.id.switchBackground).performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
                animateSwitch()
            }
            // The parent's touch result is returned and decides whether later events of the
            // gesture still reach this listener.
            super@PrecisionBasicSwitch.onTouchEvent(event)
        }
        checked = sharedPreferencesHelper.isBasicModeActivated()
        updateSwitchPosition()
    }

    private fun updateSwitchPosition() {
        if (checked) {
            AppLogger.logDebug("checked = basic")
            // An x of 0 means the guideline is not yet placed, and moving there would show basic
            // on the precision side. So the update is skipped and retried from onLayout.
            if (findViewById<Guideline>(R.id.middleLine1).x == 0f) {
                AppLogger.logDebug("init issues")
                return
            }
            AppLogger.logDebug("middle line x: " + findViewById<Guideline>(R.id.middleLine1).x)
            findViewById<ImageView>(R.id.customSwitch)
                .setImageDrawable(App.get().getDrawable(R.drawable.custom_switch_grey))
            findViewById<ImageView>(R.id.customSwitch)
                .x = findViewById<Guideline>(R.id.middleLine1).x
            findViewById<PAGTextView>(R.id.precisionForegroundLabel).alpha = 0f
            findViewById<PAGTextView>(R.id.basicForegroundLabel).alpha = 1f
        } else {
            AppLogger.logDebug("unchecked = precision")
            findViewById<ImageView>(R.id.customSwitch)
                .setImageDrawable(App.get().getDrawable(R.drawable.custom_switch_red))
            findViewById<ImageView>(R.id.customSwitch).x = 0f
            findViewById<PAGTextView>(R.id.basicForegroundLabel).alpha = 0f
            findViewById<PAGTextView>(R.id.precisionForegroundLabel).alpha = 1f
        }
    }

    // Animates the switch thumb and the labels to the current state
    private fun animateSwitch() {
        // Uses the same rule as updateSwitchPosition. The thumb slides over 200 ms, the outgoing
        // label fades out in 100 ms at its start and the incoming label fades in over 100 ms at
        // its end.
        if (checked) {
            AppLogger.logDebug("checked = basic")
            if (findViewById<Guideline>(R.id.middleLine1).x == 0f) {
                AppLogger.logDebug("init issues")
                return
            }
            AppLogger.logDebug("middle line x: " + findViewById<Guideline>(R.id.middleLine1).x)
            findViewById<ImageView>(R.id.customSwitch)
                .setImageDrawable(App.get().getDrawable(R.drawable.custom_switch_grey))
            findViewById<ImageView>(R.id.customSwitch).animate()
                .setDuration(200)
                .x((findViewById<Guideline>(R.id.middleLine1).x))
                .withStartAction {
                    findViewById<PAGTextView>(R.id.precisionForegroundLabel).animate()
                        .setDuration(100)
                        .alpha(0f)
                        .start()
                }
                .withEndAction {
                    findViewById<PAGTextView>(R.id.basicForegroundLabel).animate()
                        .setDuration(100)
                        .alpha(1f)
                        .start()
                }
                .start()
        } else {
            AppLogger.logDebug("unchecked = precision")
            findViewById<ImageView>(R.id.customSwitch)
                .setImageDrawable(App.get().getDrawable(R.drawable.custom_switch_red))
            findViewById<ImageView>(R.id.customSwitch).animate()
                .setDuration(200)
                .x(0f)
                .withStartAction {
                    findViewById<PAGTextView>(R.id.basicForegroundLabel).animate()
                        .setDuration(100)
                        .alpha(0f)
                        .start()
                }
                .withEndAction {
                    findViewById<PAGTextView>(R.id.precisionForegroundLabel).animate()
                        .setDuration(100)
                        .alpha(1f)
                        .start()
                }
                .start()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs only when size or position changed, which is when the guideline gets its final x.
        if (changed) {
            updateSwitchPosition()
        }
    }

    /**
     * Sets the state from code and animates to it, with no haptic feedback, unlike a touch.
     */
    fun setCheckedAndUpdate(checked: Boolean) {
        this.checked = checked
        animateSwitch()
    }
}
