/*
 * Sizes the status-bar and navigation-bar placeholder views after the base setup has run. In
 * landscape it turns on immersive cutout mode and shrinks the status placeholder to one pixel. In
 * portrait both placeholders take the system bar heights. A layout may lack either placeholder.
 */
package de.solrovik.pdea.ui.basic

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.garnorex.track.precision.R
import de.solrovik.pdea.ui.basic.display.ScreenUtils

open class SystemBarsFragment: BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarPlaceholder: View? = view.findViewById(R.id.statusBarPlaceholder)
        if (isLandscape()) {
            ScreenUtils.enableImmersiveCutoutMode(activity)
            statusBarPlaceholder?.layoutParams?.height = 1
        } else {
            statusBarPlaceholder?.layoutParams?.height = ScreenUtils.getStatusBarHeight(activity)
            val navigationBarPlaceholder: View? = view.findViewById(R.id.navigationBarPlaceholder)
            // A reported height of zero is replaced by one pixel
            val navigationBarHeight = ScreenUtils.getNavBarHeight(activity as Activity).let { if (it == 0) 1 else it }
            navigationBarPlaceholder?.layoutParams?.height = navigationBarHeight
        }
    }
}
