/*
 * Builds the navigation requests that leave the main screen, one static factory per outgoing
 * action. Each factory returns a NavDirections object, the Navigation library type whose
 * getActionId and getArguments are read when it is passed to NavController.navigate. Three
 * factories return argument-free ActionOnlyNavDirections. The rest return a nested builder that
 * keeps its arguments in a private HashMap keyed by argument name; setters add entries, and
 * getArguments copies only the keys present into a fresh Bundle. Required arguments go through the
 * factory into the constructor, so those keys are present from creation on; optional ones exist
 * only after their setter runs.
 */
package de.solrovik.pdea.ui.main;

import android.os.Bundle;

import com.garnorex.track.precision.R;

import java.util.HashMap;

/**
 * Holds only static factories and nested builder types. Callers get builders from the factories,
 * chain setters, then hand the result to navigation; no instance of the outer class is needed.
 */
public class MainFragmentDirections {
  /**
   * Has no arguments, so an ActionOnlyNavDirections carrying just the action id is enough and its
   * Bundle stays empty.
   */
  public static androidx.navigation.NavDirections actionMainFragmentToAddBasicVehicleFragment() {
    return new androidx.navigation.ActionOnlyNavDirections(R.id.action_mainFragment_to_addBasicVehicleFragment);
  }

  /**
   * Takes no arguments, so the plain action-only directions object is returned rather than a
   * builder.
   */
  public static androidx.navigation.NavDirections actionMainFragmentToAddTrackViaCarFragment() {
    return new androidx.navigation.ActionOnlyNavDirections(R.id.action_mainFragment_to_addTrackViaCarFragment);
  }

  /**
   * Needs no arguments at creation; every argument of the returned builder starts absent from its
   * map.
   */
  public static ActionMainFragmentToAddTrackViaMapFragment actionMainFragmentToAddTrackViaMapFragment(
      ) {
    return new ActionMainFragmentToAddTrackViaMapFragment();
  }

  /**
   * Returns a builder with an empty map; toAddTrack is added only if setToAddTrack is called
   * before navigating.
   */
  public static ActionMainFragmentToCalibrationFragment actionMainFragmentToCalibrationFragment() {
    return new ActionMainFragmentToCalibrationFragment();
  }

  /**
   * Takes no parameters; the state argument is optional and is added later through setState.
   */
  public static ActionMainFragmentToChoosePCMFragment actionMainFragmentToChoosePCMFragment(
      ) {
    return new ActionMainFragmentToChoosePCMFragment();
  }

  /**
   * Another action without arguments; only the action id reaches navigation.
   */
  public static androidx.navigation.NavDirections actionMainFragmentToExpiredFragment() {
    return new androidx.navigation.ActionOnlyNavDirections(R.id.action_mainFragment_to_expiredFragment);
  }

  /**
   * Starts with no vin; the caller must call setVin to include one in the Bundle.
   */
  public static ActionMainFragmentToNewVehicleFragment actionMainFragmentToNewVehicleFragment(
      ) {
    return new ActionMainFragmentToNewVehicleFragment();
  }

  /**
   * The destination string is required, so it is passed here instead of through a setter; a null
   * value makes the constructor throw IllegalArgumentException.
   */
  public static ActionMainFragmentToNotOfficialTrackDisclaimerFragment actionMainFragmentToNotOfficialTrackDisclaimerFragment(
      String destination) {
    return new ActionMainFragmentToNotOfficialTrackDisclaimerFragment(destination);
  }

  /**
   * Returns an empty builder; trackId and referenceLapId can be chained on afterwards.
   */
  public static ActionMainFragmentToSelectLapFragment actionMainFragmentToSelectLapFragment() {
    return new ActionMainFragmentToSelectLapFragment();
  }

  /**
   * Starts with an empty map; vin is added only through setVin.
   */
  public static ActionMainFragmentToShareDataConnectionFragment actionMainFragmentToShareDataConnectionFragment(
      ) {
    return new ActionMainFragmentToShareDataConnectionFragment();
  }

  /**
   * Starts with every argument absent; lapId and fragment have setters on the returned builder.
   */
  public static ActionMainFragmentToSharePictureFragment actionMainFragmentToSharePictureFragment(
      ) {
    return new ActionMainFragmentToSharePictureFragment();
  }

