package de.solrovik.pdea.ui.live;

import androidx.navigation.a;

import com.garnorex.track.precision.R;

/**
 * Neither action carries arguments. Each call wraps only a fixed resource id.
 */
public class NotOfficialTrackDisclaimerFragmentDirections {
  public static androidx.navigation.j_2 toNotOnOfficialTrackFragment() {
    return new a(R.id.action_notOfficialTrackDisclaimerFragment_to_notOnOfficialTrackFragment);
  }

  public static androidx.navigation.j_2 toAddTrackViaCarFragment() {
    return new a(R.id.action_notOfficialTrackDisclaimerFragment_to_addTrackViaCarFragment);
  }
}
