/*
 * Reads the optional trackId argument from an Android Bundle into a private map and exposes it,
 * with equality, hashing and a text form built from whether the key is present and what it holds.
 * Instances come only from fromBundle, because the constructor is private.
 */
package de.solrovik.pdea.ui.track.detail;

import android.os.Bundle;

import java.util.HashMap;

public class ShortStintListFragmentArgs {
  private final HashMap arguments = new HashMap();

  private ShortStintListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ShortStintListFragmentArgs fromBundle(Bundle bundle) {
    ShortStintListFragmentArgs __result = new ShortStintListFragmentArgs();
    bundle.setClassLoader(ShortStintListFragmentArgs.class.getClassLoader());
    // When the Bundle lacks trackId nothing is stored, and getTrackId on that instance unboxes
    // null and throws NullPointerException.
    if (bundle.containsKey("trackId")) {
      long trackId;
      trackId = bundle.getLong("trackId");
      __result.arguments.put("trackId", trackId);
    }
    return __result;
  }

  public long getTrackId() {
    return (long)arguments.get("trackId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ShortStintListFragmentArgs that = (ShortStintListFragmentArgs) object;
    // Presence must match first, so an empty instance never equals one holding a trackId, and
    // values are compared only when both hold one.
    if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
      return false;
    }
    if (arguments.containsKey("trackId") && getTrackId() != that.getTrackId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into 32 bits by XOR of its halves: trackId 0x1_0000_0002 gives 1 ^ 2 = 3
    // and a result of 31 + 3 = 34, while an absent key adds 0 and gives 31.
    result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShortStintListFragmentArgs{"
        + "trackId=" + arguments.get("trackId")
        + "}";
  }
}
