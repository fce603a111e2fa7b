/*
 * Reads the video screen's arguments out of an Android Bundle into a private map and exposes them
 * through typed getters plus equals, hashCode and toString. fromBundle is the only way to create
 * an instance; it requires lapId and recordingId, copies four optional flags only when present,
 * and always stores singleLap, fromStint and autoPlay. The getters, equals and hashCode all read
 * the same map, so whether an optional key was present decides how they behave.
 */
package de.solrovik.pdea.ui.analysis;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class VideoFragmentArgs {
  /**
   * Boxed values by argument name; after fromBundle lapId, recordingId, singleLap, fromStint and
   * autoPlay are always present, and the other four flags only if the bundle had them.
   */
  private final HashMap arguments = new HashMap();

  private VideoFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static VideoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VideoFragmentArgs __result = new VideoFragmentArgs();
    // Sets the loader before any read, so values unparcelled from the bundle resolve against this
    // class's loader.
    bundle.setClassLoader(VideoFragmentArgs.class.getClassLoader());
    // lapId is checked before recordingId, so a bundle missing both reports lapId.
    if (bundle.containsKey("lapId")) {
      long lapId;
      lapId = bundle.getLong("lapId");
      __result.arguments.put("lapId", lapId);
    } else {
      throw new IllegalArgumentException("Required argument \"lapId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("recordingId")) {
      long recordingId;
      recordingId = bundle.getLong("recordingId");
      __result.arguments.put("recordingId", recordingId);
    } else {
      throw new IllegalArgumentException("Required argument \"recordingId\" is missing and does not have an android:defaultValue");
    }
    // Optional flags are stored only when present, so reading one whose key is missing makes its
    // getter throw NullPointerException on unboxing.
    if (bundle.containsKey("showVideoAnalysis")) {
      boolean showVideoAnalysis;
      showVideoAnalysis = bundle.getBoolean("showVideoAnalysis");
      __result.arguments.put("showVideoAnalysis", showVideoAnalysis);
    }
    if (bundle.containsKey("showVideoAnalysisExport")) {
      boolean showVideoAnalysisExport;
      showVideoAnalysisExport = bundle.getBoolean("showVideoAnalysisExport");
      __result.arguments.put("showVideoAnalysisExport", showVideoAnalysisExport);
    }
    if (bundle.containsKey("showVideoPreviewExtern")) {
      boolean showVideoPreviewExtern;
      showVideoPreviewExtern = bundle.getBoolean("showVideoPreviewExtern");
      __result.arguments.put("showVideoPreviewExtern", showVideoPreviewExtern);
    }
    if (bundle.containsKey("useNewInstance")) {
      boolean useNewInstance;
      useNewInstance = bundle.getBoolean("useNewInstance");
      __result.arguments.put("useNewInstance", useNewInstance);
    }
    // singleLap, fromStint and autoPlay default to false when the bundle lacks them.
    __result.arguments.put("singleLap", bundle.getBoolean("singleLap", false));
    __result.arguments.put("fromStint", bundle.getBoolean("fromStint", false));
    __result.arguments.put("autoPlay", bundle.getBoolean("autoPlay", false));
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getLapId() {
    // Safe on any instance, since fromBundle throws rather than return one without lapId; the same
    // holds for getRecordingId.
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
  public boolean getShowVideoAnalysisExport() {
    return (boolean) arguments.get("showVideoAnalysisExport");
  }

  @SuppressWarnings("unchecked")
  public boolean getShowVideoPreviewExtern() {
    return (boolean) arguments.get("showVideoPreviewExtern");
  }

  @SuppressWarnings("unchecked")
  public boolean getUseNewInstance() {
    return (boolean) arguments.get("useNewInstance");
  }

  @SuppressWarnings("unchecked")
  public boolean getSingleLap() {
    // Never unboxes null, since the map always holds this key; the same goes for getFromStint and
    // getAutoPlay.
    return (boolean) arguments.get("singleLap");
  }

  @SuppressWarnings("unchecked")
  public boolean getFromStint() {
    return (boolean) arguments.get("fromStint");
  }

  @SuppressWarnings("unchecked")
  public boolean getAutoPlay() {
    return (boolean) arguments.get("autoPlay");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object != null && getClass() == object.getClass()) {
      VideoFragmentArgs that = (VideoFragmentArgs) object;
      // Only the two ids and the four optional flags are compared; singleLap, fromStint and
      // autoPlay take no part, so instances that differ only in those compare equal.
      if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
        return false;
      }
      // No presence guard is needed because fromBundle always stores both ids.
      if (getLapId() != that.getLapId()) {
        return false;
      }
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      // The value is compared only when both sides hold the key, so a stored false differs from a
      // missing flag through the presence check above.
      if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") != that.arguments.containsKey("useNewInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") && getUseNewInstance() != that.getUseNewInstance()) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Both ids are folded by xoring their upper and lower halves; lapId 3 and recordingId 5 give
    // 31 * 1 + 3 = 34, then 34 * 31 + 5 = 1059 before the flag terms.
    result = 31 * result + (int) (getLapId() ^ (getLapId() >>> 32));
    result = 31 * result + (int) (getRecordingId() ^ (getRecordingId() >>> 32));
    // Each flag adds 1 only if present and true; equal instances share ids and flags, so they
    // always hash alike, and the three always-stored flags are left out here as in equals.
    result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
    result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
    result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
    result = 31 * result + (arguments.containsKey("useNewInstance") && getUseNewInstance() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The ids come from their getters since they are always present; optional flags print null
    // when absent, and singleLap, fromStint and autoPlay are not printed.
    return "VideoFragmentArgs{"
        + "lapId=" + getLapId()
        + ", recordingId=" + getRecordingId()
        + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
        + ", showVideoAnalysisExport=" + arguments.get("showVideoAnalysisExport")
        + ", showVideoPreviewExtern=" + arguments.get("showVideoPreviewExtern")
        + ", useNewInstance=" + arguments.get("useNewInstance")
        + "}";
  }
}
