/*
 * Builds navigation actions that lead from the empty top fragment to four destinations. The
 * onboarding and external-video actions carry only an action id; the video-export and
 * share-picture actions are NavDirections that keep their arguments in a HashMap keyed by argument
 * name and copy them into a Bundle in getArguments. Setters return the same object so calls can be
 * chained, and equals, hashCode and toString tell an argument that was never set apart from one
 * set to a value.
 */
package de.solrovik.pdea.ui.basic;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class EmptyTopFragmentDirections {

  @NonNull
  public static VideoFragmentExportAction toVideoFragmentExport(long lapId, long recordingId) {
    return new VideoFragmentExportAction(lapId, recordingId);
  }

  @NonNull
  public static SharePictureFragmentAction toSharePictureFragment() {
    return new SharePictureFragmentAction();
  }

  @NonNull
  public static NavDirections toAppOnboardingFragment() {
    // ActionOnlyNavDirections carries just the action id and an empty argument Bundle.
    return new ActionOnlyNavDirections(R.id.action_emptyTopFragment_to_appOnboardingFragment);
  }

  @NonNull
  public static NavDirections toExternVideoFragment() {
    return new ActionOnlyNavDirections(R.id.action_emptyTopFragment_to_externVideoFragment);
  }

  public static class VideoFragmentExportAction implements NavDirections {
    /**
     * Raw map from argument name to a boxed Long or Boolean; a key exists only once a value has
     * been put for it, and the key set decides which arguments reach the Bundle.
     */
    private final HashMap arguments = new HashMap();

    @NonNull
    public VideoFragmentExportAction setShowVideoAnalysis(boolean showVideoAnalysis) {
      // The flag is autoboxed to Boolean; calling a setter again replaces the earlier value for
      // that key.
      this.arguments.put("showVideoAnalysis", showVideoAnalysis);
      return this;
    }

    @NonNull
    public VideoFragmentExportAction setShowVideoAnalysisExport(
        boolean showVideoAnalysisExport) {
      this.arguments.put("showVideoAnalysisExport", showVideoAnalysisExport);
      return this;
    }

    @NonNull
    public VideoFragmentExportAction setShowVideoPreviewExtern(
        boolean showVideoPreviewExtern) {
      this.arguments.put("showVideoPreviewExtern", showVideoPreviewExtern);
      return this;
    }

    @NonNull
    public VideoFragmentExportAction setUseNewInstance(boolean useNewInstance) {
      this.arguments.put("useNewInstance", useNewInstance);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // Only present keys are copied, so an unset flag is missing from the Bundle rather than
      // written as false.
      Bundle result = new Bundle();
      if (this.arguments.containsKey("lapId")) {
        long lapId = (Long) this.arguments.get("lapId");
        result.putLong("lapId", lapId);
      }
      if (this.arguments.containsKey("recordingId")) {
        long recordingId = (Long) this.arguments.get("recordingId");
        result.putLong("recordingId", recordingId);
      }
      if (this.arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (Boolean) this.arguments.get("showVideoAnalysis");
        result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      if (this.arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport =
            (Boolean) this.arguments.get("showVideoAnalysisExport");
        result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (this.arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern =
            (Boolean) this.arguments.get("showVideoPreviewExtern");
        result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      if (this.arguments.containsKey("useNewInstance")) {
        boolean useNewInstance = (Boolean) this.arguments.get("useNewInstance");
        result.putBoolean("useNewInstance", useNewInstance);
      }
      return result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Navigation resource id for this action; equals and hashCode both include it.
      return R.id.action_emptyTopFragment_to_videoFragmentExport;
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      // No presence check is needed here, since the constructor always puts lapId.
      return (Long) this.arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (Long) this.arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      // Unboxing a missing value throws NullPointerException, so call the flag getters only after
      // the matching setter has run.
      return (Boolean) this.arguments.get("showVideoAnalysis");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (Boolean) this.arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (Boolean) this.arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewInstance() {
      return (Boolean) this.arguments.get("useNewInstance");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      VideoFragmentExportAction that = (VideoFragmentExportAction) object;

      // The two ids are compared without a presence guard because every instance gets both in its
      // constructor; the flags below are compared only when both sides hold them.
      if (this.arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
        return false;
      }
      if (getLapId() != that.getLapId()) {
        return false;
      }
      if (this.arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (this.arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      // Presence already matches at this point, so checking this side alone is enough before
      // unboxing both values.
      if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
        return false;
      }
      if (this.arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
        return false;
      }
      if (this.arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
        return false;
      }
      if (this.arguments.containsKey("useNewInstance") != that.arguments.containsKey("useNewInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") && getUseNewInstance() != that.getUseNewInstance()) {
        return false;
      }
      // Once all arguments match, equality also needs the same action id, a constant for this
      // class.
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the 64-bit id by XOR of its high and low halves, as Long.hashCode does; lapId 5
      // gives 5 ^ 0 = 5, and result becomes 31 * 1 + 5 = 36.
      result = 31 * result + (int) (getLapId() ^ (getLapId() >>> 32));
      result = 31 * result + (int) (getRecordingId() ^ (getRecordingId() >>> 32));
      // A flag adds 1 only when present and true, so absent and false hash alike; equals still
      // separates them, and equal objects still get equal hashes.
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewInstance") && getUseNewInstance() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("ActionEmptyTopFragmentToVideoFragmentExport(actionId=").append(getActionId())
          .append("){");
      result.append("lapId=").append(getLapId());
      result.append(", recordingId=").append(getRecordingId());
      // Plain map lookup rather than the getter, so an unset flag prints as null instead of
      // throwing.
      result.append(", showVideoAnalysis=").append(arguments.get("showVideoAnalysis"));
      result.append(", showVideoAnalysisExport=").append(arguments.get("showVideoAnalysisExport"));
      result.append(", showVideoPreviewExtern=").append(arguments.get("showVideoPreviewExtern"));
      result.append(", useNewInstance=").append(arguments.get("useNewInstance"));
      result.append("}");
      return result.toString();
    }

    @SuppressWarnings("unchecked")
    private VideoFragmentExportAction(long lapId, long recordingId) {
      // Boxed to Long on insertion; these two puts let the id getters, equals and hashCode run
      // without presence checks.
      this.arguments.put("lapId", lapId);
      this.arguments.put("recordingId", recordingId);
    }
  }

  public static class SharePictureFragmentAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    @NonNull
    public SharePictureFragmentAction setRecordingId(long recordingId) {
      // Sets or replaces recordingId; until then it is absent from both the map and the Bundle.
      this.arguments.put("recordingId", recordingId);
      return this;
    }

    @NonNull
    public SharePictureFragmentAction setLapId(long lapId) {
      this.arguments.put("lapId", lapId);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle result = new Bundle();
      // Keys are copied only when set; an action from toSharePictureFragment() with no setter
      // calls yields an empty Bundle.
      if (this.arguments.containsKey("recordingId")) {
        long recordingId = (Long) this.arguments.get("recordingId");
        result.putLong("recordingId", recordingId);
      }
      if (this.arguments.containsKey("lapId")) {
        long lapId = (Long) this.arguments.get("lapId");
        result.putLong("lapId", lapId);
      }
      if (this.arguments.containsKey("hideStatusAndNavigationBar")) {
        boolean hideStatusAndNavigationBar = (Boolean) this.arguments.get("hideStatusAndNavigationBar");
        result.putBoolean("hideStatusAndNavigationBar", hideStatusAndNavigationBar);
      }
      return result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_emptyTopFragment_to_sharePictureFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getHideStatusAndNavigationBar() {
      return (Boolean) this.arguments.get("hideStatusAndNavigationBar");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      // Unboxes without a presence check, so it throws NullPointerException if setLapId was never
      // called.
      return (Long) this.arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (Long) this.arguments.get("recordingId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }

      SharePictureFragmentAction that = (SharePictureFragmentAction) object;

      // Unlike the video export action, both ids are optional here, so each is compared only when
      // both instances hold it.
      if (this.arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (this.arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
        return false;
      }
      if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
        return false;
      }
      if (this.arguments.containsKey("hideStatusAndNavigationBar") != that.arguments.containsKey("hideStatusAndNavigationBar")) {
        return false;
      }
      if (arguments.containsKey("hideStatusAndNavigationBar") && getHideStatusAndNavigationBar() != that.getHideStatusAndNavigationBar()) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each id is guarded with containsKey because it may be absent; an absent id adds 0, the
      // same as an id whose folded value is 0.
      result = 31 * result + (arguments.containsKey("recordingId") ? (int) (getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int) (getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("hideStatusAndNavigationBar") && getHideStatusAndNavigationBar() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("ActionEmptyTopFragmentToSharePictureFragment(actionId=").append(getActionId())
          .append("){");
      // An unset id prints as null.
      result.append("recordingId=").append(arguments.get("recordingId"));
      result.append(", lapId=").append(arguments.get("lapId"));
      result.append(", hideStatusAndNavigationBar=").append(arguments.get("hideStatusAndNavigationBar"));
      result.append("}");
      return result.toString();
    }

    /**
     * Private, so instances come only from toSharePictureFragment().
     */
    @SuppressWarnings("unchecked")
    private SharePictureFragmentAction() {
    }
  }
}
