/*
 * Splits a millisecond duration into hours, minutes, seconds and milliseconds by reading it as a
 * UTC calendar time, then rounds the milliseconds to hundredths. LapTime computes all fields once
 * in its constructor, and its two format methods only read them.
 */
package de.solrovik.pdea.util;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    private static final SimpleDateFormat TRACK_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    @SuppressLint("DefaultLocale")
    public static class LapTime {
        Integer hours, minutes, seconds, millis;

        /**
         * timeMillis must be non-null, since unboxing it for setTimeInMillis throws otherwise.
         * Hours come from HOUR_OF_DAY, so the hour count restarts every 24 hours.
         */
        public LapTime(Long timeMillis) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(timeMillis);

            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
            millis = calendar.get(Calendar.MILLISECOND);


            if (millis > 0) {
                // Milliseconds are rounded to two decimal places of a second and scaled back. For
                // example, 250 stays 250, while 996 becomes 1000, which carries one second and
                // resets millis to 0. If seconds then reach 60, the carry continues into minutes
                // and hours.
                double roundedHundreds = new BigDecimal((double) millis / 1000)
                        .setScale(2, RoundingMode.HALF_EVEN)
                        .doubleValue() * 1000;

                if (roundedHundreds == 1000) {
                    seconds++;
                    roundedHundreds = 0;
                }
                millis = roundedHundreds > 0 ? (int)roundedHundreds : 0;

                if (seconds == 60) {
                    minutes++;
                    seconds = 0;

                    if (minutes == 60) {
                        hours++;
                        minutes = 0;
                    }
                }
            }

        }


        /**
         * Format with format min:sec.
         *
         * @return format min:sec.
         */
        public String formatMinutesSeconds() {
            return String.format("%02d:%02d", minutes, seconds);
        }

        /**
         * Format with format sec.hundredths.
         *
         * @return format sec.hundredths.
         */
        public String formatSecondsTenths() {
            // Seconds are space-padded to width two and millis / 10 gives hundredths: 7 s and 460
            // ms format as " 7.46".
            return String.format("%2d.%02d", seconds, millis / 10);
        }

    }
}
