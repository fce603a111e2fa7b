/*
 * Turns the Bundle handed to the live view into typed values, reading showEndLap and lastLapTime
 * once in fromBundle and then serving them from a private map. fromBundle puts both keys in every
 * case, so the getters never meet a missing entry, and equals and hashCode in practice compare and
 * mix just the two values.
 */
package de.solrovik.pdea.ui.live;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Reads showEndLap and lastLapTime from a bundle. Keys the bundle lacks are stored with the bundle's own defaults.
 */
public class LiveViewFragmentArgs {
  private final HashMap arguments = new HashMap();

  private LiveViewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static LiveViewFragmentArgs fromBundle(Bundle bundle) {
    LiveViewFragmentArgs __result = new LiveViewFragmentArgs();
    bundle.setClassLoader(LiveViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("showEndLap")) {
      boolean showEndLap;
      showEndLap = bundle.getBoolean("showEndLap");
      __result.arguments.put("showEndLap", showEndLap);
    } else {
      // A missing showEndLap is stored as false, so a bundle without it and one holding false give
      // equal objects.
      __result.arguments.put("showEndLap", false);
    }
    if (bundle.containsKey("lastLapTime")) {
      long lastLapTime;
      lastLapTime = bundle.getLong("lastLapTime");
      __result.arguments.put("lastLapTime", lastLapTime);
    } else {
      // A missing lastLapTime becomes 0L, so an explicit 0 cannot be told apart from an absent
      // time.
      __result.arguments.put("lastLapTime", 0L);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getShowEndLap() {
    // The cast unboxes the stored value, which fromBundle always puts for "showEndLap".
    return (boolean) arguments.get("showEndLap");
  }

  @SuppressWarnings("unchecked")
  public long getLastLapTime() {
    // The cast unboxes the stored value, which fromBundle always puts for "lastLapTime".
    return (long) arguments.get("lastLapTime");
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
    LiveViewFragmentArgs that = (LiveViewFragmentArgs) object;
    if (arguments.containsKey("showEndLap") != that.arguments.containsKey("showEndLap")) {
      return false;
    }
    if (arguments.containsKey("showEndLap") && getShowEndLap() != that.getShowEndLap()) {
      return false;
    }
    if (arguments.containsKey("lastLapTime") != that.arguments.containsKey("lastLapTime")) {
      return false;
    }
    if (arguments.containsKey("lastLapTime") && getLastLapTime() != that.getLastLapTime()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With showEndLap true and lastLapTime 7 the result is 31*(31+1)+7 = 999; with both at their
    // defaults it is 31*31 = 961.
    result = 31 * result + (arguments.containsKey("showEndLap") && getShowEndLap() ? 1 : 0);
    // The long is folded by XORing its upper and lower 32 bits before the int cast.
    result = 31 * result + (arguments.containsKey("lastLapTime") ? (int) (getLastLapTime() ^ (getLastLapTime() >>> 32)) : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LiveViewFragmentArgs{"
        + "showEndLap=" + arguments.get("showEndLap")
        + ", lastLapTime=" + arguments.get("lastLapTime")
        + "}";
  }
}
