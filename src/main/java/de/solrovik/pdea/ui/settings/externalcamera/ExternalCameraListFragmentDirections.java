/*
 * Supplies the navigation action from the external camera list screen to a single external camera
 * screen, carrying no arguments.
 */
package de.solrovik.pdea.ui.settings.externalcamera;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

public class ExternalCameraListFragmentDirections {
    public static NavDirections toExternalCameraFragment() {
        return new ActionOnlyNavDirections(R.id.action_externalCameraListFragment_to_externalCameraFragment);
    }
}
