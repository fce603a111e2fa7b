/*
 * Builds the two navigation actions that leave the calibration screen: one to the track
 * disclaimer, which carries a required destination string, and one to the live view, which carries
 * optional showEndLap and lastLapTime values. Each action keeps its values in a private map,
 * writes only the keys it holds into the Bundle from getArguments, and pairs that Bundle with a
 * fixed action id from R. Both constructors are private, so the static factory methods are the
 * only way to build either. Values compare by key presence, by value and by action id.
 */
package de.solrovik.pdea.ui.live;

import android.os.Bundle;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class CalibrationFragmentDirections {
  public static ToNotOfficialTrackDisclaimerFragment toNotOfficialTrackDisclaimerFragment(
      String destination) {
    return new ToNotOfficialTrackDisclaimerFragment(destination);
  }

  public static ToLiveViewFragment toLiveViewFragment() {
    return new ToLiveViewFragment();
  }

  public static class ToNotOfficialTrackDisclaimerFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ToNotOfficialTrackDisclaimerFragment(String destination) {
      // The null check runs before the value is stored, so every built instance holds a non-null
      // destination and getArguments always writes it.
      if (destination == null) {
        throw new IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("destination", destination);
    }

    @Override
    @SuppressWarnings("unchecked")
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
      return R.id.action_calibrationFragment_to_notOfficialTrackDisclaimerFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ToNotOfficialTrackDisclaimerFragment that = (ToNotOfficialTrackDisclaimerFragment) object;
      if (arguments.containsKey("destination") != that.arguments.containsKey("destination")) {
        return false;
      }
      // Destinations compare with equals, not by reference, so two separately built strings with
      // the same text match.
      if (getDestination() != null ? !getDestination().equals(that.getDestination()) : that.getDestination() != null) {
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
      // Worked example: destination "x" gives 31 * (31 + "x".hashCode()) + getActionId().
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCalibrationFragmentToNotOfficialTrackDisclaimerFragment(actionId=" + getActionId() + "){"
          + "destination=" + getDestination()
          + "}";
    }

    public String getDestination() {
      return (String) arguments.get("destination");
    }
  }

  public static class ToLiveViewFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ToLiveViewFragment() {
    }

    /**
     * Setters return this so calls chain, for example
     * toLiveViewFragment().setShowEndLap(true).setLastLapTime(t); a setter that is never called
     * leaves its key out of the bundle.
     */
    @SuppressWarnings("unchecked")
    public ToLiveViewFragment setShowEndLap(boolean showEndLap) {
      this.arguments.put("showEndLap", showEndLap);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ToLiveViewFragment setLastLapTime(long lastLapTime) {
      this.arguments.put("lastLapTime", lastLapTime);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Keys whose setter was never called are skipped, so LiveViewFragmentArgs.fromBundle,
      // reading such a bundle, gets false and 0L for them.
      if (arguments.containsKey("showEndLap")) {
        boolean showEndLap = (boolean) arguments.get("showEndLap");
        __result.putBoolean("showEndLap", showEndLap);
      }
      if (arguments.containsKey("lastLapTime")) {
        long lastLapTime = (long) arguments.get("lastLapTime");
        __result.putLong("lastLapTime", lastLapTime);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_calibrationFragment_to_liveViewFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ToLiveViewFragment that = (ToLiveViewFragment) object;
      if (arguments.containsKey("showEndLap") != that.arguments.containsKey("showEndLap")) {
        return false;
      }
      // Presence is checked first, so the getter is reached only when the key exists; unboxing a
      // missing entry would throw NullPointerException.
      if (arguments.containsKey("showEndLap") && getShowEndLap() != that.getShowEndLap()) {
        return false;
      }
      if (arguments.containsKey("lastLapTime") != that.arguments.containsKey("lastLapTime")) {
        return false;
      }
      if (arguments.containsKey("lastLapTime") && getLastLapTime() != that.getLastLapTime()) {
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
      // Unset and false both add 0 here, though equals tells them apart.
      result = 31 * result + (arguments.containsKey("showEndLap") && getShowEndLap() ? 1 : 0);
      // The long is folded to an int by XOR of its high and low halves, as Long.hashCode does:
      // lastLapTime 5 adds 5, and 1L<<32 adds 1.
      result = 31 * result + (arguments.containsKey("lastLapTime") ? (int) (getLastLapTime() ^ (getLastLapTime() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCalibrationFragmentToLiveViewFragment(actionId=" + getActionId() + "){"
          + "showEndLap=" + arguments.get("showEndLap")
          + ", lastLapTime=" + arguments.get("lastLapTime")
          + "}";
    }

    @SuppressWarnings("unchecked")
    public boolean getShowEndLap() {
      // Throws NullPointerException if setShowEndLap was never called, because the missing value
      // cannot unbox; getLastLapTime behaves the same way.
      return (boolean) arguments.get("showEndLap");
    }

    @SuppressWarnings("unchecked")
    public long getLastLapTime() {
      return (long) arguments.get("lastLapTime");
    }
  }
}
