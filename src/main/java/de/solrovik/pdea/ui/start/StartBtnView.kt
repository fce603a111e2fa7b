/*
 * A custom frame layout draws a start/connect button whose look follows a connection state. On
 * construction it inflates a template layout and adds it as its one child. showState then sets,
 * for each of four states, the foreground drawable, the spinner's visibility and rotation, and
 * which text block is shown: the single label or the two-row label. Subviews are found by id
 * through getCachedView, which keeps each findViewById result in a map. The animation field
 * carries the running spinner between calls so that a later state can cancel it.
 */
package de.solrovik.pdea.ui.start

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R as PrecisionR
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

class StartBtnView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    lateinit var view: View
    /**
     * Only the CONNECTING branch creates this rotation. CONNECTED and INVALIDATED cancel it and
     * reset it to null. DISCONNECTED only clears the view's animation and leaves this field set.
     */
    private var animation: RotateAnimation? = null
    /**
     * Created on the first getCachedView call. It maps each resource id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    init {
        inflateTemplate()
    }

    private fun inflateTemplate() {
        // inflate layout ressource file
        view = LayoutInflater.from(context).inflate(PrecisionR.layout.view_home_start_button_template, null, false)
        addView(view)
    }


    /**
     * Each branch sets only the pieces it touches, and the last call's choices stay in place. Any
     * other enum value falls into the empty else branch and leaves the view unchanged.
     */
    fun showState(appState: ManagedCarDeviceStatus.ConnectionState) {
        AppLogger.logDebug("show state: $appState")
        when(appState) {
            ManagedCarDeviceStatus.ConnectionState.DISCONNECTED -> {
                // INVISIBLE hides the spinner but keeps its layout space.
                getCachedView(R.id.btnStartLoading).visibility = View.INVISIBLE
                getCachedView(R.id.btnStartLoading).clearAnimation()
                getCachedView(R.id.btnStartForeground).background = context
                        .getDrawable(PrecisionR.drawable.home_connect_button_oval)
                (getCachedView(R.id.btnStartText) as PAGTextView).visibility = View.GONE
                (getCachedView(R.id.twoRows) as RelativeLayout).visibility = View.VISIBLE

                val startBtnText = context.getString(PrecisionR.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_StartButton_Button_Connect)
                // The text is split on newlines, and trailing empty pieces are dropped. For
                // example, "Connect\nnow\n" gives ["Connect", "now"]. With no newline the size is
                // 1, so btnStartText2 keeps whatever text it had before. With three lines, only
                // the first line is shown.
                val startBtnTextSplit = startBtnText.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                (getCachedView(R.id.btnStartText1) as PAGTextView).text = startBtnTextSplit[0]
                if (startBtnTextSplit.size == 2) {
                    (getCachedView(R.id.btnStartText2) as PAGTextView).text = startBtnTextSplit[1]
                }
            }
            ManagedCarDeviceStatus.ConnectionState.CONNECTING -> {
                getCachedView(R.id.btnStartForeground).background = context
                        .getDrawable(PrecisionR.drawable.home_connect_button_oval)
                getCachedView(R.id.btnStartLoading).visibility = View.VISIBLE

                // Cancelling first stops repeated CONNECTING calls from leaving an earlier
                // rotation running.
                animation?.cancel()
                // Pivot 0.5/0.5 relative to self turns the spinner around its own centre.
                animation = RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                animation!!.duration = 1400
                animation!!.interpolator = LinearInterpolator()
                animation!!.repeatMode = Animation.RESTART
                // The first run plus 100 repeats gives 101 turns of 1400 ms each, about 141 s.
                // After that the spinner stands still until another state is shown.
                animation!!.repeatCount = 100
                getCachedView(R.id.btnStartLoading).startAnimation(animation)

                (getCachedView(R.id.btnStartText) as PAGTextView).visibility = View.GONE
                (getCachedView(R.id.twoRows) as RelativeLayout).visibility = View.VISIBLE

                val startBtnText = context.getString(PrecisionR.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_StartButton_Button_Connect)
                val startBtnTextSplit = startBtnText.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                (getCachedView(R.id.btnStartText1) as PAGTextView).text = startBtnTextSplit[0]
                if (startBtnTextSplit.size == 2) {
                    (getCachedView(R.id.btnStartText2) as PAGTextView).text = startBtnTextSplit[1]
                }
            }
            ManagedCarDeviceStatus.ConnectionState.CONNECTED -> {
                getCachedView(R.id.btnStartLoading).visibility = View.INVISIBLE
                getCachedView(R.id.btnStartLoading).clearAnimation()
                if (animation != null) {
                    animation!!.cancel()
                    animation = null
                }
                AppLogger.logDebug("background ")
                getCachedView(R.id.btnStartForeground).background = context
                        .getDrawable(PrecisionR.drawable.home_start_button_oval)
                (getCachedView(R.id.btnStartText) as PAGTextView).visibility = View.VISIBLE
                (getCachedView(R.id.twoRows) as RelativeLayout).visibility = View.GONE

                (getCachedView(R.id.btnStartText) as PAGTextView).text = context.
                        getText(PrecisionR.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_StartButton_Button_Start)

                // This fires on every CONNECTED call, repeated ones included, whenever the setting
                // is on.
                if (App.getInstance().settings.isHapticFeedbackEnabled())
                    ScreenUtils.helper.performMediumHaptic()
            }
            ManagedCarDeviceStatus.ConnectionState.INVALIDATED -> {
                getCachedView(R.id.btnStartLoading).visibility = View.INVISIBLE
                if (animation != null) {
                    animation!!.cancel()
                    animation = null
                }
                getCachedView(R.id.btnStartLoading).clearAnimation()
                // The final GONE removes the spinner from layout entirely. The other branches use
                // INVISIBLE, and CONNECTING sets it VISIBLE again.
                getCachedView(R.id.btnStartLoading).visibility = View.GONE

                getCachedView(R.id.btnStartForeground).background = context
                        .getDrawable(PrecisionR.drawable.home_start_button_invalidated_oval)
                (getCachedView(R.id.btnStartText) as PAGTextView).visibility = View.GONE
                (getCachedView(R.id.twoRows) as RelativeLayout).visibility = View.VISIBLE

                // The not-available text is split into the two rows by the same rules as in the
                // other branches.
                val startBtnText = context.getString(PrecisionR.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_StartButton_Button_NotAvailable)
                val startBtnTextSplit = startBtnText.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                (getCachedView(R.id.btnStartText1) as PAGTextView).text = startBtnTextSplit[0]
                if (startBtnTextSplit.size == 2) {
                    (getCachedView(R.id.btnStartText2) as PAGTextView).text = startBtnTextSplit[1]
                }

                if (App.getInstance().settings.isHapticFeedbackEnabled())
                    ScreenUtils.helper.performMediumHaptic()
            }
            else -> {}
        }
    }

    /**
     * The first lookup of an id calls findViewById and stores the result. Later calls return the
     * stored view without searching. The cache assumes the view tree added by inflateTemplate
     * stays the same.
     */
    fun getCachedView(id: Int): View {
        if(viewCache == null)
            viewCache = HashMap<Int, View>()
        var response = viewCache!!.get(id)
        if(response != null)
            return response
        response = findViewById(id)
        viewCache!!.put(id, response)
        return response
    }

}
