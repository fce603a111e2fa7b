/*
 * Feeds NMEA sentences through NmeaProtocol and checks the Location fixes it hands to its device
 * handler. A GGA and an RMC sentence with the same time are merged into one fix, whichever of them
 * comes first: GGA brings altitude, satellite count and the dilution behind the accuracy, RMC
 * brings speed and bearing. The handler is a dynamic proxy that records each Location passed to
 * sendData, in order.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NmeaProtocolTest {

    private final List<Location> fixes = new ArrayList<>();

    /**
     * Every call on the proxy returns null; only sendData has an effect, adding its argument to
     * fixes.
     */
    private final IDeviceHandler handler = (IDeviceHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IDeviceHandler.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendData")) fixes.add((Location) args[0]);
                return null;
            });

    private void read(String... lines) throws Exception {
        // Lines are joined with CRLF and one more CRLF is appended, so the last sentence is
        // terminated like the others.
        String stream = String.join("\r\n", lines) + "\r\n";
        // Runs on the test thread, so the fixes are in the list when the call returns.
        new NmeaProtocol(handler).handleDataLoop(new ByteArrayInputStream(stream.getBytes(StandardCharsets.US_ASCII)),
                null, Thread.currentThread());
    }

    @Test
    public void ggaAndRmcOfOneSecondGiveOneFix() throws Exception {
        read("$GPGGA,123519.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*69",
             "$GPRMC,123519.00,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*44");

        assertEquals(1, fixes.size());
        Location fix = fixes.get(0);
        // 4807.038 is degrees and minutes: 48 + 7.038 / 60 = 48.1173; likewise 01131.000 gives 11
        // + 31 / 60 = 11.516667.
        assertEquals(48.1173, fix.getLatitude(), 1e-6);
        assertEquals(11.516667, fix.getLongitude(), 1e-6);
        assertEquals(545.4, fix.getAltitude(), 1e-9);
        // Twice the 0.9 dilution field of the GGA sentence.
        assertEquals(1.8f, fix.getAccuracy(), 1e-6f);
        // 22.4 knots times 1.852 km/h per knot, divided by 3.6 to give m/s.
        assertEquals(22.4f * 1.852f / 3.6f, fix.getSpeed(), 1e-4f);
        assertEquals(84.4f, fix.getBearing(), 1e-4f);
        assertEquals(8, fix.getExtras().getInt("satellites"));
    }

    @Test
    public void rmcBeforeGgaOfOneSecondGiveOneFix() throws Exception {
        read("$GPRMC,123519.00,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*44",
             "$GPGGA,123519.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*69");

        assertEquals(1, fixes.size());
        assertEquals(545.4, fixes.get(0).getAltitude(), 1e-9);
        assertEquals(22.4f * 1.852f / 3.6f, fixes.get(0).getSpeed(), 1e-4f);
    }

    @Test
    public void cutOffSentenceIsSkippedAndVoidRmcDropsThePendingFix() throws Exception {
        // The first RMC is cut off and skipped; the GGA at 12:35:20 waits for its RMC, which is
        // void (V) and drops it, so only the pair at 12:35:21 gives a fix.
        read("$GPRMC,123519.00,A,4807.0",
             "$GPGGA,123520.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*63",
             "$GPRMC,123520.00,V,,,,,,,230394,,*17",
             "$GPGGA,123521.00,4807.100,S,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*67",
             "$GPRMC,123521.00,A,4807.100,S,01131.000,W,022.4,084.4,230394,003.1,W*4A");

        assertEquals(1, fixes.size());
        // S and W make both values negative: 48 + 7.100 / 60 = 48.118333.
        assertEquals(-48.118333, fixes.get(0).getLatitude(), 1e-6);
        assertEquals(-11.516667, fixes.get(0).getLongitude(), 1e-6);
    }
}
