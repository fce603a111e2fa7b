/*
 * Writes log lines to Android's logcat and, once createLogFiles has opened them, to two
 * append-mode files, where only entries whose tag starts with "CCL" go to the second file. Most
 * public log methods ask buildEntry to find the calling stack frame, drop entries from disabled
 * source files and lay out caller, thread and message in fixed columns, then pass the text to
 * logcat and to writeEntry. writeEntry stamps the time on the calling thread but leaves the file
 * writing to one shared HandlerThread, so lines and stack traces reach the files in the order they
 * were queued. logStartup sets the session time that createLogFiles puts into the file names, so
 * it has to run first for the names to carry that time.
 */
package de.solrovik.pdea.util

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import de.solrovik.pdea.App
import de.solrovik.pdea.Flags
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.common.media.VideoSizeMeasurer
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * All state and methods live in the companion object, so callers use the class only through its
 * static-style members.
 */
class AppLogger {

    // Internal class which is used to pass
    // messages around internally
    private class LogMessage(val tag: String, val message: String) {
        /**
         * An entry counts as ignored purely by its tag, so a real entry tagged "ignore" is also
         * dropped by the callers' isIgnored checks.
         */
        val isIgnored: Boolean
            get() {
                return tag == IGNORE_TAG
            }

        /**
         * Sentinel that buildEntry returns when the caller's source file is on the disabled list.
         */
        constructor()
                : this(IGNORE_TAG, IGNORE_MESSAGE)

        companion object {
            const val IGNORE_TAG = "ignore"
            const val IGNORE_MESSAGE = "ignore"
        }
    }

