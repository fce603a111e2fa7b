/*
 * Builds the navigation requests that leave the sync overview screen. Two routes carry only an
 * action id; the route to the video activity returns a builder-style object whose setters put
 * boxed values into a raw HashMap by name. When the request is used, getArguments turns each key
 * present into a typed Bundle entry and skips keys never set. equals and hashCode cover the action
 * id and each key's presence and value, so requests match only when they carry the same arguments.
 */
package de.solrovik.pdea.ui.sync;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class SyncOverviewFragmentDirections {

  public static NavDirections toExternVideoFragment() {
    return new ActionOnlyNavDirections(R.id.action_syncOverviewFragment_to_externVideoFragment);
  }

  public static NavDirections toSyncVideoFragment() {
    return new ActionOnlyNavDirections(R.id.action_syncOverviewFragment_to_syncVideoFragment);
  }

  /**
   * Starts with no arguments; each setter on the returned object adds one key and returns the same
   * object for chaining.
   */
  public static ActionToVideoFragmentActivity toVideoFragmentActivity() {
    return new ActionToVideoFragmentActivity();
  }

  public static class ActionToVideoFragmentActivity implements NavDirections {
    /**
     * The primitive getters unbox the stored value, so reading a boolean or long key that was
     * never set throws NullPointerException.
     */
    private final HashMap arguments = new HashMap();

    private ActionToVideoFragmentActivity() {
    }

    @NonNull
    public ActionToVideoFragmentActivity setFragment(@NonNull String fragment) {
      // Null is refused here, so the fragment key is either missing or holds a non-null string.
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragment", fragment);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivity setUseNewVideoInstance(boolean useNewVideoInstance) {
      // The boolean is autoboxed to Boolean in the raw map; calling again overwrites the earlier
      // value.
      this.arguments.put("useNewVideoInstance", useNewVideoInstance);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivity setLapId(long lapId) {
      // Stored as a boxed Long, which getLapId and getArguments later cast back with (long).
      this.arguments.put("lapId", lapId);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivity setRecordingId(long recordingId) {
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivity setShowVideoAnalysis(boolean showVideoAnalysis) {
      this.arguments.put("showVideoAnalysis", showVideoAnalysis);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Each key is checked separately, so the Bundle holds exactly the arguments that were set;
      // for example setLapId(7) alone yields a Bundle whose only entry is lapId=7.
      Bundle __result = new Bundle();
      if (arguments.containsKey("fragment")) {
        String fragment = (String) arguments.get("fragment");
        __result.putString("fragment", fragment);
      }
      if (arguments.containsKey("useNewVideoInstance")) {
        boolean useNewVideoInstance = (boolean) arguments.get("useNewVideoInstance");
        __result.putBoolean("useNewVideoInstance", useNewVideoInstance);
      }
      if (arguments.containsKey("lapId")) {
        long lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      if (arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern = (boolean) arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      if (arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport = (boolean) arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_syncOverviewFragment_to_videoFragmentActivity;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFragment() {
      // Returns null when setFragment was never called, because the map holds no entry for the
      // key.
      return (String) arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewVideoInstance() {
      // Unboxes the stored Boolean; call only after setUseNewVideoInstance.
      return (boolean) arguments.get("useNewVideoInstance");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      // Casts the boxed Long back to long; call only after setLapId.
      return (long) arguments.get("lapId");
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
    public boolean getShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionToVideoFragmentActivity that = (ActionToVideoFragmentActivity) object;
        // Each boolean and long key is matched on presence before value, so a key set on one side
        // but not the other makes the requests unequal, and the value getters run only when both
        // sides hold the key.
        if (arguments.containsKey("useNewVideoInstance") != that.arguments.containsKey("useNewVideoInstance")) {
          return false;
        }
        if (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() != that.getUseNewVideoInstance()) {
          return false;
        }
        if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
          return false;
        }
        if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
          return false;
        }
        if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
          return false;
        }
        if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
          return false;
        }
        if (arguments.containsKey("fragment") != that.arguments.containsKey("fragment")) {
          return false;
        }
        // Null-aware because both sides may lack a fragment, in which case both getters return
        // null and the check passes.
        if (getFragment() != null ? !getFragment().equals(that.getFragment()) : that.getFragment() != null) {
          return false;
        }
        if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
          return false;
        }
        if (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
          return false;
        }
        // getActionId returns a constant for this class, so once the class check above has passed
        // this test cannot fail.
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
      // Unset and false both add 0. This is allowed because requests that are equal still get
      // equal hashes.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
      // Folds the 64-bit id into 32 bits by XOR with its upper half, as Long.hashCode does; for
      // example 4294967297 (2^32+1) gives 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0.
      result = 31 * result + (arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      // A missing fragment adds 0 instead of calling hashCode on null.
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      // Each step multiplies the running value by 31 before adding the next term, so the order of
      // the terms affects the result.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Keys are read from the map, so an unset one prints as null.
      return "ActionSyncOverviewFragmentToVideoFragmentActivity(actionId=" + getActionId() + "){"
          + "useNewVideoInstance=" + arguments.get("useNewVideoInstance")
          + ", lapId=" + arguments.get("lapId")
          + ", recordingId=" + arguments.get("recordingId")
          + ", fragment=" + getFragment()
          + ", showVideoPreviewExtern=" + arguments.get("showVideoPreviewExtern")
          + ", showVideoAnalysisExport=" + arguments.get("showVideoAnalysisExport")
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + "}";
    }
  }
}
