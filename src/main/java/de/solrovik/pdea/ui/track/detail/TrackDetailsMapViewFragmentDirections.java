/*
 * Provides one navigation action from the track details map view to the add-track-via-map screen.
 * The factory builds it empty, and chained setters fill the optional fromTrackDetails flag and
 * trackId. getArguments copies only the keys that were set into a new Bundle. equals, hashCode and
 * toString follow the same presence-then-value rules plus the action id.
 */
package de.solrovik.pdea.ui.track.detail;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class TrackDetailsMapViewFragmentDirections {
  private TrackDetailsMapViewFragmentDirections() {
  }

  @NonNull
  public static ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment actionTrackDetailsMapViewFragmentToAddTrackViaMapFragment(
      ) {
    return new ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment();
  }

  /**
   * Uses the same two argument keys as the add-track action in TrackDetailFragmentDirections, but
   * its own action id and class, so instances of the two never compare equal.
   */
  public static class ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment setFromTrackDetails(
        boolean fromTrackDetails) {
      // A later call overwrites the stored value, and returning this allows chaining after the
      // factory.
      this.arguments.put("fromTrackDetails", fromTrackDetails);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment setTrackId(long trackId) {
      this.arguments.put("trackId", trackId);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // An action built without any setter call yields an empty Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("fromTrackDetails")) {
        boolean fromTrackDetails = (boolean) arguments.get("fromTrackDetails");
        __result.putBoolean("fromTrackDetails", fromTrackDetails);
      }
      if (arguments.containsKey("trackId")) {
        long trackId = (long) arguments.get("trackId");
        __result.putLong("trackId", trackId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_trackDetailsMapViewFragment_to_addTrackViaMapFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getFromTrackDetails() {
      // Unboxes the stored value and throws NullPointerException when setFromTrackDetails was
      // never called; getTrackId below behaves the same way without setTrackId.
      return (boolean) arguments.get("fromTrackDetails");
    }

    @SuppressWarnings("unchecked")
    public long getTrackId() {
      return (long) arguments.get("trackId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment that = (ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment) object;
      if (arguments.containsKey("fromTrackDetails") != that.arguments.containsKey("fromTrackDetails")) {
        return false;
      }
      // Values are compared only when both sides hold the key; the line above has already rejected
      // a presence mismatch.
      if (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() != that.getFromTrackDetails()) {
        return false;
      }
      if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
        return false;
      }
      if (arguments.containsKey("trackId") && getTrackId() != that.getTrackId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // False and absent both add 0 here. For example, fromTrackDetails false with no trackId
      // gives 31 × 31 = 961, then 31 × 961 plus the action id.
      result = 31 * result + (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Absent arguments print as null because the map is read directly instead of through the
      // getters.
      return "ActionTrackDetailsMapViewFragmentToAddTrackViaMapFragment(actionId=" + getActionId() + "){"
          + "fromTrackDetails=" + arguments.get("fromTrackDetails")
          + ", trackId=" + arguments.get("trackId")
          + "}";
    }
  }
}
