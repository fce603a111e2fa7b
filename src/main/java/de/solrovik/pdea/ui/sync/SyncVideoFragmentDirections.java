/*
 * Builds the two navigation requests that leave the video sync screen, one to the stint summary
 * and one to the video activity. Both keep their arguments as boxed values in a raw HashMap keyed
 * by name, and getArguments copies only the keys present into a new Bundle. The stint summary
 * request receives its recording id through the factory, so that key is always present; the video
 * activity request starts empty and is filled through chained setters. equals and hashCode compare
 * the action id and each argument's presence and value.
 */
package de.solrovik.pdea.ui.sync;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class SyncVideoFragmentDirections {

  /**
   * The recording id is mandatory and goes straight into the constructor, so this request has no
   * setter for it.
   */
  public static ActionToStintSummary toStintSummary(long recordingId) {
    return new ActionToStintSummary(recordingId);
  }

  /**
   * Returns an empty request; nothing is stored until a setter is called on it.
   */
  public static ActionToVideoFragmentActivityFromVideo toVideoFragmentActivity() {
    return new ActionToVideoFragmentActivityFromVideo();
  }

  public static class ActionToStintSummary implements NavDirections {
    /**
     * recordingId is put here at construction and nothing removes it, so it is present in every
     * instance; the other keys are read only after a presence check.
     */
    private final HashMap arguments = new HashMap();

    private ActionToStintSummary(long recordingId) {
      // Autoboxes to Long; getRecordingId and getArguments cast it back with (long).
      this.arguments.put("recordingId", recordingId);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true for this class because the constructor stores recordingId; the checks below
      // add a key only if it is in the map.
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
      return R.id.action_syncVideoFragment_to_stintSummary;
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      // Cannot fail on unboxing, because the key exists from construction.
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      // Unboxes the stored Boolean, so this throws NullPointerException whenever showVideoAnalysis
      // is absent from the map.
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
      if (object != null && getClass() == object.getClass()) {
        ActionToStintSummary that = (ActionToStintSummary) object;
        if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
          return false;
        }
        // Compared without a presence guard because both sides always hold recordingId, unlike the
        // optional keys below.
        if (getRecordingId() != that.getRecordingId()) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
          return false;
        }
        // The getters run only when both maps hold the key, since the line above has already
        // matched presence.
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
        // Same presence-then-value pattern as the two keys above, which keeps the getters from
        // unboxing a missing value.
        if (arguments.containsKey("useNewPlayer") && getUseNewPlayer() != that.getUseNewPlayer()) {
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
      // Folds the 64-bit id as Long.hashCode does; recordingId 42 contributes 42 ^ 0 = 42, so the
      // running value becomes 31*1+42 = 73 before the later terms.
      result = 31 * result + (int) (getRecordingId() ^ (getRecordingId() >>> 32));
      // Unset and false both add 0, so the hash cannot tell them apart while equals can.
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // recordingId is read through its getter because it is always present, while the optional
      // keys are read from the map and print null when unset.
      return "ActionSyncVideoFragmentToStintSummary(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", backToDrive=" + arguments.get("backToDrive")
          + ", useNewPlayer=" + arguments.get("useNewPlayer")
          + "}";
    }
  }

  /**
   * Carries seven optional argument keys, each with its own setter that stores the value and
   * returns this for chaining.
   */
  public static class ActionToVideoFragmentActivityFromVideo implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToVideoFragmentActivityFromVideo() {
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setFragment(@NonNull String fragment) {
      // Rejects null before storing, so the fragment key is either missing or holds a non-null
      // string.
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragment", fragment);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setUseNewVideoInstance(
        boolean useNewVideoInstance) {
      // Stores the value under its key and replaces any earlier one from a previous call.
      this.arguments.put("useNewVideoInstance", useNewVideoInstance);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setLapId(long lapId) {
      // lapId and recordingId are kept as boxed Long values that the getters and getArguments
      // unbox with (long).
      this.arguments.put("lapId", lapId);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setRecordingId(long recordingId) {
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setShowVideoAnalysis(boolean showVideoAnalysis) {
      this.arguments.put("showVideoAnalysis", showVideoAnalysis);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setShowVideoPreviewExtern(
        boolean showVideoPreviewExtern) {
      this.arguments.put("showVideoPreviewExtern", showVideoPreviewExtern);
      return this;
    }

    @NonNull
    public ActionToVideoFragmentActivityFromVideo setShowVideoAnalysisExport(
        boolean showVideoAnalysisExport) {
      // The last of the setters; after any mix of these calls the map holds exactly the keys that
      // were set.
      this.arguments.put("showVideoAnalysisExport", showVideoAnalysisExport);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Walks the seven keys in a fixed order and writes only those present; a request built with
      // setRecordingId(3).setShowVideoAnalysis(true) yields a Bundle with just those two entries.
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
      // A constant for this class, checked last in equals and mixed in last in hashCode.
      return R.id.action_syncVideoFragment_to_videoFragmentActivity;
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
      // Like the other primitive getters, this unboxes the map value and throws
      // NullPointerException if its setter was never called.
      return (boolean) arguments.get("useNewVideoInstance");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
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
        ActionToVideoFragmentActivityFromVideo that = (ActionToVideoFragmentActivityFromVideo) object;
        // Presence is compared before value for each key, so setLapId(0) on one request and no
        // lapId on the other makes them unequal.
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
        // Reached only when both sides hold showVideoAnalysis, so neither getter unboxes null
        // here.
        if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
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
      // Terms are added in the same key order that equals checks them, and each step multiplies
      // the running value by 31; an unset or false boolean adds 0.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
      // Example: lapId 7 contributes 7 ^ (7 >>> 32) = 7 ^ 0 = 7; an unset lapId contributes 0
      // without calling the getter, which would throw.
      result = 31 * result + (arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      // The constant action id is mixed in last, so two requests with identical arguments still
      // hash differently if their ids differ.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Long and boolean keys are read from the map, so an unset one prints as null.
      return "ActionSyncVideoFragmentToVideoFragmentActivity(actionId=" + getActionId() + "){"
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
