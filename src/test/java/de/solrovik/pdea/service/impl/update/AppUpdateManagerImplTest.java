/*
 * Checks the work App does once its database is open: importing the bundled tracks and a sample
 * stint, filling the car repository, mending recordings and deleting temporary export files.
 * Before each test, startedApp waits until the preferences report the sample imported and tracks
 * version 1. restart reopens the database and waits until both the track and the sample import
 * events report DONE, so tests can compare counts before and after a second start. runUntil steps
 * the main looper by 100 ms with short sleeps between and fails after 60 seconds.
 */
package de.solrovik.pdea.service.impl.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.solrovik.pdea.App;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The imports and repairs that App starts once its database is open (App from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerImplTest {

    private App app;
    private PreferenceStore prefs;

    /** Lets the main looper and the background imports run until done holds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 60 seconds from now; the assert below fails the test once it has passed.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the looper's clock on by 100 ms and runs the messages due in that
            // span; the sleep gives the background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean done(ImportEvent event) {
        // A null event, one that has never been set, counts as not done.
        return event != null && event.getState() == ImportEvent.State.DONE;
    }

    /** Starts the imports again as App does when it reopens its database, and waits for them. */
    private void restart() throws InterruptedException {
        // The sample event is set back to NONE first, or the wait below could end at once on the
        // DONE left from the earlier start.
        ImportEventProvider.INSTANCE.getSampleRecordDataEvent().setValue(new ImportEvent(ImportEvent.State.NONE));
        app.restartDatabase();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> done(ImportEventProvider.INSTANCE.getTrackImportDataEvent().getValue())
                && done(ImportEventProvider.INSTANCE.getSampleRecordDataEvent().getValue()));
    }

    @Before
    public void startedApp() throws InterruptedException {
        app = App.get();
        prefs = app.getSharedPreferencesHelper();
        // Both conditions must hold: the sample imported and the recorded tracks version equal to
        // 1.
        runUntil(() -> prefs.isSampleDataImported() && prefs.getLastTracksVersion() == 1);
    }

    @Test
    public void j88_startImportsBundledDataOnce() throws InterruptedException {
        TrackDao trackDao = app.getTrackDao();
        // Looked up by its foreign key; unique() expects at most one such track.
        Track track = trackDao.queryBuilder().where(TrackDao.Properties.ForeignKey.eq("kestrel_ridge_gp")).unique();
        assertEquals("Grand Prix", track.getVariantName());
        // Ten tracks after the start.
        assertEquals(10, trackDao.count());
        assertEquals(3, track.getTrackMarkerList().size());
        Recording sample = app.getRecordingDao().loadAll().get(0);
        assertEquals("Walter", sample.getUserProfile().getGivenname());
        assertEquals(track.getId(), sample.getTrackId());
        assertEquals(3, sample.getLapList().size());

        // The car data fills in on its own, so the test waits for 9 ranged tracks, a speed colour
        // other than white and a non-empty result for the car code.
        runUntil(() -> app.getCarRepository().getRangedTracks().size() == 9
                && app.getCarRepository().findColor("speed", false) != android.graphics.Color.WHITE
                && !app.getCarRepository().evaluateCar("XYZAB199XNX200042").isEmpty());
        assertEquals(0xFF3A8FD9, app.getCarRepository().findColor("speed", false));
        assertEquals("Alpha GT", app.getCarRepository().evaluateCar("XYZAB199XNX200042").get(0));

        // Counts taken before the restart; a second start must add no markers, GPS rows, tracks,
        // recordings or profiles.
        long markers = app.getTrackMarkerDao().count();
        long gps = app.getGpsDao().count();
        restart();
        assertEquals(10, trackDao.count());
        assertEquals(markers, app.getTrackMarkerDao().count());
        assertEquals(gps, app.getGpsDao().count());
        assertEquals(1, app.getRecordingDao().count());
        assertEquals(1, app.getUserProfileDao().count());
    }

    @Test
    public void j88_tracksAreImportedAgainOnlyFromANewerFile() throws InterruptedException {
        Track track = app.getTrackDao().queryBuilder().where(TrackDao.Properties.ForeignKey.eq("brenholm_ring")).unique();
        track.setName("Renamed");
        track.update();

        // With version 1 already recorded, the restart leaves the renamed track as it is.
        restart();
        app.getDaoSession().clear();
        assertEquals("Renamed", app.getTrackDao().load(track.getId()).getName());

        // With version 0 recorded, the next start imports the tracks again: the name comes back,
        // version 1 is recorded and there are still ten tracks, no duplicates.
        prefs.setLastTracksVersion(0);
        restart();
        app.getDaoSession().clear();
        assertEquals("Brenholm Ring", app.getTrackDao().load(track.getId()).getName());
        assertEquals(1, prefs.getLastTracksVersion());
        assertEquals(10, app.getTrackDao().count());
    }

    @Test
    public void j88_repairsRecordingsAndClearsTemporaryExportFiles() throws Exception {
        Recording sample = app.getRecordingDao().loadAll().get(0);
        // A recording in the sample's profile and on its track, with a start value of 1000.
        Recording open = new Recording(null, "Open", null, 1000L, 0L, sample.getUserProfileId(), null, null, null,
                null, null, sample.getTrackId(), null, false, 0, null, null, null, null, null, null, 0);
        app.getRecordingDao().insert(open);
        Lap ended = new Lap(null, null, 0, 100f, 0f, 1, 5000L, 1000L, open.getId());
        app.getLapDao().insert(ended);
        // the last sector of a lap cut off by the end of a stint, as a build before the mend stored it
        Sector first = new Sector(null, 1, 0f, 1000L, 2999L, ended.getId());
        // This sector has no end; after the restart it is expected to end at 5000 while the first
        // sector keeps 2999.
        Sector last = new Sector(null, 2, 50f, 3000L, null, ended.getId());
        app.getSectorDao().insert(first);
        app.getSectorDao().insert(last);
        // A second lap with no value in the slot that holds 5000 for the first; the repaired
        // recording is expected to keep one lap only.
        app.getLapDao().insert(new Lap(null, null, 0, 100f, 0f, 2, null, 5000L, open.getId()));
        Recording empty = new Recording(null, "Empty", null, 2000L, 0L, sample.getUserProfileId(), null, null, null,
                null, null, sample.getTrackId(), null, false, 0, null, null, null, null, null, null, 0);
        app.getRecordingDao().insert(empty);
        // A recording whose only lap has no value in that slot; the restart is expected to delete
        // it.
        app.getLapDao().insert(new Lap(null, null, 0, 100f, 0f, 1, null, 2000L, empty.getId()));

        File exportDir = StoragePaths.getDownloadExportDir();
        exportDir.mkdirs();
        // The file with the source_ prefix is expected to be deleted on start, stint.csv to be
        // kept.
        File temporary = new File(exportDir, "source_stint.csv");
        File kept = new File(exportDir, "stint.csv");
        assertTrue(temporary.createNewFile() && kept.createNewFile());

        restart();
        // The repairs are awaited on their own, since they may end after the import events report
        // DONE.
        runUntil(() -> app.getRecordingDao().load(empty.getId()) == null && app.getSectorDao().load(last.getId()).getTimestampEnd() != null);
        // Cleared so the loads below read the repaired rows from the database, not cached objects.
        app.getDaoSession().clear();
        Recording repaired = app.getRecordingDao().load(open.getId());
        assertEquals(Long.valueOf(5000L), repaired.getTimestampEnd());
        assertEquals(1, repaired.getLapList().size());
        assertEquals(Long.valueOf(5000L), app.getSectorDao().load(last.getId()).getTimestampEnd());
        assertEquals(Long.valueOf(2999L), app.getSectorDao().load(first.getId()).getTimestampEnd());
        assertFalse(temporary.exists());
        assertTrue(kept.exists());
    }
}
