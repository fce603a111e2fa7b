/*
 * Shows a scrollable disclaimer in portrait inside a transparent, unlimited-layout window and, on
 * confirm, saves the "don't show again" checkbox through sharedPreferencesHelper before going to
 * the main screen. onCreateView sets up the hosting activity's window and orientation, then
 * inflates the layout. onViewCreated wires the toolbar, text scrolling, confirm button and a label
 * that toggles the checkbox.
 */
package de.solrovik.pdea.ui.main

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGCheckBox
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.ui.basic.SystemBarsFragment

class DisclaimerFragment : SystemBarsFragment() {
    /**
     * The window here is laid out with FLAG_LAYOUT_NO_LIMITS, and this override opts the screen
     * out of the base class's inset handling.
     */
    override fun shouldHandleInsets(): Boolean = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Needs an attached activity: with none, activity?.window is null and the !! throws.
        activity?.window!!.navigationBarColor = Color.TRANSPARENT
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        return inflater.inflate(R.layout.fragment_disclaimer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: PAGToolbar = requireView().findViewById(R.id.toolbar)
        setupToolbarWithArrow(toolbar, true)

        val disclaimerTextView: PAGTextView = requireView().findViewById(R.id.disclaimerText)
        disclaimerTextView.movementMethod = ScrollingMovementMethod() // This makes the text scrollable

        requireView().findViewById<PAGButton>(R.id.confirmButton).setOnClickListener {
            // The checkbox is read at click time and written either way, so confirming unchecked
            // stores false even if true was stored before.
            sharedPreferencesHelper.setDontShowDisclaimer(requireView().findViewById<PAGCheckBox>(R.id.notShowAgainCheckBox).isChecked)
            navController.navigate(R.id.action_disclaimerFragment_to_mainFragment)
        }

        requireView().findViewById<PAGTextView>(R.id.notShowAgainText).setOnClickListener {
            // Tapping the label flips the checkbox, so the text acts like part of the box.
            requireView().findViewById<PAGCheckBox>(R.id.notShowAgainCheckBox).isChecked = !requireView().findViewById<PAGCheckBox>(R.id.notShowAgainCheckBox).isChecked
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
