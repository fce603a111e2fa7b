/*
 * Builds one NavDirections type for action_selectLapDetailFragment_to_analysisFragment that
 * carries up to two long ids. The factory returns an action with no arguments, and the chaining
 * setters fill its private map. getArguments copies whatever is present into a Bundle. equals,
 * hashCode and toString treat an unset id as distinct from any set value.
 */
package de.solrovik.pdea.ui.start.reference;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class SelectLapDetailFragmentDirections {
  public static ToAnalysisAction actionSelectLapDetailToAnalysis() {
    return new ToAnalysisAction();
  }

  public static class ToAnalysisAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ToAnalysisAction() {
    }

    
    /**
     * Overwrites any earlier value and returns this, so the two setters chain in either order.
     */
    public ToAnalysisAction setSelectedReferenceLapId(long selectedReferenceLapId) {
      this.arguments.put("selectedReferenceLapId", selectedReferenceLapId);
      return this;
    }

    
    /**
     * Like setSelectedReferenceLapId, this stores the id boxed as a Long, which the getter's
     * (long) cast unboxes.
     */
    public ToAnalysisAction setRecordingId(long recordingId) {
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Only ids that were set reach the Bundle; if no setter was called it is empty.
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedReferenceLapId")) {
        long selectedReferenceLapId = (long) arguments.get("selectedReferenceLapId");
        __result.putLong("selectedReferenceLapId", selectedReferenceLapId);
      }
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      return __result;
    }

    @Override
    
    public int getActionId() {
      return R.id.action_selectLapDetailFragment_to_analysisFragment;
    }

    @SuppressWarnings("unchecked")
    
    public long getRecordingId() {
      // Unboxes the stored Long, so calling this before setRecordingId throws
      // NullPointerException. getSelectedReferenceLapId behaves the same way.
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    
    public long getSelectedReferenceLapId() {
      return (long) arguments.get("selectedReferenceLapId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToAnalysisAction that = (ToAnalysisAction) object;
      // Each id must match in presence and, when present, in value. So a set id of 0 and an unset
      // one differ here, even though hashCode adds 0 for both.
      if (arguments.containsKey("selectedReferenceLapId") != that.arguments.containsKey("selectedReferenceLapId")) {
        return false;
      }
      if (arguments.containsKey("selectedReferenceLapId") && getSelectedReferenceLapId() != that.getSelectedReferenceLapId()) {
        return false;
      }
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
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
      // An unset id adds 0, and toString prints it as null. Each id is
      // folded to 32 bits and then mixed with factor 31, starting from 1.
      result = 31 * result + (arguments.containsKey("selectedReferenceLapId") ? (int)(getSelectedReferenceLapId() ^ (getSelectedReferenceLapId() >>> 32)) : 0);
      // Example: recordingId 5 with no reference lap gives 31*(31*1+0)+5 = 966 before the action
      // id is mixed in.
      result = 31 * result + (arguments.containsKey("recordingId") ? (int)(getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelectLapDetailFragmentToAnalysisFragment(actionId=" + getActionId() + "){"
          + "selectedReferenceLapId=" + arguments.get("selectedReferenceLapId")
          + ", recordingId=" + arguments.get("recordingId")
          + "}";
    }
  }
}
