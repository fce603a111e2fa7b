/*
 * Turns NMEA text lines into Location updates sent to the device handler. handleDataLoop reads
 * lines and keeps those matching patternNmea. parseNMEASentence then fills one pending fix from
 * GPGGA and GPRMC sentences that share a time field. The fix is sent once both sentence types for
 * that time have arrived, or dropped when a newer time starts a fresh fix. fix, fixTime, hasGGA,
 * hasRMC and mockStatus are the shared state, and notifyFix and notifyStatusChanged both clear the
 * time and the two flags.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol;

import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.text.TextUtils;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds GPS status and fix data from NMEA sentences received over
 * Bluetooth.
 */
public final class NmeaProtocol implements IProtocol {
	static final String TAG = NmeaProtocol.class.getSimpleName();

	private final IDeviceHandler handler;

	private volatile boolean shouldTerminate = false;

	private boolean hasTerminated = false;

	/**
	 * The Location being assembled for the current fixTime; null after it has been sent.
	 */
	private Location fix = null;

	/**
	 * Time field of the sentence that started the pending fix; null after a send or a status
	 * change, which makes the next sentence start a new fix.
	 */
	private String fixTime = null;

	private boolean hasGGA = false;

	private boolean hasRMC = false;

	/**
	 * Last reported availability; it starts at 0, which is not LocationProvider.AVAILABLE, so the
	 * first GPGGA or valid GPRMC triggers a status change.
	 */
	private int mockStatus;

	/**
	 * Pattern to parse NMEA sentences.
	 */
	public static final Pattern patternNmea = Pattern.compile("\\$([^*$]*)\\*([0-9A-F][0-9A-F])?");

	public NmeaProtocol(IDeviceHandler handler) {
		this.handler = handler;
	}

	/**
	 * When fix is already null from a previous send, only the state is cleared. Trace: GGA at t1
	 * creates the fix, RMC at t1 sees hasGGA and sends it, and the next GGA at t2 finds fixTime
	 * null, calls this with null, then starts a new fix.
	 */
	private void notifyFix(long timestamp, Location location) {
		/*
		 * reset the sentence state and report the pending fix, if any
		 */
		fixTime = null;
		hasGGA = false;
		hasRMC = false;

		if (location == null)
			return;

		handler.sendData(location);

		/*
		 * clear the fix so it is only sent once; a new one is created with
		 * the next sentence
		 */
		fix = null;

	}

	/**
	 * A change of status discards the pending fix unsent; repeating the same status only clears
	 * the sentence state.
	 */
	private void notifyStatusChanged(int status, Bundle extras, long timestamp) {

		fixTime = null;
		hasGGA = false;
		hasRMC = false;

		if (this.mockStatus != status) {
			fix = null;
			mockStatus = status;
		}
	}

