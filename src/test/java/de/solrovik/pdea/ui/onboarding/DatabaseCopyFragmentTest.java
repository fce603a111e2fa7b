/*
 * Tests the takeover of a legacy database. openCopyScreen launches the app and waits until
 * onboarding shows and the start-up imports are done. It then writes a schema version 36 file
 * where the app looks, grants storage write and navigates to the copy screen. Each test clicks
 * update or cancel, then steps the main looper with runUntilNavigatedOn until first use shows.
 * buildVersion36 creates the current schema and rebuilds VEHICLE_DATA without three columns, so
 * only an upgrade can bring them back.
 */
package de.solrovik.pdea.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.navigation.NavDestination;

import com.garnorex.track.precision.R;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.DaoMaster;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.StoragePaths;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.function.IntPredicate;

/** J07: the database of the former app version, found on external storage, is taken over. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseCopyFragmentTest {

    /** Lets the main looper and the background work run until the shown destination fits. */
    private static void runUntilShown(IntPredicate destination) throws InterruptedException {
        // Sets a 60 s wall-clock limit. Each round advances the main looper 100 ms of simulated
        // time, then sleeps 20 ms of real time so background threads can make progress.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            // The nav controller can still be null right after launch, and that counts as nothing
            // shown yet.
            NavDestination shown = App.get().getMainNavController() == null ? null
                    : App.get().getMainNavController().getCurrentDestination();
            if (shown != null && destination.test(shown.getId())) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A schema version 36 database: VEHICLE_DATA without the power, torque and gearbox columns; one own track. */
    private static void buildVersion36(File file) {
        // The database directory may not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // greenDAO's createAllTables is given false, so it issues plain CREATE TABLE statements on
        // the new, empty file.
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        String vehicleData;
        // Reads the CREATE statement SQLite stored for VEHICLE_DATA, so the table can be rebuilt
        // from it.
        try (Cursor cursor = old.rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[]{"VEHICLE_DATA"})) {
            cursor.moveToFirst();
            vehicleData = cursor.getString(0);
        }
        old.execSQL("DROP TABLE VEHICLE_DATA");
        // The pattern removes a comma, any whitespace and one quoted column of type REAL. For
        // example, `, "CURRENT_TORQUE" REAL` disappears. It is applied to each of the three names
        // wherever they match.
        old.execSQL(vehicleData.replaceAll(",\\s*\"(GEARBOX_OIL_TEMPERATURE|CURRENT_OUTPUT_POWER|CURRENT_TORQUE)\" REAL", ""));
        // Inserts one user track, not read-only, that the tests look up by name afterwards.
        old.execSQL("INSERT INTO TRACK (NAME, READONLY) VALUES (?, ?)", new Object[]{"Home Loop", 0});
        // Sets SQLite's user_version to 36, the version that open helpers compare against when
        // upgrading.
        old.setVersion(36);
        old.close();
    }

    /** Starts the app, puts a legacy database where the code looks for it and opens the copy screen. */
    private static File openCopyScreen() throws InterruptedException {
        App app = App.get();
        Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceStore prefs = app.getSharedPreferencesHelper();
        // Besides onboarding being shown, the sample data flag and a last tracks version of 1 must
        // be set before the legacy file is written.
        runUntilShown(id -> id == R.id.appOnboardingFragment && prefs.isSampleDataImported() && prefs.getLastTracksVersion() == 1);
        // This is the file name and directory the copy screen looks for.
        File legacy = new File(StoragePaths.getDatabaseDir(), "PorscheRaceApp.sqlite");
        buildVersion36(legacy);
        // The grant is made on the application's shadow before the copy screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getMainNavController().navigate(R.id.action_appOnboardingFragment_to_databaseCopyFragment);
        // Gives the looper 1 s of simulated time to build the copy screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return legacy;
    }

    /** Runs one main looper task at a time: stops once the screen has navigated on, before the next screen is built. */
    private static void runUntilNavigatedOn() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60_000;
        // Steps one task at a time, so the loop stops as soon as the destination changes and
        // before the next screen's tasks run.
        while (App.get().getMainNavController().getCurrentDestination().getId() == R.id.databaseCopyFragment) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A zero next task time means nothing is queued. In that case it sleeps 20 ms so
            // background work can post its result.
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
                Thread.sleep(1);
            }
        }
        // Both update and cancel end on first use.
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());
    }

    @Test
    public void j07_legacyDatabaseIsCopiedUpgradedAndOpened() throws Exception {
        App app = App.get();
        File legacy = openCopyScreen();
        // nothing tapped yet: no "Please wait…" and no progress bar
        for (int id : new int[]{R.id.pleaseWait, R.id.progressBar}) assertFalse(app.getCurrentActivity().findViewById(id).isShown());
        // The button is clicked directly, without a Start step.
        app.getCurrentActivity().findViewById(R.id.btnUpdate).performClick();
        runUntilNavigatedOn();

        // After the copy the legacy file is gone from external storage.
        assertFalse(legacy.exists());
        assertNotNull(app.getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Home Loop")).unique());
        // There are 11 tracks in all, the legacy "Home Loop" among them.
        assertEquals(11, app.getTrackDao().count());
        // Selecting CURRENT_TORQUE only works if the upgrade added the dropped column back. SQLite
        // rejects a query on a column that does not exist.
        try (Cursor cursor = app.getDaoSession().getDatabase().rawQuery("SELECT CURRENT_TORQUE FROM VEHICLE_DATA", null)) {
            assertEquals(1, cursor.getColumnCount());
        }
    }

    @Test
    public void j07_cancelSetsTheLegacyDatabaseAside() throws Exception {
        App app = App.get();
        File legacy = openCopyScreen();
        app.getCurrentActivity().findViewById(R.id.btnCancel).performClick();
        runUntilNavigatedOn();

        assertFalse(legacy.exists());
        // Cancel renames the file with an "ignore_" prefix instead of deleting it, and its track
        // is not imported.
        assertTrue(new File(StoragePaths.getDatabaseDir(), "ignore_PorscheRaceApp.sqlite").exists());
        assertNull(app.getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Home Loop")).unique());
    }
}
