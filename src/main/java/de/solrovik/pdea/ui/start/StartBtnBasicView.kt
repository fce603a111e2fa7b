/*
 * Renders the basic start button for a car connection state. showState picks one of four
 * renderers, and each sets the foreground oval, switches between the single-line text and the
 * two-row label, and starts or stops the spinner. The current rotation is kept in spinAnimation so
 * that every renderer can cancel it before replacing or dropping it. Two-row labels come from
 * string resources split at line breaks. The connected and invalidated renderers may also give
 * tick haptic feedback.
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
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class StartBtnBasicView constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    lateinit var view: View

    /**
     * Holds the running spinner so later state changes can cancel it; null while no spinner runs.
     */
    private var spinAnimation: RotateAnimation? = null

    init {
        initView()
    }

    /**
     * With a null root, the XML root's layout_ attributes are ignored and default FrameLayout
     * params apply.
     */
    private fun initView() {
        view = LayoutInflater.from(context)
            .inflate(R.layout.view_home_start_button_basic_template, null, false)
        addView(view)
    }

    /**
     * Shows the add-vehicle label on the connect-style oval with the spinner stopped and hidden.
     */
    private fun showDisconnected() {
        view.findViewById<View>(R.id.btnStartLoading).visibility = INVISIBLE
        view.findViewById<View>(R.id.btnStartLoading).clearAnimation()
        spinAnimation?.cancel()
        spinAnimation = null
        view.findViewById<View>(R.id.btnStartForeground)
            .background = context.getDrawable(R.drawable.home_connect_button_oval)

        view.findViewById<PAGTextView>(R.id.btnStartText).visibility = GONE
        view.findViewById<RelativeLayout>(R.id.twoRows).visibility = VISIBLE

        // The label is split into up to two lines at line breaks
        val label =
            App.get().getStringText(R.string.Drive_Basic_StartButton_AddVehicle_Button)
                .split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Trailing empty pieces are dropped before indexing, so "A\nB\n" gives two pieces, A for
        // the first row and B for the second.
        view.findViewById<PAGTextView>(R.id.btnStartText1).text = label[0]
        if (label.size == 2) {
            view.findViewById<PAGTextView>(R.id.btnStartText2).text = label[1]
        }
    }

    private fun showConnecting() {
        // Same label and oval as the disconnected state, plus the spinner.
        view.findViewById<View>(R.id.btnStartForeground)
            .background = context.getDrawable(R.drawable.home_connect_button_oval)
        view.findViewById<View>(R.id.btnStartLoading).visibility = VISIBLE

        // Cancel any earlier rotation before the field is overwritten and its reference is lost.
        spinAnimation?.cancel()
        // One full turn around the view's centre (0.5 of its own width and height) every 1400 ms;
        // repeatCount 100 gives 101 turns, about 141 s, after which the spinner stops turning.
        spinAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1400
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
            repeatCount = 100
        }

        view.findViewById<View>(R.id.btnStartLoading).startAnimation(spinAnimation)

        view.findViewById<PAGTextView>(R.id.btnStartText).visibility = GONE
        view.findViewById<RelativeLayout>(R.id.twoRows).visibility = VISIBLE

        val label = App.get().getStringText(R.string.Drive_Basic_StartButton_AddVehicle_Button)
            .split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        view.findViewById<PAGTextView>(R.id.btnStartText1).text = label[0]
        if (label.size == 2) {
            view.findViewById<PAGTextView>(R.id.btnStartText2).text = label[1]
        }
    }

    /**
     * The only state that shows the single-line start text and the start-style oval.
     */
    private fun showConnected() {
        view.findViewById<View>(R.id.btnStartLoading).visibility = INVISIBLE
        view.findViewById<View>(R.id.btnStartLoading).clearAnimation()

        spinAnimation?.cancel()
        spinAnimation = null

        view.findViewById<View>(R.id.btnStartForeground)
            .background = context.getDrawable(R.drawable.home_start_button_oval)

        view.findViewById<PAGTextView>(R.id.btnStartText).visibility = VISIBLE
        view.findViewById<RelativeLayout>(R.id.twoRows).visibility = GONE
        view.findViewById<PAGTextView>(R.id.btnStartText).text =
            context.getText(R.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_StartButton_Button_Start)

        // The tick haptic runs only on the transitions to connected or invalidated, and only
        // when haptic feedback is enabled.
        if (App.get().preferenceStore.isHapticFeedbackEnabled()) {
            ScreenUtils.DisplayUtils.giveTickFeedback()
        }
    }

    private fun showInvalidated() {
        view.findViewById<View>(R.id.btnStartLoading).visibility = INVISIBLE
        view.findViewById<View>(R.id.btnStartLoading).clearAnimation()

        spinAnimation?.cancel()
        spinAnimation = null

        // Setting GONE after INVISIBLE takes the spinner view out of the layout entirely, unlike
        // the other renderers.
        view.findViewById<View>(R.id.btnStartLoading).visibility = GONE

        view.findViewById<View>(R.id.btnStartForeground)
            .background = context.getDrawable(R.drawable.home_start_button_invalidated_oval)

        view.findViewById<PAGTextView>(R.id.btnStartText).visibility = GONE
        view.findViewById<RelativeLayout>(R.id.twoRows).visibility = VISIBLE
        val text =
            context.getString(R.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_StartButton_Button_NotAvailable)
                .split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        view.findViewById<PAGTextView>(R.id.btnStartText1).text = text[0]
        if (text.size == 2) {
            view.findViewById<PAGTextView>(R.id.btnStartText2).text = text[1]
        }

        if (App.get().preferenceStore.isHapticFeedbackEnabled()) {
            ScreenUtils.DisplayUtils.giveTickFeedback()
        }
    }

    /**
     * Any state other than these four leaves the button as it is.
     */
    fun showState(state: ManagedCarDeviceStatus.ConnectionState) {
        when (state) {
            ManagedCarDeviceStatus.ConnectionState.DISCONNECTED -> showDisconnected()
            ManagedCarDeviceStatus.ConnectionState.CONNECTING -> showConnecting()
            ManagedCarDeviceStatus.ConnectionState.CONNECTED -> showConnected()
            ManagedCarDeviceStatus.ConnectionState.INVALIDATED -> showInvalidated()
            else -> {
            }
        }
    }
}
