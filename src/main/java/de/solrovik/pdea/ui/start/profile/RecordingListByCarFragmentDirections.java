/*
 * Builds a NavDirections value for action_recordingListByCarFragment_to_stintSummary that carries
 * a recording id. The factory method wraps the id in a ToStintSummaryAction, and that action's
 * private map holds every argument. getArguments copies the map's present entries into a Bundle.
 * equals, hashCode and toString read the same map, so a key absent from it counts as unset, not as
 * a default.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class RecordingListByCarFragmentDirections {
  public static ToStintSummaryAction actionRecordingListByCarToStintSummary(long recordingId) {
    return new ToStintSummaryAction(recordingId);
  }

  public static class ToStintSummaryAction implements NavDirections {
    /**
     * Maps argument names to boxed values. The constructor always puts recordingId. The three
     * boolean keys are checked by every reader but only count when present.
     */
    private final HashMap arguments = new HashMap();

    private ToStintSummaryAction(long recordingId) {
      arguments.put("recordingId", recordingId);
    }

    @Override
    @SuppressWarnings("unchecked")
    
    public Bundle getArguments() {
      // Each key is copied only if present, so an unset boolean leaves its Bundle key out instead
      // of writing false.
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
    
    public int getActionId() {
      return R.id.action_recordingListByCarFragment_to_stintSummary;
    }

    /**
     * Unboxes the stored Boolean, so calling this while the key is absent throws
     * NullPointerException. The other two boolean getters work the same way.
     */
    @SuppressWarnings("unchecked")
    
    public boolean isBackToDrive() {
      return (boolean) arguments.get("backToDrive");
    }

    @SuppressWarnings("unchecked")
    
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    
    public boolean isShowVideoAnalysis() {
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @SuppressWarnings("unchecked")
    
    public boolean isUseNewPlayer() {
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
      ToStintSummaryAction that = (ToStintSummaryAction) object;
      // recordingId is compared without a presence guard because the constructor always puts it.
      // Each boolean key must match first in presence and then in value.
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() != that.isShowVideoAnalysis()) {
        return false;
      }
      if (arguments.containsKey("backToDrive") != that.arguments.containsKey("backToDrive")) {
        return false;
      }
      if (arguments.containsKey("backToDrive") && isBackToDrive() != that.isBackToDrive()) {
        return false;
      }
      if (arguments.containsKey("useNewPlayer") != that.arguments.containsKey("useNewPlayer")) {
        return false;
      }
      if (arguments.containsKey("useNewPlayer") && isUseNewPlayer() != that.isUseNewPlayer()) {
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
      // Example for recordingId 5 with no booleans: 5 folds to 5, giving 31*1+5=36. Each absent
      // flag then adds 0, giving 1116, 34596 and 1072476, and the last step is 33246756 plus the
      // action id. A false flag and an absent one both add 0.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("backToDrive") && isBackToDrive() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewPlayer") && isUseNewPlayer() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The booleans are printed through arguments.get, so an unset flag shows as null instead of
      // throwing as its getter would.
      return "ActionRecordingListByCarFragmentToStintSummary(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", backToDrive=" + arguments.get("backToDrive")
          + ", useNewPlayer=" + arguments.get("useNewPlayer")
          + "}";
    }
  }
}
