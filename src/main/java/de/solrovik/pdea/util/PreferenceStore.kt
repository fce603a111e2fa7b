package de.solrovik.pdea.util

import android.content.SharedPreferences
import com.google.gson.Gson
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.live.ComparisonTarget
import de.solrovik.pdea.live.TimingMode
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.track.detail.model.Result
import de.solrovik.pdea.ui.track.detail.model.TrackDetails
import java.util.Locale

/**
 * PreferenceStore class to abstract shared preferences.
 */
class PreferenceStore (sharedPreferences: SharedPreferences) {
    /**
     * All writes use apply(). The in-memory value changes at once, and the disk write happens
     * later in the background, so a read right after a set sees the new value.
     */
    private val prefs: SharedPreferences = sharedPreferences

    /**
     * Reports whether basic mode has run out. A timestamp of 0 means it was never unlocked and
     * counts as expired. A timestamp in the future gives a negative diff and does not.
     */
    fun isBasicModeExpired(): Boolean {
        val timestamp = getBasicModeUnlockingTimestamp()
        val diff = System.currentTimeMillis() - timestamp
        // 90 days
        val basicModeDuration : Long = 90L * 24 * 60 * 60 * 1000
        val result = timestamp == 0L || diff > basicModeDuration
        // Reading the state also clears the activated flag once it has expired, so this call has a
        // side effect.
        if (result) {
            setBasicModeActivated(false)
        }
        return result
    }

    fun setLensFocusDistance(dioptre: Float) {
        prefs.edit().apply {
            putFloat(KEY_LENS_FOCUS_DISTANCE, dioptre)
            apply()
        }
    }

