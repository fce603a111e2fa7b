/*
 * Turns dates, timestamps, lap times, lap deltas and summed recording times into display strings,
 * and also holds groups of Android permission names and some app enums. Every formatter reads the
 * shared static objects in Formats, so a pattern or time-zone change there affects all callers at
 * once. Lap-related methods check the recording's hide-lap-time flag first and return a dash
 * placeholder when it equals 1. Many results then lose leading zeros through repeated prefix
 * trimming. Date labels switch to English ordinal day forms when the default locale is US or
 * another English locale.
 */
package de.solrovik.pdea;

import android.Manifest;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.util.TimeUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

	/**
	 * Shared format instances created once when the class loads; the patterns are fixed, but
	 * several follow the default locale current at that moment.
	 */
	public static class Formats {
		static final DateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG,Locale.getDefault());
		/**
		 * A fixed German locale with SHORT style gives a 24-hour clock such as "14:05" whatever
		 * the device language.
		 */
		static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT , Locale.GERMAN);

		public static final DecimalFormat integerFormat = new DecimalFormat("#");
		/**
		 * English symbols force '.' as the decimal separator, so 1.25 becomes "1.3" on every
		 * device locale, not "1,3".
		 */
		public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
		public static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
		public static final SimpleDateFormat timeWithMillisFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.GERMAN);
		public static final SimpleDateFormat fileDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
		public static final SimpleDateFormat exportTimestampFormat = new SimpleDateFormat("yyyy.MM.dd'_'HH:mm:ss", Locale.getDefault());
		/**
		 * The literal " +0000" suffix only matches the printed fields because the static block
		 * below sets this format to UTC.
		 */
		public static final SimpleDateFormat isoTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss' +0000'", Locale.getDefault());
		public static final SimpleDateFormat fileTimestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd-HHmm");
		/**
		 * Used for durations in milliseconds: with UTC, 65432 ms prints as "01:05.432", and a
		 * local offset cannot shift the minute or second fields.
		 */
		public static final SimpleDateFormat lapTimeFormat = new SimpleDateFormat("mm:ss.SSS", Locale.getDefault());
		public static final SimpleDateFormat lapTimeTenthsFormat = new SimpleDateFormat("mm:ss.S", Locale.getDefault());
		public static final SimpleDateFormat shortLapTimeFormat = new SimpleDateFormat("ss.SSS", Locale.getDefault());
		public static final SimpleDateFormat minutesSecondsFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

		static {
			// Static initialisers run in textual order, so every field above already exists when
			// this block sets the zones.
			TimeZone utc = TimeZone.getTimeZone("UTC");
			isoTimestampFormat.setTimeZone(utc);
			lapTimeFormat.setTimeZone(utc);
			lapTimeTenthsFormat.setTimeZone(utc);
			shortLapTimeFormat.setTimeZone(utc);
			minutesSecondsFormat.setTimeZone(utc);
		}

	}

	/**
	 * Builds an English day-first ordinal date; the suffix goes into the pattern as a quoted
	 * literal, because SimpleDateFormat has no ordinal field.
	 */
	private static String formatOrdinalDayFirst(Date d) {
		String formatted;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// 11,12,13 special 'th' cases
		if (day > 10 && day < 19) {
			formatted = new SimpleDateFormat("d'th' MMMM yyyy", Locale.ENGLISH).format(d);
		} else {
			// For other days the last digit picks the suffix: 21 gives "21st", 22 gives "22nd", 23
			// gives "23rd", and 30 falls to the default "30th".
			switch (day % 10) {
				case 1:
					formatted = new SimpleDateFormat("d'st' MMMM yyyy", Locale.ENGLISH).format(d);
					break;
				case 2:
					formatted = new SimpleDateFormat("d'nd' MMMM yyyy", Locale.ENGLISH).format(d);
					break;
				case 3:
					formatted = new SimpleDateFormat("d'rd' MMMM yyyy", Locale.ENGLISH).format(d);
					break;
				default:
					formatted = new SimpleDateFormat("d'th' MMMM yyyy", Locale.ENGLISH).format(d);
					break;
			}
		}
		return formatted;
	}

	/**
	 * Same suffix rules as the day-first variant, but with the month name first and US locale
	 * month names.
	 */
	private static String formatOrdinalMonthFirst(Date d) {
		String formatted;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// 11,12,13 special 'th' cases
		if (day > 10 && day < 19) {
			formatted = new SimpleDateFormat("MMMM d'th' yyyy", Locale.US).format(d);
		} else {
			switch (day % 10) {
				case 1:
					formatted = new SimpleDateFormat("MMMM d'st' yyyy", Locale.US).format(d);
					break;
				case 2:
					formatted = new SimpleDateFormat("MMMM d'nd' yyyy", Locale.US).format(d);
					break;
				case 3:
					formatted = new SimpleDateFormat("MMMM d'rd' yyyy", Locale.US).format(d);
					break;
				default:
					formatted = new SimpleDateFormat("MMMM d'th' yyyy", Locale.US).format(d);
					break;
			}
		}
		return formatted;
	}

	/**
	 * Section heading for a date-sorted list: the Today string when the date's day, month and year
	 * match now, the This Month string when only month and year match, otherwise the month name
	 * and year.
	 */
	public static String getListDividerText(Date date) {
		String result;

		Calendar targetTime = Calendar.getInstance();
		targetTime.setTimeInMillis(date.getTime());

		Calendar currentTime = Calendar.getInstance();

		// Both Calendars use the default time zone, so "today" means the device's local calendar
		// day, not the UTC day.
		if (currentTime.get(Calendar.DAY_OF_MONTH) == targetTime.get(Calendar.DAY_OF_MONTH)
				&& currentTime.get(Calendar.MONTH) == targetTime.get(Calendar.MONTH)
				&& currentTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR))
		{
			result = App.getInstance().getStringById(R.string.Stints_Stintlist_ByDate_Normal_List_ListDivider_1_Today);
		} else if (currentTime.get(Calendar.MONTH) == targetTime.get(Calendar.MONTH)
				&& currentTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR))
		{
			result = App.getInstance().getStringById(R.string.Stints_Stintlist_ByDate_Normal_List_ListDivider_2_ThisMonth);
		} else {
			result = Formats.monthYearFormat.format(date);
		}

		return result;
	}

	/**
	 * Uses the Today string for the current local day; otherwise a long date, with English locales
	 * switched to the ordinal forms above.
	 */
	public static String formatDateLabel(Date date) {
		String result;

		Calendar targetTime = Calendar.getInstance();
		targetTime.setTimeInMillis(date.getTime());

		Calendar currentTime = Calendar.getInstance();

		if (currentTime.get(Calendar.DAY_OF_MONTH) == targetTime.get(Calendar.DAY_OF_MONTH)
				&& currentTime.get(Calendar.MONTH) == targetTime.get(Calendar.MONTH)
				&& currentTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR))
		{
			result = App.getInstance().getStringById(R.string.Stints_Stintlist_ByDate_Normal_List_ListDivider_1_Today);
		} else {
			result = Formats.dateFormat.format(new Date(date.getTime()));
			// US is tested before the general English check because US is also English; swapping
			// the order would give US users the day-first form.
			if (Locale.getDefault().equals(Locale.US)) {
				result = formatOrdinalMonthFirst(new Date(date.getTime()));
			} else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				result = formatOrdinalDayFirst(new Date(date.getTime()));
			}
		}
		return result;
	}

	/**
	 * A null recording gives "-" instead of an empty string.
	 */
	public static String formatRecordingStart(Recording recording) {
		if (recording != null) {
			return TimeFormatter.formatTimestamp(recording.getTimestampStart());
		}

		return "-";
	}

	/**
	 * A null timestamp gives "", otherwise the date in the same locale-dependent form as
	 * formatDateLabel, followed by " - " and the 24-hour short time.
	 */
	public static String formatTimestamp(Long timestamp) {
		if (timestamp == null) { return "";  }
		String result = Formats.dateFormat.format(new Date(timestamp));

		if (Locale.getDefault().equals(Locale.US)) {
			result = formatOrdinalMonthFirst(new Date(timestamp));
		} else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			result = formatOrdinalDayFirst(new Date(timestamp));
		}

		result += " - " + TimeFormatter.Formats.timeFormat.format(new Date(timestamp));

		return result;
	}


	/**
	 * Empty when the delta is null or the recording hides lap times; a null recording still
	 * formats. The sign comes from the delta and the digits from its absolute value.
	 */
	public static String formatLapDelta(Recording recording, Long delta) {
		String result;
		if (delta == null || (recording != null && recording.getHideLapTime().intValue() == 1)) {
			return "";
		}

		TimeUtils.LapTime lapTime = new TimeUtils.LapTime(Math.abs(delta));
		result = lapTime.formatSecondsTenths();

		// Above one minute (60000 ms) the minutes-and-seconds form replaces the seconds-and-tenths
		// form.
		if (Math.abs(delta) > 60 * 1000) {
			result = lapTime.formatMinutesSeconds();
		}

		// Omit leading 0 minutes
		if (result.startsWith("0")) {
			result = result.substring(1);
		}

		// Zero is not positive, so a delta of 0 takes the "-" prefix.
		if (delta > 0L) {
			result = "+" + result;
		} else {
			result = "-" + result;
		}

		return result;
	}



	/**
	 * A null lap and a hidden lap time both give the same placeholder; past the null check,
	 * lap.getRecording() must not be null.
	 */
	public static String formatLapTime(Lap lap) {
		if (lap == null) {
			return "--:--.--";
		}

		if (lap.getRecording().getHideLapTime().intValue() == 1) {
			return "--:--.--";
		}

		String result = Formats.lapTimeFormat.format(lap.getLapTime());
		// Basic recordings swap the millisecond pattern for the one-letter 'S' pattern.
		if (lap.getRecording().isBasic()) {
			result = Formats.lapTimeTenthsFormat.format(lap.getLapTime());
		}

		// Drops one leading zero of the minutes, e.g. "01:05.432" becomes "1:05.432".
		return result.startsWith("0") ? result.substring(1) : result;
	}

	/**
	 * Like formatLapTime but takes the recording and raw milliseconds separately; a null recording
	 * skips the hide check and uses the millisecond pattern.
	 */
	public static String formatLapTimeForRecording(Recording recording, Long time) {
		if (recording != null && recording.getHideLapTime().intValue() == 1) {
			return "--:--.--";
		}

		String result = Formats.lapTimeFormat.format(time);
		if (recording != null && recording.isBasic()) {
			result = Formats.lapTimeTenthsFormat.format(time);
		}

		return result.startsWith("0") ? result.substring(1) : result;
	}

	/**
	 * Formats with minutes, seconds and milliseconds (lapTimeFormat), then drops one leading zero.
	 */
	public static String formatMinutesSeconds(Long time) {
		String result = Formats.lapTimeFormat.format(time);
		return result.startsWith("0") ? result.substring(1) : result;
	}

	public static String formatMinutesSecondsTenths(Long time) {
		String result = Formats.lapTimeTenthsFormat.format(time);
		return result.startsWith("0") ? result.substring(1) : result;
	}


	/**
	 * The caller passes the basic flag directly, so no recording is needed.
	 */
	public static String formatLapTimeBasic(Long time, boolean isBasic) {
		String result = Formats.lapTimeFormat.format(time);
		if (isBasic) {
			result = Formats.lapTimeTenthsFormat.format(time);
		}

		return result.startsWith("0") ? result.substring(1) : result;
	}

	/**
	 * Returns the total-time label with a placeholder when the recording is null or hidden;
	 * redacted swaps in the bare placeholder and leaves the label off the final result.
	 */
	public static String formatTotalTime(Recording recording, boolean redacted) {
		String result = App.getInstance().getString(R.string.Analysis_StintSummary_Full_StintInfoArea_Label_4_TotalTime,"--:--.--");

		if (redacted) {
			result = "--:--.--";
		}

		if (recording == null || recording.getHideLapTime().intValue() == 1) {
			return result;
		}

		// Sums all lap times in milliseconds; an empty lap list gives 0 and prints as "0:00".
		long totalTime = 0L;
		for (Lap lap : recording.getLapList()) {
			totalTime += lap.getLapTime();
		}

		// Splits the total into hours, remaining minutes and remaining seconds, dropping leftover
		// milliseconds, e.g. 3723000 ms gives "01:02:03"; hours above 99 print in full.
		result = String.format(Locale.GERMAN, "%02d:%02d:%02d"
				, TimeUnit.MILLISECONDS.toHours(totalTime)
				, TimeUnit.MILLISECONDS.toMinutes(totalTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTime))
				, TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))
		);

		// Trimming steps: "00:05:30" loses one zero to "0:05:30", then "0:" to "05:30", then one
		// zero to "5:30"; "01:02:03" only becomes "1:02:03".
		if (result.startsWith("0")) {
			result = result.substring(1);

			if (result.startsWith("0")) {
				result = result.substring(2);

				if (result.startsWith("0")) {
					result = result.substring(1);
				}
			}
		}

		if (!redacted) {
			result = App.getInstance().getString(R.string.Analysis_StintSummary_Full_StintInfoArea_Label_4_TotalTime, result);
		}

		return result;
	}

	/**
	 * Trims like formatTotalTime but on a minutes:seconds.millis string: 5432 ms goes "00:05.432",
	 * "0:05.432", "05.432", "5.432".
	 */
	public static String formatSignedLapDelta(Long delta) {
		String result = Formats.lapTimeFormat.format(delta);

		// Omit leading 0 minutes
		if (result.startsWith("0")) {
			result = result.substring(1);

			if (result.startsWith("0")) {
				result = result.substring(2);

				if (result.startsWith("0")) {
					result = result.substring(1);
				}
			}
		}

		// Always prefixes "+", whatever the sign of the delta.
		return String.format("+%1$s", result);
	}

	/**
	 * Same trimming as formatSignedLapDelta without the sign, e.g. 65432 ms gives "1:05.432".
	 */
	public static String formatLapTimeTrimmed(Long timestamp) {
		String result = Formats.lapTimeFormat.format(timestamp);

		// Omit leading 0 minutes
		if (result.startsWith("0")) {
			result = result.substring(1);

			if (result.startsWith("0")) {
				result = result.substring(2);

				if (result.startsWith("0")) {
					result = result.substring(1);
				}
			}
		}

		return result;
	}


	/**
	 * Permission name groups, each kept as an array so it can be requested together in one call.
	 */
	public final static String[] MEDIA_PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
	};

	public final static String[] LOCATION_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
	};

	/**
	 * Lists fine location again alongside background location so both are requested as one set.
	 */
	public final static String[] BACKGROUND_LOCATION_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION,
	};

	public final static String[] STORAGE_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
	};

	public final static String[] BLUETOOTH_PERMISSIONS = {
			Manifest.permission.BLUETOOTH,
			Manifest.permission.BLUETOOTH_ADMIN,
	};

	public enum LocationStatus {
		NONE,
		LOCATION_MODE_OFF,
		LOCATION_MODE_REQUEST,
		LOCATION_MODE_INSUFFICIENTLY
	}

	public enum PoiCategory {
		GAS_STATION,
		CAFE,
		RESTAURANT
	}

	/**
	 * Each constant carries a numeric channel id; the ids run 1 to 51 in declaration order, so
	 * getLabel and any stored ids depend on these numbers, not on ordinal().
	 */
	public enum TelemetryChannel {
		ENGINE_SPEED(1),
		SPEED(2),
		STEERING_WHEEL_ANGLE(3),
		BREAK_PRESSURE(4),
		PEDAL_FORCE(5),
		WHEEL_SPIN(6),
		OVER_UNDER_STEER(7),
		GEAR(8),
		CHARGING_PRESSURE(9),
		LATITUDE_ACCELERATION(10),
		LONGITUDE_ACCELERATION(11),
		TIME_DELTA(12),
		FUEL_CONSUMPTION(13),
		PSM(14),
		TIRE_PRESSURE(15),
		VEHICLE_SETUP(16),
		HEART_RATE(17),
		NONE(18),
		DEBUG_TIME_DIFF(19),
		TORQUE(20),
		POWER_OUTPUT(21),

		WHEEL_ANGLE(22),
		ALTITUDE(23),
		ROLL_ANGLE(24),
		PITCH_ANGLE(25),

		TIRE_PRESSURE_FL(26),
		TIRE_PRESSURE_FR(27),
		TIRE_PRESSURE_RL(28),
		TIRE_PRESSURE_RR(29),
		SUSPENSION_HEIGHT_FL(30),
		SUSPENSION_HEIGHT_FR(31),
		SUSPENSION_HEIGHT_RL(32),
		SUSPENSION_HEIGHT_RR(33),
		TORQUE_DISTRIBUTION_FL(34),
		TORQUE_DISTRIBUTION_FR(35),
		TORQUE_DISTRIBUTION_RL(36),
		TORQUE_DISTRIBUTION_RR(37),
		FRONT_SLIP(38),
		REAR_SLIP(39),
		PERFORMANCE(40),

		OIL_TEMPERATURE(41),
		COOLANT_TEMPERATURE(42),
		GEARBOX_TEMPERATURE(43),

		PDK(44),
		PASM(45),
		TRANSMISSION(46),
		TOTAL_SLIP(47),

		TIRE_TEMPERATURE_FL(48),
		TIRE_TEMPERATURE_FR(49),
		TIRE_TEMPERATURE_RL(50),
		TIRE_TEMPERATURE_RR(51),
		;

		private final int channelId;

		TelemetryChannel(int channelId) {
			this.channelId = channelId;
		}

		/**
		 * Double-brace initialisation makes each list an anonymous ArrayList subclass; both lists
		 * are public and can be changed by any caller.
		 */
		public static final ArrayList<TelemetryChannel> primaryChannels = new ArrayList<TelemetryChannel>() {{
			add(TelemetryChannel.SPEED);
			add(TelemetryChannel.ENGINE_SPEED);
			add(TelemetryChannel.CHARGING_PRESSURE);
			add(TelemetryChannel.BREAK_PRESSURE);
			add(TelemetryChannel.WHEEL_SPIN);
			add(TelemetryChannel.TORQUE);
			add(TelemetryChannel.POWER_OUTPUT);
		}};

		public static final ArrayList<TelemetryChannel> secondaryChannels = new ArrayList<TelemetryChannel>() {{
			add(TelemetryChannel.STEERING_WHEEL_ANGLE);
			add(TelemetryChannel.LATITUDE_ACCELERATION);
			add(TelemetryChannel.LONGITUDE_ACCELERATION);
			add(TelemetryChannel.OVER_UNDER_STEER);
			add(TelemetryChannel.HEART_RATE);
			add(TelemetryChannel.DEBUG_TIME_DIFF);
		}};

		public int getId() {
			return this.channelId;
		}

		/**
		 * Maps a channel id to its localized label; the Integer is unboxed for the switch, so a
		 * null argument throws NullPointerException.
		 */
		public static String getLabel(Integer idValue) {
			switch (idValue) {
				case 1: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Revs);
				case 2: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Speed);
				case 3: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_SteeringAngle);
				case 4: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_BrakePressure);
				case 5: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_ThrottlePosition);
				case 6: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Slip);
				case 7: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer);
				case 8: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Gear);
				case 9: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_TurboBoostPressure);
				case 10: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_AccelerationLateral);
				case 11: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal);
				case 12: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_DeltaTime);
				// Ids 13 and 18, 22 to 37 and 48 to 51 have no label and return null, so callers
				// must handle null.
				case 13: return null;
				case 14: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_PSM);
				case 15: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_TirePressure);
				case 16: return "Vehicle Setup (todo!)";
				case 17: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_HeartRate);
				case 19: return "DEBUG Current Time Delta";

				case 20: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Torque);
				case 21: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_OutputPower);

				case 38: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_SlipFrontAxle);
				case 39: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_SlipRearAxle);
				case 40: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Performance);

				case 41: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_OilTemperatur);
				case 42: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_CoolantTemperatur);
				case 43: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_GearboxTemperatur);

				case 44: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_PDKSport);
				case 45: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_PASM);
				case 46: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Transmission);
				// Id 47 reuses the same Slip label as id 6, so the two channels cannot be told
				// apart by label.
				case 47: return App.getInstance().getStringById(R.string.Analysis_Telemetry_Label_Slip);
			}

			return null;
		}
	}




}
