package de.solrovik.pdea.export;

import android.location.Location;

import de.solrovik.pdea.lapfeedback.MarkerMatcher;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.common.media.VideoController;

/**
 * Live timing state, fed by location updates: current track, sector, lap, recording and video
 * controller.
 */
public interface LiveManager {
    void onLocationReceived(Location mLastKnownLocation);

    void onLocationChanged(Location location);

    void setLap(Lap lap);

    Lap getLap();

    void setTrackId(long figuredTrackId);

    void setTrack(Track track);

    String getTrackName();

    /**
     * Both sector and lap processing take the previous sector id together with the fix accuracy
     * and location.
     */
    void processSector(Long sectorIdOld, double accuracy, Location location);

    void processLap(Long sectorIdOld, double accuracy, Location location);

    void onLocation(Location location);

    Sector getSector(Long sectorId);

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

    LapController getLapController();

    void setVideoController(VideoController videoController);

    VideoController getVideoController();

    /**
     * pause, start, resume and stop drive the timing lifecycle, and isPaused and isRunning report
     * it.
     */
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
}
