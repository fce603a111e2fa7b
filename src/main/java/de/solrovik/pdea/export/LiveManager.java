/*
 * Declares the live session around a track. It takes location updates and car timing events, and
 * it keeps the current track, sector and lap. It also opens and closes recordings, places start,
 * sector and finish markers, and holds the reference lap and a VideoController. The shown
 * LapController links back to it through setSession, so the two can refer to each other.
 * Timestamps come in as long or Long values, and the unit is only stated for onConnected and
 * onCorruptData.
 */
package de.solrovik.pdea.export;

import android.location.Location;

import de.solrovik.pdea.lapfeedback.MarkerMatcher;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.common.media.VideoController;

public interface LiveManager {
    void onLocationReceived(Location mLastKnownLocation);

    void onLocationChanged(Location location);

    void setLap(Lap lap);

    Lap getLap();

    void setTrackId(long figuredTrackId);

    void setTrack(Track track);

    String getTrackName();

    void processSector(Long sectorIdOld, double accuracy, Location location);

    void processLap(Long sectorIdOld, double accuracy, Location location);

    void onLocation(Location location);

    Sector getSector(Long sectorId);

    /**
     * Takes only a sector id. The overload near the end takes a timestamp, a double and a location
     * instead.
     */
    void startSector(Long sectorId);

    boolean isSectorCompleted(Long sectorIdOld);

    Sector getCurrentSector();

    void setActive(boolean active);

    void setStartTime(long mLapStart);

    void setEndTime(long mLapEnd);

    Track getTrack();

    void onSectorChanged(Long sectorIdOld);

    boolean isPaused();

    boolean hasRecording();

    Recording getRecording();

    Recording loadRecording(Long id);

    /**
     * getReferenceLapTracker further down returns the same LapController type. Both give access to
     * the reference-lap logic that LapController declares.
     */
    LapController getLapController();

    void setVideoController(VideoController videoController);

    VideoController getVideoController();

    void pause();

    void start();

    void resume();

    void stop();

    void updateLocation(Location location);

    boolean isRunning();

    boolean isRecording();

    boolean matchesName(String sectorName);

    MarkerMatcher getMarkerMatcher();

    Lap getLastLap();

    void updateSectorTime(Long sectorIdOld, double accuracy);

    void stopLapTimer();

    /**
     * The car connection reports CONNECTED at this time (ms).
     */
    void onConnected(long timestamp);

    /**
     * The car connection received corrupt data at this time (ms).
     */
    void onCorruptData(long timestamp);

    void prepareTrack(Track track);

    boolean isInLap();

    Sector findSectorAt(Long recordingTimestamp);

    void recordTrackPoint(Location location);

    void endSector(Long time);

    void startRecording();

    void setVideoRecorder(VideoController vr);

    void notifyVehicleDataTime(long timestamp);

    LapController getReferenceLapTracker();

    VideoController getVideoRecorder();

    void createStartMarker(Location location);

    boolean isInLapAt(Long recordingTimestamp);

    void createSectorMarker(Location location);

    Lap getReferenceLap();

    void incrementMarkerNumber();

    boolean hasReferenceLap();

    void createNewTrack();

    boolean isNewTrackCreated();

    void deleteTrack();

    void endRecordingAndDelete();

    void finishVehicleData(long timestamp);

    void createFinishMarker(Location location);

    void endRecording(Long endTS);

    MarkerMatcher getMarkerDetector();

    boolean isRecordingActive();

    Recording getRecordingAt(Long timestamp);

    void setReferenceLap(Lap referenceLap);

    void startLap(Long timestamp, double lgtime, Location location);

    String generateTrackName();

    Track getTrack2();

    void endLap(Long timestamp, double lgtime);

    boolean trackNameExists(String trackName);

    void startSector(Long timestamp, double lgtime, Location location);

    void onTimeTick(long elapsed);

    void onLocationTick(boolean near);

    boolean isActive();
}
