/*
 * Builds binary frames that begin with the "$VBSPT$" token and checks which of them VboxProtocol
 * turns into Location fixes and how it scales each field. Two frames are sent, one with quality 2
 * and one with quality 8, and only the second becomes a fix, so the time and values checked are
 * those of the second frame.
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
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VboxProtocolTest {

    private static final byte[] TOKEN = "$VBSPT$".getBytes(StandardCharsets.US_ASCII);

    /** A frame with all seven fields flagged present (header bits 0..6). */
    private static byte[] frame(int quality, int time10ms, int latMinutes1e5, int lonMinutes1e5, int speedKnots100, int heading100, int altitude100) {
        // 36 bytes: the 7-byte token, a zero byte, a 4-byte field mask, 5 zero bytes, then quality
        // (1), time (3), latitude and longitude (4 each), speed and heading (2 each) and altitude
        // (3); ByteBuffer writes big-endian.
        ByteBuffer b = ByteBuffer.allocate(36);
        b.put(TOKEN).put((byte) 0).putInt(0x7F).put(new byte[5]);
        b.put((byte) quality);
        // ByteBuffer has no 24-bit put, so the three bytes are written high to low by hand; only
        // the low 24 bits of time10ms are kept.
        b.put((byte) (time10ms >> 16)).put((byte) (time10ms >> 8)).put((byte) time10ms);
        b.putInt(latMinutes1e5).putInt(lonMinutes1e5);
        b.putShort((short) speedKnots100).putShort((short) heading100);
        b.put((byte) (altitude100 >> 16)).put((byte) (altitude100 >> 8)).put((byte) altitude100);
        return b.array();
    }

    @Test
    public void framesBecomeLocationsOnlyWithEnoughSignalQuality() throws Exception {
        List<Location> fixes = new ArrayList<>();
        IDeviceHandler handler = (IDeviceHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IDeviceHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendData")) fixes.add((Location) args[0]);
                    return null;
                });
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 12:35:19.00 UTC, 48.1173 N, 11.5 E (the format counts west as positive), 22.4 kn, 84.4 deg, 545.4 m
        stream.write(frame(2, 4531900, 288703800, -69000000, 2240, 8440, 54540));
        stream.write(frame(8, 4531910, 288703800, -69000000, 2240, 8440, 54540));
        // the next token closes the second frame
        stream.write(TOKEN);

        new VboxProtocol(handler).handleDataLoop(new ByteArrayInputStream(stream.toByteArray()), null, Thread.currentThread());

        assertEquals(1, fixes.size());
        Location fix = fixes.get(0);
        // The second frame's 4531910 hundredths of a second since midnight are 45319.10 s, that is
        // 45319100 ms into the day.
        assertEquals(45319100L, fix.getTime() % 86400000L);
        // 288703800 / 1e5 = 2887.038 minutes, and / 60 = 48.1173 degrees; the longitude -69000000
        // gives -690 minutes, -11.5, which turns into 11.5 east.
        assertEquals(48.1173, fix.getLatitude(), 1e-9);
        assertEquals(11.5, fix.getLongitude(), 1e-9);
        // 2240 is 22.40 knots, and 0.5144445 converts knots to m/s.
        assertEquals(22.4f * 0.5144445f, fix.getSpeed(), 1e-4f);
        assertEquals(84.4f, fix.getBearing(), 1e-4f);
        // Heading 8440 and altitude 54540 carry two decimals: 84.40 degrees and 545.40 m.
        assertEquals(545.4, fix.getAltitude(), 1e-9);
        assertEquals(3f, fix.getAccuracy(), 0f);
    }
}
