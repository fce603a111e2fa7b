/*
 * Matches a stream of GPS location objects against the markers of one track and returns the marker
 * a position has just passed. setTrack installs the track and builds one MarkerLine per marker.
 * matchMarker then runs checkMarker for the markers in order, keeps the location as lastObject for
 * interpolation on the next call, and tells the listener whether a same-direction marker lies
 * within 70 m. The matching and locking state (matchedMarker, locked, lockedMarker,
 * lastMatchedObject, firstMarkerLock) carries across calls and is cleared by reset or
 * releaseLocks.
 */
package de.solrovik.pdea.lapfeedback;

import android.annotation.SuppressLint;
import android.location.Location;

import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.util.AppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

import java.util.HashMap;
import java.util.Map;

public class MarkerMatcher {
    public enum MatchReason {MATCHING_MIN_TIME_ONSAMEMARKER, MATCHING_MIN_DIST_ONSAMEMARKER};

    private Track track;
    /**
     * One crossing detector per marker, created lazily through getLineMatchers and rebuilt when
     * the marker count changes.
     */
    private HashMap<TrackMarker, MarkerLine> lineMatchers;
    /**
     * The marker whose line was crossed and that is held until its lock is removed; while it is
     * set, no other marker can become matched.
     */
    private TrackMarker matchedMarker;
    /**
     * Location from the previous matchMarker call. checkMarker does nothing until it is set, and
     * it serves as the earlier point when interpolating.
     */
    private DataObject lastObject;
    private boolean locked;
    private TrackMarker lockedMarker;

    /**
     * Set by lockMarker; while it is true checkMarker matches no new marker, until releaseLocks
     * clears it. reset leaves it unchanged.
     */
    private boolean firstMarkerLock = false;
    /**
     * Location object at the matched marker, or interpolated onto it; its doubleValue is the
     * reference for deciding when the lock is released.
     */
    DataObject lastMatchedObject;
    private boolean passedMarker = false;

    private MatchListener listener;

    /**
     * Resets each line and then empties the map, so the next lookup rebuilds every line without
     * side history.
     */
    private void clearLineMatchers() {
        for (Map.Entry<TrackMarker, MarkerLine> entry : getLineMatchers().entrySet()) {
            entry.getValue().reset();
        }
        lineMatchers.clear();
    }

    private HashMap<TrackMarker, MarkerLine> getLineMatchers() {
        if (lineMatchers == null) {
            lineMatchers = new HashMap<TrackMarker, MarkerLine>();
        }
        return lineMatchers;
    }

