/*
 * Builds the navigation requests that lead from the analysis screen to four destinations: video,
 * datasets, lap selection and picture sharing. Each static factory returns a NavDirections object
 * that keeps its arguments in a private map. The video request receives its recording id at
 * creation, while the lap and picture requests are filled through chained setters. When navigation
 * runs, getActionId supplies the action resource id and getArguments copies only the keys present
 * in the map into a new Bundle through typed puts. equals, hashCode and toString treat an absent
 * key as distinct from every value, so two requests match only with the same keys, values and
 * action.
 */
package de.solrovik.pdea.ui.analysis;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

/**
 * Holds only static factories; every call returns a new direction object, so setters chained on
 * one request never change another.
 */
public class AnalysisFragmentDirections {
  /**
   * recordingId is the single required argument of this action, so it is taken here and reaches
   * the map before any getter can run; that is why equals and hashCode read it without a presence
   * check.
   */
  public static ActionToVideoFragment actionToVideoFragment(long recordingId) {
    return new ActionToVideoFragment(recordingId);
  }

  /**
   * Returns a request with an empty map, so its getArguments yields an empty Bundle and its
   * toString prints null for every key.
   */
  public static ActionToDatasetsFragment actionToDatasetsFragment() {
    return new ActionToDatasetsFragment();
  }

  /**
   * Starts empty; arguments are added through the setters on the returned object, e.g.
   * actionToSelectLapFragment().setTrackId(3).setLapId(7) gives a Bundle holding only trackId=3
   * and lapId=7.
   */
  public static ActionToSelectLapFragment actionToSelectLapFragment() {
    return new ActionToSelectLapFragment();
  }

  /**
   * Starts empty as well; the returned object has setters for lapId and fragment only.
   */
  public static ActionToSharePictureFragment actionToSharePictureFragment() {
    return new ActionToSharePictureFragment();
  }

