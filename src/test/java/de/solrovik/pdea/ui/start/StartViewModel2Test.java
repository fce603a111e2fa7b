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
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.live.TrackRangeState.RangeStatus;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;

/**
 * The start button's chain of checks, on the drive screen's view model as the app makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartViewModel2Test {

    @Test
    public void j11_startIsRefusedWithoutCarOrLocation() throws Exception {
        StartViewModel2 start = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel2.class);

        // no car connected and location off: nothing is recorded, the user is asked for location
        Settings.Secure.putInt(App.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        start.startTrackRecording(null, RangeStatus.TRACK_IS_IN_RANGE);
        CarLocationProviderTest.await(1, () -> start.getConnectionState().getValue() != TimeFormatter.LocationStatus.NONE);
        assertEquals(TimeFormatter.LocationStatus.LOCATION_MODE_OFF, start.getConnectionState().getValue());
        assertNull(App.get().getLiveManager().getRecording());

        // the car connected but no location permission: the permission is asked for
        App.get().getConnectionManager().loadSim("sim://992Ref.sim-v4");
        assertTrue(CarLocationProviderTest.await(15, () -> App.get().getConnectionManager().isVehicleReady()
                && CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation) != null));
        start.startTrackRecording(null, RangeStatus.TRACK_IS_IN_RANGE);
        CarLocationProviderTest.await(1, () -> start.getConnectionState().getValue() != TimeFormatter.LocationStatus.LOCATION_MODE_OFF);
        assertEquals(TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST, start.getConnectionState().getValue());
        CarLocationProviderTest.release(App.get().getConnectionManager());
    }
}
