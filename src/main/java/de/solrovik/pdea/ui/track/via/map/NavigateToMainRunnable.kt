/*
 * A Runnable that pops the navigation back stack of the given view down to the main fragment.
 */
package de.solrovik.pdea.ui.track.via.map

import android.view.View

import androidx.navigation.Navigation

import com.garnorex.track.precision.R

import de.solrovik.pdea.util.AppLogger

internal class NavigateToMainRunnable(private val view: View) :
    Runnable {
    override fun run() {
        try {
            // false keeps mainFragment on the stack. A view without a NavController throws, and
            // the error is only logged.
            Navigation.findNavController(view)
                .popBackStack(R.id.mainFragment, false)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }
}
