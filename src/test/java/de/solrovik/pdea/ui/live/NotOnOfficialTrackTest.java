/*
 * Checks that starting a recording with no official track in range goes through the disclaimer
 * screen to the map screen, and that the recording runs. One test uses the simulator car and
 * forces the off-range start. It then searches the map's markers for one at the car's cached
 * position and heading, checks that the camera shows it, and recreates the activity while the old
 * fragment handles a position. The other test sets the car's values itself, about 4.5 km from the
 * track with a gear, and checks that the camera frames both the track's first marker and the car.
 */
package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarInterfaceTest;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.live.TrackRangeState;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.ui.live.DriveJobsTest;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.util.PreferenceStore;
import standin.car.CarDataInterface;
import standin.maps.PlayServicesMaps;
import com.google.android.gms.maps.model.LatLng;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.solrovik.pdea.CclDataUrls;

/** Recording off an official track (J30), with the simulator car connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotOnOfficialTrackTest {

    /**
     * Only the second test sets this field, and release closes it when it is non-null. In the
     * first test a local Location named car shadows it, so the field stays null there.
     */
    private CarDataInterface car;

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        if (car != null) car.close();
        Start.forgetWorkManager();
    }

    @Test
    public void j30_startOutOfRangeRecordsAfterTheDisclaimerOnTheMapView() throws Exception {
        // Installed before the app starts, so that the map screen gets a map whose markers and
        // camera PlayServicesMaps.last() can read later.
        PlayServicesMaps.install();
        Screen screen = DriveJobsTest.started();
        DriveJobsTest.simulatorCar(screen);
        // Waits only for the tracks to be loaded, not for a range status, because the next call
        // passes the range status itself.
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(40, () -> TrackRangeStore.INSTANCE.getTracks() != null
                && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        StartViewModel start = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class);
        // Passing NO_TRACK_IS_IN_RANGE sends the start down the off-track path whatever the car's
        // real range is, and the first loaded track is the one recorded.
        start.startTrackRecording(TrackRangeStore.INSTANCE.getTracks().get(0), TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE);
        assertTrue(CarLocationProviderTest.await(3, () -> "notOfficialTrackDisclaimerFragment".equals(screen.destination())));
        // Lets the disclaimer lay out before its Continue button is tapped.
        Screen.run(1);
        screen.tap("btnContinue");
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(3, () -> "notOnOfficialTrackFragment".equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
        // the live map: the car's marker where the car is, turned to its heading, and in view
        PlayServicesMaps.HostMap map = PlayServicesMaps.last();
        android.location.Location car = null;
        PlayServicesMaps.Shape position = null;
        // Tries up to 30 one-second runs and stops as soon as a matching marker is found.
        for (int i = 0; i < 30 && position == null; i++) {
            Screen.run(1);
            // the replayed car moves on the wall clock and its marker follows a posted update: a
            // marker within the distance that the car covers in two seconds, turned to its heading
            car = (android.location.Location) CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation).objectValue;
            for (PlayServicesMaps.Shape marker : map.markers) {
                LatLng at = (LatLng) marker.get("position");
                // Skips markers that have no position or whose rotation is not a Float, so the
                // casts below cannot fail.
                if (at == null || !(marker.get("rotation") instanceof Float)) continue;
                float[] metres = new float[1];
                // The distance in metres is written to metres[0]. Location.getSpeed is in metres
                // per second, so at 20 m/s any marker within 2 + 40 = 42 m counts.
                android.location.Location.distanceBetween(car.getLatitude(), car.getLongitude(), at.latitude, at.longitude, metres);
                // The +540 and the modulo give the smaller angle between rotation and bearing
                // across the 0/360 wrap. For example, rotation 350 and bearing 10 give (340 + 540)
                // % 360 = 160, minus 180 is -20, so the angle is 20 degrees.
                float turn = Math.abs(((Float) marker.get("rotation") - car.getBearing() + 540) % 360 - 180);
                if (metres[0] < 2 + 2 * car.getSpeed() && turn < 30) position = marker;
            }
        }
        assertNotNull("no marker where the car is, turned to its heading", position);
        LatLng at = (LatLng) position.get("position");
        // The marker must lie in the visible region and the zoom must be above 12, so a map zoomed
        // far out fails even when the marker is in view.
        assertTrue(map.camera.toString(), map.visibleRegion().latLngBounds.contains(at) && map.camera.zoom > 12);
        // the phone turned just as the car sent a position (the recreation is queued first): the position posted for
        // the old screen's map is dropped
        NotOnOfficialTrackFragment turned = (NotOnOfficialTrackFragment) screen.fragment();
        screen.activity.recreate();
        // Called on the fragment captured before recreate, with the recreation already queued, so
        // the position arrives for the fragment that is being replaced.
        turned.handleDataSubscription(CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation));
        Screen.run(2);
        // After two runs the recreated activity must still be on the map screen.
        assertEquals("notOnOfficialTrackFragment", screen.destination());
    }

    @Test
    public void j30_startOutOfRangeWithTheCarsGearOpensTheRecording() throws Exception {
        PlayServicesMaps.install();
        // the car 4.5 km north of the track, moving, with its gear among its values
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        // The gear is set before the connection, so that CurrentGear exists as a data object by
        // the time the start is pressed.
        car.set("CurrentGear", "CurrentGear", "3");
        // With the South hemisphere set below, this latitude becomes -44.79, the value used for
        // the car's expected point further down.
        car.set("GeoPosition", "Latitude", "44.79");
        car.set("GeoPosition", "Longitude", "169.4127");
        car.set("GeoPosition", "NorthSouthHemisphere", "South");
        car.set("GeoPosition", "EastWestHemisphere", "East");
        car.set("DisplayedVehicleSpeed", "DisplayedVehicleSpeed", "60");
        de.solrovik.pdea.store.model.Car known = new de.solrovik.pdea.store.model.Car();
        known.setVin(CarInterfaceTest.LISTED_VIN);
        known.setModel("Alpha GT");
        App.get().getDaoSession().getCarDao().insert(known);
        App.get().getPreferenceStore().markTutorialShownByVin(CarInterfaceTest.LISTED_VIN);
        Screen screen = DriveJobsTest.started();
        App.get().getConnectionManager().connect();
        // Waits for authorization, the gear data object and the loaded tracks, so that the start
        // press sees all three.
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(40, () -> CarInterfaceTest.authorized()
                && CarConnectManager.getInstance().getDataObject(CclDataUrls.CurrentGear) != null && TrackRangeStore.INSTANCE.getTracks() != null
                && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(3, () -> "notOfficialTrackDisclaimerFragment".equals(screen.destination())));
        Screen.run(1);
        screen.tap("btnContinue");
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(3, () -> "notOnOfficialTrackFragment".equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
        // the live map frames the track's start and the car, 4.5 km apart, on the phone's screen
        PlayServicesMaps.HostMap map = PlayServicesMaps.last();
        // The first of the track's markers is taken as its start for the framing check.
        de.solrovik.pdea.store.model.TrackMarker start = App.get().getLiveManager().getTrack().getTrackMarkerList().get(0);
        LatLng line = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng at = new LatLng(-44.79, 169.4127);
        // Polls for up to 10 seconds because the camera may move after the screen shows. Both
        // points must lie inside the same visible region.
        assertTrue(map.camera.toString(), CarLocationProviderTest.await(10, () -> map.visibleRegion().latLngBounds.contains(line)
                && map.visibleRegion().latLngBounds.contains(at)));
    }
}