	private void parseNMEASentence(long uptime, Matcher matcher) {
		String sentence = matcher.group(1);

		// Fields are read by position, so every next() call below must consume one field even when
		// its value is skipped.
		TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(',');
		simpleStringSplitter.setString(sentence);

		String type = simpleStringSplitter.next();

		if (type.equals("GPGGA")) {

			String fixTime = simpleStringSplitter.next();
			String lat = simpleStringSplitter.next();
			String latdir = simpleStringSplitter.next();
			String lng = simpleStringSplitter.next();
			String lngdir = simpleStringSplitter.next();
			// fix quality
			simpleStringSplitter.next();
			String satellitesUsed = simpleStringSplitter.next();
			String hdop = simpleStringSplitter.next();
			String altitude = simpleStringSplitter.next();
			// altitude units
			simpleStringSplitter.next();

			// A status change clears fixTime and both sentence flags, so the time check below then
			// starts a new fix.
			if (mockStatus != LocationProvider.AVAILABLE) {
				notifyStatusChanged(LocationProvider.AVAILABLE, null, parseNmeaTime(fixTime));
			}

			// A new time replaces any partial fix with one stamped with the current wall-clock
			// time, not the sentence time.
			if (!fixTime.equals(this.fixTime)) {
				notifyFix(uptime, fix);
				fix = new Location("NMEA");
				this.fixTime = fixTime;
				long time = System.currentTimeMillis();
				fix.setTime(time);
			}

			if (lat != null && !lat.equals("")) {
				fix.setLatitude(parseNmeaLatitude(lat, latdir));
			}

			if (lng != null && !lng.equals("")) {
				fix.setLongitude(parseNmeaLongitude(lng, lngdir));
			}

			if (hdop != null && !hdop.equals("")) {
				// Accuracy is taken as twice the HDOP value; e.g. HDOP 1.5 gives 3.0.
				fix.setAccuracy(Float.parseFloat(hdop) * 2.0f);
			}

			if (altitude != null && !altitude.equals("")) {
				fix.setAltitude(Double.parseDouble(altitude));
			}

			if (satellitesUsed != null && !satellitesUsed.equals("")) {
				Bundle extras = new Bundle();
				// Replaces any extras already set on the fix.
				extras.putInt("satellites", Integer.parseInt(satellitesUsed));
				fix.setExtras(extras);
			}

			this.hasGGA = true;
			// The fix is sent only after both sentence types for the same time have been parsed,
			// in either order.
			if (this.hasRMC) {
				notifyFix(uptime, fix);
			}

		} else if (type.equals("GPRMC")) {

			String fixTime = simpleStringSplitter.next();
			String validFixStr = simpleStringSplitter.next();
			String lat = simpleStringSplitter.next();
			String latdir = simpleStringSplitter.next();
			String lng = simpleStringSplitter.next();
			String lngdir = simpleStringSplitter.next();
			String speed = simpleStringSplitter.next();
			String course = simpleStringSplitter.next();

			// date, magnetic variation and its direction
			simpleStringSplitter.next();
			simpleStringSplitter.next();
			simpleStringSplitter.next();

			// Only status "A" fills the fix; here a new fix gets its time from parseNmeaTime,
			// unlike GGA.
			if (validFixStr != null && !validFixStr.equals("") && validFixStr.equals("A")) { // valid fix

				if (mockStatus != LocationProvider.AVAILABLE) {
					notifyStatusChanged(LocationProvider.AVAILABLE, null, parseNmeaTime(fixTime));
				}

				if (!fixTime.equals(this.fixTime)) {
					notifyFix(uptime, fix);
					fix = new Location("NMEA");
					this.fixTime = fixTime;
					long time = parseNmeaTime(fixTime);
					fix.setTime(time);
				}

				if (lat != null && !lat.equals("")) {
					fix.setLatitude(parseNmeaLatitude(lat, latdir));
				}

				if (lng != null && !lng.equals("")) {
					fix.setLongitude(parseNmeaLongitude(lng, lngdir));
				}

				if (speed != null && !speed.equals("")) {
					// The speed field is read as knots and converted to m/s; e.g. "10.0" gives
					// 10/3.6×1.852 ≈ 5.14.
					fix.setSpeed(parseNmeaSpeed(speed, "N"));
				}

				if (course != null && !course.equals("")) {
					fix.setBearing(Float.parseFloat(course));
				}

				this.hasRMC = true;
				if (this.hasGGA) {
					notifyFix(uptime, fix);
				}

			} else if (validFixStr.equals("V") && mockStatus != LocationProvider.TEMPORARILY_UNAVAILABLE) { // invalid fix

				// A "V" status reports temporary unavailability once; further "V" sentences do
				// nothing while that status holds.
				notifyStatusChanged(LocationProvider.TEMPORARILY_UNAVAILABLE, null, parseNmeaTime(fixTime));
			}

		}

	}

	@Override
	public boolean canHandle(String startData) {
		// A chunk is accepted when it contains an RMC sentence marker anywhere.
		return startData.contains("$GPRMC");
	}

	@Override
	public void handleDataLoop(InputStream istream, OutputStream ostream, Thread currentThread) throws IOException {
		// The stop flag is checked only between lines, so terminate takes effect after the current
		// readLine returns. hasTerminated becomes true only on a normal exit, not when readLine
		// throws.
		this.shouldTerminate = false;
		this.hasTerminated = false;

		BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
		String line = null;
		while (!shouldTerminate && !currentThread.isInterrupted() && (line = reader.readLine()) != null) {

			long time = System.currentTimeMillis();

			Matcher matcher = patternNmea.matcher(line);
			// matches() needs the whole line to be one sentence: "$", a body without "*" or "$",
			// then "*" and optionally two uppercase hex digits; any other line is skipped.
			if (matcher.matches()) {

				parseNMEASentence(time, matcher);

			}
		}

		hasTerminated = true;
	}

