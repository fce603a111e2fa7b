package de.solrovik.pdea.ui.settings.license

import android.view.View
import androidx.navigation.Navigation
import com.garnorex.track.precision.R

/**
 * Navigates from the license list to the app's own license text.
 */
internal object NavigateClickListener : View.OnClickListener
{
    // Holds no state, so one shared instance serves every view it is set on.
    override fun onClick(v: View)
    {
        Navigation.findNavController(v).navigate(R.id.action_licenseFragment_to_licenseTextFileFragment)
    }
}
