package de.dravozo.xml;

import android.icu.text.SimpleDateFormat;

import de.dravozo.util.DateTZ;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between DateTZ values and XML Schema date, time and dateTime text. The type constants
 * work as bit flags, so TYPE_DATE_TIME runs both the date and the time steps.
 */
public final class XSDate {
    public static final int TYPE_DATE = 1;
    public static final int TYPE_TIME = 2;
    /**
     * 3 is TYPE_DATE | TYPE_TIME. Formatting and parsing test the parts with '&', so these values
     * must stay distinct bits.
     */
    public static final int TYPE_DATE_TIME = 3;
    private static final int EPOCH_YEAR = 1970;
    /**
     * 86,400,000 ms per day, which still fits in an int.
     */
    private static final int MULT_DAY = 24 * 60 * 60 * 1000;
    private static final int MULT_HOUR = 60 * 60 * 1000;
    private static final int MULT_MIN = 60 * 1000;
    private static final int MULT_SEC = 1000;
    /**
     * Day counts for a non-leap year. getMonth adds the leap day separately.
     */
    private static final int[] MONTHS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * One shared calendar instance, created on first use. dateTZToXs is synchronized because each
     * call changes this calendar's time.
     */
    private static Calendar calDateToXs = null;

    /**
     * Formats a DateTZ according to the XML Schema Date and Time rules.
     *
     * @param date  the DateTZ to to format
     * @param xsdId the id of the XML schema date or time format: TYPE_DATE, TYPE_TIME or TYPE_DATE_TIME; if another
     *              value is provided the IllegalArgumentException is raised
     * @throws IllegalArgumentException if the given date is <code>null</code> or if the id does not correspond to the
     *                                  XML date/time schema type Date, Time or Date and Time
     * @return formatted date as String
     */
    public static synchronized String dateTZToXs(final DateTZ date, final int xsdId) {
        if (date == null) {
            throw new IllegalArgumentException("argument date must not be null");
        }
        if (xsdId != TYPE_DATE && xsdId != TYPE_DATE_TIME && xsdId != TYPE_TIME) {
            throw new IllegalArgumentException(
                    "argument type must be TYPE_DATE, TYPE_TIME or TYPE_DATE_TIME");
        }
        // GMT, so the calendar fields give UTC wall time. The offset is written separately from
        // date.getOffset().
        if (calDateToXs == null) {
            calDateToXs = Calendar.getInstance();
            calDateToXs.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        calDateToXs.setTime(date);
        StringBuffer buf = new StringBuffer();
        // For TYPE_DATE_TIME both this block and the time block run, joined by 'T'.
        if ((xsdId & TYPE_DATE) != 0) {
            final int year = calDateToXs.get(Calendar.YEAR);
            // The year is written as two two-digit halves, e.g. 2024 becomes "20" then "24".
            formatDoubleDigit(buf, year / 100);
            formatDoubleDigit(buf, year % 100);
            // this is a workaround because GregorianCalendar.MONTH is
            // counting 0 to 11 instead of 1 to 12
            buf.append('-');
            formatDoubleDigit(buf, calDateToXs.get(Calendar.MONTH) + 0 + 1);
            buf.append('-');
            formatDoubleDigit(buf, calDateToXs.get(Calendar.DAY_OF_MONTH));
            if (xsdId == TYPE_DATE_TIME) {
                buf.append("T");
            }
        }
        if ((xsdId & TYPE_TIME) != 0) {
            formatDoubleDigit(buf, calDateToXs.get(Calendar.HOUR_OF_DAY));
            buf.append(':');
            formatDoubleDigit(buf, calDateToXs.get(Calendar.MINUTE));
            buf.append(':');
            formatDoubleDigit(buf, calDateToXs.get(Calendar.SECOND));
            buf.append('.');
            final int millis = calDateToXs.get(Calendar.MILLISECOND);
            // Milliseconds are always three digits: the hundreds digit, then two more, e.g. 45
            // gives "045".
            buf.append((char) (millis / 100 + '0'));
            formatDoubleDigit(buf, millis % 100);
            // The offset is in milliseconds. Zero is written as 'Z'. Otherwise it becomes a sign
            // plus hh:mm of the absolute value, e.g. -5,400,000 gives "-01:30".
            if (date.getOffset() == 0) {
                buf.append('Z');
            } else {
                if (date.getOffset() > 0)
                    buf.append('+');
                else
                    buf.append('-');
                formatDoubleDigit(buf, Math.abs(date.getOffset()) / MULT_HOUR);
                buf.append(':');
                formatDoubleDigit(buf, (Math.abs(date.getOffset()) % MULT_HOUR) / MULT_MIN);
            }
        }
        return buf.toString();
    }

    /**
     * Appends exactly two characters, so the value must be in 0..99.
     */
    private static void formatDoubleDigit(final StringBuffer buf, final int int2Digits) {
        buf.append((char) (int2Digits / 10 + '0'));
        buf.append((char) (int2Digits % 10 + '0'));
    }

    /**
     * Reads the digits in [start, end) as a decimal number. Any other character raises
     * NumberFormatException.
     */
    private static int getInt(final char[] number, final int start, final int end) {
        int retVal = 0, digit;
        for (int i = start; i < end; i++) {
            digit = number[i];
            if (digit >= '0' && digit <= '9') {
                retVal *= 10;
                retVal += digit - '0';
            } else {
                throw new NumberFormatException("could not parse integer");
            }
        }
        return retVal;
    }

    /**
     * Milliseconds from the start of the year to the first day of the given month (1-12). For
     * example, month 3 gives 59 days in 2023 and 60 days in 2024, since the leap day counts once
     * past February in leap years.
     */
    private static long getMonth(final long year, final long month) {
        long retVal = 0;
        boolean inc = false;
        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) && month > 2) {
            inc = true;
        }
        for (int i = 1; i < month; i++) {
            retVal += MONTHS[i - 1];
        }
        retVal = retVal * MULT_DAY;
        return retVal + (inc ? MULT_DAY : 0);
    }

    /**
     * Builds epoch milliseconds from calendar fields. The day is 1-based, so day 1 adds nothing.
     */
    private static long getTime(final long year, final long month, final long day,
                                final long hour, final long minute, final long second, final long millisecond,
                                final long offset) {
        long msec = millisecond + second * MULT_SEC + minute * MULT_MIN + hour * MULT_HOUR
                + (day - 1) * MULT_DAY + getMonth(year, month);
        // getYear returns a non-negative span. For years before 1970 it is subtracted, e.g. year
        // 1969 moves the fields 365 days back.
        if (year < EPOCH_YEAR) {
            msec = -(-msec + getYear(year));
        } else {
            msec = msec + getYear(year);
        }
        msec += offset;
        return msec;
    }

    /**
     * Length in ms of the whole years between 1970 and the given year, in either direction. For
     * example, 1972 gives 365+365 days and 1968 gives 366+365 days.
     */
    private static long getYear(final long year) {
        int from = EPOCH_YEAR;
        int to = (int) year;
        if (year < EPOCH_YEAR) {
            from = (int) year;
            to = EPOCH_YEAR;
        }

        long retVal = 0;
        for (int i = from; i < to; i++) {
            retVal += (i % 4 == 0 && (i % 100 != 0 || i % 400 == 0)) ? 366 : 365;
        }
        retVal = MULT_DAY * retVal;

        return retVal;
    }

    /**
     * Parses a XML Schema Date or Time format to a DateTZ object.
     *
     * @param xsdString the XML schema date and/or time string
     * @param xsdId     the id of the XML schema date or time format: TYPE_DATE, TYPE_TIME or TYPE_DATE_TIME; if
     *                  another value is provided the IllegalArgumentException is raised
     * @throws IllegalArgumentException if the given string is <code>null</code> or if the id does not correspond to
     *                                  the XML date/time schema type Date, Time or Date and Time, or if the date is not
     *                                  in a valid range
     * @return equivalent DateTZ object
     */
    public static DateTZ xsToDateTZ(final String xsdString, final int xsdId) {
        if (xsdString == null) {
            throw new IllegalArgumentException("argument text must not be null");
        }
        if (xsdId != TYPE_DATE && xsdId != TYPE_DATE_TIME && xsdId != TYPE_TIME) {
            throw new IllegalArgumentException(
                    "argument type must be ID_DATE, ID_TIME or ID_DATE_AND_TIME");
        }
        // Text that is too short makes an index run past the array. That exception is caught below
        // and reported as an illegal time format.
        final char text[] = xsdString.toCharArray();
        int pos = 0;

        // These defaults stay in place for a time-only string, so the result is that time on
        // 1970-01-01.
        long year = EPOCH_YEAR;
        int month = 1; // 1-12 inclusive values
        int day = 1; // 1-31 inclusive values

        int hour = 0; // 0-23 inclusive values
        int minute = 0; // 0-59 inclusive values
        int second = 0; // 0-59 inclusive values
        int millisecond = 0; // 0-999 inclusive values
        // Offset in milliseconds.
        long offset = 0; // max. +- 12 hours

        String time = null;
        try {
            if ((xsdId & TYPE_DATE) != 0) {
                // A ':' as third character means the text does not begin with a date. The date
                // fields keep their defaults and time stays null.
                if (text[2] != ':') {
                    // A digit at index 4 means the basic form YYYYMMDD. Otherwise it is the
                    // extended form YYYY-MM-DD, with the month at 5 and the day at 8.
                    if (text[4] >= '0' && text[4] <= '9') {
                        pos = 4;
                    } else {
                        pos = 5;
                    }
                    year = getInt(text, 0, 4);
                    month = getInt(text, pos, pos + 2);
                    if (month > 12 || month < 1) {
                        throw new IllegalArgumentException("Month is not in range 1-12.");
                    }
                    // the day follows the month, after a dash in the extended format
                    pos = (pos == 4) ? 6 : 8;
                    day = getInt(text, pos, pos + 2);

                    if (xsdId == TYPE_DATE_TIME) {
                        // pos + 3 skips the two day digits and the 'T', e.g. "2024-05-06T12:00:00"
                        // gives a time starting at index 11.
                        if (xsdString.length() >= pos + 3)
                            time = xsdString.substring(pos + 3);
                    }
                }
            } else {
                time = xsdString;
            }
            if (time != null) {
                final char timeChars[] = time.toCharArray();
                // Hours, minutes and seconds are read at fixed positions 0, 3 and 6.
                hour = getInt(timeChars, 0, 2);
                minute = getInt(timeChars, 3, 5);
                second = getInt(timeChars, 6, 8);
                pos = 8;
                if (pos < timeChars.length && timeChars[pos] == '.') {
                    // The fraction digits weigh 100, 10 and 1 ms. Later digits add nothing because
                    // digitNr reaches 0, e.g. ".5" gives 500 and ".123456" gives 123.
                    int digitNr = 100;
                    do {
                        pos++;
                        final int digit = timeChars[pos];
                        if (digit >= '0' && digit <= '9') {
                            millisecond += (digit - '0') * digitNr;
                            digitNr /= 10;
                        } else {
                            // stop processing of milliseconds
                            break;
                        }
                    } while (pos + 1 < timeChars.length);
                    // the fraction ran up to the end of the text
                    if (timeChars[pos] >= '0' && timeChars[pos] <= '9') {
                        pos++;
                    }
                } else {
                    millisecond = 0;
                }
                // Anything left after seconds and fraction must be a signed offset or 'Z'.
                if (pos < timeChars.length) {
                    if (timeChars[pos] == '+' || timeChars[pos] == '-') {
                        boolean positiveTZ = (timeChars[pos] == '+') ? true : false;
                        final int signPos = pos;
                        pos += 1 + ((timeChars[pos + 1] == 'Z') ? 1 : 0) + ((timeChars[pos + 1] == 'G') ? 3 : 0);
                        // Counts the offset characters after the sign, minus one if a colon is
                        // among them. Both "+05:30" and "+0530" give 4.
                        int tmz = timeChars.length - pos;
                        for (int i = timeChars.length - tmz; i < timeChars.length; i++)
                            if (timeChars[i] == ':') {
                                --tmz;
                                break;
                            }

                        int offsetHours = 0;
                        int offsetMinutes = 0;
                        // More than four offset characters are rejected.
                        switch (tmz) {
                            case 0:
                                break;
                            case 1:
                            case 2:
                                offsetHours = getInt(timeChars, signPos + 1, timeChars.length);
                                break;
                            case 3:
                                offsetHours = getInt(timeChars, signPos + 1, signPos + 2);
                                offsetMinutes = getInt(timeChars, timeChars.length - 2, timeChars.length - 1) * 10;
                                break;
                            case 4:
                                offsetHours = getInt(timeChars, signPos + 1, signPos + 3);
                                offsetMinutes = getInt(timeChars, timeChars.length - 2, timeChars.length);
                                break;
                            default:
                                throw new IllegalArgumentException("XSDate illegal time zone!");
                        }

                        if (positiveTZ) {
                            offset = offsetHours * MULT_HOUR + offsetMinutes * MULT_MIN;
                        } else {
                            offset = -(offsetHours * MULT_HOUR + offsetMinutes * MULT_MIN);
                        }

                    } else if (timeChars[pos] != 'Z') {
                        throw new IllegalArgumentException("XSDate illegal time zone!");
                    }
                }
            }
        } catch (final NumberFormatException nfe) {
            throw new IllegalArgumentException(
                    "XSDate non-numbers in time format where they are not expected");
        } catch (final Exception e) {
            throw new IllegalArgumentException("XSDate illegal time format");
        }
        // The fields are turned into time as if they were UTC. The parsed offset is kept only as
        // the DateTZ offset.
        return new DateTZ(getTime(year, month, day, hour, minute, second,
                millisecond, 0), (int) offset);
    }

    /**
     * Lenient parse that tries two fixed patterns in order. It returns null, after printing the
     * stack traces, when neither matches. Both formats are created per call and are never shared.
     */
    public static DateTZ xsToDateTZ(String xsd) {
        SimpleDateFormat iso1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
        SimpleDateFormat iso2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSSSSSXXXX");
        try {
            Date ret = iso1.parse(xsd);
            // The 'Z' is matched as a literal, so the text was read in the device zone.
            // Subtracting getTimezoneOffset() minutes shifts it back, so the fields count as UTC.
            ret.setTime(ret.getTime() + ret.getTimezoneOffset() * MULT_MIN * -1);
            return new DateTZ(ret.getTime());
        } catch (ParseException e) {
            try {
                Date ret = iso2.parse(xsd);
                return new DateTZ(ret.getTime());
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return null;
    }
}
