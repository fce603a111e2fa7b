/*
 * Writes a small stint into the app's database through its DAO session for tests: a track with its
 * reference point and two markers, a driver profile, and a recording whose laps, sectors and
 * vehicle data rows follow given sector times. Call track and driver first, since recording reads
 * their ids. Each lap starts at the running time and distance where the previous one ended.
 */
package de.solrovik.pdea.ui.analysis;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.ReferencePoint;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.store.model.UserProfile;

/** A tiny stint written through the app's DAOs: a track with two sectors and laps of given sector times. */
public class StintData {

    public static Track track(String name) {
        // The reference point is inserted first because the track stores its generated id, and the
        // markers in turn need the track's id.
        DaoSession session = App.getInstance().getDaoSession();
        ReferencePoint point = new ReferencePoint(null, 50.0, 8.0);
        session.getReferencePointDao().insert(point);
        Track track = new Track();
        track.setName(name);
        track.setReferencePointId(point.getId());
        session.getTrackDao().insert(track);
        // The start line and the sector line differ only in longitude (8.0 and 8.005), with order
        // 0 and 1.
        session.getTrackMarkerDao().insert(new TrackMarker(null, 90f, 50.0, 8.0, "Start", 0, TrackMarker.MarkerType.START_LINE, track.getId()));
        session.getTrackMarkerDao().insert(new TrackMarker(null, 90f, 50.0, 8.005, "S1", 1, TrackMarker.MarkerType.SECTOR_LINE, track.getId()));
        return track;
    }

    public static UserProfile driver(String givenname) {
        UserProfile driver = new UserProfile();
        driver.setGivenname(givenname);
        driver.setSurname("Racer");
        driver.setType(UserProfile.ProfileType.MAIN.ordinal());
        App.getInstance().getDaoSession().getUserProfileDao().insert(driver);
        return driver;
    }

    /** sectorMillis[lap][sector]: each sector 500 m, one data row every 100 ms. */
    public static Recording recording(String name, long start, Track track, UserProfile driver, long[][] sectorMillis) {
        DaoSession session = App.getInstance().getDaoSession();
        Recording recording = new Recording();
        recording.setName(name);
        recording.setTimestampStart(start);
        recording.setTrackId(track.getId());
        recording.setUserProfileId(driver.getId());
        recording.setHideLapTime(0);
        // Inserted before the laps so they can reference its id; the end time is set once all laps
        // are written.
        session.getRecordingDao().insert(recording);
        long time = start;
        float distance = 0;
        for (int l = 0; l < sectorMillis.length; l++) {
            Lap lap = new Lap();
            lap.setLapNumber(l + 1);
            lap.setInvalid(0);
            lap.setRecordingId(recording.getId());
            lap.setTimestampStart(time);
            lap.setLapDistanceStart(distance);
            // 500 m per sector, so a lap of two sectors is 1000 m long.
            lap.setLapDistance(500f * sectorMillis[l].length);
            session.getLapDao().insert(lap);
            for (int s = 0; s < sectorMillis[l].length; s++) {
                Sector sector = new Sector();
                sector.setSectorNumber(s);
                sector.setLapId(lap.getId());
                sector.setTimestampStart(time);
                sector.setSectorDistanceStart(distance);
                sector.setTimestampEnd(time + sectorMillis[l][s]);
                session.getSectorDao().insert(sector);
                // Integer division: 3000 ms gives 30 rows, 250 ms gives 2, and anything under 100
                // ms gives none.
                long steps = sectorMillis[l][s] / 100;
                for (int i = 0; i < steps; i++) {
                    DeprecatedVehicleData data = new DeprecatedVehicleData();
                    data.setSectorId(sector.getId());
                    data.setCpuTimestamp(time + i * 100);
                    // Spreads the sector's 500 m evenly over its rows: with 30 steps, row 3 lies
                    // 50 m past the sector's start.
                    float d = distance + 500f * i / steps;
                    data.setDistanceCounter(d);
                    // The distance within the lap, turned into degrees at roughly 111 km per
                    // degree, so every lap retraces the same latitudes: 1050 m into a 1000 m lap
                    // gives 50 m, about 50.00045.
                    data.setLatitude(50.0 + ((d % (500f * sectorMillis[l].length)) / 111000.0));
                    data.setLongitude(8.0);
                    // Speed in km/h from 500 m over the sector's ms: 3000 ms gives 600 km/h.
                    data.setVehicleSpeed(500f * 3.6f * 1000 / sectorMillis[l][s]);
                    data.setGpsSpeed(data.getVehicleSpeed());
                    session.getDeprecatedVehicleDataDao().insert(data);
                }
                time += sectorMillis[l][s];
                distance += 500f;
            }
            lap.setTimestampEnd(time);
            session.getLapDao().update(lap);
        }
        recording.setTimestampEnd(time);
        session.getRecordingDao().update(recording);
        // Clears the session's cached entities so later loads read the rows back from the
        // database.
        session.clear();
        return recording;
    }
}
