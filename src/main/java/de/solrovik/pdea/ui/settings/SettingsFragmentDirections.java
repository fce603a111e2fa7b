/*
 * Builds the navigation actions that leave the settings screen. Each is a NavDirections object
 * pairing a fixed action id from R with a bundle of optional arguments. Callers get an action from
 * one of the two static factories, set arguments through the chained setters, and hand it to the
 * navigation component, which reads getActionId and getArguments. Arguments live in a private map
 * keyed by name; every method reads that map and treats a key that was never set as absent rather
 * than defaulted.
 */
package de.solrovik.pdea.ui.settings;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class SettingsFragmentDirections {

  /**
   * Returns a new action with no arguments, so fromSettings stays out of the bundle until
   * setFromSettings is called.
   */
  public static ActionSettingsFragmentToLegalTermsFragment2 actionSettingsFragmentToLegalTermsFragment2() {
    return new ActionSettingsFragmentToLegalTermsFragment2();
  }

  public static ActionSettingsFragmentToReplayTutorial actionSettingsFragmentToReplayTutorial() {
    return new ActionSettingsFragmentToReplayTutorial();
  }

  public static class ActionSettingsFragmentToLegalTermsFragment2 implements NavDirections {
    /**
     * Holds only arguments that were explicitly set; containsKey on this map is how the other
     * methods tell set from unset.
     */
    private final HashMap arguments = new HashMap();

    private ActionSettingsFragmentToLegalTermsFragment2() {
    }

    /**
     * Returns this so calls can be chained; calling it again overwrites the earlier value.
     */
    public ActionSettingsFragmentToLegalTermsFragment2 setFromSettings(boolean fromSettings) {
      this.arguments.put("fromSettings", fromSettings);
      return this;
    }

    /**
     * An unset flag yields an empty Bundle, so the receiving side sees no fromSettings key at all.
     */
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("fromSettings")) {
        boolean fromSettings = (Boolean) this.arguments.get("fromSettings");
        __result.putBoolean("fromSettings", fromSettings);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsFragment_to_legalTermsFragment2;
    }

    /**
     * Unboxes the stored value, so it may only be called after setFromSettings; with the key
     * absent, unboxing null throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public boolean getFromSettings() {
      return (boolean) this.arguments.get("fromSettings");
    }

    /**
     * Equal when class and action id match and either both lack fromSettings or both hold the same
     * value; a flag set to false does not equal an unset one.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSettingsFragmentToLegalTermsFragment2 that = (ActionSettingsFragmentToLegalTermsFragment2) object;
      if (arguments.containsKey("fromSettings") != that.arguments.containsKey("fromSettings")) {
        return false;
      }
      if (arguments.containsKey("fromSettings") && getFromSettings() != that.getFromSettings()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * With fromSettings true, result is 31 * 1 + 1 = 32, then 31 * 32 + actionId = 992 + actionId.
     * An unset or false flag gives 31, then 961 + actionId.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (arguments.containsKey("fromSettings") && getFromSettings() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Uses the raw map lookup, so an unset flag prints as null instead of throwing.
     */
    @Override
    public String toString() {
      return "ActionSettingsFragmentToLegalTermsFragment2(actionId=" + getActionId() + "){"
          + "fromSettings=" + arguments.get("fromSettings")
          + "}";
    }
  }

  public static class ActionSettingsFragmentToReplayTutorial implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSettingsFragmentToReplayTutorial() {
    }

    /**
     * Rejects null before touching the map, so a stored fragment is always a non-null String.
     */
    public ActionSettingsFragmentToReplayTutorial setFragment(String fragment) {
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragment", fragment);
      return this;
    }

    /**
     * Copies each present key into a fresh Bundle: long for the two ids, String for fragment and
     * boolean for the four flags. Absent keys are skipped, not defaulted.
     */
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("lapId")) {
        long lapId = (Long) this.arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (this.arguments.containsKey("recordingId")) {
        long recordingId = (Long) this.arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (this.arguments.containsKey("fragment")) {
        String fragment = (String) this.arguments.get("fragment");
        __result.putString("fragment", fragment);
      }
      if (this.arguments.containsKey("useNewVideoInstance")) {
        boolean useNewVideoInstance = (Boolean) this.arguments.get("useNewVideoInstance");
        __result.putBoolean("useNewVideoInstance", useNewVideoInstance);
      }
      if (this.arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern = (Boolean) this.arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      if (this.arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport = (Boolean) this.arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (this.arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (Boolean) this.arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsFragment_to_replayTutorial;
    }

    /**
     * Like the other primitive getters below, unboxes the stored value and throws
     * NullPointerException when the key was never put into the map.
     */
    @SuppressWarnings("unchecked")
    public long getLapId() {
      return (long) this.arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) this.arguments.get("recordingId");
    }

    /**
     * Unlike the primitive getters, returns null instead of throwing when fragment is unset.
     */
    @SuppressWarnings("unchecked")
    public String getFragment() {
      return (String) this.arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewVideoInstance() {
      return (boolean) this.arguments.get("useNewVideoInstance");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (boolean) this.arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (boolean) this.arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      return (boolean) this.arguments.get("showVideoAnalysis");
    }

    /**
     * For each argument, checks first that both sides agree on whether the key is present and then
     * that the values match; the action id is compared last, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSettingsFragmentToReplayTutorial that = (ActionSettingsFragmentToReplayTutorial) object;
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
      // Two null fragments count as equal; the presence check above already rules out only one
      // side holding the key.
      if (getFragment() != null ? !getFragment().equals(that.getFragment()) : that.getFragment() != null) {
        return false;
      }
      if (arguments.containsKey("useNewVideoInstance") != that.arguments.containsKey("useNewVideoInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() != that.getUseNewVideoInstance()) {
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

    /**
     * Each long id is folded to an int by xoring its high and low halves. For lapId 4294967297
     * (2^32 + 1), that gives 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0. Absent keys add
     * 0.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int)(getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      // An unset flag and a false one both add 0, so such actions share a hash even though equals
      // tells them apart.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsFragmentToReplayTutorial(actionId=" + getActionId() + "){"
          + "lapId=" + arguments.get("lapId")
          + ", recordingId=" + arguments.get("recordingId")
          + ", fragment=" + getFragment()
          + ", useNewVideoInstance=" + arguments.get("useNewVideoInstance")
          + ", showVideoPreviewExtern=" + arguments.get("showVideoPreviewExtern")
          + ", showVideoAnalysisExport=" + arguments.get("showVideoAnalysisExport")
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + "}";
    }
  }
}
