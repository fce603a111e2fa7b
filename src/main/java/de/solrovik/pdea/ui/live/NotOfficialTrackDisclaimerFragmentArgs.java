/*
 * Reads the required destination string from the disclaimer screen's Bundle and rejects a bundle
 * that lacks it or holds null. As a result, every instance returned by fromBundle carries a
 * non-null destination. That value backs getDestination, equals, hashCode and toString.
 */
package de.solrovik.pdea.ui.live;

import android.os.Bundle;

import java.util.HashMap;

public class NotOfficialTrackDisclaimerFragmentArgs {
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private NotOfficialTrackDisclaimerFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static NotOfficialTrackDisclaimerFragmentArgs fromBundle(Bundle bundle) {
    NotOfficialTrackDisclaimerFragmentArgs __result = new NotOfficialTrackDisclaimerFragmentArgs();
    bundle.setClassLoader(NotOfficialTrackDisclaimerFragmentArgs.class.getClassLoader());
    // Both failure cases throw IllegalArgumentException: a null value under the key, and a missing
    // key, which has no default to fall back on.
    if (bundle.containsKey("destination")) {
      String destination;
      destination = bundle.getString("destination");
      if (destination == null) {
        throw new IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("destination", destination);
    } else {
      throw new IllegalArgumentException("Required argument \"destination\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getDestination() {
    return (String) arguments.get("destination");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    NotOfficialTrackDisclaimerFragmentArgs that = (NotOfficialTrackDisclaimerFragmentArgs) object;
    if (arguments.containsKey("destination") != that.arguments.containsKey("destination")) {
      return false;
    }
    if (getDestination() != null ? !getDestination().equals(that.getDestination()) : that.getDestination() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the destination's String hash; for example, destination "a" gives 31 +
    // 97 = 128.
    result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NotOfficialTrackDisclaimerFragmentArgs{"
        + "destination=" + getDestination()
        + "}";
  }
}
