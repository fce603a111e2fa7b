/*
 * Holds the state of the video sync screen: the loaded recording, player position and offsets,
 * download progress, and the video lists used to pick a clip. Time conversions use the first lap's
 * start as their reference. currentPosition counts from that start, toLapTime and toGlobalTime
 * shift by its distance from the recording start, and syncOffset compares the position with
 * recordingStart. loadVideoLibrary reads local videos from the media store and groupMovieList
 * turns camera files into movies; both group them under day labels in insertion order and publish
 * the map through LiveData.
 */
package de.solrovik.pdea.ui.sync

import android.app.Application
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.SeekParameters
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.download.model.FileEntry
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SyncViewModel : ObservableViewModel() {

    // ----------------------------------------------------------------------------
    // Manager
    // ----------------------------------------------------------------------------

    var recording: Recording? = null

    var tag = "analysis"

    // ----------------------------------------------------------------------------
    // Video-Setup
    // ----------------------------------------------------------------------------

    var loading = false
    var selectedMovie: Movie? = null
    var orientation: Int = 0

    var speed = 0.0f
        private set

    var sourceName: String? = null

    // ----------------------------------------------------------------------------
    // UI-Setup
    // ----------------------------------------------------------------------------

    var sessionTag: String? = null

    var startIndex: Int = -1
    var stintIndex: Int = -1

    val searchQuery = ObservableField<String>()
    val showControls = ObservableBoolean(false)
    val playing = ObservableBoolean(true)
    val showProgress = ObservableBoolean(false)
    val showError = ObservableBoolean(false)
    val showLoading = ObservableBoolean(false)
    val showEmpty = ObservableBoolean(false)
    val isBusy = ObservableBoolean(false)
    val canRecord = ObservableBoolean(false)
    val hasVideo = ObservableBoolean(false)
    val syncing = ObservableBoolean(false)
    val loadingMovies = ObservableBoolean(false)
    /**
     * Starts at -1 and resetState puts it back to -1, so -1 is its unset value.
     */
    val currentTime = ObservableField<Long>(-1)
    val errorMessage = ObservableField<String>()
    private val isReady = ObservableBoolean(true)
    val downloading = ObservableBoolean(false)
    val playerState = ObservableField<SeekParameters>()

    val recordingStart = ObservableLong()
    val recordingEnd = ObservableLong()
    val currentPosition = ObservableLong()
    val totalDuration = ObservableLong()
    var syncEnabled = true
    val showSpeedControl = ObservableBoolean(true)
    val progressValue = ObservableInt(0)
    val progressText = ObservableField<String>()
    val sizeText = ObservableField<String>()
    val currentSizeText = ObservableField<String>()
    val fileNameText = ObservableField<String>()

    // ----------------------------------------------------------------------------
    // Data
    // ----------------------------------------------------------------------------

    val groupedMovies = MutableLiveData<LinkedHashMap<String, ArrayList<Movie>>>()
    val movieListLive = MutableLiveData<LinkedHashMap<String, ArrayList<Movie>>>()

    // ----------------------------------------------------------------------------
    // Settings
    // ----------------------------------------------------------------------------

    val autoSync = ObservableBoolean(true)

    /**
     * Position and start both begin at zero, so syncOffset reads 0 until one of them moves;
     * seeking defaults to exact positions.
     */
    init {
        recordingStart.set(0)
        currentPosition.set(0)
        playerState.set(SeekParameters.EXACT)
    }

    /**
     * Returns the offset of current device playback and the actual recording time.
     */
    var syncOffset: Long = 0
        private set
        get() {
            // While syncing, the last computed offset is returned unchanged. Otherwise the offset
            // is recomputed and stored on each read; for example, position 12000 and start 2000
            // give 10000.
            if (syncing.get()) {
                return field
            }
            else {
                field = (currentPosition.get() - recordingStart.get())

                return field
            }
        }

    /**
     * The extern player layout binds the chosen video's address, the player position and the
     * seek bar's progress and maximum under these names.
     */
    fun getVideoPath(): ObservableField<String> = errorMessage

    fun getVideoPosition(): ObservableField<Long> = currentTime

    fun getProgress(): ObservableLong = recordingStart

    fun getMax(): ObservableLong = recordingEnd

    fun getExternMax(): ObservableLong = recordingEnd

    fun getCurrentVehicleData(): DeprecatedVehicleData? {
        // Adds the first lap's absolute timestampStart to the position to get the lookup time;
        // with no laps, the position is used as is.
        return recording?.getVehicleDataByTime(currentPosition.get() + (recording?.lapList?.firstOrNull()?.timestampStart ?: 0))
    }

    /**
     * Subtracts how far the first lap starts after the recording. With recording start 1000 and
     * first lap start 4000 the shift is 3000, so 5000 becomes 2000. Without a recording or laps,
     * the time is returned unchanged.
     */
    fun toLapTime(time: Long): Long {
        val firstLapStart = recording?.lapList?.firstOrNull()?.timestampStart

        return time - if (firstLapStart != null) (firstLapStart - (recording?.timestampStart ?: 0)) else 0L
    }

    fun loadRecording(recording: Recording?) {
        AppLogger.logVerbose("recording: $recording")

        this.recording = recording

        // A null recording is still stored and replaces the previous one, but totalDuration and
        // speed keep their old values.
        if (recording == null) return

        // Expects every lap to have a non-null lapTime.
        totalDuration.set(recording.lapList.sumOf { it.lapTime!! })
        speed = 0.0f
    }

    /**
     * Only touches the library lists in groupedMovies; each bitmap is recycled and its reference
     * dropped, so no entry keeps pointing at a recycled bitmap.
     */
    fun releaseThumbnails() {
        AppLogger.logVerbose("clear")

        groupedMovies.value?.forEach {
            it.value.forEach {
                it.thumbnail?.recycle()
                it.thumbnail = null
            }
        }
    }

    fun isSyncing(): Boolean {
        return syncing.get()!!
    }

    fun isDownloading(): Boolean {
        return downloading.get()!!
    }

    fun stopDownloading() {
        if (downloading.get()!!) {
            downloading.set(false)
        }
    }

    fun startDownloading() {
        downloading.set(true)
    }

    fun loadVideoLibrary() {
        // Loads only once. If the query returns no cursor, nothing is published, so a later call
        // tries again.
        if (groupedMovies.value != null) return

        val movieMap = LinkedHashMap<String, ArrayList<Movie>>()
        // Sorts newest first; because day groups are created in cursor order, the map's groups
        // also come out newest first.
        val sortOrder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.DATE_TAKEN + " DESC"
        } else {
            MediaStore.Video.Media.DATE_MODIFIED + " DESC"
        }

        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        // Rows are read by column index, so this order matters: 0 is the id, 1 the display name, 2
        // the file path and 3 the date.
        val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_TAKEN
            )
        } else {
            arrayOf(
                MediaStore.Video.Media._ID,       //0
                MediaStore.Video.Media.DISPLAY_NAME,     //1
                MediaStore.Video.Media.DATA,      //2
                MediaStore.Video.Media.DATE_MODIFIED        //3
            )
        }
        val app: Application = App.get()
        val cursor = app.contentResolver.query(collection, projection, null, null, sortOrder)

        if (cursor != null) {
            groupedMovies.value = null

            try {
            while (cursor.moveToNext()) {
                val calendar = Calendar.getInstance()

                // DATE_TAKEN is in milliseconds while DATE_MODIFIED is in seconds, hence the
                // factor of 1000 on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    calendar.timeInMillis = cursor.getLong(3)
                } else {
                    calendar.timeInMillis = cursor.getLong(3) * 1000
                }

                val date = calendar.get(Calendar.DAY_OF_MONTH)
                val month = calendar.get(Calendar.MONTH)
                val year = calendar.get(Calendar.YEAR)

                // toDate drops the time of day, so every video from the same day gets the same
                // label.
                val str = TimeFormatter.formatDateLabel(toDate(date, month, year))

                var list = ArrayList<Movie>()

                if (movieMap.containsKey(str)) {
                    list = movieMap[str]!!
                } else {
                    movieMap[str] = list
                }

                // The id combines the row id with the path's hash, but duplicates are found
                // through equals, which ignores the id.
                val movie = Movie(
                    cursor.getLong(0) + cursor.getString(2).hashCode(),
                    cursor.getString(1),
                    cursor.getString(2),
                    calendar.timeInMillis,
                    null,
                    0
                )

                if (!list.contains(movie)) {
                    list.add(movie)
                }
            }

            } finally {
                // Closes the cursor even if reading a row throws.
                cursor.close()
            }

            groupedMovies.value = movieMap
        }
    }

    fun groupMovieList(movieList: List<FileEntry>) {
        // Clears the published list first, then rebuilds it entirely from the given files.
        movieListLive.value = null

        val movieMap = LinkedHashMap<String, ArrayList<Movie>>()
        val tempMap = LinkedHashMap<String, Movie>()

        movieList.forEach {
            // Each name must be non-null and at least eight characters long for both substrings
            // below.
            val name = it.name!!

            // name of the low resolution copy of the video on the camera
            val previewName = "GL" + name.subSequence(2, name.length - 4) + ".LRV"

            val calendar = Calendar.getInstance()
            // modified is in seconds, so it is scaled to milliseconds here and for the movie's
            // timestamp.
            calendar.timeInMillis = it.modified * 1000

            val date = calendar.get(Calendar.DAY_OF_MONTH)
            val month = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)

            val str = TimeFormatter.formatDateLabel(toDate(date, month, year))

            var list = ArrayList<Movie>()

            if (movieMap.containsKey(str)) {
                list = movieMap[str]!!
            } else {
                movieMap[str] = list
            }

            // url points at the preview copy, while description holds the full file on the same
            // host and port.
            val movie = Movie(
                0, name, "http://${App.get().preferenceStore.getCameraHost()}:8080/videos/DCIM/100GOPRO/$previewName",
                1000 * it.modified, it.thumbnail
            )

            movie.duration = it.duration
            movie.description = "http://${App.get().preferenceStore.getCameraHost()}:8080/videos/DCIM/100GOPRO/$name"
            movie.selected = it.preview
            movie.totalSize = it.totalSize
            movie.fileSource = it

            // files with the same name apart from the prefix are attached to the first one
            val baseName = name.subSequence(4, name.length - 4).toString()

            // A later file whose base name was already seen becomes a child of the first such
            // movie and adds its duration to it, instead of getting its own list entry. Only
            // movies actually added to a list are registered as parents.
            val hasSource = if (tempMap.containsKey(baseName)) {
                tempMap[baseName]
            } else null

            if (hasSource != null) {
                hasSource.addChild(movie)
            } else {
                if (!list.contains(movie)) {
                    list.add(movie)
                    tempMap[baseName] = movie
                }
            }
        }

        // Publishes copies of the day lists, so the map handed out does not share its ArrayLists
        // with the one built above.
        val pBuffer = LinkedHashMap<String, ArrayList<Movie>>()

        for (key in movieMap.keys.toList()) {
            pBuffer[key] = ArrayList(movieMap[key]!!.toList())
        }

        movieListLive.value = pBuffer
    }

    /**
     * Resets player, download and sync values but keeps the recording, the video lists, syncing
     * and the visibility flags.
     */
    fun resetState() {
        loadingMovies.set(false)
        currentTime.set(-1)
        errorMessage.set(null)
        isReady.set(true)
        downloading.set(false)
        loading = false

        recordingStart.set(0)
        recordingEnd.set(0)
        currentPosition.set(0)
        totalDuration.set(0)
        syncEnabled = true
    }

    fun toDate(day: Int, month: Int, year: Int): Date {
        val calendar = Calendar.getInstance()
        // Clearing first zeroes the time fields, so the result is midnight of that day in the
        // default time zone; month is zero-based, as Calendar returns it.
        calendar.clear()
        calendar.set(Calendar.DATE, day)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)

        return calendar.time
    }

    /**
     * Inverse of toLapTime: with recording start 1000 and first lap start 4000, 2000 becomes 5000.
     */
    fun Long.toGlobalTime(): Long {
        val firstLapStart = recording?.lapList?.firstOrNull()?.timestampStart

        return this + if (firstLapStart != null) (firstLapStart - (recording?.timestampStart ?: 0)) else 0L
    }

    fun updateProgress(progress: Int, currentSize: Long, totalSize: Long, file: String) {
        progressText.set("$progress%")
        progressValue.set(progress)
        // Integer division yields whole megabytes, so 5,500,000 bytes shows as 5 MB.
        sizeText.set("${totalSize / 1024 / 1024} MB")
        currentSizeText.set("${currentSize / 1024 / 1024} MB")
        fileNameText.set(file)
    }

    /**
     * One entry in a video list; camera files fill the extra fields after construction, while
     * library entries keep the defaults.
     */
    class Movie (
        val movieId: Long, val name: String?,
        val url: String, private val timestamp: Long, var thumbnail: Bitmap?,
        var orientation: Int = 0
    ) {

        var isLoadingInfo = false
        var fileSource: FileEntry? = null
        var duration = -1L
        var hasDetails = false
        var totalSize = 0L
        var selected: Boolean? = true
        var description = ""
        val children = ArrayList<Movie>()

        /**
         * The parent's duration grows by each child's, so a child still at the default -1 lowers
         * it by one.
         */
        fun addChild(movie: Movie) {
            children.add(movie)

            duration += movie.duration
        }

        fun formatDuration(): String {
            return TimeFormatter.Formats.minutesSecondsFormat.format(Date(duration))
        }

        fun formatTimestamp(): String {
            // Formats the timestamp as hour and minute in the device's time zone.
            return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
        }

        /**
         * Movies are equal when name, url and timestamp match; id, thumbnail and the mutable
         * fields do not count, so contains checks are unaffected when those change.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            other as Movie

            if (name != other.name) return false
            if (url != other.url) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        /**
         * Uses the same three fields as equals, so equal movies share a hash; a null name
         * contributes 0.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + timestamp.hashCode()

            return result
        }

        override fun toString(): String {
            return "Movie(id=$movieId, name=$name, url='$url', timestamp=$timestamp," +
                    " thumbnail=$thumbnail, loadInformationProgress=$isLoadingInfo," +
                    " fs=$fileSource, duration=$duration, totalSize=$totalSize, " +
                    "orientation=$orientation)"
        }
    }
}
