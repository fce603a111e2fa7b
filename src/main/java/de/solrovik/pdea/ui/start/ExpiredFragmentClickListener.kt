package de.solrovik.pdea.ui.start

import android.view.View
import de.solrovik.pdea.App

/**
 * A stateless singleton; every button shares one instance.
 */
internal object ExpiredFragmentClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Leaves this screen through the nav controller.
        App.get().getNavController().navigateUp()
    }
}
