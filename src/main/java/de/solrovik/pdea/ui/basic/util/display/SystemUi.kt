package de.solrovik.pdea.ui.basic.util.display

import android.app.Activity
import de.solrovik.pdea.ui.basic.display.ScreenUtils

/**
 * Hides the status and navigation bars of this activity and lets it draw into the cutout.
 */
fun Activity.hideSystemUi() = ScreenUtils.enableImmersiveCutoutMode(this)
