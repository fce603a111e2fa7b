package de.solrovik.pdea.lapfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Handler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.database.ReleaseDatabaseHelper;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.live.TrackRangeState.RangeStatus;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.store.model.DaoMaster;
import de.solrovik.pdea.store.model.Track;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;

/** The nearby-track range check (J29) as App starts it, fed through the car layer's position path. */
@RunWith(RobolectricTestRunner.class)
public class RangeCheckerTest {

    public static void position(double latitude, double longitude) {
        Location location = new Location("Record");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        App.getInstance().getServiceController().requestCheck();
        SubscriptionManager.getInstance().getSubscriptionHandler().handleDataSubscription(
                new DataObject(location.getTime(), null, CclDataUrls.GeoLocation, null, 0, location));
    }

    /**
     * Waits until the range checker has run what was posted to it (the checks of the positions
     * sent): the range store and the import events are shared by the tests and hold the last test's values.
     */
    private static void checked() throws InterruptedException {
        Handler handler = ReflectionHelpers.getField(App.getInstance().getServiceController(), "handler");
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** The app has one range checker: the one of this test's App checks no position of the next test. */
    @After
    public void appGone() {
        App.getInstance().getServiceController().pause();
    }

    @Test
    public void j29_tracksNearThePositionAreInRangeByDistanceFarOnesAreNot() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordingManagerTest.track("kestrel_ridge_gp");

        // at the Grand Prix circuit's start/finish line: in range, the nearest track first
        position(-44.8279896, 169.4224079);
        checked();
        assertTrue(TrackRangeStore.INSTANCE.getRangeStatus() + " " + TrackRangeStore.INSTANCE.getTracks(),
                CarLocationProviderTest.await(30, () -> TrackRangeStore.INSTANCE.getRangeStatus() == RangeStatus.TRACK_IS_IN_RANGE
                && TrackRangeStore.INSTANCE.getTracks() != null && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        assertEquals("kestrel_ridge_gp", TrackRangeStore.INSTANCE.getTracks().get(0).getForeignKey());
        float nearest = TrackRangeStore.INSTANCE.getTracks().get(0).getDistance();
        for (de.solrovik.pdea.store.model.Track track : TrackRangeStore.INSTANCE.getTracks()) {
            assertTrue(track.getDistance() >= nearest && track.getDistance() < 10_000);
        }

        // 50 km away: out of range, no track listed
        position(-45.28, 169.42);
        assertTrue(CarLocationProviderTest.await(30, () -> TrackRangeStore.INSTANCE.getRangeStatus() == RangeStatus.NO_TRACK_IS_IN_RANGE
                && TrackRangeStore.INSTANCE.getTracks() != null && TrackRangeStore.INSTANCE.getTracks().isEmpty()));
    }

    /**
     * Waits until the start's imports are done (the sample stint's comes after the tracks'), by this App's own flag: the
     * import events are the process's, and the previous test's DONE may still stand in them.
     */
    public static boolean startImportsDone() throws InterruptedException {
        return CarLocationProviderTest.await(60, () -> App.get().getPreferenceStore().isSampleDataImported());
    }

    /** The database opened anew (as after the permissions): a position checked after App's prepare, before its start. */
    @Test
    public void positionCheckedBeforeStartListsTheTracksOfTheDatabaseOpenedAnew() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordingManagerTest.track("kestrel_ridge_gp");
        // sent again until listed, as in tracksListedBeforeTheDatabaseOpenedAnewAreReadFromIt
        assertTrue(CarLocationProviderTest.await(60, () -> {
            position(-44.8279896, 169.4224079);
            return TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue() != null
                    && !TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue().getTracks().isEmpty();
        }));
        checked();

        // the start's imports done, as before the permissions page (their writes would hold the database)
        assertTrue(startImportsDone());
        App app = App.getInstance();
        app.closeDatabase();
        ReleaseDatabaseHelper helper = new ReleaseDatabaseHelper(app, app.getDatabaseName(), null);
        ReflectionHelpers.setField(app, "daoSession", new DaoMaster(helper.getWritableDatabase()).newSession());
        List<Track> before = TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue().getTracks();
        app.getServiceController().prepare();
        position(-44.8279896, 169.4224079);
        checked();
        assertTrue(CarLocationProviderTest.await(30, () -> TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue().getTracks() != before));
        // the start screen reads each listed track's variants from the database
        assertEquals("kestrel_ridge_gp", TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue().getTracks().get(0).getAllVariants().get(0).getForeignKey());
    }

    /** The database opened anew with no position after it (a car whose VIN the list lacks is dropped): the tracks listed are read from it. */
    @Test
    public void tracksListedBeforeTheDatabaseOpenedAnewAreReadFromIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordingManagerTest.track("kestrel_ridge_gp");
        // the position sent again, as the car sends it, until the tracks near it are listed: the range checker takes the
        // bundled tracks when their import is done, which under load may come after this track is stored
        assertTrue(CarLocationProviderTest.await(60, () -> {
            position(-44.8279896, 169.4224079);
            return TrackRangeStore.INSTANCE.getTracks() != null && !TrackRangeStore.INSTANCE.getTracks().isEmpty();
        }));
        checked();
        assertTrue(startImportsDone());

        SubscriptionManager.getInstance().resetDataObjectCache();
        App.getInstance().closeDatabase();
        App.getInstance().restartDatabase();
        assertTrue(CarLocationProviderTest.await(90, () -> {
            try {
                return !TrackRangeStore.INSTANCE.getTrackResultLiveData().getValue().getTracks().get(0).getAllVariants().isEmpty();
            } catch (IllegalStateException closed) {
                return false;
            }
        }));
    }
}