    /**
     * Stored values are found only by these exact strings, including ones without the
     * "preferences." prefix. Changing a string makes existing values unreadable and brings back
     * the defaults.
     */
    companion object {
        /**
         * Key which selects the used database
         */
        const val KEY_DEV_DATABASE = "preferences.devDatabase"

        /**
         * Key which selects whether the official track should be used as default
         */
        const val KEY_DEV_OFFICIAL_TRACK = "preferences.devOfficialTrack"

        /**
         * Current ID for current selected profile
         */
        const val KEY_ACTIVE_PROFILE_ID = "preferences.activeProfileId"

        /**
         * Current ID for current selected vehicle for basic mode
         */
        const val KEY_ACTIVE_BASIC_VEHICLE = "preferences.activeBasicVehicle"

        /**
         * Set if basic mode is activated
         */
        const val KEY_BASIC_MODE_ACTIVATED = "preferences.basicModeActivated"

        /**
         * Timestamp for basic mode unlocking
         */
        const val KEY_BASIC_MODE_UNLOCKING_TIMESTAMP = "preferences.basicModeUnlockingTimestamp"

        /**
         * Key which selects which reference should be used for the live comparison.
         */
        const val KEY_REFERENCE_MODE = "preference.referenceMode"

        /**
         * Key which selects which reference should be used for the live comparison. Each entry holds the track id and the mode.
         */
        const val KEY_REFERENCE_MODE_WITH_TRACK = "preference.referenceModeWithTrack"

        /**
         * Key which holds the selected reference lap per track.
         */
        const val KEY_TRACK_REFERENCE = "preference.trackReference"

        /**
         * Key which which holds a boolean saying
         * if data shall be captured or not.
         */
        private const val KEY_RECORD_LAP_TIMES_ENABLED = "preference.recordLapTimesEnabled"

        /**
         * Key which which holds a boolean saying
         * if absolute lap time shall be displayed or not.
         */
        private const val KEY_ABSOLUTE_LAP_TIME_ENABLED = "preference.absoluteLapTimeEnabled"

        /**
         * Key which which holds a boolean saying
         * if differences to best lap shall be displayed or not.
         */
        private const val KEY_DIFFERENCE_TO_REFERENCE_LAP_ENABLED = "preference.differenceToReferenceLapEnabled"

        /**
         * Key which which holds a boolean saying
         * if the auto focus shall be activated
         */
        private const val KEY_AUTO_FOCUS_ENABLED = "preferences.autoFocusEnabled"

        /**
         * Key to store a floating point number for the lens distance
         */
        private const val KEY_LENS_FOCUS_DISTANCE = "preferences.lensFocusDistance"

        /**
         * Key which which holds a boolean saying
         * if the audio subscription shall be activated
         */
        const val KEY_AUDIO_ENABLED = "preferences.audioEnabled"

        /**
         * Key which which holds a boolean saying
         * if the video subscription shall be activated
         */
        const val KEY_VIDEO_ENABLED = "preferences.videoEnabled"

        /**
         * Key which which holds a boolean saying
         * if the front camera shall be used or not.
         */
        private const val KEY_FRONT_CAMERA_ENABLED = "preference.frontCameraEnabled"

        /**
         * Key which which holds a boolean saying
         * if the vibration for the video analysis shall be active or not.
         */
        private const val KEY_VIDEO_ANALYSIS_VIBRATE = "videoAnalysisVibrate"

        /**
         * Key which which holds a boolean saying
         * if the smart capturing shall be active or not.
         */
        private const val KEY_SMART_CAPTURING = "preferences.smartVideoCapturing"

        /**
         * Key which which holds a boolean saying
         * if the video stabilization shall be active or not.
         */
        private const val KEY_OPTICAL_STABILIZER = "preferences.opticalStabilizer"

        /**
         * Key which which holds a boolean saying
         * if the info for a new best shall be displayed.
         */
        private const val KEY_INFO_FOR_NEW_BEST_ENABLED = "preference.infoForNewBestEnabled"

        /**
         * Key which which holds a boolean saying
         * if the advanced lap timer shall be active or not.
         */
        private const val KEY_ADVANCED_LAP_TIMER_ENABLED = "preference.advancedLapTimerEnabled"

        /**
         * Key which which holds a boolean saying
         * if the keep alive should be activated
         */
        private const val KEY_KEEP_ALIVE = "preference.keepAlive"

        /**
         * Key which which holds a boolean saying
         * if the haptic feedback should be activated
         */
        private const val KEY_HAPTIC_FEEDBACK_ENABLED = "preference.hapticFeedbackEnabled"

        /**
         * Key which holds the race mode.
         */
        const val KEY_RACE_MODE = "preference.raceMode"

        /**
         * Key which holds heartbeat interval time in ms.
         */
        private const val KEY_HEARTBEAT_INTERVAL = "preference.heartbeatInterval"
        /**
         * Milliseconds, matching the heartbeat interval key: 2 * 1000 is 2 seconds.
         */
        private const val DEFAULT_HEARTBEAT_INTERVAL = 2 * 1000

        /**
         * Key which holds a boolean flag that indicates if the app is used for the first time.
         * After first usage this value is set to false.
         */
        private const val KEY_FIRST_TIME_USE = "preferences.firstTimeUse"

        /**
         * Key which holds a boolean flag that indicates if the privacy policy was accepted.
         */
        private const val KEY_PRIVACY_POLICY_ACCEPTED = "preferences.privacyPolicyAccepted"

        /**
         * Key which holds a boolean flag that indicates if the disclaimer dialog shall not be shown.
         */
        private const val KEY_DONT_SHOW_DISCLAIMER = "preferences.dontShowDisclaimer"

        private const val KEY_DONT_SHOW_APP_ONBOARDING = "preferences.dontShowAppOnboarding"

        private const val KEY_DONT_SHOW_RECORDING_ONBOARDING = "preferences.dontShowRecordingOnboarding"

        private const val KEY_DONT_SHOW_DELETE_DIALOG = "preferences.dontShowDeleteDialog"

        /**
         * The prefix ends in ":", so the full key is "preferences.dontShowTutorialByVin:<vin>".
         * Each VIN gets its own flag.
         */
        private const val KEY_DONT_SHOW_TUTORIAL_BY_VIN = "preferences.dontShowTutorialByVin:"

        /**
         * Key which holds the subscription interval
         */
        const val SUBSCRIPTION_INTERVAL = "preference.subscriptionInterval"
        const val DEFAULT_SUBSCRIPTION_INTERVAL = 100

        /**
         * Key which holds the locale string.
         */
        private const val KEY_LOCALE = "preferences.locale"

        /**
         * Key which holds a boolean value which indicates if the video material shall be saved on external storage.
         */
        private const val KEY_SAVE_ON_EXTERNAL_STORAGE = "preferences.externalStorage"

        /**
         * Key which holds a boolean value which indicates if logging to a file is enabled.
         */
        const val KEY_FILE_LOGGING_ENABLED = "enableFileLogging"

        /**
         * Saves the current unit for the speed indicator
         */
        const val KEY_SPEED_UNIT = "preferences.speedUnit"
        /**
         * Saves the current unit for the temperature indicator
         */
        const val KEY_TEMPERATURE_UNIT = "preferences.temperatureUnit"
        /**
         * All the details of the track detail, used for caching
         */
        const val KEY_TRACK_DETAIL = "preferences.trackDetails"
        const val KEY_TRACK_SELECTED = "preferences.selectedTrack"

        private const val KEY_LAST_TRACKS_VERSION = "preferences.lastTracksVersion"
        private const val KEY_CURRENT_START_VIDEO_EXPORT_TAG = "preferences.currentStartVideoExportTag"

        private const val KEY_NAV_BAR_HEIGHT = "preferences.navBarHeight"

        private const val KEY_HAS_IMPORTED_SAMPLE_DATA = "performance.sampleDataImported"

        const val KEY_TRACK_DETAIL_POI_CATEGORY_CAFE = "preferences.trackDetailsPoiCafe"
        const val KEY_TRACK_DETAIL_POI_CATEGORY_RESTAURANT = "preferences.trackDetailsPoiRestaurant"
        const val KEY_TRACK_DETAIL_POI_CATEGORY_GAS_STATION = "preferences.trackDetailsPoiGasStation"
    }

