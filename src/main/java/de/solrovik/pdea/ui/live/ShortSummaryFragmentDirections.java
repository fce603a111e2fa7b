/*
 * Builds the navigation action from the short summary to the stint summary, carrying a required
 * recording id and optional flags. toStintSummary stores the id at construction, the chained
 * setters add flags to a private map, and getArguments copies only the keys present into a new
 * Bundle under the same names. equals, hashCode and toString go by which keys are present, their
 * values and the fixed action id.
 */
package de.solrovik.pdea.ui.live;

import android.os.Bundle;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class ShortSummaryFragmentDirections {
  public static ToStintSummary toStintSummary(long recordingId) {
    return new ToStintSummary(recordingId);
  }

  public static class ToStintSummary implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Stored at construction, so getArguments() always writes "recordingId".
     */
    private ToStintSummary(long recordingId) {
      this.arguments.put("recordingId", recordingId);
    }

    @SuppressWarnings("unchecked")
    public ToStintSummary setShowVideoAnalysis(boolean showVideoAnalysis) {
      this.arguments.put("showVideoAnalysis", showVideoAnalysis);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ToStintSummary setBackToDrive(boolean backToDrive) {
      this.arguments.put("backToDrive", backToDrive);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      // Unset optional flags are left out of the Bundle rather than written as false, so the
      // receiver can tell an unset flag from false by checking for the key.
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
    public int getActionId() {
      return R.id.action_shortSummaryFragment_to_stintSummary;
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
      ToStintSummary that = (ToStintSummary) object;
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // recordingId is compared without a presence guard, because the constructor always stores it
      // and the getter can unbox it.
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      // An unset flag and a flag set to false are unequal here, because presence is compared
      // before value.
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
      // The id is folded to an int by XORing its high and low 32 bits; for recordingId 42 the
      // running value is 31 + 42 = 73 before the three flag terms and the action id are mixed in.
      result = 31 * result + (int) (getRecordingId() ^ (getRecordingId() >>> 32));
      // A flag set to false and an unset flag both add 0, so they can share a hash while equals
      // keeps them apart.
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Unset flags print as null, since arguments.get returns null for a missing key.
      return "ActionShortSummaryFragmentToStintSummary(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", backToDrive=" + arguments.get("backToDrive")
          + ", useNewPlayer=" + arguments.get("useNewPlayer")
          + "}";
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      // Boolean.TRUE.equals makes an unset flag read as false instead of failing to unbox;
      // getBackToDrive and getUseNewPlayer work the same way.
      return Boolean.TRUE.equals(arguments.get("showVideoAnalysis"));
    }

    @SuppressWarnings("unchecked")
    public boolean getBackToDrive() {
      return Boolean.TRUE.equals(arguments.get("backToDrive"));
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewPlayer() {
      return Boolean.TRUE.equals(arguments.get("useNewPlayer"));
    }
  }
}
