/*
 * Describes the navigation action from the short stint list to the stint summary. The static
 * factory requires a recordingId, and the returned NavDirections object keeps it in a private map
 * next to three optional boolean flags. Navigation reads getActionId for the action and
 * getArguments for the Bundle to pass along. equals, hashCode and toString work from the same
 * stored values plus the action id.
 */
package de.solrovik.pdea.ui.track.detail;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class ShortStintListFragmentDirections {
  private ShortStintListFragmentDirections() {
  }

  @NonNull
  public static ActionShortStintListFragmentToStintSummary actionShortStintListFragmentToStintSummary(
      long recordingId) {
    return new ActionShortStintListFragmentToStintSummary(recordingId);
  }

  /**
   * No method in this class writes the three flags, so their keys are never in the map and
   * getArguments never puts them into the Bundle.
   */
  public static class ActionShortStintListFragmentToStintSummary implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionShortStintListFragmentToStintSummary(long recordingId) {
      // The constructor is the only writer of recordingId, so that key is always present.
      this.arguments.put("recordingId", recordingId);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Builds a fresh Bundle on each call and copies only keys found in the map, each with the
      // typed put method matching its stored value.
      Bundle __result = new Bundle();
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      if (arguments.containsKey("backToDrive")) {
        boolean backToDrive = (boolean) arguments.get("backToDrive");
        __result.putBoolean("backToDrive", backToDrive);
      }
      if (arguments.containsKey("useNewPlayer")) {
        boolean useNewPlayer = (boolean) arguments.get("useNewPlayer");
        __result.putBoolean("useNewPlayer", useNewPlayer);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Resource id of the navigation-graph action; it also takes part in equals and hashCode.
      return R.id.action_shortStintListFragment_to_stintSummary;
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      // Unboxes the stored value, so calling this while the key is absent throws
      // NullPointerException; the same holds for the other two flag getters.
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @SuppressWarnings("unchecked")
    public boolean getBackToDrive() {
      return (boolean) arguments.get("backToDrive");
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
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShortStintListFragmentToStintSummary that = (ActionShortStintListFragmentToStintSummary) object;
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // Unlike the flags, recordingId is compared without a presence guard because the constructor
      // always stores it.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // XOR of the upper and lower 32 bits of recordingId: 0x2_0000_0005 gives 2 ^ 5 = 7, so the
      // result is 31 + 7 = 38 before the flags.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      // An absent flag and a false flag both add 0, so they hash alike while equals still
      // separates them by presence.
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The flags are printed from raw map lookups, so an absent one shows as null instead of
      // throwing.
      return "ActionShortStintListFragmentToStintSummary(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", backToDrive=" + arguments.get("backToDrive")
          + ", useNewPlayer=" + arguments.get("useNewPlayer")
          + "}";
    }
  }
}
