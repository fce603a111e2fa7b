/*
 * Builds the navigation requests that leave the track creation screen for three destinations, as
 * androidx Navigation NavDirections. The car route carries only an action id. The calibration and
 * disclaimer routes return small objects that hold their arguments as boxed values in a raw
 * HashMap keyed by argument name, filled by the factory parameter or by chained setters. When the
 * request is used, getArguments copies each key that is present into a new Bundle. equals and
 * hashCode cover the action id and each key's presence and value, so two requests match only when
 * they carry the same arguments.
 */
package de.solrovik.pdea.ui.start.track;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class CreateTrackFragmentDirections {

  /**
   * Needs no arguments, so ActionOnlyNavDirections supplies an empty argument Bundle along with
   * the action id.
   */
  public static NavDirections toAddTrackViaCarFragment() {
    return new ActionOnlyNavDirections(R.id.action_createTrackFragment_to_addTrackViaCarFragment);
  }

  /**
   * Returns a request with no arguments set; toAddTrack is added only if setToAddTrack is called
   * before navigating.
   */
  public static ActionToCalibration toCalibrationFragment() {
    return new ActionToCalibration();
  }

  /**
   * The destination is required here because the constructor rejects null with
   * IllegalArgumentException as soon as the request is built.
   */
  public static ActionToNotOfficialTrackDisclaimer toNotOfficialTrackDisclaimerFragment(
      @NonNull String destination) {
    return new ActionToNotOfficialTrackDisclaimer(destination);
  }

  public static class ActionToCalibration implements NavDirections {
    /**
     * A missing key means the argument was never set, and getArguments, equals and hashCode all
     * test for that before reading a value.
     */
    private final HashMap arguments = new HashMap();

    private ActionToCalibration() {
    }

    @NonNull
    public ActionToCalibration setToAddTrack(boolean toAddTrack) {
      this.arguments.put("toAddTrack", toAddTrack);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only keys that were set reach the Bundle, so an unset toAddTrack is absent there rather
      // than stored as false.
      if (arguments.containsKey("toAddTrack")) {
        boolean toAddTrack = (boolean) arguments.get("toAddTrack");
        __result.putBoolean("toAddTrack", toAddTrack);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_createTrackFragment_to_calibrationFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getToAddTrack() {
      return (boolean) arguments.get("toAddTrack");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionToCalibration that = (ActionToCalibration) object;
        // Presence is compared first, so an unset toAddTrack never equals an explicit false, and
        // the getters below run only when both sides hold the key.
        if (arguments.containsKey("toAddTrack") != that.arguments.containsKey("toAddTrack")) {
          return false;
        }
        if (arguments.containsKey("toAddTrack") && getToAddTrack() != that.getToAddTrack()) {
          return false;
        }
        if (getActionId() != that.getActionId()) {
          return false;
        }
        return true;
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked example with toAddTrack true: 31*1+1 gives 32, then 31*32 plus the action id gives
      // 992 plus that id. Unset and false both add 0, so they share a hash while equals still
      // tells them apart.
      result = 31 * result + (arguments.containsKey("toAddTrack") && getToAddTrack() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCreateTrackFragmentToCalibrationFragment(actionId=" + getActionId() + "){"
          + "toAddTrack=" + arguments.get("toAddTrack")
          + "}";
    }
  }

  public static class ActionToNotOfficialTrackDisclaimer implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Rejects null at once, so the destination key always holds a non-null string from
     * construction onward.
     */
    private ActionToNotOfficialTrackDisclaimer(@NonNull String destination) {
      if (destination == null) {
        throw new IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("destination", destination);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("destination")) {
        String destination = (String) arguments.get("destination");
        __result.putString("destination", destination);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_createTrackFragment_to_notOfficialTrackDisclaimerFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getDestination() {
      return (String) arguments.get("destination");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionToNotOfficialTrackDisclaimer that = (ActionToNotOfficialTrackDisclaimer) object;
        if (arguments.containsKey("destination") != that.arguments.containsKey("destination")) {
          return false;
        }
        // Null-aware comparison, although the constructor already keeps destination non-null on
        // both sides.
        if (getDestination() != null ? !getDestination().equals(that.getDestination()) : that.getDestination() != null) {
          return false;
        }
        if (getActionId() != that.getActionId()) {
          return false;
        }
        return true;
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the destination's string hash with the action id using the same multiply-by-31
      // step as the calibration request.
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCreateTrackFragmentToNotOfficialTrackDisclaimerFragment(actionId=" + getActionId() + "){"
          + "destination=" + getDestination()
          + "}";
    }
  }
}
