package de.solrovik.pdea.lapfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.live.TrackRangeState.RangeStatus;
import de.solrovik.pdea.live.TrackRangeStore;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;

/** The nearby-track range check (J29) as App starts it, fed through the car layer's position path. */
@RunWith(RobolectricTestRunner.class)
public class RangeCheckerTest {

    static void position(double latitude, double longitude) {
        Location location = new Location("Record");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        App.getInstance().getServiceController().requestCheck();
        SubscriptionManager.getInstance().getSubscriptionHandler().handleDataSubscription(
                new DataObject(location.getTime(), null, CclDataUrls.GeoLocation, null, 0, location));
    }

    @Test
    public void j29_tracksNearThePositionAreInRangeByDistanceFarOnesAreNot() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordingManagerTest.track("kestrel_ridge_gp");

        // at the Grand Prix circuit's start/finish line: in range, the nearest track first
        position(-44.8279896, 169.4224079);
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
}