    fun isDevDatabase(): Boolean {
        return prefs.getBoolean(KEY_DEV_DATABASE, false)
    }

    fun setNavBarHeight(height: Int) {
        prefs.edit().putInt(KEY_NAV_BAR_HEIGHT, height).apply()
    }

    fun isDevOfficialTrack(): Boolean {
        return prefs.getBoolean(KEY_DEV_OFFICIAL_TRACK, false)
    }

    fun acceptPrivacyPolicy() {
        prefs.edit().apply {
            putBoolean(KEY_PRIVACY_POLICY_ACCEPTED, true)
            apply()
        }
    }

    fun isDifferenceToReferenceLapEnabled(): Boolean {
        return prefs.getBoolean(KEY_DIFFERENCE_TO_REFERENCE_LAP_ENABLED, false)
    }

    /**
     * Written as TimingMode.ordinal by setRaceMode, so reordering the enum constants changes how
     * stored values read back. Here 1 and 2 are mapped, and any other value, including an absent
     * key, gives LAP_TIMER.
     */
    fun getRaceMode(): TimingMode {
        return when (prefs.getInt(KEY_RACE_MODE, 0)) {
            1 -> TimingMode.FREE_DRIVE
            2 -> TimingMode.DATA_LOGGER
            else -> TimingMode.LAP_TIMER
        }
    }

    fun setRaceMode(raceMode: TimingMode) {
        prefs.edit().putInt(KEY_RACE_MODE, raceMode.ordinal).apply()
    }

    fun isDontShowAppOnboarding(): Boolean
    {
        return prefs.getBoolean(KEY_DONT_SHOW_APP_ONBOARDING, false)
    }

