package de.solrovik.pdea.timing.clock;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {

    private long offsetMillis;

    /**
     * Reads 4 bytes of the given {@code buffer} starting at {@code offset} into an unsigned integer value and returning it as a {@linkplain Long long}.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        // Java bytes are signed, so each value read lies between -128 and 127.
        int b1 = buffer[offset];
        int b2 = buffer[offset + 1];
        int b3 = buffer[offset + 2];
        int b4 = buffer[offset + 3];

        // Maps negative bytes back to 128..255. Example: -1 (0xFF) becomes 0x80 + 0x7F = 255.
        b1 = ((b1 & 0x80) == 0x80) ? (0x80 + (b1 & 0x7f)) : b1;
        b2 = ((b2 & 0x80) == 0x80) ? (0x80 + (b2 & 0x7f)) : b2;
        b3 = ((b3 & 0x80) == 0x80) ? (0x80 + (b3 & 0x7f)) : b3;
        b4 = ((b4 & 0x80) == 0x80) ? (0x80 + (b4 & 0x7f)) : b4;

        // Casting before shifting keeps b1 << 24 from going negative. The result is 0 to 2^32 - 1.
        return ((long) b1 << 24) + ((long) b2 << 16) + ((long) b3 << 8) + b4;
    }

    /**
     * Returns the time in milliseconds from the NTP timestamp encoded in 8 bytes starting at {@code offset} in {@code buffer}.
     */
    private long readNtpTimeMillis(byte[] buffer, int offset) {
        // Shifts NTP era seconds to the Unix epoch used by currentTimeMillis.
        long seconds = readUnsignedInt(buffer, offset) - 2208988800L;
        long fractionInNanoSec = readUnsignedInt(buffer, offset + 4);

        // The fraction counts units of 1/2^32 second. Example: 2^31 gives 500 ms. The product
        // stays far below long overflow.
        return (fractionInNanoSec * 1000 / 4294967296L) + (seconds * 1000);
    }

    /**
     * Writes the given {@code time} into the {@code buffer} array as a NTP timestamp 8 bytes from {@code offset}.
     *
     * The last byte is filled with a random value.
     */
    private void writeNtpTime(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long alignedTime = seconds + 2208988800L;

        buffer[offset++] = (byte) (alignedTime >> 24);
        buffer[offset++] = (byte) (alignedTime >> 16);
        buffer[offset++] = (byte) (alignedTime >> 8);
        buffer[offset++] = (byte) (alignedTime >> 0);

        // Scales leftover milliseconds to units of 1/2^32 second. Example: 500 ms gives 2^31.
        long fraction = ((time - (seconds * 1000)) * 4294967296L) / 1000;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset++] = (byte) (Math.random() * 255.0);

    }

    /**
     * @return The synchronised time in {@linkplain Long milliseconds}.
     */
    public long getOffsetMillis() {
        return offsetMillis;
    }

    /**
     * @return If the synchronisation was sucessful
     */
    public boolean syncWithServer(String ntpServer, int timeout) {
        // try-with-resources closes the socket on every path, including timeouts.
        try (DatagramSocket socket = new DatagramSocket()) {
            // Timeout is in milliseconds. An expired receive throws, which leads to a false
            // return.
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpServer);
            byte[] buffer = new byte[48];

            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 37);
            buffer[0] = 0x1B;

            // Read the current system time
            long startTime = System.currentTimeMillis();
            long startTicks = SystemClock.elapsedRealtime();
            // Sent as the transmit timestamp, which the server echoes in the originate field at
            // offset 24.
            writeNtpTime(buffer, 40, startTime);

            socket.send(request);

            // The reply overwrites the request bytes in the same buffer.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);

            socket.receive(response);

            long endTicks = SystemClock.elapsedRealtime();
            // Derived from elapsed ticks, so a wall-clock change during the round trip does not
            // shift endTime.
            long endTime = startTime + (endTicks - startTicks);

            // The server has a corresponding field to the originating system timestamp, the other 2 fields are NOT corresponding to our own system timestamps!
            long originTime = readNtpTimeMillis(buffer, 24);
            long receiveTime = readNtpTimeMillis(buffer, 32);
            long returnTime = readNtpTimeMillis(buffer, 40);

            // Example: origin 1000, receive 1030, return 1032 and end 1010 give delay 52 and
            // offsetMillis 1036.
            long delay = (receiveTime - originTime) + (returnTime - endTime);
            // Holds an estimated current time rather than an offset. It stays unchanged when any
            // step throws.
            offsetMillis = endTime + (delay / 2);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
