/*
 * Decodes binary frames that each start with the "$VBSPT$" token into Location updates for the
 * device handler. handleDataLoop appends reads to a 2048-byte buffer, finds token positions and
 * passes each span between two consecutive tokens to parseVBSPT. The bytes from the last token
 * onward stay buffered until the next token arrives. parseVBSPT reads the fields selected by a
 * header bit mask and sends a Location only when time, latitude and longitude are present and
 * signal quality is at least 3.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol;

import android.location.Location;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class VboxProtocol implements IProtocol {

	static final String TAG = VboxProtocol.class.getSimpleName();

	private final IDeviceHandler handler;

	private volatile boolean shouldTerminate = false;
	
	private volatile boolean hasTerminated = false;

	private final String VBOX_TOKEN = "$VBSPT$";

	/**
	 * Start of the current UTC day in epoch milliseconds, recomputed when the frame's time of day
	 * goes backwards.
	 */
	private long timestampMidnight = 0;

	/**
	 * Time of day of the previous frame, used to detect the day rollover.
	 */
	private long lastTimestampSinceMidnight = 0;

	public VboxProtocol(IDeviceHandler handler) {
		this.handler = handler;
	}

	/**
	 * Returns false instead of throwing when the offset is negative or the token would run past
	 * the buffer.
	 */
	public static boolean isMatch(byte[] token, byte[] buffer, int offset) {
		if (offset < 0 || offset + token.length > buffer.length)
			return false;

		for (int i = 0; i < token.length; ++i)
			if (token[i] != buffer[offset + i])
				return false;

		return true;
	}

	/**
	 * Offsets count from the token's first byte, and multi-byte fields are big-endian. The loop
	 * always passes a 256-byte zero-filled copy, so a short frame reads zeros in its missing
	 * bytes.
	 */
	private void parseVBSPT(long timestamp, byte[] buffer) {
		// frame too short
		if (buffer.length < 32 + 24)
			return;

		// each header bit marks one field of the frame as present
		int headerFlags = (buffer[0 + 8] & 0xFF) << 24 | (buffer[1 + 8] & 0xFF) << 16 | (buffer[2 + 8] & 0xFF) << 8 | (buffer[3 + 8] & 0xFF) << 0;
		// Counts only the presence of time, latitude and longitude, so it reaches at most 3.
		int validFlags = 0;

		int signalQualityOffset = 17;
		int gpsTimestampOffset = 18;
		int latitudeOffset = 21;
		int longitudeOffset = 25;
		int speedOffset = 29;
		int headingOffset = 31;
		int gpsAltitudeOffset = 33;

		int signalQuality = 0;
		if ((headerFlags & (1 << 0)) != 0) {
			int signalQualityRaw = buffer[signalQualityOffset] & 0xFF;
			signalQuality = signalQualityRaw & 0x7F;
			boolean signalQualityFlag = (signalQualityRaw & 0x80) != 0;
		}

		long timestampTime = 0;
		if ((headerFlags & (1 << 1)) != 0) {
			// A 24-bit count in units of 10 ms since midnight; e.g. 4320000 × 10 = 43,200,000 ms,
			// which is 12:00:00.
			long gpsTimestamp = ((buffer[gpsTimestampOffset] & 0xFF) << 16 | (buffer[gpsTimestampOffset + 1] & 0xFF) << 8
					| (buffer[gpsTimestampOffset + 2] & 0xFF) << 0) * 10;

			// A value smaller than the last one means a new day, so midnight is taken again from
			// the current wall clock.
			if (timestampMidnight == 0 || lastTimestampSinceMidnight > gpsTimestamp) {
				Calendar midnight = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
				midnight.setTimeInMillis(System.currentTimeMillis());
				midnight.set(Calendar.HOUR_OF_DAY, (byte) 0);
				midnight.set(Calendar.HOUR, (byte) 0);
				midnight.set(Calendar.MINUTE, (byte) 0);
				midnight.set(Calendar.SECOND, (byte) 0);
				midnight.set(Calendar.MILLISECOND, (short) 0);
				midnight.set(Calendar.AM_PM, Calendar.AM);
				timestampMidnight = midnight.getTimeInMillis();
			}

			timestampTime = timestampMidnight + gpsTimestamp;
			lastTimestampSinceMidnight = gpsTimestamp;

			validFlags++;
		}

		double latitude = Double.NaN;
		if ((headerFlags & (1 << 2)) != 0) {
			validFlags++;
			// A signed 32-bit value in units of 1/100000 minute; e.g. 310,000,000 / 100000 = 3100
			// minutes, / 60 ≈ 51.667 degrees.
			latitude = ((buffer[latitudeOffset + 0] & 0xFF) << 24 | (buffer[latitudeOffset + 1] & 0xFF) << 16 | (buffer[latitudeOffset + 2] & 0xFF) << 8 | (buffer[latitudeOffset + 3] & 0xFF) << 0) / 100000.0 / 60.0;
		}
		double longitude = Double.NaN;
		if ((headerFlags & (1 << 3)) != 0) {
			validFlags++;
			// Same scaling but negated, so a positive raw value gives a negative longitude.
			longitude = -(double) ((buffer[longitudeOffset + 0] & 0xFF) << 24 | (buffer[longitudeOffset + 1] & 0xFF) << 16 | (buffer[longitudeOffset + 2] & 0xFF) << 8 | (buffer[longitudeOffset + 3] & 0xFF) << 0) / 100000.0 / 60.0;
		}
		float speed = -1;
		if ((headerFlags & (1 << 4)) != 0) {
			// Unsigned 16-bit hundredths, and ×0.5144445 converts knots to m/s; e.g. 1000 is 10
			// knots ≈ 5.14 m/s.
			speed = ((buffer[speedOffset + 0] & 0xFF) << 8 | (buffer[speedOffset + 1] & 0xFF) << 0) / 100.0f * 0.5144445f;
		}
		float heading = -1;
		if ((headerFlags & (1 << 5)) != 0) {
			// Unsigned 16-bit hundredths of a degree; e.g. 9000 gives 90.0.
			heading = ((buffer[headingOffset + 0] & 0xFF) << 8 | (buffer[headingOffset + 1] & 0xFF) << 0) / 100.0f;
		}
		double altitude = -1;
		if ((headerFlags & (1 << 6)) != 0) {
			// Unsigned 24-bit hundredths; e.g. 12345 gives 123.45.
			altitude = ((buffer[gpsAltitudeOffset + 0] & 0xFF) << 16 | (buffer[gpsAltitudeOffset + 1] & 0xFF) << 8 | (buffer[gpsAltitudeOffset + 2] & 0xFF) << 0)
					/ 100.0D;
		}

		// Needs all three counted fields; fields whose bit is clear keep NaN or -1 and are set
		// that way. Signal quality sets accuracy: 6 or more → 3, 5 → 10, 4 → 60, 3 → 250.
		if (validFlags > 2 && signalQuality > 2) {

			Location location = new Location("VBOX");
			location.setAccuracy((signalQuality > 5 ? 3 : (signalQuality > 4 ? 10 : (signalQuality > 3 ? 60 : 250))));
			location.setAltitude(altitude);
			location.setBearing(heading);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setSpeed(speed);
			location.setTime(timestampTime);

			handler.sendData(location);
		}

	}

	@Override
	public boolean canHandle(String startData) {
		// Detection looks for the token in the decoded text of a chunk.
		return startData.contains(VBOX_TOKEN);
	}

	@Override
	public void handleDataLoop(InputStream istream, OutputStream ostream, Thread currentThread) throws IOException {
		BufferedInputStream bstream = new BufferedInputStream(istream);

		this.shouldTerminate = false;
		this.hasTerminated = false;
		
		int bufferBytes = 0;
		int readBytes = 0;
		byte[] bigBuffer = new byte[1024 * 2];
		byte[] buffer = new byte[1024];
		byte[] smallBuffer = new byte[256];
		byte[] token = VBOX_TOKEN.getBytes();
		while (!shouldTerminate && !currentThread.isInterrupted() && (readBytes = bstream.read(buffer, 0, buffer.length)) != -1) {

			long time = System.currentTimeMillis();

			// E.g. with 1800 bytes held and 500 read, keep is 1548, copied from offset 252, so the
			// oldest 252 bytes are dropped. This branch runs only when bufferBytes exceeds keep,
			// so the source offset is positive.
			if (bufferBytes + readBytes > bigBuffer.length) {
				// keep only the most recent bytes that still fit next to the new data
				int keep = bigBuffer.length - readBytes;
				System.arraycopy(bigBuffer, bufferBytes - keep, bigBuffer, 0, keep);
				bufferBytes = keep;
			}

			System.arraycopy(buffer, 0, bigBuffer, bufferBytes, readBytes);
			bufferBytes += readBytes;

			int lastTokenFound = -1;
			boolean hasFrame = false;
			// Rescans the whole buffer on every read; a frame is parsed only once the next token
			// marks its end.
			for (int n = 0; n + token.length <= bufferBytes; n++) {
				if (isMatch(token, bigBuffer, n)) {
					if (lastTokenFound == -1) {
						lastTokenFound = n;
					} else {
						hasFrame = true;
						Arrays.fill(smallBuffer, (byte)0);
						// A frame longer than 256 bytes is cut at 256.
						System.arraycopy(bigBuffer, lastTokenFound, smallBuffer, 0, Math.min(n - lastTokenFound, smallBuffer.length));

						parseVBSPT(time, smallBuffer);

						lastTokenFound = n;
					}
				}
			}

			// With no complete frame nothing is moved, so a lone token or bytes without one keep
			// piling up until the overflow branch trims them.
			if (hasFrame) {
				int numberOfRemaingingBytes = bufferBytes - lastTokenFound;
				// Rest nach vorne kopieren
				System.arraycopy(bigBuffer, lastTokenFound, bigBuffer, 0, numberOfRemaingingBytes);
				bufferBytes = numberOfRemaingingBytes;

			}

		}
		
		// Reached only on a normal loop exit; an IOException from read leaves it false.
		this.hasTerminated = true;
	}

	@Override
	public void resetShouldTerminate() {
		this.shouldTerminate = false;
	}

	@Override
	public void terminate() {
		this.shouldTerminate = true;
	}

	@Override
	public boolean hasTerminated() {
		return this.hasTerminated;
	}

}
