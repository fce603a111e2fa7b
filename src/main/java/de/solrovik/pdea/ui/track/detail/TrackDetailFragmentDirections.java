/*
 * Offers three navigation actions away from the track detail screen, each a NavDirections object
 * with a fixed action id and a private map of arguments. Only the stint summary action needs a
 * value at creation, its recordingId. The other two start empty and are filled through chained
 * setters that return the same object. getArguments turns whatever keys are present into a new
 * Bundle, and equals, hashCode and toString use the same presence-then-value checks plus the
 * action id.
 */
package de.solrovik.pdea.ui.track.detail;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class TrackDetailFragmentDirections {
  private TrackDetailFragmentDirections() {
  }

  /**
   * The returned action holds no trackId until setTrackId is called, and without that call its
   * Bundle carries no trackId.
   */
  @NonNull
  public static ActionTrackDetailFragmentToShortStintListFragment actionTrackDetailFragmentToShortStintListFragment(
      ) {
    return new ActionTrackDetailFragmentToShortStintListFragment();
  }

  @NonNull
  public static ActionTrackDetailFragmentToStintSummary actionTrackDetailFragmentToStintSummary(
      long recordingId) {
    return new ActionTrackDetailFragmentToStintSummary(recordingId);
  }

  @NonNull
  public static ActionTrackDetailFragmentToAddTrackViaMapFragment actionTrackDetailFragmentToAddTrackViaMapFragment(
      ) {
    return new ActionTrackDetailFragmentToAddTrackViaMapFragment();
  }

  public static class ActionTrackDetailFragmentToShortStintListFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTrackDetailFragmentToShortStintListFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTrackDetailFragmentToShortStintListFragment setTrackId(long trackId) {
      // A later call overwrites the earlier value, and returning this lets the setter chain onto
      // the factory call.
      this.arguments.put("trackId", trackId);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // With no trackId set the Bundle is empty, which ShortStintListFragmentArgs.fromBundle reads
      // as an instance without trackId.
      Bundle __result = new Bundle();
      if (arguments.containsKey("trackId")) {
        long trackId = (long) arguments.get("trackId");
        __result.putLong("trackId", trackId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_trackDetailFragment_to_shortStintListFragment;
    }

    @SuppressWarnings("unchecked")
    public long getTrackId() {
      // Unboxes the stored Long, so it throws NullPointerException when setTrackId was never
      // called.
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
      ActionTrackDetailFragmentToShortStintListFragment that = (ActionTrackDetailFragmentToShortStintListFragment) object;
      if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
        return false;
      }
      // Values are compared only when both sides hold trackId; the line above has already rejected
      // a presence mismatch.
      if (arguments.containsKey("trackId") && getTrackId() != that.getTrackId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // An absent trackId adds 0, so a trackId of 0 hashes the same as none, while equals still
      // separates them by presence.
      result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTrackDetailFragmentToShortStintListFragment(actionId=" + getActionId() + "){"
          + "trackId=" + arguments.get("trackId")
          + "}";
    }
  }

  /**
   * Has the same argument layout as the stint summary action in ShortStintListFragmentDirections,
   * but its own action id, and the getClass check in equals keeps the two classes unequal even for
   * the same recordingId.
   */
  public static class ActionTrackDetailFragmentToStintSummary implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTrackDetailFragmentToStintSummary(long recordingId) {
      // This is the only write to the map, so recordingId is always present and the three flags
      // never are, and getArguments yields a Bundle with just recordingId.
      this.arguments.put("recordingId", recordingId);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      if (arguments.containsKey("backToDrive")) {
        boolean backToDrive = (boolean) arguments.get("backToDrive");
        __result.putBoolean("backToDrive", backToDrive);
      }
      if (arguments.containsKey("useNewPlayer")) {
        boolean useNewPlayer = (boolean) arguments.get("useNewPlayer");
        __result.putBoolean("useNewPlayer", useNewPlayer);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_trackDetailFragment_to_stintSummary;
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      // Throws NullPointerException when the flag's key is absent, as do the other two flag
      // getters.
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @SuppressWarnings("unchecked")
    public boolean getBackToDrive() {
      return (boolean) arguments.get("backToDrive");
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewPlayer() {
      return (boolean) arguments.get("useNewPlayer");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTrackDetailFragmentToStintSummary that = (ActionTrackDetailFragmentToStintSummary) object;
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // No presence guard is needed because the constructor always stores recordingId.
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
        return false;
      }
      if (arguments.containsKey("backToDrive") != that.arguments.containsKey("backToDrive")) {
        return false;
      }
      if (arguments.containsKey("backToDrive") && getBackToDrive() != that.getBackToDrive()) {
        return false;
      }
      if (arguments.containsKey("useNewPlayer") != that.arguments.containsKey("useNewPlayer")) {
        return false;
      }
      if (arguments.containsKey("useNewPlayer") && getUseNewPlayer() != that.getUseNewPlayer()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For recordingId 42 the upper half is 0, so 42 ^ 0 = 42 and the result is 31 + 42 = 73.
      // Each absent flag then multiplies by 31 and adds 0, and the action id is added last.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTrackDetailFragmentToStintSummary(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", backToDrive=" + arguments.get("backToDrive")
          + ", useNewPlayer=" + arguments.get("useNewPlayer")
          + "}";
    }
  }

  /**
   * Both arguments are optional and set independently, so either, both or neither may be present,
   * and a missing one is left out of the Bundle.
   */
  public static class ActionTrackDetailFragmentToAddTrackViaMapFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTrackDetailFragmentToAddTrackViaMapFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTrackDetailFragmentToAddTrackViaMapFragment setFromTrackDetails(
        boolean fromTrackDetails) {
      // The boolean is boxed into the map, and getArguments and getFromTrackDetails unbox it
      // again.
      this.arguments.put("fromTrackDetails", fromTrackDetails);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionTrackDetailFragmentToAddTrackViaMapFragment setTrackId(long trackId) {
      this.arguments.put("trackId", trackId);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Copies only keys that a setter has stored, so an action with no setter calls gives an
      // empty Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("fromTrackDetails")) {
        boolean fromTrackDetails = (boolean) arguments.get("fromTrackDetails");
        __result.putBoolean("fromTrackDetails", fromTrackDetails);
      }
      if (arguments.containsKey("trackId")) {
        long trackId = (long) arguments.get("trackId");
        __result.putLong("trackId", trackId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_trackDetailFragment_to_addTrackViaMapFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getFromTrackDetails() {
      // Throws NullPointerException if setFromTrackDetails was never called.
      return (boolean) arguments.get("fromTrackDetails");
    }

    @SuppressWarnings("unchecked")
    public long getTrackId() {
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
      ActionTrackDetailFragmentToAddTrackViaMapFragment that = (ActionTrackDetailFragmentToAddTrackViaMapFragment) object;
      if (arguments.containsKey("fromTrackDetails") != that.arguments.containsKey("fromTrackDetails")) {
        return false;
      }
      if (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() != that.getFromTrackDetails()) {
        return false;
      }
      if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
        return false;
      }
      // trackId values are compared only when both sides hold one, after the presence check above.
      if (arguments.containsKey("trackId") && getTrackId() != that.getTrackId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A false flag and an absent one both add 0. With fromTrackDetails true and trackId 3 the
      // running value is 31 × 32 + 3 = 995 before the action id is added.
      result = 31 * result + (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Absent arguments print as null because the map is read directly instead of through the
      // getters.
      return "ActionTrackDetailFragmentToAddTrackViaMapFragment(actionId=" + getActionId() + "){"
          + "fromTrackDetails=" + arguments.get("fromTrackDetails")
          + ", trackId=" + arguments.get("trackId")
          + "}";
    }
  }
}
