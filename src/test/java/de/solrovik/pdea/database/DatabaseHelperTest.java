/*
 * Robolectric tests cover the release and preview database helpers on bare databases. A fresh file
 * must come up at schema version 37 and round-trip a track with markers and a recording tree
 * through greenDAO. A version 35 file written with raw SQL must be upgraded in place, keeping its
 * row and gaining the newer columns. createVersion35 writes the old schema directly and stamps its
 * version, so the helpers open an existing older database rather than creating one. Each test uses
 * its own file name, so the tests share no database.
 */
package de.solrovik.pdea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.solrovik.pdea.store.model.DaoMaster;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.ReferencePoint;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.store.model.UserProfile;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void j87_freshDatabaseStoresTrackRecordingAndCascadesDelete() {
        ReleaseDatabaseHelper helper = new ReleaseDatabaseHelper(context, "fresh.db", null);
        Database db = helper.getWritableDb();
        // 37 is the schema version both the fresh and the upgrade tests expect the helpers to end
        // at.
        assertEquals(37, ((SQLiteDatabase) db.getRawDatabase()).getVersion());
        DaoSession session = new DaoMaster(db).newSession();

        // Entities are inserted parents first with null ids, so each insert assigns the id that
        // the next child's foreign key reads back.
        ReferencePoint referencePoint = new ReferencePoint(null, 62.46, 10.94);
        session.getReferencePointDao().insert(referencePoint);
        Track track = new Track();
        track.setName("Brenholm Ring");
        track.setReferencePointId(referencePoint.getId());
        session.getTrackDao().insert(track);
        // The markers are numbered 0 and 1, and the assertion below expects the one at index 1 to
        // be the SECTOR_LINE.
        session.getTrackMarkerDao().insert(new TrackMarker(null, 90f, 62.46, 10.94, "Start", 0, TrackMarker.MarkerType.START_LINE, track.getId()));
        session.getTrackMarkerDao().insert(new TrackMarker(null, 180f, 62.47, 10.95, "S1", 1, TrackMarker.MarkerType.SECTOR_LINE, track.getId()));

        UserProfile driver = new UserProfile();
        driver.setGivenname("Erika");
        // The profile type is stored as its ordinal and read back as the MAIN enum through
        // getProfileType.
        driver.setType(UserProfile.ProfileType.MAIN.ordinal());
        session.getUserProfileDao().insert(driver);
        Recording recording = new Recording();
        recording.setName("Stint");
        recording.setTimestampStart(1000L);
        recording.setUserProfileId(driver.getId());
        recording.setTrackId(track.getId());
        recording.setHideLapTime(0);
        session.getRecordingDao().insert(recording);
        // The recording id passed last links the lap to the recording, which load later follows
        // through getLapList.
        Lap lap = new Lap(null, null, 0, 5258f, 0f, 1, 9000L, 1000L, recording.getId());
        session.getLapDao().insert(lap);
        Sector sector = new Sector();
        sector.setSectorNumber(1);
        sector.setLap(lap);
        sector.setTimestampStart(1000L);
        // The start 1000 and end 4000 give the sector time of 4000 - 1000 = 3000 asserted below.
        sector.setTimestampEnd(4000L);
        session.getSectorDao().insert(sector);
        DeprecatedVehicleData data = new DeprecatedVehicleData();
        data.setSectorId(sector.getId());
        data.setCpuTimestamp(1500L);
        data.setVehicleSpeed(123f);
        session.getDeprecatedVehicleDataDao().insert(data);

        // Clearing the session empties its identity scope, so the loads below read from the
        // database instead of returning the objects just inserted.
        session.clear();
        // loadDeep also fills the reference point, whose longitude is checked next.
        Track loadedTrack = session.getTrackDao().loadDeep(track.getId());
        assertEquals("Brenholm Ring", loadedTrack.getName());
        assertEquals(10.94, loadedTrack.getReferencePoint().getLongitude(), 0);
        assertEquals(2, loadedTrack.getTrackMarkerList().size());
        assertEquals(TrackMarker.MarkerType.SECTOR_LINE, loadedTrack.getTrackMarkerList().get(1).getType());

        Recording loaded = session.getRecordingDao().load(recording.getId());
        assertEquals(UserProfile.ProfileType.MAIN, loaded.getUserProfile().getProfileType());
        Lap loadedLap = loaded.getLapList().get(0);
        Sector loadedSector = loadedLap.getSectorList().get(0);
        assertEquals(Long.valueOf(3000), loadedSector.getSectorTime());
        assertEquals(123f, loadedSector.getVehicleDataList().get(0).getVehicleSpeed(), 0);

        // Deleting from the profile is expected to remove the recording, lap, sector, vehicle data
        // and profile. The track and its 2 markers hang off no profile and stay.
        loaded.getUserProfile().deleteCascade();
        assertEquals(0, session.getRecordingDao().count());
        assertEquals(0, session.getLapDao().count());
        assertEquals(0, session.getSectorDao().count());
        assertEquals(0, session.getDeprecatedVehicleDataDao().count());
        assertEquals(0, session.getUserProfileDao().count());
        assertEquals(2, session.getTrackMarkerDao().count());
        helper.close();
    }

    /** Builds a schema version 35 database with plain SQL: TRACK without the links, VEHICLE_DATA without the power columns. */
    private void createVersion35(String name) {
        File file = context.getDatabasePath(name);
        // The databases directory may not exist before any helper has opened a file, and
        // openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // TRACK has no DE_LINK column here, so reading and writing it after the upgrade shows the
        // migration added it.
        old.execSQL("CREATE TABLE TRACK (id INTEGER PRIMARY KEY, lapDistance REAL, PICTURE TEXT, NAME TEXT, READONLY INTEGER,"
                + " foreignKey TEXT, countryCode TEXT, GROUP_FOREIGN_KEY TEXT, VARIANT_NAME TEXT, START_EQUALS_FINISH INTEGER,"
                + " referencepoint_id INTEGER, POI_LATITUDE REAL, POI_LONGITUDE REAL, POI_PLACE_ID TEXT)");
        old.execSQL("CREATE TABLE TRACK_MARKER (id INTEGER PRIMARY KEY, DIRECTION REAL, LATITUDE REAL, LONGITUDE REAL, NAME TEXT,"
                + " NUMBER INTEGER, TYPE INTEGER, track_id INTEGER)");
        // VEHICLE_DATA holds only three columns; the upgrade must add the gearbox oil temperature,
        // output power and torque columns queried later.
        old.execSQL("CREATE TABLE VEHICLE_DATA (id INTEGER PRIMARY KEY, cpuTimestamp INTEGER, sector_id INTEGER)");
        // Row id 7 is the data the upgrade test expects to survive the migration.
        old.execSQL("INSERT INTO TRACK (id, lapDistance, NAME) VALUES (?, ?, ?)", new Object[]{7, 5148.0, "Serra Fria"});
        // The stored version 35 is what makes the helpers see an older schema and migrate it to
        // 37.
        old.setVersion(35);
        // Closing here lets the helper open the file by itself.
        old.close();
    }

    @Test
    public void j87_olderDatabaseIsUpgradedByMigrations() {
        createVersion35("old.db");

        ReleaseDatabaseHelper helper = new ReleaseDatabaseHelper(context, "old.db", null);
        Database db = helper.getWritableDb();
        assertEquals(37, ((SQLiteDatabase) db.getRawDatabase()).getVersion());
        DaoSession session = new DaoMaster(db).newSession();
        Track track = session.getTrackDao().load(7L);
        assertEquals("Serra Fria", track.getName());
        // The row predates the link column, so it reads back as null.
        assertNull(track.getDeLink());
        track.setDeLink("https://example.org/de");
        track.update();
        // Cleared again so the reload proves the update reached the table and not just the cached
        // entity.
        session.clear();
        assertEquals("https://example.org/de", session.getTrackDao().load(7L).getDeLink());
        // The query fails if any of the three columns is missing, so a column count of 3 confirms
        // all were added.
        Cursor cursor = db.rawQuery("SELECT GEARBOX_OIL_TEMPERATURE, CURRENT_OUTPUT_POWER, CURRENT_TORQUE FROM VEHICLE_DATA", null);
        assertEquals(3, cursor.getColumnCount());
        cursor.close();
        helper.close();
    }

    @Test
    public void j87_previewHelperUpgradesAndReportsHealthy() {
        createVersion35("preview.db");

        PreviewDatabaseHelper helper = new PreviewDatabaseHelper(context, "preview.db");
        assertTrue(helper.isHealthy());
        assertEquals(37, helper.getVersion2());
        // The cross join only has to compile; it fails if either new column is missing from its
        // table.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT DE_LINK, CURRENT_TORQUE FROM TRACK, VEHICLE_DATA", null);
        assertEquals(2, cursor.getColumnCount());
        cursor.close();
        helper.close();
    }
}
