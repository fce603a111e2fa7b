/*
 * Reads arguments back out of a Bundle. fromBundle requires recordingId and keeps
 * selectAnalysisReference only if present. Both go into a private map that the getters, equals,
 * hashCode and toString all read.
 */
package de.solrovik.pdea.ui.start.reference;

import android.os.Bundle;

import java.util.HashMap;

public class SelectLapDetailFragmentArgs {
  private final HashMap arguments = new HashMap();

  private SelectLapDetailFragmentArgs() {
  }

  
  public static SelectLapDetailFragmentArgs fromBundle(Bundle bundle) {
    SelectLapDetailFragmentArgs __result = new SelectLapDetailFragmentArgs();
    // Set before any read so the Bundle resolves classes through this class's loader. A null
    // bundle throws NullPointerException here.
    bundle.setClassLoader(SelectLapDetailFragmentArgs.class.getClassLoader());
    // A missing recordingId fails at once with IllegalArgumentException, so every returned
    // instance holds one.
    if (bundle.containsKey("recordingId")) {
      long recordingId = bundle.getLong("recordingId");
      __result.arguments.put("recordingId", recordingId);
    } else {
      throw new IllegalArgumentException("Required argument \"recordingId\" is missing and does not have an android:defaultValue");
    }
    // Nothing is stored when this key is absent, so getSelectAnalysisReference then unboxes null
    // and throws NullPointerException.
    if (bundle.containsKey("selectAnalysisReference")) {
      boolean selectAnalysisReference = bundle.getBoolean("selectAnalysisReference");
      __result.arguments.put("selectAnalysisReference", selectAnalysisReference);
    }
    return __result;
  }

  
  public long getRecordingId() {
    return (long) arguments.get("recordingId");
  }

  
  public boolean getSelectAnalysisReference() {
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
    SelectLapDetailFragmentArgs that = (SelectLapDetailFragmentArgs) object;
    if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
      return false;
    }
    if (getRecordingId() != that.getRecordingId()) {
      return false;
    }
    if (arguments.containsKey("selectAnalysisReference") != that.arguments.containsKey("selectAnalysisReference")) {
      return false;
    }
    if (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() != that.getSelectAnalysisReference()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
    // A false flag and a missing one both add 0. For example, recordingId 7 with the flag true
    // gives 31*(31+7)+1 = 1179.
    result = 31 * result + (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The flag is printed through arguments.get, so an absent flag shows as null.
    return "SelectLapDetailFragmentArgs{"
        + "recordingId=" + getRecordingId()
        + ", selectAnalysisReference=" + arguments.get("selectAnalysisReference")
        + "}";
  }
}