  /**
   * recordingId is mandatory and is stored by the constructor, so the returned object always
   * carries it.
   */
  public static ActionMainFragmentToStintSummary actionMainFragmentToStintSummary(long recordingId) {
    return new ActionMainFragmentToStintSummary(recordingId);
  }

  /**
   * Returns an empty builder; track is optional and set through setTrack.
   */
  public static ActionMainFragmentToTrackDetailFragment actionMainFragmentToTrackDetailFragment(
      ) {
    return new ActionMainFragmentToTrackDetailFragment();
  }

  /**
   * recordingId is required here too and is written into the map at construction, before any
   * setter can run.
   */
  public static ActionMainFragmentToVideoFragment actionMainFragmentToVideoFragment(
      long recordingId) {
    return new ActionMainFragmentToVideoFragment(recordingId);
  }

  /**
   * Carries one optional boolean, toAddTrack. Its presence in the map, not its value, decides
   * whether it reaches the Bundle.
   */
  public static class ActionMainFragmentToCalibrationFragment implements androidx.navigation.NavDirections {
    /**
     * Raw map from argument name to boxed value. A key being present means the argument was
     * supplied; values are Boolean, Long, Integer or String, depending on the setter that put
     * them.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the outer factory method.
     */
    private ActionMainFragmentToCalibrationFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToCalibrationFragment setToAddTrack(boolean toAddTrack) {
      this.arguments.put("toAddTrack", toAddTrack);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Builds a new Bundle on each call, so changing the returned Bundle leaves this object's map
      // untouched.
      Bundle __result = new Bundle();
      // Copies the flag only when it was set; otherwise the Bundle has no toAddTrack entry at all,
      // rather than an entry holding false.
      if (arguments.containsKey("toAddTrack")) {
        boolean toAddTrack = (boolean) arguments.get("toAddTrack");
        __result.putBoolean("toAddTrack", toAddTrack);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_calibrationFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getToAddTrack() {
      return (boolean) arguments.get("toAddTrack");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToCalibrationFragment that = (ActionMainFragmentToCalibrationFragment) object;
      // Presence is compared first, so an unset flag and a flag explicitly set to false are not
      // equal.
      if (arguments.containsKey("toAddTrack") != that.arguments.containsKey("toAddTrack")) {
        return false;
      }
      // The value is read only when the key exists. Both sides are known to hold it at this point,
      // so neither getter can unbox null.
      if (arguments.containsKey("toAddTrack") && getToAddTrack() != that.getToAddTrack()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Standard 31-multiplier hash. For example, with toAddTrack set to true the running value is
      // 31*1+1=32, and the final result is 31*32+actionId, which is 992+actionId.
      int result = 1;
      // An absent flag and a false flag both add 0, so they collide. equals still tells them apart
      // through the presence check.
      result = 31 * result + (arguments.containsKey("toAddTrack") && getToAddTrack() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads the map directly instead of calling the getter, so an unset flag prints as null
      // instead of throwing.
      return "ActionMainFragmentToCalibrationFragment(actionId=" + getActionId() + "){"
          + "toAddTrack=" + arguments.get("toAddTrack")
          + "}";
    }
  }

  /**
   * Carries one optional long argument, track, stored as a boxed Long.
   */
  public static class ActionMainFragmentToTrackDetailFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToTrackDetailFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToTrackDetailFragment setTrack(long track) {
      this.arguments.put("track", track);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("track")) {
        // Casting the Object to long unboxes the stored Long; this is reached only after
        // containsKey confirms the entry exists.
        long track = (long) arguments.get("track");
        __result.putLong("track", track);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_trackDetailFragment;
    }

    @SuppressWarnings("unchecked")
    public long getTrack() {
      return (long) arguments.get("track");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToTrackDetailFragment that = (ActionMainFragmentToTrackDetailFragment) object;
      if (arguments.containsKey("track") != that.arguments.containsKey("track")) {
        return false;
      }
      // Compares the two longs only after both sides are known to contain the key.
      if (arguments.containsKey("track") && getTrack() != that.getTrack()) {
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
      // Folds the 64-bit value into an int by XOR-ing the high half into the low half, the same
      // result as Long.hashCode. For example, 0x100000002 becomes 0x100000002 ^ 0x1, which
      // truncates to 3.
      result = 31 * result + (arguments.containsKey("track") ? (int)(getTrack() ^ (getTrack() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToTrackDetailFragment(actionId=" + getActionId() + "){"
          + "track=" + arguments.get("track")
          + "}";
    }
  }

  /**
   * Reads two optional arguments, fromTrackDetails and trackId. Each one reaches the Bundle only
   * if its key is in the map.
   */
  public static class ActionMainFragmentToAddTrackViaMapFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToAddTrackViaMapFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Each argument is copied under its own key only when present, so the Bundle can hold none,
      // one or both of them.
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
    public int getActionId() {
      return R.id.action_mainFragment_to_addTrackViaMapFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getFromTrackDetails() {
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
      ActionMainFragmentToAddTrackViaMapFragment that = (ActionMainFragmentToAddTrackViaMapFragment) object;
      // Presence must match for each argument before its value is compared; otherwise an unset
      // value and a set one would be treated as equal.
      if (arguments.containsKey("fromTrackDetails") != that.arguments.containsKey("fromTrackDetails")) {
        return false;
      }
      if (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() != that.getFromTrackDetails()) {
        return false;
      }
      if (arguments.containsKey("trackId") != that.arguments.containsKey("trackId")) {
        return false;
      }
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
      // Each argument adds one term, in a fixed order. Reordering the terms changes the hash
      // values but not which objects count as equal.
      result = 31 * result + (arguments.containsKey("fromTrackDetails") && getFromTrackDetails() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToAddTrackViaMapFragment(actionId=" + getActionId() + "){"
          + "fromTrackDetails=" + arguments.get("fromTrackDetails")
          + ", trackId=" + arguments.get("trackId")
          + "}";
    }
  }

  /**
   * Carries one optional int argument, state, stored as an Integer.
   */
  public static class ActionMainFragmentToChoosePCMFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToChoosePCMFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToChoosePCMFragment setState(int state) {
      this.arguments.put("state", state);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("state")) {
        int state = (int) arguments.get("state");
        __result.putInt("state", state);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_choosePCMFragment;
    }

    @SuppressWarnings("unchecked")
    public int getState() {
      // Throws NullPointerException through unboxing when setState has not been called.
      return (int) arguments.get("state");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToChoosePCMFragment that = (ActionMainFragmentToChoosePCMFragment) object;
      if (arguments.containsKey("state") != that.arguments.containsKey("state")) {
        return false;
      }
      if (arguments.containsKey("state") && getState() != that.getState()) {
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
      // An int is used as its own hash. For example, state 5 gives 31+5=36, then 36*31+actionId,
      // which is 1116+actionId; state 0 hashes the same as an unset state.
      result = 31 * result + (arguments.containsKey("state") ? getState() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToChoosePCMFragment(actionId=" + getActionId() + "){"
          + "state=" + arguments.get("state")
          + "}";
    }
  }

  /**
   * Carries the required string argument destination, which is fixed at construction and has no
   * setter.
   */
  public static class ActionMainFragmentToNotOfficialTrackDisclaimerFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMainFragmentToNotOfficialTrackDisclaimerFragment(String destination) {
      if (destination == null) {
        throw new IllegalArgumentException("Argument \"destination\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("destination", destination);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The check is kept for uniformity with the other types, though the constructor has already
      // put the key.
      if (arguments.containsKey("destination")) {
        String destination = (String) arguments.get("destination");
        __result.putString("destination", destination);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_notOfficialTrackDisclaimerFragment;
    }

    @SuppressWarnings("unchecked")
    public String getDestination() {
      // Returns the stored String. No unboxing happens, so this getter cannot throw
      // NullPointerException the way the primitive getters can.
      return (String) arguments.get("destination");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToNotOfficialTrackDisclaimerFragment that = (ActionMainFragmentToNotOfficialTrackDisclaimerFragment) object;
      if (arguments.containsKey("destination") != that.arguments.containsKey("destination")) {
        return false;
      }
      // Null-safe string comparison: equal when both are null or when equals holds. Here
      // destination is never null after construction.
      if (getDestination() != null ? !getDestination().equals(that.getDestination()) : that.getDestination() != null) {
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
      // Uses String.hashCode for the destination and 0 for null, which matches the null-safe
      // equals above.
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToNotOfficialTrackDisclaimerFragment(actionId=" + getActionId() + "){"
          + "destination=" + getDestination()
          + "}";
    }
  }

  /**
   * Holds a mandatory recordingId plus three optional booleans, showVideoAnalysis, backToDrive and
   * useNewPlayer; only useNewPlayer has a setter here.
   */
  public static class ActionMainFragmentToStintSummary implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMainFragmentToStintSummary(long recordingId) {
      // Storing the id here sets up the invariant the rest of the type relies on: the recordingId
      // key is present from creation on, and nothing removes it.
      this.arguments.put("recordingId", recordingId);
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToStintSummary setUseNewPlayer(boolean useNewPlayer) {
      this.arguments.put("useNewPlayer", useNewPlayer);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // recordingId is always copied because the constructor put it. The three booleans are copied
      // only when their keys exist.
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
    public int getActionId() {
      return R.id.action_mainFragment_to_stintSummary;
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
      ActionMainFragmentToStintSummary that = (ActionMainFragmentToStintSummary) object;
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // Compared without a presence guard because both objects got recordingId in their
      // constructors.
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
      // Always hashes the id with the long fold; for recordingId 7 the term is 31*1+7=38 before
      // the boolean terms are added.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("backToDrive") && getBackToDrive() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewPlayer") && getUseNewPlayer() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Uses the getter for the guaranteed recordingId and raw map lookups for the optional flags,
      // so unset flags appear as null.
      return "ActionMainFragmentToStintSummary(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", backToDrive=" + arguments.get("backToDrive")
          + ", useNewPlayer=" + arguments.get("useNewPlayer")
          + "}";
    }
  }

  /**
   * Carries seven optional arguments. Only lapId and fragment can be set through this type;
   * fragment is a String that rejects null when set.
   */
  public static class ActionMainFragmentToSharePictureFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToSharePictureFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToSharePictureFragment setLapId(long lapId) {
      this.arguments.put("lapId", lapId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToSharePictureFragment setFragment(String fragment) {
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragment", fragment);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each of the seven keys is tested on its own; the Bundle receives exactly the subset that
      // was supplied, with booleans, longs and the string written by their matching put methods.
      if (arguments.containsKey("useNewVideoInstance")) {
        boolean useNewVideoInstance = (boolean) arguments.get("useNewVideoInstance");
        __result.putBoolean("useNewVideoInstance", useNewVideoInstance);
      }
      if (arguments.containsKey("lapId")) {
        long lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("fragment")) {
        String fragment = (String) arguments.get("fragment");
        __result.putString("fragment", fragment);
      }
      if (arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern = (boolean) arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      if (arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport = (boolean) arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_sharePictureFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getUseNewVideoInstance() {
      return (boolean) arguments.get("useNewVideoInstance");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      return (long) arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public String getFragment() {
      return (String) arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoAnalysis() {
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToSharePictureFragment that = (ActionMainFragmentToSharePictureFragment) object;
      if (arguments.containsKey("useNewVideoInstance") != that.arguments.containsKey("useNewVideoInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() != that.getUseNewVideoInstance()) {
        return false;
      }
      if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
        return false;
      }
      if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
        return false;
      }
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("fragment") != that.arguments.containsKey("fragment")) {
        return false;
      }
      // The presence check above already separates set from unset, so this null-safe compare only
      // needs to decide between two stored strings.
      if (getFragment() != null ? !getFragment().equals(that.getFragment()) : that.getFragment() != null) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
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
      // Boolean terms contribute 1 only when present and true; the long terms use the high/low XOR
      // fold, and fragment uses String.hashCode.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && getUseNewVideoInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int)(getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      // An unset fragment adds 0, the same as the null branch in equals, which keeps equal objects
      // hashing alike.
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Every optional value is fetched with map lookups or getFragment, so none of them throws,
      // and missing ones print as null.
      return "ActionMainFragmentToSharePictureFragment(actionId=" + getActionId() + "){"
          + "useNewVideoInstance=" + arguments.get("useNewVideoInstance")
          + ", lapId=" + arguments.get("lapId")
          + ", recordingId=" + arguments.get("recordingId")
          + ", fragment=" + getFragment()
          + ", showVideoPreviewExtern=" + arguments.get("showVideoPreviewExtern")
          + ", showVideoAnalysisExport=" + arguments.get("showVideoAnalysisExport")
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + "}";
    }
  }

  /**
   * Holds a required recordingId plus five optional values; only showVideoAnalysis can be set
   * through this type.
   */
  public static class ActionMainFragmentToVideoFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMainFragmentToVideoFragment(long recordingId) {
      // Puts the id at construction, so getRecordingId is safe from then on, while the other
      // getters are not.
      this.arguments.put("recordingId", recordingId);
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToVideoFragment setShowVideoAnalysis(boolean showVideoAnalysis) {
      this.arguments.put("showVideoAnalysis", showVideoAnalysis);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // recordingId is always present and copied. The optional longs and booleans appear in the
      // Bundle only when their keys are in the map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      if (arguments.containsKey("lapId")) {
        long lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("showVideoAnalysis")) {
        boolean showVideoAnalysis = (boolean) arguments.get("showVideoAnalysis");
        __result.putBoolean("showVideoAnalysis", showVideoAnalysis);
      }
      if (arguments.containsKey("showVideoAnalysisExport")) {
        boolean showVideoAnalysisExport = (boolean) arguments.get("showVideoAnalysisExport");
        __result.putBoolean("showVideoAnalysisExport", showVideoAnalysisExport);
      }
      if (arguments.containsKey("useNewInstance")) {
        boolean useNewInstance = (boolean) arguments.get("useNewInstance");
        __result.putBoolean("useNewInstance", useNewInstance);
      }
      if (arguments.containsKey("showVideoPreviewExtern")) {
        boolean showVideoPreviewExtern = (boolean) arguments.get("showVideoPreviewExtern");
        __result.putBoolean("showVideoPreviewExtern", showVideoPreviewExtern);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_videoFragment;
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      // Throws NullPointerException on unboxing unless lapId is in the map.
      return (long) arguments.get("lapId");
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
    public boolean getUseNewInstance() {
      return (boolean) arguments.get("useNewInstance");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToVideoFragment that = (ActionMainFragmentToVideoFragment) object;
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // No presence guard is needed here, because both instances stored recordingId in their
      // constructors.
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
        return false;
      }
      if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() != that.getShowVideoAnalysis()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() != that.getShowVideoAnalysisExport()) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") != that.arguments.containsKey("useNewInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") && getUseNewInstance() != that.getUseNewInstance()) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() != that.getShowVideoPreviewExtern()) {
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
      // The recordingId term is always computed, while each optional term falls back to 0 when its
      // key is missing.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && getShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && getShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewInstance") && getUseNewInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && getShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Only recordingId goes through a getter; the optional values print as null when unset.
      return "ActionMainFragmentToVideoFragment(actionId=" + getActionId() + "){"
          + "recordingId=" + getRecordingId()
          + ", lapId=" + arguments.get("lapId")
          + ", showVideoAnalysis=" + arguments.get("showVideoAnalysis")
          + ", showVideoAnalysisExport=" + arguments.get("showVideoAnalysisExport")
          + ", useNewInstance=" + arguments.get("useNewInstance")
          + ", showVideoPreviewExtern=" + arguments.get("showVideoPreviewExtern")
          + "}";
    }
  }

  /**
   * Carries one optional non-null string, vin, that can be added with setVin.
   */
  public static class ActionMainFragmentToShareDataConnectionFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToShareDataConnectionFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToShareDataConnectionFragment setVin(String vin) {
      if (vin == null) {
        throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("vin", vin);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("vin")) {
        String vin = (String) arguments.get("vin");
        __result.putString("vin", vin);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_shareDataConnectionFragment;
    }

    @SuppressWarnings("unchecked")
    public String getVin() {
      return (String) arguments.get("vin");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToShareDataConnectionFragment that = (ActionMainFragmentToShareDataConnectionFragment) object;
      if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
        return false;
      }
      // Null-safe comparison of the two vin values; two unset builders compare equal here.
      if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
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
      // An unset vin contributes 0, consistent with equals treating two nulls as equal.
      result = 31 * result + (getVin() != null ? getVin().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToShareDataConnectionFragment(actionId=" + getActionId() + "){"
          + "vin=" + getVin()
          + "}";
    }
  }

  /**
   * Has the same layout as the data-connection builder: one optional, non-null vin argument.
   */
  public static class ActionMainFragmentToNewVehicleFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToNewVehicleFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToNewVehicleFragment setVin(String vin) {
      if (vin == null) {
        throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("vin", vin);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("vin")) {
        String vin = (String) arguments.get("vin");
        __result.putString("vin", vin);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_newVehicleFragment;
    }

    @SuppressWarnings("unchecked")
    public String getVin() {
      return (String) arguments.get("vin");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToNewVehicleFragment that = (ActionMainFragmentToNewVehicleFragment) object;
      if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
        return false;
      }
      // Reached only when both sides agree on whether vin is present, so null equals null covers
      // the unset case.
      if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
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
      result = 31 * result + (getVin() != null ? getVin().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToNewVehicleFragment(actionId=" + getActionId() + "){"
          + "vin=" + getVin()
          + "}";
    }
  }

  /**
   * Reads four optional arguments; trackId and referenceLapId have setters, while
   * selectAnalysisReference and lapId are only read here.
   */
  public static class ActionMainFragmentToSelectLapFragment implements androidx.navigation.NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMainFragmentToSelectLapFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToSelectLapFragment setTrackId(long trackId) {
      this.arguments.put("trackId", trackId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToSelectLapFragment setReferenceLapId(long referenceLapId) {
      this.arguments.put("referenceLapId", referenceLapId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Copies each present key into a new Bundle, so with only setTrackId(3) called, the Bundle
      // holds just trackId=3.
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectAnalysisReference")) {
        boolean selectAnalysisReference = (boolean) arguments.get("selectAnalysisReference");
        __result.putBoolean("selectAnalysisReference", selectAnalysisReference);
      }
      if (arguments.containsKey("trackId")) {
        long trackId = (long) arguments.get("trackId");
        __result.putLong("trackId", trackId);
      }
      if (arguments.containsKey("lapId")) {
        long lapId = (long) arguments.get("lapId");
        __result.putLong("lapId", lapId);
      }
      if (arguments.containsKey("referenceLapId")) {
        long referenceLapId = (long) arguments.get("referenceLapId");
        __result.putLong("referenceLapId", referenceLapId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_mainFragment_to_selectLapFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getSelectAnalysisReference() {
      return (boolean) arguments.get("selectAnalysisReference");
    }

    @SuppressWarnings("unchecked")
    public long getTrackId() {
      return (long) arguments.get("trackId");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      return (long) arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public long getReferenceLapId() {
      return (long) arguments.get("referenceLapId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToSelectLapFragment that = (ActionMainFragmentToSelectLapFragment) object;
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
      // As with the other arguments, presence is checked before value, so an unset referenceLapId
      // never equals a set one.
      if (arguments.containsKey("referenceLapId") != that.arguments.containsKey("referenceLapId")) {
        return false;
      }
      if (arguments.containsKey("referenceLapId") && getReferenceLapId() != that.getReferenceLapId()) {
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
      result = 31 * result + (arguments.containsKey("selectAnalysisReference") && getSelectAnalysisReference() ? 1 : 0);
      // Three long terms folded with high-XOR-low. For example, trackId 1 alone, after a false or
      // absent first flag, gives 31*31+1=962 before the lapId, referenceLapId and action id terms.
      result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("referenceLapId") ? (int)(getReferenceLapId() ^ (getReferenceLapId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints all four arguments from the map, showing null for any that were not supplied.
      return "ActionMainFragmentToSelectLapFragment(actionId=" + getActionId() + "){"
          + "selectAnalysisReference=" + arguments.get("selectAnalysisReference")
          + ", trackId=" + arguments.get("trackId")
          + ", lapId=" + arguments.get("lapId")
          + ", referenceLapId=" + arguments.get("referenceLapId")
          + "}";
    }
  }
}
