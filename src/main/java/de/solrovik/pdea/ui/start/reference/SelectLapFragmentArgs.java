/*
 * Parses a Bundle once into a private map, writing fixed values for keys that are missing. The
 * getters unbox from that map, and equals, hashCode and toString compare or print the same
 * entries. So a Bundle that spells out a default value and one that omits the key parse to equal
 * instances.
 */
package de.solrovik.pdea.ui.start.reference;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Arguments of the lap selection screen. trackId is kept only when present in the bundle; the
 * other three take the nav graph's default when absent.
 */
public class SelectLapFragmentArgs {
  /**
   * Holds boxed Boolean and Long values keyed by argument name. After fromBundle,
   * selectAnalysisReference, lapId and referenceLapId are always present; trackId is present only
   * if the Bundle had it.
   */
  private final HashMap arguments = new HashMap();

  private SelectLapFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  
  public static SelectLapFragmentArgs fromBundle(Bundle bundle) {
    SelectLapFragmentArgs __result = new SelectLapFragmentArgs();
    // Called before any read so the Bundle uses this class's loader. A null bundle throws
    // NullPointerException here.
    bundle.setClassLoader(SelectLapFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selectAnalysisReference")) {
      boolean selectAnalysisReference = bundle.getBoolean("selectAnalysisReference");
      __result.arguments.put("selectAnalysisReference", selectAnalysisReference);
    } else {
      __result.arguments.put("selectAnalysisReference", false);
    }
    if (bundle.containsKey("trackId")) {
      long trackId = bundle.getLong("trackId");
      __result.arguments.put("trackId", trackId);
    }
    if (bundle.containsKey("lapId")) {
      long lapId = bundle.getLong("lapId");
      __result.arguments.put("lapId", lapId);
    } else {
      // -1L is written when lapId is absent, so a Bundle carrying lapId -1 parses to the same
      // state as one without it.
      __result.arguments.put("lapId", -1L);
    }
    if (bundle.containsKey("referenceLapId")) {
      long referenceLapId = bundle.getLong("referenceLapId");
      __result.arguments.put("referenceLapId", referenceLapId);
    } else {
      __result.arguments.put("referenceLapId", -1L);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  
  public long getLapId() {
    return (long) arguments.get("lapId");
  }

  @SuppressWarnings("unchecked")
  
  public long getReferenceLapId() {
    return (long) arguments.get("referenceLapId");
  }

  @SuppressWarnings("unchecked")
  
  public boolean getSelectAnalysisReference() {
    return (boolean) arguments.get("selectAnalysisReference");
  }

  @SuppressWarnings("unchecked")
  
  public long getTrackId() {
    // trackId has no fallback, so if the Bundle lacked it this unboxes null and throws
    // NullPointerException. The other three getters always find a value after fromBundle.
    return (long) arguments.get("trackId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SelectLapFragmentArgs that = (SelectLapFragmentArgs) object;
    if (arguments.containsKey("selectAnalysisReference") != that.arguments.containsKey("selectAnalysisReference")) {
      return false;
    }
    if (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() != that.getSelectAnalysisReference()) {
      return false;
    }
    if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
      return false;
    }
    if (arguments.containsKey("trackId") && getTrackId() != that.getTrackId()) {
      return false;
    }
    if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
      return false;
    }
    if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
      return false;
    }
    if (arguments.containsKey("referenceLapId") != that.arguments.containsKey("referenceLapId")) {
      return false;
    }
    if (arguments.containsKey("referenceLapId") && getReferenceLapId() != that.getReferenceLapId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() ? 1 : 0);
    // An absent trackId adds 0, and so do trackId values 0 and -1. For -1, the XOR with its bits
    // shifted down 32 leaves only the upper half set, and the int cast drops that half.
    result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
    // So the default lapId of -1 also adds 0. With all defaults and no trackId, the result runs 1,
    // 31, 961, 29791, 923521.
    result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
    result = 31 * result + (arguments.containsKey("referenceLapId") ? (int)(getReferenceLapId() ^ (getReferenceLapId() >>> 32)) : 0);
    return result;
  }

  @Override
  public String toString() {
    // Printed through arguments.get, so a missing trackId appears as null where its getter would
    // throw.
    return "SelectLapFragmentArgs{"
        + "selectAnalysisReference=" + arguments.get("selectAnalysisReference")
        + ", trackId=" + arguments.get("trackId")
        + ", lapId=" + arguments.get("lapId")
        + ", referenceLapId=" + arguments.get("referenceLapId")
        + "}";
  }
}