    companion object {
        private val tag = AppLogger::class.java.simpleName
        /**
         * Both writers stay null until createLogFiles succeeds; writeEntry returns early while
         * logWriter is null, and CCL entries are dropped while cclWriter is null.
         */
        private var logWriter: FileWriter? = null
        private var cclWriter: FileWriter? = null
        /**
         * Set by logStartup to the start time at minute resolution and used in both log file
         * names.
         */
        private var sessionStart: String? = null
        /**
         * Wraps whatever logWriter holds at the first stack trace write and keeps that writer
         * afterwards; callers post stack traces only after checking that logWriter is not null.
         */
        private val lazyPrintWriter: PrintWriter by lazy { PrintWriter(logWriter) }

        // Can be used to supress logging
        private var disabled = !Flags.debugEnabled

        /**
         * SimpleDateFormat is not thread safe, so writeEntry formats under a lock on this
         * instance.
         */
        @SuppressLint("SimpleDateFormat")
        private val timeFormat: DateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS")

        // List of log code lines to disable
        private val disabledCodeLines = object : ArrayList<String>() {
            // Entries are matched by buildEntry as substrings of the caller frame's "(File:line)"
            // part, so this name silences every call made from a file whose name contains it,
            // except WTF entries.
            init {
                // Disabled!
                add(VideoSizeMeasurer::class.java.simpleName)
            }
        }

        /**
         * A single background thread: every file write is posted to its looper, so writes run one
         * at a time in posting order and never on the caller's thread.
         */
        private val loggingThread = HandlerThread("LoggingThread")
                .apply { start() }
        private val loggingHandler = Handler(loggingThread.looper)

        // Write a log entry into the log file
        // taking on level and data
        private fun writeEntry(level: String, tag: String, message: String?) {
            // Nothing is queued until createLogFiles has opened the main file.
            if (logWriter == null || message == null) return
            try {
                // The timestamp is taken now, on the calling thread, so it shows when the call was
                // made rather than when the queued write runs; the line is time, five spaces, the
                // upper-cased level, a slash and the laid-out message.
                val key = synchronized(timeFormat) { timeFormat.format(Date(System.currentTimeMillis())) } +
                        "     " +
                        level.uppercase(Locale.getDefault()) +
                        "/" +
                        message +
                        "\n"

                loggingHandler.post {
                    // Routing is by tag: tagged methods pass the caller's tag, while untagged ones
                    // pass the file name that buildEntry derived, so only those starting with
                    // "CCL" reach the CCL file.
                    if (tag.startsWith("CCL")) {
                        cclWriter?.append(key)
                        cclWriter?.flush()
                    } else {
                        // logWriter was checked before posting; flushing after each entry keeps
                        // the file up to date with every written line.
                        logWriter!!.append(key)
                        logWriter!!.flush()
                    }
                }

            } catch (e: Throwable) {
                // Only failures while building or posting the line land here; an exception in the
                // posted block happens later on the logging thread, outside this try.
                Log.e(tag, e.message, e)
            }
        }

        // Build entry with correct format
        // The stack trace is written through loggingHandler, after the entry queued before it.
        private fun writeStackTrace(throwable: Throwable) {
            // Stack traces always go to the main log file through lazyPrintWriter, even when the
            // entry before them was routed to the CCL file.
            loggingHandler.post {
                throwable.printStackTrace(lazyPrintWriter)
                lazyPrintWriter.flush()
            }
        }

        /**
         * Returns the caller location, thread name and message laid out in columns, tagged with
         * the caller's file name, or the ignore sentinel when that file is disabled.
         */
        private fun buildEntry(tag: String?, message: String?): LogMessage {
            // get tag
            val key = "$tag"
            // Frame 0 is buildEntry and frame 1 the public log method, so frame 2 is normally the
            // code that called the logger; methods that delegate to another log method, such as
            // logException or logThrowable, therefore record their own frame here.
            val cause = Throwable().stackTrace
            var caller = cause[2]
            var stackEntryAsString = caller.toString()
            if (stackEntryAsString.lowercase(Locale.ROOT) // Lower case!
                            .contains("unknown")) {
                // No usable caller frame, take the next one
                caller = cause[3]
                stackEntryAsString = caller.toString()
            }
            // Keeps only the part from the opening parenthesis, e.g. "a.b.Foo.bar(Foo.kt:12)"
            // becomes "(Foo.kt:12)", which is both the text matched against the disabled list and
            // the first column.
            stackEntryAsString = stackEntryAsString
                    .substring(stackEntryAsString.indexOf("("))
            // Check if this log entry is from a code line
            // which is disabled
            if (key != "WTF") {
                for (test in disabledCodeLines) {
                    if (stackEntryAsString.contains("$test")) {
                        return LogMessage()
                    }
                }
            }
            // This trimmed file name becomes the entry's tag, which writeEntry uses for CCL
            // routing on untagged calls.
            val fileName = caller.fileName
            // Cut off the five characters of the .java file ending
            var clsName = if (fileName != null) {
                fileName
                        .substring(0, fileName.length - 5)
            } else ""

            var threadAsString = Thread.currentThread().name
            // Thread names are cut to at most 30 characters to keep the row width bounded.
            val newSize = if (threadAsString.length > 30) 30 else threadAsString.length
            threadAsString = threadAsString.substring(0, newSize)

            val threadInfo = "Thread: $threadAsString"
            val levelInfo = " | $message"
            // place thread info at column 50
            val string = StringBuilder(stackEntryAsString)
            try {
                // Padding subtracts the tag length: with tag "I" and "(Foo.kt:12)" (11
                // characters), 41 spaces are appended to reach 52 characters and threadInfo goes
                // in at index 49; a longer location gets no padding.
                for (i in 0 until 1 + 50 - (stackEntryAsString.length - key.length)) {
                    string.append(" ")
                }
                string.insert(50 - key.length, threadInfo)
                // place message at column 90
                for (i in 0 until 1 + 90 - (stackEntryAsString.length + threadInfo.length - key.length))
                    string.append(" ")
                // Continuing the example with "Thread: main" (12 characters), 69 spaces are
                // appended for a length of 133 and the message goes in at index 89.
                string.insert(90 - key.length, levelInfo)
            } catch (t: Exception) {
                // A tag longer than 50 characters makes an insert index negative; the exception is
                // logged and the entry keeps the text built up to that point.
                logException(t)
            }


            return LogMessage(clsName, string.toString())
        }

        /**
         * Logcat gets debug priority with the fixed tag "I", while the file line is written at
         * level "i".
         */
        @JvmStatic
        fun logDebug(message: String?) {
            if (disabled) return
            val entry = buildEntry("I", message)
            if (entry.isIgnored) return
            Log.d("I", entry.message)
            writeEntry("i", entry.tag, entry.message)
        }

        @JvmStatic
        fun logDebugTagged(tag: String, message: String?) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.d(tag, entry.message)
            writeEntry("i", tag, entry.message)
        }

