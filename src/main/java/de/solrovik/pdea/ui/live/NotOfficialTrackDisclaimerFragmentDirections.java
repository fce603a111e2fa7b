/*
 * Provides the two argument-free navigation actions out of the disclaimer screen, each an
 * ActionOnlyNavDirections that carries only its action id from R and an empty argument bundle.
 */
package de.solrovik.pdea.ui.live;

import androidx.navigation.ActionOnlyNavDirections;

import com.garnorex.track.precision.R;

public class NotOfficialTrackDisclaimerFragmentDirections {
  public static androidx.navigation.NavDirections toNotOnOfficialTrackFragment() {
    return new ActionOnlyNavDirections(R.id.action_notOfficialTrackDisclaimerFragment_to_notOnOfficialTrackFragment);
  }

  public static androidx.navigation.NavDirections toAddTrackViaCarFragment() {
    return new ActionOnlyNavDirections(R.id.action_notOfficialTrackDisclaimerFragment_to_addTrackViaCarFragment);
  }
}