  @SuppressWarnings("unused")
  public static class ActionToVideoFragment implements NavDirections {
    /**
     * Maps each argument name to a boxed value. The typed getters cast and unbox, so a missing key
     * ends in NullPointerException and a value of another boxed type ends in ClassCastException.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the outer factory; the long is autoboxed to Long, which
     * is what the (long) casts in the getters expect.
     */
    private ActionToVideoFragment(long recordingId) {
      arguments.put("recordingId", recordingId);
    }

    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so edits to it never reach the map. Keys absent from
      // the map are skipped rather than written as 0 or false, which keeps an unset argument apart
      // from one set to those values.
      Bundle __result = new Bundle();
      // Always true for this class, since the constructor stores recordingId.
      if (arguments.containsKey("recordingId")) {
        long recordingId = (long) arguments.get("recordingId");
        __result.putLong("recordingId", recordingId);
      }
      // lapId and the flags after it are optional: each is copied only if present, so a request
      // holding just recordingId yields a one-entry Bundle.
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
      // Resource id of the navigation action; it is the same for every instance of this class,
      // while getArguments carries the per-request data.
      return R.id.action_analysisFragment_to_videoFragment;
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      // Cannot hit a missing key, because the constructor always stores recordingId.
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      return (long) arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoAnalysis() {
      return (boolean) arguments.get("showVideoAnalysis");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean isUseNewInstance() {
      return (boolean) arguments.get("useNewInstance");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // Uses getClass rather than instanceof, so a subclass instance never equals this one, even
      // with identical arguments.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // The cast cannot fail, as the classes were checked equal above.
      ActionToVideoFragment that = (ActionToVideoFragment) object;
      // Presence is compared before the value, so a direction with a key set never equals one
      // without it, whatever the value. Both value getters run only when both sides hold the key.
      if (arguments.containsKey("recordingId") != that.arguments.containsKey("recordingId")) {
        return false;
      }
      // Needs no presence guard: the constructor stores recordingId on both sides, so the check
      // above always passes and neither getter can throw.
      if (getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("lapId") != that.arguments.containsKey("lapId")) {
        return false;
      }
      // The containsKey guard keeps getLapId from unboxing null when neither side holds lapId; the
      // same pattern repeats for every optional key below.
      if (arguments.containsKey("lapId") && getLapId() != that.getLapId()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() != that.isShowVideoAnalysis()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && isShowVideoAnalysisExport() != that.isShowVideoAnalysisExport()) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") != that.arguments.containsKey("useNewInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewInstance") && isUseNewInstance() != that.isUseNewInstance()) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && isShowVideoPreviewExtern() != that.isShowVideoPreviewExtern()) {
        return false;
      }
      // Both objects are of the same class by now, so this compares one constant with itself.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Starting at 1, each field is mixed in as result = 31 * result + term; with recordingId 5
      // the first step gives 31 * 1 + 5 = 36.
      int result = 1;
      // A long is folded to an int by XOR-ing its high 32 bits into the low ones: 5 stays 5, while
      // 0x100000001L becomes 0x100000000, whose low 32 bits are 0.
      result = 31 * result + (int)(getRecordingId() ^ (getRecordingId() >>> 32));
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      // A boolean adds 1 only when present and true, so absent and false hash alike; equals still
      // tells them apart, which is allowed because only equal objects must share a hash.
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && isShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("useNewInstance") && isUseNewInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && isShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label reads "ActionAnalysisFragmentToVideoFragment", not the class name. Optional
      // keys are read from the map, so an absent one prints as null.
      return "ActionAnalysisFragmentToVideoFragment(actionId=" + getActionId() + "){"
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
   * Request toward the datasets screen; its map can hold booleans, longs and a String under seven
   * names.
   */
  @SuppressWarnings("unused")
  public static class ActionToDatasetsFragment implements NavDirections {
    /**
     * Same raw name-to-value map as the video request, with fragment held as a String.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Takes no parameters; the map starts empty.
     */
    private ActionToDatasetsFragment() {
    }

    @Override
    public Bundle getArguments() {
      // Same copy-if-present rule as the video request, with fragment written as a String; key
      // order here has no effect on lookups by name.
      Bundle __result = new Bundle();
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
      return R.id.action_analysisFragment_to_datasetsFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isUseNewVideoInstance() {
      // Throws NullPointerException when useNewVideoInstance is absent from the map.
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
      // A missing fragment yields null instead of throwing, because casting null to String
      // involves no unboxing.
      return (String) arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoAnalysis() {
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
      ActionToDatasetsFragment that = (ActionToDatasetsFragment) object;
      if (arguments.containsKey("useNewVideoInstance") != that.arguments.containsKey("useNewVideoInstance")) {
        return false;
      }
      // Presence is checked first, then the value, as for every optional key; a key set to false
      // never equals an unset one.
      if (arguments.containsKey("useNewVideoInstance") && isUseNewVideoInstance() != that.isUseNewVideoInstance()) {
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
      // Unlike in the video request, recordingId is optional here and gets the same guard as the
      // other longs.
      if (arguments.containsKey("recordingId") && getRecordingId() != that.getRecordingId()) {
        return false;
      }
      if (arguments.containsKey("fragment") != that.arguments.containsKey("fragment")) {
        return false;
      }
      // Needs no presence guard, since getFragment tolerates a missing key; the null-safe
      // comparison lets two requests that both lack fragment pass.
      if (getFragment() != null ? !getFragment().equals(that.getFragment()) : that.getFragment() != null) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && isShowVideoPreviewExtern() != that.isShowVideoPreviewExtern()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && isShowVideoAnalysisExport() != that.isShowVideoAnalysisExport()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() != that.isShowVideoAnalysis()) {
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
      // Terms follow the order used in equals; any two requests that equals accepts produce the
      // same terms, since an absent key always contributes 0.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && isUseNewVideoInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int)(getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      // An absent fragment adds 0; otherwise its String hash is added.
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && isShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && isShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Optional keys print null when absent; fragment goes through getFragment, which yields that
      // same null.
      return "ActionAnalysisFragmentToDatasetsFragment(actionId=" + getActionId() + "){"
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
   * Request toward lap selection; all four arguments are optional and are set through the chained
   * setters below.
   */
  @SuppressWarnings("unused")
  public static class ActionToSelectLapFragment implements NavDirections {
    /**
     * Filled only by the four setters; holds Boolean or Long values.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, reached only through actionToSelectLapFragment; the map starts empty.
     */
    private ActionToSelectLapFragment() {
    }

    /**
     * Stores the boxed value and returns this for chaining; setting a key twice keeps only the
     * last value, since HashMap.put replaces the entry.
     */
    public ActionToSelectLapFragment setSelectAnalysisReference(boolean selectAnalysisReference) {
      arguments.put("selectAnalysisReference", selectAnalysisReference);
      return this;
    }

    /**
     * The long is autoboxed to Long, the type the (long) casts in the getters unbox.
     */
    public ActionToSelectLapFragment setTrackId(long trackId) {
      arguments.put("trackId", trackId);
      return this;
    }

    public ActionToSelectLapFragment setLapId(long lapId) {
      arguments.put("lapId", lapId);
      return this;
    }

    public ActionToSelectLapFragment setReferenceLapId(long referenceLapId) {
      arguments.put("referenceLapId", referenceLapId);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Each of the four keys has a setter, so the Bundle holds exactly the keys that were set,
      // whatever order the setters ran in.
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
      return R.id.action_analysisFragment_to_selectLapFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isSelectAnalysisReference() {
      // Throws NullPointerException unless setSelectAnalysisReference ran first; the other getters
      // here follow the same rule for their own setters.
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
      ActionToSelectLapFragment that = (ActionToSelectLapFragment) object;
      if (arguments.containsKey("selectAnalysisReference") != that.arguments.containsKey("selectAnalysisReference")) {
        return false;
      }
      if (arguments.containsKey("selectAnalysisReference") && isSelectAnalysisReference() != that.isSelectAnalysisReference()) {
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
      // Checks the last optional key; once all four presence and value checks pass, only the
      // action id remains.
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
      result = 31 * result + (arguments.containsKey("selectAnalysisReference") && isSelectAnalysisReference() ? 1 : 0);
      // For ids from 0 up to 2^32 - 1 the high half is zero, so the term equals the id itself,
      // e.g. trackId 7 adds 7.
      result = 31 * result + (arguments.containsKey("trackId") ? (int)(getTrackId() ^ (getTrackId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("referenceLapId") ? (int)(getReferenceLapId() ^ (getReferenceLapId() >>> 32)) : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Unset arguments print null, e.g. after only setLapId(7): selectAnalysisReference=null,
      // trackId=null, lapId=7, referenceLapId=null.
      return "ActionAnalysisFragmentToSelectLapFragment(actionId=" + getActionId() + "){"
          + "selectAnalysisReference=" + arguments.get("selectAnalysisReference")
          + ", trackId=" + arguments.get("trackId")
          + ", lapId=" + arguments.get("lapId")
          + ", referenceLapId=" + arguments.get("referenceLapId")
          + "}";
    }
  }

  /**
   * Request toward picture sharing; getArguments checks the same seven keys as the datasets
   * request and copies only those present.
   */
  @SuppressWarnings("unused")
  public static class ActionToSharePictureFragment implements NavDirections {
    /**
     * Filled by setLapId and setFragment; holds Long and String values.
     */
    private final HashMap arguments = new HashMap();

    private ActionToSharePictureFragment() {
    }

    public ActionToSharePictureFragment setLapId(long lapId) {
      arguments.put("lapId", lapId);
      return this;
    }

    /**
     * Rejects null with IllegalArgumentException before touching the map, so a stored fragment is
     * never null and an earlier value stays in place when the call fails.
     */
    public ActionToSharePictureFragment setFragment(String fragment) {
      if (fragment == null) {
        throw new IllegalArgumentException("Argument \"fragment\" is marked as non-null but was passed a null value.");
      }
      arguments.put("fragment", fragment);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // With setLapId(4) and setFragment("x") applied, the new Bundle holds lapId=4 and fragment
      // "x" and nothing else.
      Bundle __result = new Bundle();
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
      // Fixed resource id for this action, mixed into hashCode and compared last in equals.
      return R.id.action_analysisFragment_to_sharePictureFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isUseNewVideoInstance() {
      return (boolean) arguments.get("useNewVideoInstance");
    }

    @SuppressWarnings("unchecked")
    public long getLapId() {
      // Throws NullPointerException unless setLapId ran first.
      return (long) arguments.get("lapId");
    }

    @SuppressWarnings("unchecked")
    public long getRecordingId() {
      return (long) arguments.get("recordingId");
    }

    @SuppressWarnings("unchecked")
    public String getFragment() {
      // Returns null until setFragment stores a value; after that the result is never null, as the
      // setter rejects null.
      return (String) arguments.get("fragment");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoPreviewExtern() {
      return (boolean) arguments.get("showVideoPreviewExtern");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoAnalysisExport() {
      return (boolean) arguments.get("showVideoAnalysisExport");
    }

    @SuppressWarnings("unchecked")
    public boolean isShowVideoAnalysis() {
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
      ActionToSharePictureFragment that = (ActionToSharePictureFragment) object;
      // Applies the same presence-then-value checks as the datasets request, key for key.
      if (arguments.containsKey("useNewVideoInstance") != that.arguments.containsKey("useNewVideoInstance")) {
        return false;
      }
      if (arguments.containsKey("useNewVideoInstance") && isUseNewVideoInstance() != that.isUseNewVideoInstance()) {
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
      // Null-safe comparison; given the setter's null check, null here means the key is absent on
      // both sides.
      if (getFragment() != null ? !getFragment().equals(that.getFragment()) : that.getFragment() != null) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") != that.arguments.containsKey("showVideoPreviewExtern")) {
        return false;
      }
      if (arguments.containsKey("showVideoPreviewExtern") && isShowVideoPreviewExtern() != that.isShowVideoPreviewExtern()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") != that.arguments.containsKey("showVideoAnalysisExport")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysisExport") && isShowVideoAnalysisExport() != that.isShowVideoAnalysisExport()) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") != that.arguments.containsKey("showVideoAnalysis")) {
        return false;
      }
      if (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() != that.isShowVideoAnalysis()) {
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
      // Booleans absent from the map add 0, just like false ones; the longs use the same XOR fold
      // as the other requests.
      result = 31 * result + (arguments.containsKey("useNewVideoInstance") && isUseNewVideoInstance() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("lapId") ? (int)(getLapId() ^ (getLapId() >>> 32)) : 0);
      result = 31 * result + (arguments.containsKey("recordingId") ? (int)(getRecordingId() ^ (getRecordingId() >>> 32)) : 0);
      result = 31 * result + (getFragment() != null ? getFragment().hashCode() : 0);
      result = 31 * result + (arguments.containsKey("showVideoPreviewExtern") && isShowVideoPreviewExtern() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysisExport") && isShowVideoAnalysisExport() ? 1 : 0);
      result = 31 * result + (arguments.containsKey("showVideoAnalysis") && isShowVideoAnalysis() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The label reads "ActionAnalysisFragmentToSharePictureFragment". Optional keys are read
      // from the map, so an absent one prints as null.
      return "ActionAnalysisFragmentToSharePictureFragment(actionId=" + getActionId() + "){"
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
}
