/*
 * Reads the stint summary screen's arguments out of an Android Bundle into a private map and
 * exposes them through typed getters, equals, hashCode and toString. The constructor is private,
 * so fromBundle is the only way to get an instance. It requires recordingId and copies
 * showVideoAnalysis, backToDrive and useNewPlayer only when the bundle holds them. Every other
 * method reads that same map, so whether a key is present decides what each one sees.
 */
package de.solrovik.pdea.ui.analysis;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class StintSummaryFragmentArgs {
  /**
   * Holds boxed values keyed by argument name; an absent key means the bundle lacked that optional
   * flag, and equals and toString treat that differently from a stored false.
   */
  private final HashMap arguments = new HashMap();

  private StintSummaryFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static StintSummaryFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StintSummaryFragmentArgs __result = new StintSummaryFragmentArgs();
    bundle.setClassLoader(StintSummaryFragmentArgs.class.getClassLoader());
    // recordingId has no default, so a bundle without it ends in IllegalArgumentException instead
    // of an instance.
    if (bundle.containsKey("recordingId")) {
      long recordingId;
      recordingId = bundle.getLong("recordingId");
      __result.arguments.put("recordingId", recordingId);
    } else {
      throw new IllegalArgumentException("Required argument \"recordingId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("showVideoAnalysis")) {
      boolean showVideoAnalysis;
      showVideoAnalysis = bundle.getBoolean("showVideoAnalysis");
      __result.arguments.put("showVideoAnalysis", showVideoAnalysis);
    }
    if (bundle.containsKey("backToDrive")) {
      boolean backToDrive;
      backToDrive = bundle.getBoolean("backToDrive");
      __result.arguments.put("backToDrive", backToDrive);
    }
    if (bundle.containsKey("useNewPlayer")) {
      boolean useNewPlayer;
      useNewPlayer = bundle.getBoolean("useNewPlayer");
      __result.arguments.put("useNewPlayer", useNewPlayer);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getBackToDrive() {
    // Callers must know the flag was passed, because an absent key makes get return null and the
    // boolean cast then throws NullPointerException on unboxing; the other optional getters follow
    // the same rule.
    return (boolean) arguments.get("backToDrive");
  }

  @SuppressWarnings("unchecked")
  public long getRecordingId() {
    return (long) arguments.get("recordingId");
  }

  @SuppressWarnings("unchecked")
  public boolean getShowVideoAnalysis() {
    return (boolean) arguments.get("showVideoAnalysis");
  }

  @SuppressWarnings("unchecked")
  public boolean getUseNewPlayer() {
    return (boolean) arguments.get("useNewPlayer");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object != null && getClass() == object.getClass()) {
      StintSummaryFragmentArgs that = (StintSummaryFragmentArgs) object;
      // Presence is compared before value, so a flag stored as false and a flag never passed make
      // the two objects unequal.
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // Read without a presence guard, which holds because fromBundle always stores recordingId or
      // throws.
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
        return false;
      }
      if (arguments.containsKey("backToDrive") != that.arguments.containsKey("backToDrive")) {
        return false;
      }
      if (arguments.containsKey("backToDrive") && getBackToDrive() != that.getBackToDrive()) {
        return false;
      }
      if (arguments.containsKey("useNewPlayer") != that.arguments.containsKey("useNewPlayer")) {
        return false;
      }
      if (arguments.containsKey("useNewPlayer") && getUseNewPlayer() != that.getUseNewPlayer()) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into 32 bits by xoring its high and low halves; recordingId 5 gives 5,
    // so result becomes 31 * 1 + 5 = 36. Each flag term adds 1 only when present and true, so
    // absent and false hash alike while equals still tells them apart.
    result = 31 * result + (int) (getRecordingId() ^ (getRecordingId() >>> 32));
    result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
    result = 31 * result + (arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0);
    result = 31 * result + (arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Optional flags are read straight from the map, so absent ones print as null instead of
    // throwing as their getters would.
    return "StintSummaryFragmentArgs{"
        + "recordingId=" + getRecordingId()
        + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
        + ", backToDrive=" + arguments.get("backToDrive")
        + ", useNewPlayer=" + arguments.get("useNewPlayer")
        + "}";
  }
}
