package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Provides logging Abstraction for AppLayer.
 */
public class CCLAppLogger {
    private static final String TAG = "CCLAppLogger";
    /**
     * Set by init. While null, every logging call below does nothing, so messages logged before
     * init are dropped, not queued.
     */
    private static CCLAppLoggerEvents cclAppLoggerEvents = null;
    /**
     * Shared by logTime(Long): time of day only, milliseconds after a colon, in the JVM's default
     * time zone.
     */
    public static final SimpleDateFormat logTime = new SimpleDateFormat("HH:mm:ss:SSS", Locale.GERMAN);

    public interface CCLAppLoggerEvents {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);

        void e(String tag, String msg, Exception tr);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param text The message you would like logged.
     */
    public static void d(String tag, String text) {

        if (cclAppLoggerEvents != null)
            cclAppLoggerEvents.d(tag, text);

    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param text The message you would like logged.
     */
    public static void i(String tag, String text) {

        if (cclAppLoggerEvents != null)
            cclAppLoggerEvents.i(tag, text);

    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param text The message you would like logged.
     */
    public static void w(String tag, String text) {

        if (cclAppLoggerEvents != null)
            cclAppLoggerEvents.w(tag, text);

    }

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param text The message you would like logged.
     */
    public static void e(String tag, String text) {

        if (cclAppLoggerEvents != null)
            cclAppLoggerEvents.e(tag, text);

    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param text The message you would like logged.
     * @param e    An exception to log
     */
    public static void e(String tag, String text, Exception e) {

        // Arguments typed as Exception select this overload at compile time and reach the sink's
        // Exception variant, not the Throwable one.
        if (cclAppLoggerEvents != null)
            cclAppLoggerEvents.e(tag, text, e);

    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param text The message you would like logged.
     * @param tr   An exception to log
     */
    public static void e(String tag, String text, Throwable tr) {

        if (cclAppLoggerEvents != null)
            cclAppLoggerEvents.e(tag, text, tr);

    }

    /**
     * An instance method that writes the static sink, so the last init on any instance applies to
     * all callers. The sink is stored before logging so the confirmation reaches it; passing null
     * silences all logging.
     */
    public void init(CCLAppLoggerEvents cclLogger) {
        cclAppLoggerEvents = cclLogger;
        CCLAppLogger.i(TAG, "CCLAppLogger initialized");
    }

    /**
     * Formats epoch milliseconds as time of day; a null input returns the text "null". Example in
     * UTC: 3723004 gives "01:02:03:004".
     */
    public static String logTime(Long time) {

        if (time == null) {
            return "null";
        }

        Calendar timestamp = Calendar.getInstance(Locale.GERMAN);
        timestamp.setTime(new Date(time));
        synchronized (logTime) {
            return logTime.format(timestamp.getTime());
        }
    }
}
