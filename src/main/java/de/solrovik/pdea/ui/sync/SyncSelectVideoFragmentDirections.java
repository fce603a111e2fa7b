/*
 * Supplies two navigation requests without arguments that differ only in the action id they carry;
 * ActionOnlyNavDirections gives each an empty argument Bundle.
 */
package de.solrovik.pdea.ui.sync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

public class SyncSelectVideoFragmentDirections {

  public static NavDirections toExternVideoFragment() {
    return new ActionOnlyNavDirections(R.id.action_syncSelectVideoFragment_to_externVideoFragment);
  }

  public static NavDirections toSyncVideoFragment() {
    return new ActionOnlyNavDirections(R.id.action_syncSelectVideoFragment_to_syncVideoFragment);
  }
}
