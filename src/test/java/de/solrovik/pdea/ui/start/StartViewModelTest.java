package de.solrovik.pdea.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.App;
import de.solrovik.pdea.carstate.CarStateEventBus;
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.live.TrackRangeState.RangeStatus;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;

/**
 * The start button's chain of checks, on the drive screen's view model as the app makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartViewModelTest {

    /**
     * Connects the bundled simulator file as the simulator page does and waits until the car is
     * authorized (the car state an earlier test left is overwritten before that can happen).
     */
    static boolean loadSim(ConnectionController connection) throws InterruptedException {
        connection.loadSim("sim://992Ref.sim-v4");
        CarStateEventBus.INSTANCE.getConnectionEvents().setValue(new ManagedCarDeviceStatus(
                connection.getCarConnection(), ManagedCarDeviceStatus.ConnectionState.DISCONNECTED, null));
        return CarLocationProviderTest.await(20, connection::isVehicleReady);
    }

    @Test
    public void j11_startIsRefusedWithoutCarOrLocation() throws Exception {
        StartViewModel start = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class);

        // no car connected and location off: nothing is recorded, the user is asked for location
        Settings.Secure.putInt(App.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        start.startTrackRecording(null, RangeStatus.TRACK_IS_IN_RANGE);
        CarLocationProviderTest.await(1, () -> start.getConnectionState().getValue() != null);
        assertEquals(TimeFormatter.LocationStatus.LOCATION_MODE_OFF, start.getConnectionState().getValue());
        assertNull(App.get().getLiveManager().getRecording());

        // the car connected but no location permission: the permission is asked for
        assertTrue(loadSim(App.get().getConnectionManager()));
        assertTrue(CarLocationProviderTest.await(5, () -> CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation) != null));
        start.startTrackRecording(null, RangeStatus.TRACK_IS_IN_RANGE);
        CarLocationProviderTest.await(1, () -> start.getConnectionState().getValue() != TimeFormatter.LocationStatus.LOCATION_MODE_OFF);
        assertEquals(TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST, start.getConnectionState().getValue());
        CarLocationProviderTest.release(App.get().getConnectionManager());
    }
}
