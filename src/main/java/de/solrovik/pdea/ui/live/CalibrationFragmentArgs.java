/*
 * Reads the optional toAddTrack flag from a navigation Bundle into a private map and offers it
 * through a getter with value-based equals, hashCode and toString. The private constructor leaves
 * fromBundle as the only way to build one.
 */
package de.solrovik.pdea.ui.live;

import android.os.Bundle;

import java.util.HashMap;

public class CalibrationFragmentArgs {
  private final HashMap arguments = new HashMap();

  private CalibrationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static CalibrationFragmentArgs fromBundle(Bundle bundle) {
    CalibrationFragmentArgs __result = new CalibrationFragmentArgs();
    bundle.setClassLoader(CalibrationFragmentArgs.class.getClassLoader());
    // Only a key that is present is stored, so a missing flag stays missing in the map rather than
    // becoming false.
    if (bundle.containsKey("toAddTrack")) {
      boolean toAddTrack;
      toAddTrack = bundle.getBoolean("toAddTrack");
      __result.arguments.put("toAddTrack", toAddTrack);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getToAddTrack() {
    // Boolean.TRUE.equals yields false when the key is missing, so a bundle without toAddTrack
    // reads as false.
    return Boolean.TRUE.equals(arguments.get("toAddTrack"));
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
    CalibrationFragmentArgs that = (CalibrationFragmentArgs) object;
    if (arguments.containsKey("toAddTrack") != that.arguments.containsKey("toAddTrack")) {
      return false;
    }
    if (arguments.containsKey("toAddTrack") && getToAddTrack() != that.getToAddTrack()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Missing and false both add 0: the result is 31 for those and 32 for true.
    result = 31 * result + (arguments.containsKey("toAddTrack") && getToAddTrack() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CalibrationFragmentArgs{"
        + "toAddTrack=" + arguments.get("toAddTrack")
        + "}";
  }
}
