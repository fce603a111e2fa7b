/*
 * Checks how DeviceUrl parses a source URL into handler, connection type and address, which forms
 * it refuses, and how DataObjectUrl splits a data object path into signal and element. No
 * Robolectric runner is used, as these parsers are tested on their own.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.ConnectionType;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;

import org.junit.Test;

public class DeviceUrlTest {

    @Test
    public void addressPicksTheGpsSource() throws Exception {
        DeviceUrl bluetooth = new DeviceUrl("gps://00:11:22:AA:BB:CC");
        assertEquals("gps", bluetooth.getHandler());
        assertEquals(ConnectionType.BLUETOOTH, bluetooth.getConnectionType());
        assertEquals("00:11:22:AA:BB:CC", bluetooth.getAddress());

        // An empty address gives INTERNAL, the sim scheme gives SIM, and text that is not an
        // address gives NAME.
        assertEquals(ConnectionType.INTERNAL, new DeviceUrl("gps://").getConnectionType());
        assertEquals(ConnectionType.SIM, new DeviceUrl("sim://992Ref.sim-v4").getConnectionType());
        assertEquals(ConnectionType.NAME, new DeviceUrl("gps://receiver").getConnectionType());
    }

    @Test
    public void invalidUrlsAreRefused() {
        assertThrows(InvalidUrlException.class, () -> new DeviceUrl("CCL://GeoLocation"));
        // An address of only three groups is refused rather than taken as a name.
        assertThrows(InvalidUrlException.class, () -> new DeviceUrl("gps://00:11:22"));
        assertThrows(InvalidUrlException.class, () -> new DataObjectUrl("GeoLocation"));
    }

    @Test
    public void dataObjectUrlSplitsSignalAndElement() throws Exception {
        DataObjectUrl url = new DataObjectUrl("CCL://outsideTemperature/state");
        assertEquals("outsideTemperature", url.getSignal());
        assertEquals("state", url.getElement());
        // Two separately built URLs with the same text are equal, so equality goes by value.
        assertEquals(new DataObjectUrl("CCL://outsideTemperature/state"), url);
    }
}
