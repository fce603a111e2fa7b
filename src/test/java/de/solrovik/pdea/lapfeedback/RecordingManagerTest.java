/*
 * Tests lap and sector recording by the app's LiveManager, fed with positions from the bundled
 * simulator file through the subscription handler's data path. track polls the track DAO until the
 * import has stored the track, and idle advances Robolectric's main looper in 100 ms steps.
 * simPositions rebuilds the file's GeoLocation entries as DataObjects, shifted to the current time
 * and carrying the distance driven. Each test prepares the track, starts recording, feeds the
 * first four fifths of the positions, ends the recording at a simulated time, and idles. It then
 * reloads the recording from the DAO and checks its laps and sectors. The other tests in this
 * package reuse track and idle.
 */
package de.solrovik.pdea.lapfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.analysis.StintData;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler.SubscriptionHandler;

/**
 * Lap and sector detection as the app joins it: the live manager the DI gives App, fed by the
 * car connectivity layer's data path with the positions of the bundled simulator drive.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {

    /**
     * Each step advances the paused main looper's clock by 100 ms, running whatever falls due,
     * then sleeps 50 ms of real time so background threads can make progress. For example,
     * idle(10) moves the looper on 1 s in about half a second of wall time.
     */
    static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The bundled track, once App has imported it. */
    public static Track track(String key) throws InterruptedException {
        // At most 100 tries of one idle step each, about 10 s of looper time; after that the test
        // fails with AssertionError naming the key.
        for (int i = 0; i < 100; i++) {
            List<Track> tracks = App.getInstance().getTrackDao().queryBuilder()
                    .where(TrackDao.Properties.ForeignKey.eq(key)).list();
            if (!tracks.isEmpty()) return tracks.get(0);
            idle(1);
        }
        throw new AssertionError("track not imported: " + key);
    }

    /**
     * The GeoLocation entries of the bundled simulator file as the simulator sends them: times
     * moved to now, the distance driven in doubleValue.
     */
    public static List<DataObject> simPositions() throws Exception {
        List<DataObject> positions = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(App.getInstance().getAssets().open("sim/992Ref.sim-v4")));
        long shift = 0;
        double distance = 0;
        Location last = null;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            JSONObject json = new JSONObject(line);
            if (!json.getString("url").equals("CCL://GeoLocation")) continue;
            // Split takes a regex, so the pipe is escaped. By index, the fields read are 1
            // longitude, 2 latitude, 4 bearing, 5 speed and 6 accuracy.
            String[] f = json.getString("stringValue").split("\\|");
            long time = json.getLong("timestamp");
            // The first entry's time is moved to now, and every later entry is moved by the same
            // amount, so the gaps between positions stay as recorded.
            if (shift == 0) shift = System.currentTimeMillis() - time;
            Location location = new Location("Record");
            location.setTime(time + shift);
            location.setLongitude(Double.parseDouble(f[1]));
            location.setLatitude(Double.parseDouble(f[2]));
            location.setBearing(Float.parseFloat(f[4]));
            location.setSpeed(Float.parseFloat(f[5]));
            location.setAccuracy(Float.parseFloat(f[6]));
            // Cumulative distance in meters from the previous position, 0 for the first.
            if (last != null) distance += location.distanceTo(last);
            last = location;
            // The distance goes in as the object's numeric value, and both the data object and the
            // location get the shifted time.
            positions.add(new DataObject(time + shift, null, CclDataUrls.GeoLocation, null, distance, location));
        }
        in.close();
        return positions;
    }

    @Test
    public void j28_simulatedDriveRecordsLapsAndSectors() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LiveManager liveManager = App.getInstance().getLiveManager();
        Track track = track("kestrel_ridge_gp");
        List<DataObject> positions = simPositions();

        // A main user profile is stored and made the active one before recording starts.
        UserProfile driver = new UserProfile();
        driver.setGivenname("Anna");
        driver.setType(UserProfile.ProfileType.MAIN.ordinal());
        App.getInstance().getUserProfileDao().insert(driver);
        App.getInstance().getPreferenceStore().setActiveProfileId(driver.getId());

        liveManager.prepareTrack(track);
        liveManager.startRecording();
        // the stint ends some 60 s into the second lap, which is kept as more than half of it is driven
        List<DataObject> driven = positions.subList(0, positions.size() * 4 / 5);
        for (DataObject position : driven) {
            SubscriptionManager.getInstance().getSubscriptionHandler().handleDataSubscription(position);
        }
        // The recording ends at the last fed position's time, not at the wall clock, which can be
        // earlier than the shifted timestamps.
        liveManager.endRecording(driven.get(driven.size() - 1).timestamp);
        // Gives the looper 1 s of simulated time to finish whatever the end of the recording
        // posted before the DAO is read.
        idle(10);

        Recording recording = App.getInstance().getRecordingDao().load(liveManager.getRecording().getId());
        assertEquals(track.getId(), recording.getTrackId());
        List<Lap> laps = recording.getLapList();
        assertTrue("laps: " + laps.size(), laps.size() >= 2);
        Lap first = laps.get(0);
        assertNotNull(first.getTimestampEnd());
        List<Sector> sectors = first.getSectorList();
        // The lap must split into three sectors whose durations add up to the lap time within 10
        // ms.
        assertEquals(3, sectors.size());
        long lapTime = first.getTimestampEnd() - first.getTimestampStart();
        long sectorTimes = 0;
        for (Sector sector : sectors) sectorTimes += sector.getTimestampEnd() - sector.getTimestampStart();
        assertEquals(lapTime, sectorTimes, 10);
        assertTrue("lap time " + lapTime, lapTime > 30000 && lapTime < 150000);
        // every sector has its end, the last one of the lap that the end of the stint cut off too
        Lap cutOff = laps.get(laps.size() - 1);
        // The lap that the end of the stint cut off must be flagged invalid, yet its sectors still
        // need end times.
        assertTrue(cutOff.isInvalid());
        for (Lap lap : laps) for (Sector sector : lap.getSectorList()) assertNotNull(sector.getTimestampEnd());
    }

    @Test
    public void j28_lapTriggerRecordsLapsAtTheCarsCrossings() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LiveManager liveManager = App.getInstance().getLiveManager();
        Track track = track("kestrel_ridge_gp");
        List<DataObject> positions = simPositions();
        SubscriptionHandler car = SubscriptionManager.getInstance().getSubscriptionHandler();
        App.getInstance().getPreferenceStore().setActiveProfileId(StintData.driver("Anna").getId());

        // The crossings fall at n / 5, 2n / 5 and 3n / 5, and end is the time of position 4n / 5,
        // the first one not fed. For example, with n = 1,000 the crossings are positions 200, 400
        // and 600, positions 0 to 799 are fed, and the end is position 800's time.
        int n = positions.size(), lapNumber = 1;
        long end = positions.get(n * 4 / 5).timestamp;
        Recording recording;
        try {
            // the car's lap timer runs, so it marks the laps and the track's markers do not
            car.handleDataSubscription(new DataObject(positions.get(0).timestamp, null, CclDataUrls.LAP_TIMER_RUNNING, null, 1, null));
            liveManager.prepareTrack(track);
            liveManager.startRecording();
            recording = liveManager.getRecording();
            for (DataObject position : positions.subList(0, n * 4 / 5)) {
                car.handleDataSubscription(position);
                // at three crossings the car counts up its lap number and its lap timer drops
                if (position == positions.get(n / 5) || position == positions.get(n * 2 / 5) || position == positions.get(n * 3 / 5)) {
                    // At each crossing the lap number rises to 2, 3 and then 4, and the timer
                    // values 2 then 1 make the drop.
                    car.handleDataSubscription(new DataObject(position.timestamp, null, CclDataUrls.LAP_NUMBER, null, ++lapNumber, null));
                    car.handleDataSubscription(new DataObject(position.timestamp, null, CclDataUrls.LAP_TIMER, null, 2, null));
                    car.handleDataSubscription(new DataObject(position.timestamp, null, CclDataUrls.LAP_TIMER, null, 1, null));
                }
            }
        } finally {
            // the car's lap timer stops; its value stays cached for the next stint
            car.handleDataSubscription(new DataObject(end, null, CclDataUrls.LAP_TIMER_RUNNING, null, 0, null));
        }
        liveManager.endRecording(end);
        idle(10);

        // Reloaded from the DAO to read what was stored, and checked for null because the
        // recording may have been deleted when it ended.
        recording = App.getInstance().getRecordingDao().load(recording.getId());
        assertNotNull("recording deleted", recording);
        List<Lap> laps = recording.getLapList();
        assertTrue("laps: " + laps.size(), laps.size() >= 2);
        for (Lap lap : laps.subList(0, 2)) {
            assertNotNull(lap.getTimestampStart());
            assertNotNull(lap.getTimestampEnd());
        }
        // The second lap must start after the first one ends.
        assertTrue(laps.get(1).getTimestampStart() > laps.get(0).getTimestampEnd());
    }
}
