/*
 * Tests lap-time formatting in TimeUtils.LapTime and TimeFormatter with the JVM default zone
 * pinned to UTC, and again in a zone with a half-hour offset, where the shown lap must not shift.
 */
package de.solrovik.pdea.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilsTest {
    private TimeZone defaultZone;

    @Before
    public void setUp() {
        // TimeZone.setDefault changes the zone for the whole JVM, so the old default is saved here
        // and restored in tearDown for later tests.
        defaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void lapTimeRoundsToHundredths() {
        assertEquals(" 1.23", new TimeUtils.LapTime(1234L).formatSecondsTenths());
        // 0.125 s rounds half-even to 0.12
        assertEquals(" 0.12", new TimeUtils.LapTime(125L).formatSecondsTenths());
        // 83,456 ms is 1 min 23.456 s, shown as minutes and whole seconds, 01:23.
        assertEquals("01:23", new TimeUtils.LapTime(83_456L).formatMinutesSeconds());
    }

    @Test
    public void lapTimeRoundingCarriesIntoSecondsAndMinutes() {
        // 59,996 ms rounds to 60.00 s, which carries into a full minute, 01:00, leaving 0.00
        // seconds.
        TimeUtils.LapTime carried = new TimeUtils.LapTime(59_996L);
        assertEquals("01:00", carried.formatMinutesSeconds());
        assertEquals(" 0.00", carried.formatSecondsTenths());
        // 12,999 ms rounds up to 13 whole seconds.
        assertEquals("00:13", new TimeUtils.LapTime(12_999L).formatMinutesSeconds());
    }

    @Test
    public void lapTimeShownInAZoneWithAHalfHourOffset() {
        // a phone in India (UTC+5:30) shows a lap of 1:23.456 as it is
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("1:23.456", de.solrovik.pdea.TimeFormatter.formatLapTimeTrimmed(83_456L));
    }

    @Test
    public void lapDeltaOverAMinuteShownInAZoneWithAHalfHourOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // With no reference lap, a delta of 83,456 ms shows signed as +1:23.
        assertEquals("+1:23", de.solrovik.pdea.TimeFormatter.formatLapDelta(null, 83_456L));
    }
}