        @JvmStatic
        fun logException(exception: Exception) {
            if (disabled) return
            logErrorWithException(exception.message, exception)
        }

        // Log an informative error message
        @JvmStatic
        fun logError(message: String?) {
            if (disabled) return
            val entry = buildEntry("E", message)
            if (entry.isIgnored) return
            Log.e("E", entry.message)
            writeEntry("e", entry.tag, entry.message)
        }

        // Log an error message with exception attached
        // In Log and in file
        @JvmStatic
        fun logErrorWithException(key: String?, exception: Exception) {
            if (disabled) return
            val entry = buildEntry("E", key)
            if (entry.isIgnored) return
            Log.e("E", entry.message, exception)
            writeEntry("e", entry.tag, entry.message)
            // The stack trace is queued for the file only when one is open; logcat already
            // received the exception through Log.e above.
            if (logWriter != null) {
                writeStackTrace(exception)
            }
        }

        // Log an error message with attached tag
        @JvmStatic
        fun logErrorTagged(tag: String, message: String?) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.e(tag, entry.message)
            writeEntry("e", tag, entry.message)
        }

        // Log an error message with attached tag
        // AND attached exception
        // In Log and in file
        @JvmStatic
        fun logErrorTaggedWithException(tag: String, message: String?, e: Exception) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.e(tag, entry.message, e)
            writeEntry("e", tag, entry.message)
            if (logWriter != null) {
                writeStackTrace(e)
            }
        }

        // Log an error message with attached tag
        // AND attached exception
        // In Log and in file
        @JvmStatic
        fun logErrorTaggedThrowable(tag: String, message: String?, throwable: Throwable) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.e(tag, entry.message, throwable)
            writeEntry("e", tag, entry.message)
            if (logWriter != null) {
                writeStackTrace(throwable)
            }
        }

        // Log an error message with attached exception
        // In Log and in file
        @JvmStatic
        fun logErrorThrowable(message: String?, throwable: Throwable?) {
            if (disabled) return
            val entry = buildEntry("E", message)
            if (entry.isIgnored) return
            Log.e("E", entry.message, throwable)
            writeEntry("e", entry.tag, entry.message)
            // throwable may be null here, in which case only the message is logged.
            if (logWriter != null && throwable != null) {
                writeStackTrace(throwable)
            }
        }

        @JvmStatic
        fun logThrowable(throwable: Throwable) {
            if (disabled) return
            logErrorThrowable(Log.getStackTraceString(throwable), throwable)
        }

        @JvmStatic
        fun createLogFiles() {
            // Both files sit in the log directory with sessionStart in their names; if logStartup
            // has not run yet, string concatenation puts "null" there.
            val logfile = File(StoragePaths.getLogDir(), "logfile_" + sessionStart + ".log")
            val cclLogfile = File(StoragePaths.getLogDir(), "ccl_logfile_" + sessionStart + ".log")
            try {
                @Suppress("BlockingMethodInNonBlockingContext")
                logfile.createNewFile()
                logWriter = FileWriter(logfile, true)
                // Logging is switched on as soon as the main file is open; if opening the CCL file
                // then fails, the main file still works and CCL entries are dropped.
                disabled = false
                cclLogfile.createNewFile()
                cclWriter = FileWriter(cclLogfile, true)
            } catch (e: IOException) {
                Log.e(tag, e.message, e)
            }
        }

        @JvmStatic
        fun logInfo(message: String?) {
            if (disabled) return
            val entry = buildEntry("I", message)
            if (entry.isIgnored) return
            Log.i("I", entry.message)
            writeEntry("i", entry.tag, entry.message)
        }

        @JvmStatic
        fun logInfoTagged(tag: String, message: String?) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.i(tag, entry.message)
            writeEntry("i", tag, entry.message)
        }

        @JvmStatic
        fun logStartup(versionNumber: String) {
            sessionStart = SimpleDateFormat("yyyy-MM-dd-HH-mm")
                    .format(Date())

            // The header lines go through logTagged and logSeparator, so they are skipped while
            // logging is disabled and reach the file only if createLogFiles has already run.
            logSeparator()
            logTagged(this.tag, "AppLogger ready!")
            logTagged(this.tag, "App start at: $sessionStart")
            logTagged(this.tag, "App Version: $versionNumber")
            logTagged(this.tag, "Device: ${Build.MODEL}")
            logTagged(this.tag, "MemoryClass: ${App.get().memoryClass2}")
            logTagged(this.tag, "Core available: ${Runtime.getRuntime().availableProcessors()}")
            logSeparator()
        }

        /**
         * Skips buildEntry, so the entry has no caller location or columns, is not filtered by the
         * disabled list and, lacking JvmStatic, is not a Java static.
         */
        fun logTagged(tag: String, message: String) {
            if (disabled) return
            val entry = LogMessage(tag, message)
            if (entry.isIgnored) return
            Log.i(tag, entry.message)
            writeEntry("i", tag, entry.message)
        }

        @JvmStatic
        fun formatTime(time: Long?): String {
            // A null time yields the literal text "null"; the calendar only turns the value back
            // into a Date, and the text comes entirely from
            // TimeFormatter.Formats.timeWithMillisFormat.
            if (time == null) return "null"
            val calendar = Calendar
                    .getInstance(Locale.GERMAN)
            calendar.time = Date(time)
            return TimeFormatter.Formats
                    .timeWithMillisFormat
                    .format(calendar.time)
        }

        @JvmStatic
        fun logBlankLine() {
            if (disabled) return
            // Blank lines and separators bypass buildEntry and the ignore check and go out with
            // tag "T" at debug level.
            val entry = LogMessage("T", " \n")
            Log.d(entry.tag, entry.message)
            writeEntry("d", entry.tag, entry.message)
        }

        @JvmStatic
        fun logSeparator() {
            if (disabled) return
            val entry = LogMessage("T", "-----------------------------------------------------------------------------------------------------")
            Log.d(entry.tag, entry.message)
            writeEntry("d", entry.tag, entry.message)
        }

        // Log a verbose message
        @JvmStatic
        fun logVerbose(message: String?) {
            if (disabled) return
            val entry = buildEntry("V", message)
            if (entry.isIgnored) return
            Log.v("V", entry.message)
            writeEntry("v", entry.tag, entry.message)
        }

        /**
         * Has no disabled check of its own and relies on the one in logWarningWithException.
         */
        @JvmStatic
        fun logWarningException(exception: Exception) {
            logWarningWithException(exception.message, exception)
        }

        // Log warning message
        // With key-only
        @JvmStatic
        fun logWarning(message: String?) {
            if (disabled) return
            val entry = buildEntry("W", message)
            if (entry.isIgnored) return
            Log.w("W", entry.message)
            writeEntry("w", entry.tag, entry.message)
        }

        // Log warning with a message AND exception
        // In Log and in file
        @JvmStatic
        fun logWarningWithException(key: String?, exception: Exception) {
            if (disabled) return
            val entry = buildEntry("W", key)
            if (entry.isIgnored) return
            Log.w("W", entry.message, exception)
            writeEntry("w", entry.tag, entry.message)
            if (logWriter != null) {
                writeStackTrace(exception)
            }
        }

        // Log warning with tag
        @JvmStatic
        fun logWarningTagged(tag: String, message: String?) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.w(tag, entry.message)
            writeEntry("w", tag, entry.message)
        }

        // Log warning message with key, tag
        // AND exception attached
        @JvmStatic
        fun logWarningTaggedException(tag: String, message: String?, exception: Exception) {
            if (disabled) return
            val entry = buildEntry(tag, message)
            if (entry.isIgnored) return
            Log.w(tag, entry.message, exception)
            writeEntry("w", tag, entry.message)
            if (logWriter != null) {
                writeStackTrace(exception)
            }
        }

        // Log WTF message
        // in Log and file
        @JvmStatic
        fun logWtf(message: String?) {
            if (disabled) return
            var entry = buildEntry("WTF", message)
            Log.wtf("WTF", entry.message)
            writeEntry("wtf", entry.tag, entry.message)
        }

        @JvmStatic
        fun logWtfThrowable(throwable: Throwable) {
            if (disabled) return
            var entry = buildEntry("WTF", Log.getStackTraceString(throwable))
            Log.e("WTF", entry.message, throwable)
            // Unlike logWtf, the level is passed already upper-cased, which gives the same text
            // after writeEntry upper-cases it.
            writeEntry("WTF", entry.tag, entry.message)
            if (logWriter != null) {
                writeStackTrace(throwable)
            }
        }
    }
}
