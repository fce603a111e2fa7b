/*
 * Builds the navigation actions that lead away from the stint summary screen, each pairing a
 * destination action id from R with the arguments to send. Actions without arguments are plain
 * ActionOnlyNavDirections, while the four nested classes collect values in a private map and turn
 * them into a Bundle when getArguments is called. In every nested class the constructor and
 * setters write the map, getArguments copies only the keys present, and the getters, equals,
 * hashCode and toString read the same map. All nested constructors are private, so instances come
 * only from the static factory methods here.
 */
package de.solrovik.pdea.ui.analysis;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class StintSummaryFragmentDirections {
  @NonNull
  public static ActionStintSummaryToAnalysisFragment actionToAnalysisFragment() {
    return new ActionStintSummaryToAnalysisFragment();
  }

  @NonNull
  public static NavDirections actionToDeleteRecordingFragment() {
    // Carries only the action id, so nothing from this screen is passed along to the destination.
    return new ActionOnlyNavDirections(R.id.action_stintSummary_to_deleteRecordingFragment);
  }

  @NonNull
  public static ActionStintSummaryToSharePictureFragment actionToSharePictureFragment() {
    return new ActionStintSummaryToSharePictureFragment();
  }

  @NonNull
  public static NavDirections actionToSyncOverviewFragment() {
    // Argument-free action, built fresh on each call from its action id alone.
    return new ActionOnlyNavDirections(R.id.action_stintSummary_to_syncOverviewFragment);
  }

  @NonNull
  public static NavDirections actionToSyncSelectVideoFragment() {
    // Same as the other argument-free actions: only the action id travels.
    return new ActionOnlyNavDirections(R.id.action_stintSummary_to_syncSelectVideoFragment);
  }

  @NonNull
  public static ActionStintSummaryToVideoFragment actionToVideoFragment(long recordingId) {
    return new ActionStintSummaryToVideoFragment(recordingId);
  }

  @NonNull
  public static ActionStintSummaryToVideoFragmentActivity actionToVideoFragmentActivity() {
    return new ActionStintSummaryToVideoFragmentActivity();
  }

  /**
   * Navigation action to the video activity destination whose arguments are all optional; each
   * setter overwrites any earlier value for its key and returns this so calls chain.
   */
  public static class ActionStintSummaryToVideoFragmentActivity implements NavDirections {
    /**
     * Maps argument names to boxed Long, Boolean or String values; a key is present only after a
     * setter has written it.
     */
    private final HashMap arguments = new HashMap();

    private ActionStintSummaryToVideoFragmentActivity() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToVideoFragmentActivity setLapId(long lapId) {
      // Autoboxes the long to Long, which the (long) casts in getArguments and getLapId unbox
      // again.
      this.arguments.put("lapId", lapId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToVideoFragmentActivity setRecordingId(long recordingId) {
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToVideoFragmentActivity setFragment(@NonNull String fragment) {
      // @NonNull is only an annotation and is not checked at runtime, so this explicit test keeps
      // null out of the map and later out of the Bundle.
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragment", fragment);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToVideoFragmentActivity setShowVideoAnalysisExport(
        boolean showVideoAnalysisExport) {
      this.arguments.put("showVideoAnalysisExport", showVideoAnalysisExport);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a fresh Bundle on each call and copies only keys present in the map, so an argument
      // never set is left out of the Bundle rather than sent as 0 or false.
      Bundle __result = new Bundle();
      if (arguments.containsKey("useNewVideoInstance")) {
        boolean useNewVideoInstance;
        useNewVideoInstance = (boolean) arguments.get("useNewVideoInstance");
        __result.putBoolean("useNewVideoInstance", useNewVideoInstance);
      }
      if (arguments.containsKey("lapId")) {
        long lapId;
        lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("recordingId")) {
        long recordingId;
        recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("fragment")) {
        String fragment;
        fragment = (String) arguments.get("fragment");
        __result.putString("fragment", fragment);
      }
      if (arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern;
        showVideoPreviewExtern = (boolean) arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      if (arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport;
        showVideoAnalysisExport = (boolean) arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis;
        showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed for this class; the navigation library reads it to choose which action to perform.
      return R.id.action_stintSummary_to_videoFragmentActivity;
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewVideoInstance() {
      // Like every primitive getter here, valid only once the key is in the map; otherwise get
      // returns null and unboxing throws NullPointerException.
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
    @NonNull
    public String getFragment() {
      // Returns null without throwing when fragment was never set, because casting null to String
      // involves no unboxing.
      return (String) arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionStintSummaryToVideoFragmentActivity that = (ActionStintSummaryToVideoFragmentActivity) object;
        // Each argument is compared in two steps, presence first and then value only if present,
        // so a never-set flag and a flag set to false make the actions unequal.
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
        // Null-safe String comparison; two actions that never set fragment match because both
        // getters return null.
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
      // Boolean terms add 1 only when present and true; absent and false both give 0, so they
      // collide here while equals still separates them.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
      // Folds a long into an int by xoring its upper and lower 32 bits; lapId 0x100000002 gives
      // 0x100000002 ^ 0x1 = 0x100000003, which casts to 3. An absent key contributes 0.
      result = 31 * result + (arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Values come straight from the map, so unset arguments print as null instead of throwing as
      // the primitive getters would.
      return "ActionStintSummaryToVideoFragmentActivity(actionId=" + getActionId() + "){"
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

  /**
   * Navigation action to the video fragment destination; recordingId is fixed at construction and
   * the class has no setters.
   */
  public static class ActionStintSummaryToVideoFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStintSummaryToVideoFragment(long recordingId) {
      // Stored once here, which is why equals, hashCode and toString read recordingId without
      // checking presence.
      this.arguments.put("recordingId", recordingId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // recordingId is always in the map, so the Bundle holds at least that long; every other key
      // is copied only if present.
      Bundle __result = new Bundle();
      if (arguments.containsKey("recordingId")) {
        long recordingId;
        recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("lapId")) {
        long lapId;
        lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis;
        showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      if (arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport;
        showVideoAnalysisExport = (boolean) arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (arguments.containsKey("useNewInstance")) {
        boolean useNewInstance;
        useNewInstance = (boolean) arguments.get("useNewInstance");
        __result.putBoolean("useNewInstance", useNewInstance);
      }
      if (arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern;
        showVideoPreviewExtern = (boolean) arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_stintSummary_to_videoFragment;
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      return (long) arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewInstance() {
      return (boolean) arguments.get("useNewInstance");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionStintSummaryToVideoFragment that = (ActionStintSummaryToVideoFragment) object;
        if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
          return false;
        }
        // Compared without the presence guard the other arguments use, since the constructor
        // guarantees both sides hold recordingId.
        if (getRecordingId() != that.getRecordingId()) {
          return false;
        }
        if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
          return false;
        }
        if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
          return false;
        }
        if (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
          return false;
        }
        if (arguments.containsKey("useNewInstance") != that.arguments.containsKey("useNewInstance")) {
          return false;
        }
        if (arguments.containsKey("useNewInstance") && getUseNewInstance() != that.getUseNewInstance()) {
          return false;
        }
        if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
          return false;
        }
        if (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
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
      // Hashed unconditionally for the same reason; recordingId 42 gives (int) (42 ^ 0) = 42, so
      // result is 31 + 42 = 73 before the next term.
      result = 31 * result + (int) (getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewInstance") && getUseNewInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // recordingId uses its getter because it is always present; the rest print null when unset.
      return "ActionStintSummaryToVideoFragment(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", lapId=" + arguments.get("lapId")
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", showVideoAnalysisExport=" + arguments.get("showVideoAnalysisExport")
          + ", useNewInstance=" + arguments.get("useNewInstance")
          + ", showVideoPreviewExtern=" + arguments.get("showVideoPreviewExtern")
          + "}";
    }
  }

  /**
   * Navigation action to the share picture destination, filled through setRecordingId and
   * setFragment; its getArguments, getters, equals and hashCode cover the same seven keys as the
   * video activity action.
   */
  public static class ActionStintSummaryToSharePictureFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStintSummaryToSharePictureFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToSharePictureFragment setRecordingId(long recordingId) {
      // Replaces any earlier recordingId and returns this so calls can be chained.
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToSharePictureFragment setFragment(@NonNull String fragment) {
      // Rejects null explicitly because the annotation alone does not stop a null argument at
      // runtime.
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragment", fragment);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Same copy rule as the other actions: a new Bundle per call holding only the keys present
      // in the map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("useNewVideoInstance")) {
        boolean useNewVideoInstance;
        useNewVideoInstance = (boolean) arguments.get("useNewVideoInstance");
        __result.putBoolean("useNewVideoInstance", useNewVideoInstance);
      }
      if (arguments.containsKey("lapId")) {
        long lapId;
        lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("recordingId")) {
        long recordingId;
        recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("fragment")) {
        String fragment;
        fragment = (String) arguments.get("fragment");
        __result.putString("fragment", fragment);
      }
      if (arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern;
        showVideoPreviewExtern = (boolean) arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      if (arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport;
        showVideoAnalysisExport = (boolean) arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis;
        showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_stintSummary_to_sharePictureFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewVideoInstance() {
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
    @NonNull
    public String getFragment() {
      return (String) arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionStintSummaryToSharePictureFragment that = (ActionStintSummaryToSharePictureFragment) object;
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
        // Unlike in the video fragment action, recordingId is optional here, so it gets the same
        // presence guard as every other key.
        if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
          return false;
        }
        if (arguments.containsKey("fragment") != that.arguments.containsKey("fragment")) {
          return false;
        }
        // Null-safe comparison; an unset fragment on both sides counts as a match.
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
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0);
      // An unset recordingId and one set to 0 both add 0, since (int) (0 ^ 0) is 0, leaving equals
      // to tell those cases apart.
      result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads the map directly, so a missing recordingId or lapId prints as null.
      return "ActionStintSummaryToSharePictureFragment(actionId=" + getActionId() + "){"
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

  /**
   * Navigation action to the analysis destination with setRecordingId as its only setter;
   * getArguments also copies selectedReferenceLapId whenever the map holds it.
   */
  public static class ActionStintSummaryToAnalysisFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStintSummaryToAnalysisFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStintSummaryToAnalysisFragment setRecordingId(long recordingId) {
      // Overwrites any earlier recordingId and returns this for chaining.
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Bundle values are looked up by key, so the order of these copies does not change what the
      // destination reads.
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedReferenceLapId")) {
        long selectedReferenceLapId;
        selectedReferenceLapId = (long) arguments.get("selectedReferenceLapId");
        __result.putLong("selectedReferenceLapId", selectedReferenceLapId);
      }
      if (arguments.containsKey("recordingId")) {
        long recordingId;
        recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_stintSummary_to_analysisFragment;
    }

    @SuppressWarnings("unchecked")
    public long getSelectedReferenceLapId() {
      // Unboxing throws NullPointerException when the key is absent, so check for it first, for
      // instance through getArguments().containsKey.
      return (long) arguments.get("selectedReferenceLapId");
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object != null && getClass() == object.getClass()) {
        ActionStintSummaryToAnalysisFragment that = (ActionStintSummaryToAnalysisFragment) object;
        if (arguments.containsKey("selectedReferenceLapId") != that.arguments.containsKey("selectedReferenceLapId")) {
          return false;
        }
        // Compared only when both sides hold the key, after the presence check above has matched.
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
      return false;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // An absent id and a stored 0 both add 0; with only recordingId 9 set, result runs 31 * 1 +
      // 0 = 31, then 31 * 31 + 9 = 970, then 31 * 970 + actionId = 30070 + actionId.
      result = 31 * result + (arguments.containsKey("selectedReferenceLapId") ? (int) (getSelectedReferenceLapId() ^ (getSelectedReferenceLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Both ids print as null when absent instead of throwing.
      return "ActionStintSummaryToAnalysisFragment(actionId=" + getActionId() + "){"
          + "selectedReferenceLapId=" + arguments.get("selectedReferenceLapId")
          + ", recordingId=" + arguments.get("recordingId")
          + "}";
    }
  }
}