    fun setRecordLapTimesEnabled(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_RECORD_LAP_TIMES_ENABLED, value)
            apply()
        }
    }

    fun isDontShowDeleteDialog(): Boolean
    {
        return prefs.getBoolean(KEY_DONT_SHOW_DELETE_DIALOG, false)
    }

    /**
     * Keeps at most one "trackId:lapId" entry per track, for example "12:345". It then switches
     * that track's comparison mode to SELECTED_LAP, so saving a reference lap also selects it for
     * comparison.
     */
    fun saveTrackReference(track: Track, lap: Lap) {
        var stored = prefs.getStringSet(KEY_TRACK_REFERENCE, mutableSetOf())!!.toMutableSet()
        if(stored.isNotEmpty()) {
            // Only the part before the first ":" is compared, so track 1 does not match an entry
            // for track 12.
            val contained = stored.firstOrNull { element -> element.split(":")[0] == track.id.toString() }
            if(contained != null) {
                stored.remove(contained)
            }
            stored.add(track.id.toString() + ":" + lap.id)
        }else {
            stored.add(track.id.toString() + ":" + lap.id)
        }
        AppLogger.logDebug("saveTrack: $stored")
        prefs.edit().putStringSet(KEY_TRACK_REFERENCE, stored).apply()
        this.setSelectedReference(ComparisonTarget.SELECTED_LAP, track)
    }

    fun isDontShowDisclaimer(): Boolean
    {
        return prefs.getBoolean(KEY_DONT_SHOW_DISCLAIMER, false)
    }

    fun setSampleDataImported(value: Boolean) {
        prefs.edit().putBoolean(KEY_HAS_IMPORTED_SAMPLE_DATA, value).apply()
    }

    fun isDontShowRecordingOnboarding(): Boolean
    {
        return prefs.getBoolean(KEY_DONT_SHOW_RECORDING_ONBOARDING, false)
    }

    /**
     * With no track the mode goes to a single int under KEY_REFERENCE_MODE; with a track it goes
     * into a string set of "trackId:ordinal" entries, one per track. The read side in
     * getReferenceMode follows the same split.
     */
    fun setSelectedReference(referenceMode: ComparisonTarget, track: Track?) {
        AppLogger.logDebug("setSelectedReference: $track")
        if(track == null) {
            prefs.edit().putInt(KEY_REFERENCE_MODE, referenceMode.ordinal).apply()
        }else {
            // The set returned by getStringSet must not be modified in place, so a copy is edited
            // and written back whole.
            var stored = prefs.getStringSet(KEY_REFERENCE_MODE_WITH_TRACK, mutableSetOf())!!.toMutableSet()
            if(stored.isNotEmpty()) {
                // When the track has no entry yet, "" is removed, which changes nothing, and the
                // new entry is simply added. For example, track 7 moving to ordinal 2 replaces
                // "7:0" with "7:2".
                val contained = stored.firstOrNull { element -> element.split(":")[0] == track.id.toString() } ?: ""
                if(stored.isNotEmpty()) {
                    stored.remove(contained)
                }
                stored.add(track.id.toString() + ":" + referenceMode.ordinal)
            }else {
                stored.add(track.id.toString() + ":" + referenceMode.ordinal)
            }
            AppLogger.logDebug("saveRef: $stored")
            prefs.edit().putStringSet(KEY_REFERENCE_MODE_WITH_TRACK, stored).apply()
        }
    }

    /**
     * The default is false, so the tutorial shows for any VIN until markTutorialShownByVin is
     * called.
     */
    fun isDontShowTutorialByVin(vin: String): Boolean {
        return prefs.getBoolean(KEY_DONT_SHOW_TUTORIAL_BY_VIN + vin, false)
    }

    fun setSelectedTrack(track: Track) {
        prefs.edit().putLong(KEY_TRACK_SELECTED, track.id).apply()
    }

    fun isExternalStorage(): Boolean {
        return prefs.getBoolean(KEY_SAVE_ON_EXTERNAL_STORAGE, false)
    }

    fun isFileLoggingEnabled(): Boolean {
        return prefs.getBoolean(KEY_FILE_LOGGING_ENABLED, false)
    }

    fun setSubscriptionInterval(interval: Int) {
        prefs.edit().putInt(SUBSCRIPTION_INTERVAL, interval).apply()
    }

    /**
     * The default is true until markFirstTimeUseDone writes false.
     */
    fun isFirstTimeUse(): Boolean {
        return prefs.getBoolean(KEY_FIRST_TIME_USE, true)
    }

    fun isFrontCameraEnabled(): Boolean {
        return prefs.getBoolean(KEY_FRONT_CAMERA_ENABLED, false)
    }

    fun isHapticFeedbackEnabled(): Boolean {
        return prefs.getBoolean(KEY_HAPTIC_FEEDBACK_ENABLED, true)
    }

    fun isOpticalStabilizer(): Boolean {
        return prefs.getBoolean(KEY_OPTICAL_STABILIZER, true)
    }

    fun isInfoForNewBestEnabled(): Boolean {
        return prefs.getBoolean(KEY_INFO_FOR_NEW_BEST_ENABLED, false)
    }

    fun isKeepAlive(): Boolean {
        return prefs.getBoolean(KEY_KEEP_ALIVE, true)
    }

    fun isPrivacyPolicyAccepted(): Boolean {
        return prefs.getBoolean(KEY_PRIVACY_POLICY_ACCEPTED, false)
    }

    fun isRecordLapTimesEnabled(): Boolean {
        return prefs.getBoolean(KEY_RECORD_LAP_TIMES_ENABLED, true)
    }

    fun isSmartVideoCapturing(): Boolean {
        return prefs.getBoolean(KEY_SMART_CAPTURING, false)
    }

    fun isVideoAnalysisVibrate(): Boolean {
        return prefs.getBoolean(KEY_VIDEO_ANALYSIS_VIBRATE, true)
    }

    fun isVideoEnabled(): Boolean {
        return prefs.getBoolean(KEY_VIDEO_ENABLED, true)
    }

    /**
     * -1 marks "no track". getSelectedTrack only loads ids greater than -1.
     */
    fun clearSelectedTrack() {
        prefs.edit().putLong(KEY_TRACK_SELECTED, -1).apply()
    }

    /**
     * -1 is the same "none" value that getActiveProfileId and its default use.
     */
    fun clearActiveProfileId() {
        prefs.edit().putLong(KEY_ACTIVE_PROFILE_ID, -1).apply()
    }

    fun setAbsoluteLapTimeEnabled(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_ABSOLUTE_LAP_TIME_ENABLED, value)
            apply()
        }
    }

    fun setActiveBasicVehicle(id: Long) {
        prefs.edit().apply {
            putLong(KEY_ACTIVE_BASIC_VEHICLE, id)
            apply()
        }
    }

    /**
     * Removing the key, rather than writing false, returns the VIN to the default of false in
     * isDontShowTutorialByVin.
     */
    fun resetTutorialByVin(vin: String) {
        prefs.edit().apply {
            remove(KEY_DONT_SHOW_TUTORIAL_BY_VIN + vin)
            apply()
        }
    }

    fun setActiveProfileId(id: Long) {
        prefs.edit().apply {
            putLong(KEY_ACTIVE_PROFILE_ID, id)
            apply()
        }
    }

    /**
     * Returns -1 when no basic vehicle has been set.
     */
    fun getActiveBasicVehicle(): Long {
        return prefs.getLong(KEY_ACTIVE_BASIC_VEHICLE, -1)
    }

    fun setAdvancedLapTimerEnabled(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_ADVANCED_LAP_TIMER_ENABLED, value)
            apply()
        }
    }

    /**
     * Only returns a stored id whose profile still loads. A stale id is cleared and -1 returned.
     * If the lookup throws, -1 is returned and the stored id is left untouched.
     */
    fun getActiveProfileId(): Long {
        val id = prefs.getLong(KEY_ACTIVE_PROFILE_ID, -1)
        try {
            return if (App.get().userProfileDao.load(id) != null) {
                id
            } else {
                clearActiveProfileId()
                -1
            }
        } catch (e: Exception) {
            return -1
        }
    }

    fun setAudioEnabled(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_AUDIO_ENABLED, value)
            apply()
        }
    }

    /**
     * Returns 0 when never set, which isBasicModeExpired treats as expired.
     */
    fun getBasicModeUnlockingTimestamp(): Long {
        return prefs.getLong(KEY_BASIC_MODE_UNLOCKING_TIMESTAMP, 0)
    }

    fun setAutoFocusEnabled(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_AUTO_FOCUS_ENABLED, value)
            apply()
        }
    }

    /**
     * Falls back to the system locale's toString form, for example "de_DE", which gives
     * Locale("de", "DE"). "en" alone gives Locale("en", ""). Anything after the second "_", such
     * as a variant, is dropped.
     */
    fun getLocale(): Locale {
        val locale = Locale.getDefault()
        val name = prefs.getString(KEY_LOCALE, locale.toString())!!
        // dropLastWhile removes trailing empty pieces, so "de_" yields only the language part.
        val properties = name.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return Locale(properties[0], properties.getOrElse(1) { "" })
    }

    fun setBasicModeActivated(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_BASIC_MODE_ACTIVATED, value)
            apply()
        }
    }

    fun getCurrentStartVideoExportTag(): String {
        return prefs.getString(KEY_CURRENT_START_VIDEO_EXPORT_TAG, "") ?: ""
    }

    fun setBasicModeUnlockingTimestamp(timestamp: Long) {
        prefs.edit().apply {
            putLong(KEY_BASIC_MODE_UNLOCKING_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getHeartbeatInterval(): Int {
        return prefs.getInt(KEY_HEARTBEAT_INTERVAL, DEFAULT_HEARTBEAT_INTERVAL)
    }

    fun setLocale(locale: Locale) {
        prefs.edit().putString(KEY_LOCALE, locale.toString()).apply()
    }

    /**
     * The stored value is read before the legacy "lastTrackVersion" key is removed. The removal
     * runs on every call and does not affect the returned value.
     */
    fun getLastTracksVersion(): Int {
        val result = prefs.getInt(KEY_LAST_TRACKS_VERSION, 0)
        // Migration: drops the previous key.
        prefs.edit().remove("lastTrackVersion").apply()
        return result
    }

    /**
     * Callers using this directly skip the defaults and encodings the methods here apply, such as
     * ordinals and "id:value" entries.
     */
    fun getSharedPreferences(): SharedPreferences
    {
        return prefs
    }

    fun markTutorialShownByVin(vin: String) {
        prefs.edit().apply {
            putBoolean(KEY_DONT_SHOW_TUTORIAL_BY_VIN + vin, true)
            apply()
        }
    }

    fun setCurrentStartVideoExportTag(tag: String) {
        prefs.edit().putString(KEY_CURRENT_START_VIDEO_EXPORT_TAG, tag).apply()
    }

    fun getLensFocusDistance(): Float
    {
        return prefs.getFloat(KEY_LENS_FOCUS_DISTANCE, 0.0f)
    }

    fun getNavBarHeight(): Int {
        return prefs.getInt(KEY_NAV_BAR_HEIGHT, 0)
    }

    fun setDevDatabase(value: Boolean) {
        prefs.edit().putBoolean(KEY_DEV_DATABASE, value).apply()
    }

    fun setDevOfficialTrack(value: Boolean) {
        prefs.edit().putBoolean(KEY_DEV_OFFICIAL_TRACK, value).apply()
    }

    /**
     * The key is the category prefix plus "." plus key. GAS_STATION is stored under the gas station
     * prefix, and every category other than GAS_STATION and RESTAURANT shares the cafe prefix.
     * loadPoiData must use the same mapping.
     */
    fun savePoiData(key: String, poiDataObject: Result, poiType: TimeFormatter.PoiCategory) {
        prefs.edit().apply {
            putString(when (poiType) {
                TimeFormatter.PoiCategory.GAS_STATION -> KEY_TRACK_DETAIL_POI_CATEGORY_GAS_STATION + "." + key
                TimeFormatter.PoiCategory.RESTAURANT -> KEY_TRACK_DETAIL_POI_CATEGORY_RESTAURANT + "." + key
                else -> KEY_TRACK_DETAIL_POI_CATEGORY_CAFE + "." + key
            }, Gson().toJson(poiDataObject))
            apply()
        }
    }

    fun loadPoiData(key: String, poiType: TimeFormatter.PoiCategory): Result? {
        val asJson = prefs.getString(when (poiType) {
            TimeFormatter.PoiCategory.GAS_STATION -> KEY_TRACK_DETAIL_POI_CATEGORY_GAS_STATION + "." + key
            TimeFormatter.PoiCategory.RESTAURANT -> KEY_TRACK_DETAIL_POI_CATEGORY_RESTAURANT + "." + key
            else -> KEY_TRACK_DETAIL_POI_CATEGORY_CAFE + "." + key
        }, "")
        // An absent or empty entry means nothing is cached, and null is returned instead of
        // parsing.
        if (asJson.isNullOrEmpty()) {
            return null
        }
        return Gson()
            .fromJson(asJson, Result::class.java)
    }

    /**
     * Saves the track details of the given place as json string
     */
    fun saveTrackDetails(placeId: String, details: TrackDetails) {
        prefs.edit().apply {
            // Stored under "preferences.trackDetails.<placeId>" as Gson JSON. getTrackDetails
            // reads the same key.
            putString(KEY_TRACK_DETAIL + "." + placeId, Gson().toJson(details))
            apply()
        }
    }

    /**
     * Looks up the lap id saved for this track by saveTrackReference. It returns null when no
     * entry exists for the track. Otherwise it returns whatever lapDao.load gives for that id.
     */
    fun getReferenceLap(track: Track): Lap? {
        val stored = prefs.getStringSet(KEY_TRACK_REFERENCE, mutableSetOf()) ?: return null
        val storedSet = stored.toMutableSet()
        if (storedSet.isEmpty()) {
            return null
        }
        AppLogger.logDebug("loadTrack: $storedSet")
        for(storedElem in storedSet) {
            val storedElemSplit = storedElem.split(":")
            if (storedElemSplit[0] == track.id.toString()) {
                val instance = App.get()
                return instance.lapDao.load(storedElemSplit[1].toLong())
            }
        }
        return null
    }

    /**
     * The value is read back by the same two paths setSelectedReference writes. Without a track,
     * only the stored value 1 gives MY_BEST_LAP. Any other value, including an absent key, gives
     * BEST_LAP.
     */
    fun getReferenceMode(track: Track?): ComparisonTarget {
        AppLogger.logDebug("getReferenceMode: $track")
        if(track == null) {
            return when (prefs.getInt(KEY_REFERENCE_MODE, 0)) {
                1 -> ComparisonTarget.MY_BEST_LAP
                else -> {
                    ComparisonTarget.BEST_LAP
                }
            }
        }else {
            val stored = prefs.getStringSet(KEY_REFERENCE_MODE_WITH_TRACK, mutableSetOf())!!
            val storedSet = stored.toMutableSet()
            if(storedSet.isEmpty()) {
                return ComparisonTarget.BEST_LAP
            }
            AppLogger.logDebug("loadRef: $storedSet")
            for(storedElem in storedSet) {
                val storedElemSplit = storedElem.split(":")
                if(storedElemSplit[0] == track.id.toString()) {
                    // Only the texts "0", "1" and "2" are recognised. Any other value lets the
                    // loop continue, and the method ends with BEST_LAP.
                    when (storedElemSplit[1]) {
                        "0" -> return ComparisonTarget.BEST_LAP
                        "1" -> return ComparisonTarget.MY_BEST_LAP
                        "2" -> return ComparisonTarget.SELECTED_LAP
                    }
                }
            }
        }
        return ComparisonTarget.BEST_LAP
    }

    /**
     * Returns null when no track is selected or trackDao is null. Otherwise it returns the result
     * of loading the stored id.
     */
    fun getSelectedTrack(): Track? {
        val trackId = prefs.getLong(KEY_TRACK_SELECTED, -1)
        return if(trackId > -1) {
            App.get().trackDao?.load(trackId)
        }else {
            null
        }
    }

    fun getSpeedUnit(): Int {
        return prefs.getInt(KEY_SPEED_UNIT, 0)
    }

    fun getSubscriptionInterval(): Int {
        return prefs.getInt(SUBSCRIPTION_INTERVAL, DEFAULT_SUBSCRIPTION_INTERVAL)
    }

    fun getTemperatureUnit(): Int {
        return prefs.getInt(KEY_TEMPERATURE_UNIT, 0)
    }

    /**
     * Returns the cached track details of the given place, or null if none are stored
     */
    fun getTrackDetails(placeId: String): TrackDetails? {
        val json: String? = prefs.getString(KEY_TRACK_DETAIL + "." + placeId, "")
        return if(json.isNullOrEmpty()) {
            null
        }else {
            Gson()
                .fromJson(json, TrackDetails::class.java)
        }
    }

    /**
     * unitKind is used directly as the preference key. Only "Distance" has a fallback, "km"; other
     * kinds return the stored text as is.
     */
    fun getUnit(unitKind: String): String {
        var result = prefs.getString(unitKind, "")
        if(result == "" && unitKind == "Distance") {
            result = "km"
        }
        return result!!
    }

    fun isAbsoluteLapTimeEnabled(): Boolean {
        return prefs.getBoolean(KEY_ABSOLUTE_LAP_TIME_ENABLED, false)
    }

    fun isAdvancedLapTimerEnabled(): Boolean {
        return prefs.getBoolean(KEY_ADVANCED_LAP_TIMER_ENABLED, false)
    }

    fun isAudioEnabled(): Boolean {
        return prefs.getBoolean(KEY_AUDIO_ENABLED, true)
    }

    fun isAutoFocusEnabled(): Boolean {
        return prefs.getBoolean(KEY_AUTO_FOCUS_ENABLED, false)
    }

    fun isBasicModeActivated(): Boolean {
        return prefs.getBoolean(KEY_BASIC_MODE_ACTIVATED, false)
    }

    fun setDifferenceToReferenceLapEnabled(value: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_DIFFERENCE_TO_REFERENCE_LAP_ENABLED, value)
            apply()
        }
    }

    fun setDontShowAppOnboarding(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_DONT_SHOW_APP_ONBOARDING, checked)
            apply()
        }
    }

    fun setDontShowDeleteDialog(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_DONT_SHOW_DELETE_DIALOG, checked)
            apply()
        }
    }

    fun setDontShowDisclaimer(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_DONT_SHOW_DISCLAIMER, checked)
            apply()
        }
    }

    fun setDontShowRecordingOnboarding(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_DONT_SHOW_RECORDING_ONBOARDING, checked)
            apply()
        }
    }

    fun setExternalStorage(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_SAVE_ON_EXTERNAL_STORAGE, checked)
            apply()
        }
    }

    fun setFileLoggingEnabled(checked: Boolean) {
        prefs.edit().putBoolean(KEY_FILE_LOGGING_ENABLED, checked).apply()
    }

    fun markFirstTimeUseDone() {
        prefs.edit().apply {
            putBoolean(KEY_FIRST_TIME_USE, false)
            apply()
        }
    }

    fun setFrontCameraEnabled(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_FRONT_CAMERA_ENABLED, checked)
            apply()
        }
    }

    /**
     * Turning haptic feedback off also turns off video analysis vibration. Turning it back on
     * leaves vibration as it is.
     */
    fun setHapticFeedbackEnabled(checked: Boolean) {
        prefs.edit().putBoolean(KEY_HAPTIC_FEEDBACK_ENABLED, checked).apply()
        if (!checked)
            prefs.edit().putBoolean(KEY_VIDEO_ANALYSIS_VIBRATE, checked).apply()
    }

    fun setHeartbeatInterval(heartbeatInterval: Int) {
        prefs.edit().putInt(KEY_HEARTBEAT_INTERVAL, heartbeatInterval).apply()
    }

    fun setInfoForNewBestEnabled(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_INFO_FOR_NEW_BEST_ENABLED, checked)
            apply()
        }
    }

    fun setKeepAlive(checked: Boolean) {
        prefs.edit().putBoolean(KEY_KEEP_ALIVE, checked).apply()
    }

    fun setOpticalStabilizer(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_OPTICAL_STABILIZER, checked)
            apply()
        }
    }

    fun setSpeedUnit(selectedRadioButtonId: Int) {
        prefs.edit().apply {
            putInt(KEY_SPEED_UNIT, selectedRadioButtonId)
            apply()
        }
    }

    fun setTemperatureUnit(selectedRadioButtonId: Int) {
        prefs.edit().apply {
            putInt(KEY_TEMPERATURE_UNIT, selectedRadioButtonId)
            apply()
        }
    }

    fun setUnit(unitKind: String, unitName: String) {
        prefs.edit().apply {
            putString(unitKind, unitName)
            apply()
        }
    }

    fun setVideoAnalysisVibrate(checked: Boolean) {
        prefs.edit().putBoolean(KEY_VIDEO_ANALYSIS_VIBRATE, checked).apply()
    }

    fun setSmartVideoCapturing(checked: Boolean) {
        prefs.edit().putBoolean(KEY_SMART_CAPTURING, checked).apply()
    }

    fun setVideoEnabled(checked: Boolean) {
        prefs.edit().apply {
            putBoolean(KEY_VIDEO_ENABLED, checked)
            apply()
        }
    }

    fun setLastTracksVersion(version: Int) {
        prefs.edit().putInt(KEY_LAST_TRACKS_VERSION, version).apply()
    }

    // The forms other callers use for the members above: properties for the functions, and the
    // names they read them under.
    val activeProfileId: Long @JvmName("activeProfileIdProperty") get() = getActiveProfileId()
    var currentStartVideoExportTag: String @JvmName("currentStartVideoExportTagProperty") get() = getCurrentStartVideoExportTag() @JvmName("currentStartVideoExportTagProperty") set(value) = setCurrentStartVideoExportTag(value)
    var heartbeatInterval: Int @JvmName("heartbeatIntervalProperty") get() = getHeartbeatInterval() @JvmName("heartbeatIntervalProperty") set(value) = setHeartbeatInterval(value)
    var subscriptionInterval: Int @JvmName("subscriptionIntervalProperty") get() = getSubscriptionInterval() @JvmName("subscriptionIntervalProperty") set(value) = setSubscriptionInterval(value)
    val lastTracksVersion: Int @JvmName("lastTracksVersionProperty") get() = getLastTracksVersion()
    var isAdvancedLapTimerEnabled: Boolean @JvmName("isAdvancedLapTimerEnabledProperty") get() = isAdvancedLapTimerEnabled() @JvmName("isAdvancedLapTimerEnabledProperty") set(value) = setAdvancedLapTimerEnabled(value)
    val isAdvancedModeEnabled: Boolean get() = isAdvancedLapTimerEnabled()
    val isBasicModeActivated: Boolean @JvmName("isBasicModeActivatedProperty") get() = isBasicModeActivated()
    val basicMode: Boolean get() = isBasicModeActivated()
    /** Basic mode reads the car's motion from the phone's sensors, which need calibrating first. */
    val isCalibrationNeeded: Boolean get() = isBasicModeActivated()
    val isDevDatabase: Boolean @JvmName("isDevDatabaseProperty") get() = isDevDatabase()
    val isDevOfficialTrack: Boolean @JvmName("isDevOfficialTrackProperty") get() = isDevOfficialTrack()
    val isDontShowDisclaimer: Boolean @JvmName("isDontShowDisclaimerProperty") get() = isDontShowDisclaimer()
    fun hasCompletedSetup(): Boolean = isDontShowDisclaimer()
    val isFirstTimeUse: Boolean @JvmName("isFirstTimeUseProperty") get() = isFirstTimeUse()
    val isHapticFeedbackEnabled: Boolean @JvmName("isHapticFeedbackEnabledProperty") get() = isHapticFeedbackEnabled()
    val isHapticEnabled: Boolean get() = isHapticFeedbackEnabled()
    var isVibrationEnabled: Boolean get() = isVideoAnalysisVibrate()
        set(value) = setVideoAnalysisVibrate(value)
    var isSampleDataImported: Boolean get() = prefs.getBoolean(KEY_HAS_IMPORTED_SAMPLE_DATA, false) @JvmName("setSampleDataImportedProperty") set(value) = setSampleDataImported(value)
    fun getLastTrack(): Track? = getSelectedTrack()

    /**
     * Host of the external camera's web interface; the camera's own address unless set.
     */
    fun getCameraHost(): String = prefs.getString("preference.cameraHost", "10.5.5.9") ?: "10.5.5.9"

    /** Whether the screen orientation stays locked while fullscreen; read when an export ends. */
    val isFullscreenLocked: Boolean get() = prefs.getBoolean("preferences.fullscreenLocked", false)
}
