/*
 * Speaks lap feedback through Android TextToSpeech: the lap time, the gap to a reference lap and a
 * new-best notice, each switched on by its own PreferenceStore setting. initTextToSpeech must run
 * first: it injects sharedPreferencesHelper through the app's trackImporter and builds the engine,
 * whose asynchronous init callback sets ready and the language. announceLap returns silently
 * unless ready is set, lap-time recording is enabled and TrackRangeStore reports the track in
 * range. It then queues each enabled phrase in turn.
 */
package de.solrovik.pdea.lapfeedback

import android.speech.tts.TextToSpeech
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

class LapSpeechAnnouncer {

    private var textToSpeech: TextToSpeech? = null
    private var ready = false

    lateinit var sharedPreferencesHelper: PreferenceStore

    fun initTextToSpeech() {
        // Injection fills sharedPreferencesHelper, which both the init callback and announceLap
        // read; as a lateinit it throws if read before this runs.
        App.instance.trackImporter.inject(this)

        // Clearing ready and shutting down any earlier engine keeps announceLap silent until the
        // new engine's callback reports success.
        ready = false
        textToSpeech?.shutdown()
        textToSpeech = TextToSpeech(App.instance, TextToSpeech.OnInitListener { status ->
            ready = status == TextToSpeech.SUCCESS
            if (ready) {
                val res = textToSpeech?.setLanguage(sharedPreferencesHelper.getLocale())
                // && binds tighter than ||, so this reads as (res non-null and missing data) or
                // not supported; either result falls back to English.
                if (res != null && res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                    textToSpeech?.setLanguage(Locale.ENGLISH)
                }

            }
        })
    }


    fun announceLap(lap: Lap, reference: Lap?) {
        val sayLapTime = sharedPreferencesHelper.isAbsoluteLapTimeEnabled()
        val sayDifferenceToReference = sharedPreferencesHelper.isDifferenceToReferenceLapEnabled()
        val sayNewBestLap = sharedPreferencesHelper.isInfoForNewBestEnabled()
        var text: String

        // Check and return if TextToSpeech is not ready or the lap time recording is not enabled.
        if (!ready || !sharedPreferencesHelper.isRecordLapTimesEnabled()) {
            return
        }

        // Check if track is in range before saying anything.
        if ((TrackRangeStore.getRangeStatusLiveData().value as TrackRangeState).rangeStatus !=
            TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE
        ) return

        //-----------say lap time----------------------------------------------------------------
        if (sayLapTime) {
            //calc laptime
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // A UTC Calendar splits the milliseconds into fields: 83456 ms gives minute 1, second
            // 23 and millisecond 456.
            cal.timeInMillis = lap.lapTime
            AppLogger.logDebug(
                "laptime to speech: " +
                        AppLogger.formatTime(cal.timeInMillis)
            )

            //calc min
            val min = cal[Calendar.MINUTE]

            //calc sec
            val sec = cal[Calendar.SECOND]

            //calc msec
            val msec = cal[Calendar.MILLISECOND].toString()
            // Padding to three digits and keeping the first digit gives tenths: 456 becomes 4, and
            // 45 becomes 045 and so 0.
            val msecBuffer = StringBuilder()
            if (msec.length == 1) msecBuffer.append("00")
            if (msec.length == 2) msecBuffer.append("0")
            msecBuffer.append(msec)
            val mseconds = msecBuffer.substring(0, 1)
            // Minute 0, minute 1 and minutes above 1 each pick their own string resource; only the
            // last also receives the minute count.
            if (min == 0) {
                text = App.instance.getString(
                    R.string.TextToSpeech_Vocals_LapTime_Zero,
                    sec.toString(),
                    mseconds
                )
                // The spoken text doubles as the utterance id, and QUEUE_ADD plays it after
                // anything already queued.
                textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
            } else {
                text = ""
            }
            if (min == 1) {
                text = App.instance.getString(
                    R.string.TextToSpeech_Vocals_LapTime_One,
                    sec.toString(),
                    mseconds
                )
                textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
            }
            if (min > 1) {
                text = App.instance.getString(
                    R.string.TextToSpeech_Vocals_LapTime_Other,
                    sec.toString(), mseconds,
                    min.toString()
                )
                textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
            }
        }

        //-----------say difference to reference lap time----------------------------------------
        if (sayDifferenceToReference) {
            if (reference != null) {
                // Example: 81200 against 82500 gives -1300, spoken from abs 1300 as 1 second and 3
                // tenths with the Minus string; zero or positive differences use Plus. Only
                // seconds and tenths are read, not minutes.
                val diff = lap.lapTime - reference.lapTime
                //calc diff laptime
                val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                cal.timeInMillis = abs(diff)
                AppLogger.logDebug(
                    "reference time to speech: " +
                            AppLogger.formatTime(
                                cal.timeInMillis
                            )
                )

                //calc diff laptime sec
                val sec = cal[Calendar.SECOND]

                //calc diff laptime msec
                val msec = cal[Calendar.MILLISECOND].toString()
                val msecBuffer = StringBuilder()
                if (msec.length == 1) msecBuffer.append("00")
                if (msec.length == 2) msecBuffer.append("0")
                msecBuffer.append(msec)
                val mSec = msecBuffer.substring(0, 1).toInt()
                if (diff < 0) {
                    // minus
                    text = App.instance.getString(
                        R.string.TextToSpeech_Vocals_ReferenceTime_Minus,
                        sec.toString(), mSec.toString()
                    )
                    textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
                } else {
                    // plus
                    text = App.instance.getString(
                        R.string.TextToSpeech_Vocals_ReferenceTime_Plus,
                        sec.toString(), mSec.toString()
                    )
                    textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
                }
            }
        }

        //-----------say new best laptime--------------------------------------------------------
        if (sayNewBestLap) {
            //check for current reference lap and compare times
            if (reference != null) {
                // A new best needs a valid lap strictly faster than the reference; an equal time
                // announces nothing.
                if (lap.isValid) {
                    if (lap.lapTime < reference.lapTime) {
                        text = App.instance.getString(R.string.TextToSpeech_Vocals_Laptime_Best)
                        textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
                    }
                }
            }

            //check lap 1 is first
            if (reference == null) {
                // Without a reference, only a valid lap whose number is 1 is announced as best.
                if (lap.isValid) {
                    val lapNumber = lap.lapNumber
                    if (lapNumber != null && lapNumber == 1) {
                        text = App.instance.getString(R.string.TextToSpeech_Vocals_Laptime_Best)
                        textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
                    }
                }
            }
        }
    }

}
