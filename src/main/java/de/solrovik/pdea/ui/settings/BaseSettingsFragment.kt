/*
 * Sizes a settings layout's status-bar and navigation-bar placeholder views once the view exists,
 * for every subclass that calls super.onViewCreated. When BaseFragment.isEnabled() is true, it
 * shrinks the navigation placeholder to 1 and makes the window immersive with transparent bars.
 * Otherwise it turns on edge-to-edge through ScreenUtils and reserves the navigation bar's height.
 */
package de.solrovik.pdea.ui.settings

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import com.garnorex.track.precision.R
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils

open class BaseSettingsFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // StatusBar
        view.findViewById<View?>(R.id.statusBarPlaceholder)
            ?.layoutParams
            ?.height = ScreenUtils.getStatusBarHeight(activity)

        // NavigationBar
        val navPlaceholder = view.findViewById<View?>(R.id.navigationBarPlaceholder)
        if (BaseFragment.isEnabled()) {
            navPlaceholder?.layoutParams?.height = 1
            // setDecorFitsSystemWindows only exists from API 30 (R), so older devices skip the
            // transparent-bar setup and get only the visibility flags below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.window?.setDecorFitsSystemWindows(false)
                activity?.window?.setNavigationBarColor(Color.TRANSPARENT)
                activity?.window?.setStatusBarColor(Color.TRANSPARENT)
            }
            // These flags are set on every API level. Sticky immersive mode hides the navigation
            // bar, and a swipe brings it back only for a short time.
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            val helper = ScreenUtils
            helper.enableEdgeToEdge(activity)
            // The cast throws if the fragment is not attached, unlike the null-tolerant activity
            // calls above, so this branch needs an attached activity.
            val navHeight = helper.getNavBarHeight(activity as Activity)
            // A reported height of 0 becomes 1, the same value the enabled branch uses; a height
            // of 126 stays 126.
            navPlaceholder?.layoutParams?.height = if (navHeight != 0) navHeight else 1
        }
    }
}
