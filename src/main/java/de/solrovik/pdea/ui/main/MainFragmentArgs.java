/*
 * Builds an argument holder from a Bundle for two boolean flags, switchToStintList and
 * fromDriverDetails, kept boxed in a private map. The constructor is private, so fromBundle is the
 * only way to make one, and it puts both keys every time. Because of that the getters never unbox
 * a missing value. equals, hashCode and toString then work key by key on the map.
 */
package de.solrovik.pdea.ui.main;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Arguments read from a Bundle. Keys the bundle lacks are stored with the nav graph's default,
 * false.
 */
public class MainFragmentArgs {
  /**
   * Raw map from argument name to boxed value; there is no setter, so it is only written inside
   * fromBundle.
   */
  private final HashMap values = new HashMap();

  private MainFragmentArgs() {
  }

  public static MainFragmentArgs fromBundle(Bundle bundle) {
    MainFragmentArgs result = new MainFragmentArgs();
    bundle.setClassLoader(MainFragmentArgs.class.getClassLoader());
    // Presence is checked first so that the false default is stored explicitly; getBoolean also
    // returns false for a key that holds a non-boolean value.
    if (bundle.containsKey("switchToStintList")) {
      boolean switchToStintList;
      switchToStintList = bundle.getBoolean("switchToStintList");
      result.values.put("switchToStintList", switchToStintList);
    } else {
      result.values.put("switchToStintList", false);
    }
    if (bundle.containsKey("fromDriverDetails")) {
      boolean fromDriverDetails;
      fromDriverDetails = bundle.getBoolean("fromDriverDetails");
      result.values.put("fromDriverDetails", fromDriverDetails);
    } else {
      result.values.put("fromDriverDetails", false);
    }
    return result;
  }

  /**
   * The cast unboxes the stored Boolean, which fromBundle always puts for "fromDriverDetails".
   */
  public boolean getFromDriverDetails() {
    return (boolean) values.get("fromDriverDetails");
  }

  /**
   * A missing key would make this unboxing throw NullPointerException, but fromBundle always
   * stores switchToStintList.
   */
  public boolean getSwitchToStintList() {
    return (boolean) values.get("switchToStintList");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Using getClass rather than instanceof means an instance of a subclass is never equal to one
    // of this class.
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    MainFragmentArgs that = (MainFragmentArgs) object;
    // Presence is compared before value, so a holder lacking a key never equals one that has it;
    // from fromBundle both keys are always present, so in practice only the values decide.
    if (values.containsKey("switchToStintList") != that.values.containsKey("switchToStintList")) {
      return false;
    }
    if (values.containsKey("switchToStintList") && getSwitchToStintList() != that.getSwitchToStintList()) {
      return false;
    }
    if (values.containsKey("fromDriverDetails") != that.values.containsKey("fromDriverDetails")) {
      return false;
    }
    if (values.containsKey("fromDriverDetails") && getFromDriverDetails() != that.getFromDriverDetails()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // An absent key adds 0, as false does. With both true the hash
    // is 31 * (31 * 1 + 1) + 1 = 993.
    result = 31 * result + (values.containsKey("switchToStintList") && getSwitchToStintList() ? 1 : 0);
    result = 31 * result + (values.containsKey("fromDriverDetails") && getFromDriverDetails() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the boxed map values, for example MainFragmentArgs{switchToStintList=true,
    // fromDriverDetails=false}.
    return "MainFragmentArgs{"
        + "switchToStintList=" + values.get("switchToStintList")
        + ", fromDriverDetails=" + values.get("fromDriverDetails")
        + "}";
  }
}