    /**
     *
     * @param trackMarker
     *            TrackMarker der an Location gematcht werden soll
     * @param location
     * @return TRUE wenn das TrackMarker an der aktuellen Location gematcht hat,
     *         FALSE anderenfalls
     */
    @SuppressLint("DefaultLocale")
    private boolean checkMarker(TrackMarker trackMarker, DataObject location) {

        if ((trackMarker != null) && (location != null)) {
            if ((location != null) && (location.objectValue != null)) {
                if (lastObject != null) {

                    // Yields null for a marker that is not in the current marker list.
                    MarkerLine matcher = getLineMatcher(trackMarker);
                    if (matcher == null) {
                        AppLogger.logDebug("matcher is null for " + location);
                        return false;
                    } else {
                        // The line is updated on every call, even far from the marker, so its
                        // previous side stays current and a later crossing is seen.
                        matcher.update((Location) location.objectValue);
                        double distance = ((Location) location.objectValue).distanceTo(trackMarker.getLocation());

                        if (distance < 100) {
                            AppLogger.logDebug(String.format("Distance %f to Marker %s", distance, trackMarker) + " has passed: " + matcher.isCrossing() + " _matchedTrackMarker:" + matchedMarker + " _firstMarkerLock:" + firstMarkerLock);
                        }
                        // A marker becomes matched only when none is matched yet, the position is
                        // under 150 m away, its line was just crossed, and no first lock is
                        // pending. For example, a crossing 60 m from the marker qualifies, but one
                        // at 120 m does not, because isCrossing drops crossings beyond 70 m.
                        if ((matchedMarker == null) && (distance < 150) && (matcher.isCrossing()) && (!firstMarkerLock)) {
                            matchedMarker = trackMarker;
                            AppLogger.logDebug("matching tm:" + matchedMarker.getName() + " " + matchedMarker.getNumber() + " with type: " + matchedMarker.getType().toString());
                            passedMarker = false;
                        }

                        // jetzt sind wir am TrackMarker dran der gelockt werden
                        // soll
                        if (trackMarker.equals(matchedMarker)) {
                            // testen, ob wir den Lock wieder wegnehmen sollen
                            if (matchedMarker.equals(lockedMarker) && (locked == true) && (lastMatchedObject != null)) {
                                // Already locked on this marker: the lock is released once the new
                                // object's doubleValue exceeds the matched one's by more than 35.
                                // For example, 1000 matched and 1036 now releases it, while 1030
                                // keeps it.
                                AppLogger.logDebug("test remove lock: " + (lastMatchedObject.doubleValue + 35 - location.doubleValue) + " " + (lastMatchedObject.timestamp + 2500 - location.timestamp));
                                if (location.doubleValue > lastMatchedObject.doubleValue + 35) {
                                    AppLogger.logDebug("removing lock for marker " + trackMarker.getName() + " with type: " + trackMarker.getType().toString());
                                    matchedMarker = null;
                                    lastMatchedObject = null;
                                    locked = false;
                                } else {
                                    // Below the threshold, the object interpolateDataObject
                                    // derives for 500 ms after this one, from lastObject and the
                                    // current location, is tested the same way.
                                    DataObject nextDataObject = LocationInterpolator.interpolateDataObject(location.timestamp + 500, lastObject, location);
                                    AppLogger.logDebug("test remove lock with next dataObject: " + (lastMatchedObject.doubleValue + 35 - nextDataObject.doubleValue) + " " + (lastMatchedObject.timestamp + 2500 - nextDataObject.timestamp));
                                    if (nextDataObject.doubleValue > lastMatchedObject.doubleValue + 35) {
                                        AppLogger.logDebug("removing lock for marker with next dataObject " + trackMarker.getName() + " with type: " + trackMarker.getType().toString());
                                        AppLogger.logDebug("next DataObject: " + nextDataObject);
                                        matchedMarker = null;
                                        lastMatchedObject = null;
                                        locked = false;
                                    }
                                }
                                // While locked, this marker is not reported again, whether or not
                                // the lock was just removed.
                                return false;
                            } else {
                                // On the first call after matching, the matched point is this
                                // location itself when it lies within 1 m of the marker; otherwise
                                // it is an object interpolated between the previous and current
                                // locations at the marker position.
                                if (((Location) location.objectValue).distanceTo(trackMarker.getLocation()) < 1) {
                                    lastMatchedObject = location; // "isLocation"
                                                                  // an Marker
                                                                  // (aufs Meter
                                                                  // genau)
                                } else {

                                    lastMatchedObject = LocationInterpolator.interpolatePair(lastObject, location, trackMarker.getLocation());
                                }
                                float distance1 = ((Location) lastMatchedObject.objectValue).distanceTo(trackMarker.getLocation());
                                // A crossing while heading 90° to 270° away from the marker's
                                // bearing, or with either bearing missing, is undone, so driving
                                // over the line the other way never locks.
                                if (!isSameDirection((Location) location.objectValue, trackMarker.getLocation())) {
                                    lastMatchedObject = null;
                                    matchedMarker = null;
                                    return false;
                                }
                                if (distance1 <= 35) {
                                    passedMarker = false;
                                }
                                // Locking here sends every later call for this marker into the
                                // release branch, so true is returned once per pass.
                                locked = true;
                                lockedMarker = matchedMarker;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private synchronized void updateLineMatchers(Object[] array) {
        int size = array.length;
        // Lines are rebuilt only when the number of markers differs from the number of lines, for
        // example after clearLineMatchers emptied the map; otherwise the existing lines keep their
        // side history.
        if (getLineMatchers().size() != size) {
            getLineMatchers().clear();
            for (Object o : array) {
                TrackMarker trackMarker = (TrackMarker) o;
                MarkerLine markerLine = new MarkerLine(trackMarker.getLocation());
                getLineMatchers().put(trackMarker, markerLine);
            }
        }
    }

    private boolean hasBearing(Location location) {
        // Only a negative bearing counts as missing; a bearing of 0 is accepted.
        return ((location != null) && (location.getBearing() >= 0));
    }

    private MarkerLine getLineMatcher(TrackMarker trackMarker) {
        // The lines are synced with the track's current marker list before each lookup.
        updateLineMatchers(track.getTrackMarkerList().toArray());
        return getLineMatchers().get(trackMarker);
    }

    /**
     *
     * @param dataObject
     *            Location-Objekt zum gegen TrackMarker prüfen
     * @return der TrackMarker der am aktuellen Standort liegt oder NULL
     */
    TrackMarker matchMarker(DataObject dataObject) {
        TrackMarker detectedMarker = null;

        // Only geo-location objects that carry a value are processed; anything else returns null
        // and leaves lastObject unchanged.
        if ((dataObject != null) && (dataObject.url.equals(CclDataUrls.GeoLocation)) && (dataObject.objectValue != null)) {
            if (track != null) {
                boolean nearMarker = false;
                for (TrackMarker trackMarker : track.getTrackMarkerList()) {
                    if (checkMarker(trackMarker, dataObject)) {
                        // If several markers match, the last one checked before the loop stops is
                        // returned.
                        detectedMarker = trackMarker;
                    }
                    // The loop stops after the first marker within 70 m whose bearing matches the
                    // position's, so later markers are neither checked nor have their lines
                    // updated on this call.
                    Location markerLocation = trackMarker.getLocation();
                    Location location = (Location) dataObject.objectValue;
                    // stops at the first marker close by in the same direction
                    if ((isSameDirection(markerLocation, location)) && (markerLocation.distanceTo(location) <= 70)) {
                        nearMarker = true;
                        break;
                    }
                }
                // The listener hears once per location, always with
                // MATCHING_MIN_DIST_ONSAMEMARKER, whether a same-direction marker was near.
                if (listener != null) {
                    listener.onMatchResult(nearMarker, MatchReason.MATCHING_MIN_DIST_ONSAMEMARKER);
                }
            }
            // Stored even without a track, so the next call has a previous point to interpolate
            // from.
            lastObject = dataObject;
        }
        return detectedMarker;
    }

    boolean hasPassedMarker() {
        return passedMarker;
    }

    void lockMarker(TrackMarker trackMarker) {
        // Locks a marker straight away; firstMarkerLock blocks any new match in checkMarker until
        // releaseLocks runs.
        locked = true;
        lockedMarker = trackMarker;
        firstMarkerLock = true;
        AppLogger.logDebug("current marker locked after creation: " + trackMarker);
    }

    public void reset() {
        AppLogger.logDebug("reset");
        // Clears matching, locks and line history, but not firstMarkerLock or lockedMarker. Since
        // lastObject is null, the next location only primes lastObject and matches nothing.
        matchedMarker = null;
        lastMatchedObject = null;
        locked = false;
        lastObject = null;
        clearLineMatchers();
    }

    public void releaseLocks() {
        if (firstMarkerLock) {
            AppLogger.logDebug("removing first lock for marker " + lockedMarker.getName() + " with type: " + lockedMarker.getType().toString());
            firstMarkerLock = false;
        }
        // The match state is cleared only while a marker is matched; a lock set by lockMarker
        // alone leaves locked true.
        if ((locked) && (matchedMarker != null)) {
            AppLogger.logDebug("removing lock for marker " + matchedMarker.getName() + " with type: " + matchedMarker.getType().toString());
            matchedMarker = null;
            lastMatchedObject = null;
            locked = false;
        }
    }

    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    public void setTrack(Track track) {
        // The markers are read before the track is stored, so a null track throws before any state
        // changes. Then the old lines and previous location are dropped and fresh lines are built.
        Object[] array = track.getTrackMarkerList().toArray();
        this.track = track;
        lastObject = null;
        clearLineMatchers();
        updateLineMatchers(array);
    }

    public interface MatchListener {
        void onMatchResult(boolean hasMatched, MatchReason reason);
    }
    public boolean isSameDirection(Location markerLocation, Location location) {
        if (hasBearing(markerLocation) && hasBearing(location)) {
            // Bearings are compared around the full circle. For example, 350° and 10° differ by
            // 340, which is above 270, so they count as the same direction; 10° and 120° differ by
            // 110 and do not.
            double delta = Math.abs(markerLocation.getBearing() - location.getBearing());
            return (delta < 90) || (delta > 270);
        } else {
            return false; // Location hat keine Richtung
        }
    }
}
