/*
 * Builds the navigation action from the onboarding screen to the disclaimer screen, carrying one
 * required destination string. The static factory calls a private constructor that rejects null
 * and stores the value in a map. getArguments puts it into a new Bundle under the same key for the
 * navigation library. equals and hashCode combine the destination with the fixed action id.
 */
package de.solrovik.pdea.ui.onboarding;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class OnboardingFragmentDirections {

  public static ToNotOfficialTrackDisclaimer toNotOfficialTrackDisclaimer(
      String destination) {
    return new ToNotOfficialTrackDisclaimer(destination);
  }

  public static class ToNotOfficialTrackDisclaimer implements NavDirections {
    private final HashMap values = new HashMap();

    @Override
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changing a returned bundle leaves this object's
      // map untouched.
      Bundle __result = new Bundle();
      // After construction the key is always present, so the bundle always carries destination.
      if (values.containsKey("destination")) {
        String destination = (String) values.get("destination");
        __result.putString("destination", destination);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_recordingOnboardingFragment_to_notOfficialTrackDisclaimerFragment;
    }

    public String getDestination() {
      return (String) values.get("destination");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      ToNotOfficialTrackDisclaimer that = null;
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      that = (ToNotOfficialTrackDisclaimer) object;
      if (values.containsKey("destination") != that.values.containsKey("destination")) {
        return false;
      }
      if (getDestination() != null ? !getDestination().equals(that.getDestination()) : that.getDestination() != null) {
        return false;
      }
      // getActionId returns one resource id for every instance, so two instances of this class
      // always pass this check.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The printed name is the action's long generated form rather than the class name, followed
      // by the id and the destination.
      return "ActionRecordingOnboardingFragmentToNotOfficialTrackDisclaimerFragment("
          + "actionId=" + getActionId() + "){"
          + "destination=" + getDestination()
          + "}";
    }

    private ToNotOfficialTrackDisclaimer(String destination) {
      // Null is rejected at the only place a value is stored, so getDestination never returns
      // null.
      if (destination == null) {
        throw new IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value.");
      }
      this.values.put("destination", destination);
    }
  }
}
