/*
 * Builds one NavDirections type for action_selectLapFragment_to_selectLapDetailFragment that
 * requires a recording id at construction. getArguments writes recordingId, and
 * selectAnalysisReference when present, under the same keys that
 * SelectLapDetailFragmentArgs.fromBundle reads. So the required-key check there passes for any
 * Bundle built here.
 */
package de.solrovik.pdea.ui.start.reference;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class SelectLapFragmentDirections {
  public static ToSelectLapDetailAction actionSelectLapToSelectLapDetailFragment(long recordingId) {
    return new ToSelectLapDetailAction(recordingId);
  }

  public static class ToSelectLapDetailAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * The constructor is private, so the factory's long parameter is the only way in and every
     * instance holds recordingId.
     */
    private ToSelectLapDetailAction(long recordingId) {
      arguments.put("recordingId", recordingId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      // Copied only when present, so SelectLapDetailFragmentArgs.fromBundle finds no key and
      // stores nothing, rather than false.
      if (arguments.containsKey("selectAnalysisReference")) {
        boolean selectAnalysisReference = (boolean) arguments.get("selectAnalysisReference");
        __result.putBoolean("selectAnalysisReference", selectAnalysisReference);
      }
      return __result;
    }

    @Override
    
    public int getActionId() {
      return R.id.action_selectLapFragment_to_selectLapDetailFragment;
    }

    @SuppressWarnings("unchecked")
    
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    
    public boolean getSelectAnalysisReference() {
      // Unboxes the stored Boolean; with the key absent this throws NullPointerException.
      return (boolean) arguments.get("selectAnalysisReference");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToSelectLapDetailAction that = (ToSelectLapDetailAction) object;
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // Compared directly because the constructor always sets recordingId. The flag is compared
      // only after both sides agree it is present.
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("selectAnalysisReference") != that.arguments.containsKey("selectAnalysisReference")) {
        return false;
      }
      if (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() != that.getSelectAnalysisReference()) {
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
      // Example: recordingId 2 with no flag gives 31*(31+2)+0 = 1023, then 31*1023 plus the action
      // id.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The flag is printed through arguments.get, so an unset flag shows as null.
      return "ActionSelectLapFragmentToSelectLapDetailFragment(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", selectAnalysisReference=" + arguments.get("selectAnalysisReference")
          + "}";
    }
  }
}