	@Override
	public boolean hasTerminated() {
		return this.hasTerminated;
	}

	/**
	 * Dividing by 100 puts degrees in the integer part, and dividing the fraction by 0.6 turns
	 * minutes into a degree fraction; e.g. "4807.038","N" → 48.07038 → 48 + 0.07038/0.6 ≈ 48.1173.
	 * An unknown direction gives 0, as does a missing value.
	 */
	public double parseNmeaLatitude(String latitude, String direction) {

		double val = 0.0;

		if (latitude != null && direction != null && !latitude.equals("") && !direction.equals("")) {

			val = Double.parseDouble(latitude) / 100.0;
			double mins = Math.floor(val);
			double secs = (val - mins) / (60.0 / 100.0);
			val = mins + secs;
			if (direction.equals("S")) {
				val = -val;
			} else if (direction.equals("N")) {
				val = val;
			} else {
				val = 0;
			}

		}
		return val;
	}

	/**
	 * Same conversion as latitude, with "W" negative and "E" positive; e.g. "01131.000","E" → 11 +
	 * 0.31/0.6 ≈ 11.5167.
	 */
	public double parseNmeaLongitude(String longitude, String direction) {

		double val = 0.0;

		if (longitude != null && direction != null && !longitude.equals("") && !direction.equals("")) {

			val = Double.parseDouble(longitude) / 100.0;
			double mins = Math.floor(val);
			double secs = (val - mins) / (60.0 / 100.0);
			val = mins + secs;
			if (direction.equals("W")) {
				val = -val;
			} else if (direction.equals("E")) {
				val = val;
			} else {
				val = 0;
			}

		}
		return val;
	}

	/**
	 * The value is divided by 3.6 first, so "K" treats it as km/h and "N" multiplies by 1.852 to
	 * treat it as knots, both giving m/s; any other unit gives 0.
	 */
	public float parseNmeaSpeed(String speed, String units) {

		float val = 0.0f;

		if (speed != null && units != null && !speed.equals("") && !units.equals("")) {

			val = Float.parseFloat(speed) / 3.6f;

			if (units.equals("K")) { // KPH
				val = val;
			} else if (units.equals("N")) { // knots
				val = 1.852f * val;
			} else {
				val = 0.0f;
			}
		}
		return val;
	}

	/**
	 * Adds the parsed time of day to today's UTC midnight. The input is reformatted with %010.3f,
	 * so "123519" becomes "123519.000" and parses as 12:35:19.000 GMT on the epoch day, i.e.
	 * milliseconds since midnight. Null, empty or unparsable input returns 0.
	 */
	public long parseNmeaTime(String time) {
		long fixTime = 0;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss.SSS");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			if (time != null && time.length() > 0) {
				long now = System.currentTimeMillis();

				fixTime = now - (now % (1000 * 60 * 60 * 24));
				// A null Locale applies no localization, keeping "." as the decimal separator the
				// pattern expects.
				fixTime = fixTime + simpleDateFormat.parse(String.format((java.util.Locale) null, "%010.3f", Double.parseDouble(time))).getTime();

				// shift by a day if the time of day lies more than half a day away
				if (fixTime - now > 43200000L) {
					// E.g. at 00:10 UTC a time of 23:59:50 lands almost a day ahead, so it is
					// moved to the previous day.
					fixTime -= 86400000L;
				} else if (now - fixTime > 43200000L) {
					fixTime += 86400000L;
				}
			}
		} catch (ParseException | NumberFormatException e) {
			CCLAppLogger.e(TAG, "Error while parsing NMEA time", e);
		}

		return fixTime;
	}

	@Override
	public void resetShouldTerminate() {
		shouldTerminate = false;
	}

	@Override
	public void terminate() {
		shouldTerminate = true;
	}

}
