/*
 * Parses navigation arguments from a Bundle into a private map and exposes them through typed
 * getters. fromBundle, the only factory, always writes the four boolean flags. It writes the two
 * long ids and the fragment string only when their keys are present. A fragment key holding null
 * is rejected with IllegalArgumentException. equals and hashCode walk the keys in one fixed order
 * and look at presence and value together.
 */
package de.solrovik.pdea.ui.main;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Arguments for the top fragment activity, kept as boxed values in a map. A flag absent from the
 * bundle is stored as false, the default the nav graph gives the video screen's flags; an absent
 * id or fragment gets no entry.
 */
public class TopFragmentActivityArgs {
  /**
   * Raw map from argument name to boxed value, written only inside fromBundle.
   */
  private final HashMap values = new HashMap();

  private TopFragmentActivityArgs() {
  }

  public static TopFragmentActivityArgs fromBundle(Bundle bundle) {
    TopFragmentActivityArgs result = new TopFragmentActivityArgs();
    bundle.setClassLoader(TopFragmentActivityArgs.class.getClassLoader());
    if (bundle.containsKey("useNewVideoInstance")) {
      boolean useNewVideoInstance;
      useNewVideoInstance = bundle.getBoolean("useNewVideoInstance");
      result.values.put("useNewVideoInstance", useNewVideoInstance);
    } else {
      result.values.put("useNewVideoInstance", false);
    }
    // The ids get no default: when the key is absent no entry is made, and unboxing the resulting
    // null in getLapId or getRecordingId throws NullPointerException.
    if (bundle.containsKey("lapId")) {
      long lapId;
      // Without the presence check, getLong would give 0 for a missing key, and that 0 would look
      // like a real id.
      lapId = bundle.getLong("lapId");
      result.values.put("lapId", lapId);
    }
    if (bundle.containsKey("recordingId")) {
      long recordingId;
      recordingId = bundle.getLong("recordingId");
      result.values.put("recordingId", recordingId);
    }
    if (bundle.containsKey("fragment")) {
      String fragment;
      fragment = bundle.getString("fragment");
      // getString returns null both for an explicit null and for a non-String value under this
      // key, so either case ends in the exception.
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      result.values.put("fragment", fragment);
    }
    if (bundle.containsKey("showVideoPreviewExtern")) {
      boolean showVideoPreviewExtern;
      showVideoPreviewExtern = bundle.getBoolean("showVideoPreviewExtern");
      result.values.put("showVideoPreviewExtern", showVideoPreviewExtern);
    } else {
      result.values.put("showVideoPreviewExtern", false);
    }
    if (bundle.containsKey("showVideoAnalysisExport")) {
      boolean showVideoAnalysisExport;
      showVideoAnalysisExport = bundle.getBoolean("showVideoAnalysisExport");
      result.values.put("showVideoAnalysisExport", showVideoAnalysisExport);
    } else {
      result.values.put("showVideoAnalysisExport", false);
    }
    if (bundle.containsKey("showVideoAnalysis")) {
      boolean showVideoAnalysis;
      showVideoAnalysis = bundle.getBoolean("showVideoAnalysis");
      result.values.put("showVideoAnalysis", showVideoAnalysis);
    } else {
      result.values.put("showVideoAnalysis", false);
    }
    return result;
  }

  /**
   * Returns null when the bundle had no fragment key, since casting null to String succeeds.
   */
  public String getFragment() {
    return (String) values.get("fragment");
  }

  /**
   * Each getter unboxes its map value with a cast, so call the id getters only for a key that was
   * present in the bundle.
   */
  public long getLapId() {
    return (long) values.get("lapId");
  }

  public long getRecordingId() {
    return (long) values.get("recordingId");
  }

  public boolean getShowVideoAnalysis() {
    return (boolean) values.get("showVideoAnalysis");
  }

  public boolean getShowVideoAnalysisExport() {
    return (boolean) values.get("showVideoAnalysisExport");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    TopFragmentActivityArgs that = (TopFragmentActivityArgs) object;
    // Each key is checked in two steps, first presence and then value only if present, so an
    // absent lapId never matches a present lapId of 0.
    if (values.containsKey("useNewVideoInstance") != that.values.containsKey("useNewVideoInstance")) {
      return false;
    }
    if (values.containsKey("useNewVideoInstance") && getUseNewVideoInstance() != that.getUseNewVideoInstance()) {
      return false;
    }
    if (values.containsKey("lapId") != that.values.containsKey("lapId")) {
      return false;
    }
    if (values.containsKey("lapId") && getLapId() != that.getLapId()) {
      return false;
    }
    if (values.containsKey("recordingId") != that.values.containsKey("recordingId")) {
      return false;
    }
    if (values.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
      return false;
    }
    if (values.containsKey("fragment") != that.values.containsKey("fragment")) {
      return false;
    }
    // Compared by value with equals; the presence check above has already told an absent fragment
    // apart from a present one.
    if (getFragment() != null ? !getFragment().equals(that.getFragment()) : that.getFragment() != null) {
      return false;
    }
    if (values.containsKey("showVideoPreviewExtern") != that.values.containsKey("showVideoPreviewExtern")) {
      return false;
    }
    if (values.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
      return false;
    }
    if (values.containsKey("showVideoAnalysisExport") != that.values.containsKey("showVideoAnalysisExport")) {
      return false;
    }
    if (values.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
      return false;
    }
    if (values.containsKey("showVideoAnalysis") != that.values.containsKey("showVideoAnalysis")) {
      return false;
    }
    if (values.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
      return false;
    }
    return true;
  }

  public boolean getShowVideoPreviewExtern() {
    return (boolean) values.get("showVideoPreviewExtern");
  }

  public boolean getUseNewVideoInstance() {
    return (boolean) values.get("useNewVideoInstance");
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (values.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
    // Each long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does. For
    // example, lapId 5 gives 5, while lapId 0x100000001 gives 0, the same as an absent lapId.
    result = 31 * result + (values.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
    result = 31 * result + (values.containsKey("recordingId") ? (int)(getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
    // An absent key adds 0 here, and toString prints it as null.
    result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
    result = 31 * result + (values.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
    result = 31 * result + (values.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
    result = 31 * result + (values.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Absent ids print as null, for example lapId=null, because values.get returns null for a
    // missing key.
    return "TopFragmentActivityArgs{"
        + "useNewVideoInstance=" + values.get("useNewVideoInstance")
        + ", lapId=" + values.get("lapId")
        + ", recordingId=" + values.get("recordingId")
        + ", fragment=" + getFragment()
        + ", showVideoPreviewExtern=" + values.get("showVideoPreviewExtern")
        + ", showVideoAnalysisExport=" + values.get("showVideoAnalysisExport")
        + ", showVideoAnalysis=" + values.get("showVideoAnalysis")
        + "}";
  }
}
