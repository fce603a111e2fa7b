/*
 * Keeps the app's bundled reference data and stored recordings consistent, and answers car,
 * telemetry-colour and track lookups for the rest of the app. Construction runs the init block,
 * which scans the asset folders and builds the track, track-location, telemetry-colour and car
 * importers. Every lookup method uses `!!` on these importers, so each one throws if its init step
 * failed. start() then runs the importers and queues the sample-data import behind the track
 * import when one is needed. It finishes with background database repairs, file moves and removal
 * of temporary export files.
 */
package de.solrovik.pdea.service.impl.update

import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.common.media.VideoFileChecker
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.lapfeedback.RangedTrack
import de.solrovik.pdea.service.impl.export.ExportManagerImpl
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.SectorDao
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.store.model.UserProfileDao
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.StoragePaths
import org.jetbrains.anko.doAsync
import java.io.File

/**
 * Implements CarRepository by delegating to the importers. The importers are nullable because each
 * init step catches its own exception and can leave its importer unset.
 */
class AppUpdateManagerImpl(var sharedPreferencesHelper: PreferenceStore) : CarRepository {

    /**
     * Built together with trackImporter from the same resolved version, so both read the same
     * tracks_v file.
     */
    private var trackLocationImporter: TrackLocationImporter? = null
    private var telemetryColorImporter: TelemetryColorImporter? = null
    /**
     * Must be assigned from outside before start() reaches importSampleData(), or the lateinit
     * access throws.
     */
    lateinit var exportManager: ExportManager
    /**
     * Must be assigned before fixIssues() runs its video-flag repair, or the lateinit access
     * throws inside the background block.
     */
    lateinit var videoExistUtil: VideoFileChecker
    private var trackImporter: TrackImporter? = null
    private var carImporter: CarImporter? = null

    private// delete files created during export/import process
    /**
     * Only files whose names start with "source_" are removed, and the result of each delete() is
     * ignored. listFiles returns null when the directory can't be read, and the let guard skips
     * that case.
     */
    fun clearTempExportFiles() {
        val dir = StoragePaths.getDownloadExportDir()
        if (dir.exists()) {
            val files = dir.listFiles { _, name -> name.startsWith("source_") }
            files?.let {
                for (file in it) {
                    file.delete()
                }
            }
        }

    }

    /**
     * Runs a fixed sequence of repair steps on a background thread. Each database step sits in its
     * own runCatching, so a failing step is logged and the following steps still run.
     */
    private fun fixIssues() {

        AppLogger.logDebug("fixIssues")

        doAsync {
            // fix recordings without end-timestamp
            runCatching {

                // Selects recordings whose end timestamp is 0, meaning the recording was never
                // closed.
                val builder = App.instance.recordingDao.queryBuilder()
                builder.where(RecordingDao.Properties.TimestampEnd.eq(0))
                builder.build().list()
            }.onSuccess { recordings ->

                for (recording in recordings) {

                    AppLogger.logDebug("fixing Recording: $recording")

                    val laps = recording.lapList
                    // Each lap with an end overwrites the recording's end, so the last such lap in
                    // list order sets the final value. Laps without an end are deleted together
                    // with their children.
                    for (lap in laps) {
                        if (lap.timestampEnd != null) {
                            recording.timestampEnd = lap.timestampEnd
                        }
                        else {
                            lap.deleteCascade()
                        }
                    }

                    // Clears the cached lap list so the size check below sees only the laps that
                    // survived the deletions. A recording left with no laps is deleted.
                    recording.resetLapList()
                    recording.update()
                    recording.refresh()

                    if (recording.lapList.size == 0) {
                        recording.deleteCascade()
                    }
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }

            // fix sectors without end-timestamp: the last sector of a lap ends with its lap
            runCatching {
                // Selects sectors whose end timestamp is null.
                App.instance.sectorDao.queryBuilder().where(SectorDao.Properties.TimestampEnd.isNull()).list()
            }.onSuccess { sectors ->

                for (sector in sectors) {
                    val lap = sector.lap ?: continue
                    // Skips the sector if its lap is still open or if another sector in the lap
                    // starts later. So only the last sector of a finished lap gets the lap's end
                    // time.
                    if (lap.timestampEnd == null || lap.sectorList.any { it.timestampStart > sector.timestampStart }) continue
                    AppLogger.logDebug("fixing Sector without end: $sector")
                    sector.timestampEnd = lap.timestampEnd
                    sector.update()
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }

            // fix recordings video-flag
            runCatching {

                // Selects recordings whose video flag is null or 0; recordings already flagged 1
                // are not rechecked.
                val builder = App.instance.recordingDao.queryBuilder()
                val prop = RecordingDao.Properties.WithVideo
                builder.whereOr(prop.isNull(), prop.eq(0))
                builder.build().list()
            }.onSuccess { recordings ->

                for (recording in recordings) {

                    // A recording with a video file on disk is set to 1; one without is set to 0,
                    // which turns a null flag into an explicit 0.
                    val hasVideoFile = videoExistUtil.hasVideoFile(recording, true)
                    if (hasVideoFile) {
                        recording.withVideo = 1
                        AppLogger.logDebug("fixing Recording video: $recording")
                    } else {
                        recording.withVideo = 0
                    }

                    recording.update()
                    recording.refresh()
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }


            // delete recordings without track
            runCatching {

                // Recordings with no track id are deleted with their children.
                val builder = App.instance.recordingDao.queryBuilder()
                builder.where(RecordingDao.Properties.TrackId.isNull())
                builder.build().list()
            }.onSuccess { recordings ->

                for (recording in recordings) {
                    AppLogger.logDebug("fixing Recording without track: $recording")
                    recording.deleteCascade()
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }


            // delete recordings without laps
            runCatching { App.instance.recordingDao.loadAll() }.onSuccess { recordings ->

                for (recording in recordings) {
                    // Runs on a fresh loadAll, so it also catches recordings whose laps were
                    // deleted by the earlier steps.
                    if (recording.lapList.size == 0) {

                        AppLogger.logDebug("fixing Recording without laps: $recording")
                        recording.deleteCascade()
                    }
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }


            // fix recordings that start later than their first lap
            runCatching { App.instance.recordingDao.loadAll() }.onSuccess { recordings ->

                for (recording in recordings) {
                    if (recording.lapList.size > 0) {

                        // Applies only when the recording starts after its first lap.
                        if (recording.timestampStart > recording.lapList[0].timestampStart) {

                            AppLogger.logDebug("fixing Recording with wrong recording start")
                            // The expression simplifies to the old start minus 3,600,000 ms, i.e.
                            // exactly one hour earlier. Example: first lap at 1,000,000 and
                            // recording at 1,600,000 gives 1,000,000 − (3,600,000 − 600,000) =
                            // −2,000,000 = 1,600,000 − 3,600,000.
                            recording.timestampStart =
                                recording.lapList[0].timestampStart - (3600 * 1000 - (recording.timestampStart - recording.lapList[0].timestampStart))
                            recording.update()
                            recording.refresh()
                        }
                    }
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }

            // move video files
            var check = true
            // Video files move to a folder named after the app under the public Movies directory.
            // mkdirs creates it when missing.
            val videosDir =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), App.instance.getStringById(R.string.app_name))
            videosDir.mkdirs()
            // renameTo is used for each move, and each failed rename makes check false. A null
            // source directory or listing contributes nothing.
            StoragePaths.getVideoDir()?.listFiles()?.forEach {
                val move = it.renameTo(File(videosDir, it.name))
                AppLogger.logDebug("video file moved :$it $move")
                check = check && move
            }

            // move database files
            val databaseDir = File(
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    App.instance.getStringById(R.string.app_name)
                ), "database"
            )
            databaseDir.mkdirs()
            StoragePaths.getDatabaseDir()?.listFiles()?.forEach {
                val move = it.renameTo(File(databaseDir, it.name))
                AppLogger.logDebug("database file moved :$it $move")
                check = check && move
            }

            // move export files
            val exportDir = File(
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    App.instance.getStringById(R.string.app_name)
                ), "export"
            )
            exportDir.mkdirs()
            StoragePaths.getExportDir()?.listFiles()?.forEach {
                val move = it.renameTo(File(exportDir, it.name))
                AppLogger.logDebug("export file moved :$it $move")
                check = check && move
            }

            // The old app home is deleted only if every rename succeeded. This is also true when
            // there was nothing to move.
            if (check) {
                val deleted = StoragePaths.deleteAppHome()
                AppLogger.logDebug("AppHome deleted: $deleted")
            }

            // log video files without a matching video timestamp
            val files = VideoFileUtils.listVideoFiles()
            AppLogger.logDebug("video files: " + files.size)
            // This copy starts with all video files. Files that match any stored video timestamp
            // are removed from it, so the rest are only logged and not deleted.
            val deleteFiles = ArrayList(files)
            val timestamps = runCatching {App.instance.videoTimestampDao.loadAll() }
            timestamps.onSuccess {

                for (file in files) {
                    for (timestamp in it) {
                        // Both sides replace ":" with "-" before the substring test, so names
                        // stored with colons still match file paths that use dashes.
                        if (file.path.replace(":", "-").contains(timestamp.name.replace(":", "-"))) {
                            deleteFiles.remove(file)
                        }
                    }
                }
                AppLogger.logDebug("left video files: " + deleteFiles.size)
                for (file in deleteFiles) {
                    AppLogger.logDebug("delete?: $file")
                }
            }.exceptionOrNull()?.let { AppLogger.logThrowable(it) }
        }
    }

    /**
     * Sample data is imported only when no profile with the queried given name and surname exists.
     * Otherwise DONE is posted right away.
     */
    fun importSampleData() {
        val builder = App.instance.userProfileDao.queryBuilder()
        builder.where(
            UserProfileDao.Properties.Givenname.eq("Walter"),
            UserProfileDao.Properties.Surname.eq("Röhrl")
        )
        // unique() yields null when no matching profile exists, which sends control to the import
        // branch.
        val user = builder.unique() as UserProfile?
        if (user == null) {
            ImportEventProvider.postSampleRecordEvent(ImportEvent.State.IN_PROGRESS)
            val event = ImportEvent(
                null, "android.resource://" + App.instance.packageName + "/raw/sample"
            )
            // The import runs as WorkManager work. The returned LiveData is watched until the work
            // reaches a finished state. If the call returns null, nothing observes it and no DONE
            // event follows the IN_PROGRESS one.
            val workInfosLiveData = exportManager.importRecording(event)
            if (workInfosLiveData != null) {
                // observeForever needs an explicit removeObserver, which happens on the first
                // finished state.
                workInfosLiveData.observeForever(object : Observer<List<WorkInfo>> {
                  override fun onChanged(workInfos: List<WorkInfo>) {
                    // The list is empty once finished work is pruned (a video export prunes it).
                    if (workInfos.isEmpty()) return
                    // The observer is removed before the result is handled, so a finished state is
                    // processed only once.
                    if (workInfos[0].state.isFinished) workInfosLiveData.removeObserver(this)
                    if (workInfos[0].state == WorkInfo.State.SUCCEEDED) {
                        sharedPreferencesHelper.isSampleDataImported = true
                        ImportEventProvider.postSampleRecordEvent(ImportEvent.State.DONE)
                    } else if (workInfos[0].state == WorkInfo.State.FAILED && workInfos[0].outputData
                            .getInt("FAILED_TYPE", -1) == de.solrovik.pdea.service.impl.export.ExportManager.ExportPrecondition.RECORD_EXIST.ordinal
                    ) {
                        // A FAILED result whose FAILED_TYPE equals the ordinal of RECORD_EXIST
                        // counts as success, because the sample recording already exists. Any
                        // other failure leaves the flag unset and posts no DONE event.
                        sharedPreferencesHelper.isSampleDataImported = true
                        ImportEventProvider.postSampleRecordEvent(ImportEvent.State.DONE)
                    }
                  }
                })
            }
        }
        else {
            ImportEventProvider.postSampleRecordEvent(ImportEvent.State.DONE)
        }
    }

    /**
     * Picks the cars asset with the highest number after the "pdeaCarBasis_" prefix. If no asset
     * matches, the name stays "" with version 0.
     */
    private fun initCarImporter() {
        try {
            var carBasic: String? = ""
            var carBasicNumber = 0
            val assets = App.instance.assets.list("cars")
            if (assets != null) {
                for (n in assets) {
                    if (n.contains("pdeaCarBasis_")) {
                        // Index 13 is the length of "pdeaCarBasis_". For example,
                        // "pdeaCarBasis_7.json" yields "7". A name that doesn't parse as an int
                        // throws, and the importer is left null.
                        val number = n.substring(13, n.indexOf("."))
                        val tempVersion = number.toInt()
                        // The comparison is >=, so among files with the same number, the last one
                        // listed wins.
                        if (tempVersion >= carBasicNumber) {
                            carBasicNumber = tempVersion
                            carBasic = n
                        }
                    }
                }
            }

            AppLogger.logDebug("pdeaCarBasis_ file found: $carBasic version: $carBasicNumber")
            carImporter = CarImporter(carBasic!!)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

    }

    /**
     * Same scan as the car assets, over "graph" with the 22-character "telemetry_colorcodes_v"
     * prefix. The comparison here is strict >, starting from 0.
     */
    private fun initTelemetryImporter() {
        try {
            var telemetryColor: String? = ""
            var telemetryColorNumber = 0
            val assets = App.instance.assets.list("graph")
            if (assets != null) {
                for (n in assets) {
                    if (n.contains("telemetry_colorcodes_v")) {
                        val number = n.substring(22, n.indexOf("."))
                        val tempVersion = number.toInt()
                        if (tempVersion > telemetryColorNumber) {
                            telemetryColorNumber = tempVersion
                            telemetryColor = n
                        }
                    }
                }
            }

            AppLogger.logDebug("telemetry_colorcodes file found: $telemetryColor version: $telemetryColorNumber")
            telemetryColorImporter = TelemetryColorImporter(telemetryColor!!)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

    }

    /**
     * Starts from the version saved in preferences and adopts only track assets with a strictly
     * higher number. newVersion records whether such an asset was found.
     */
    private fun initTrackImporter(sharedPreferencesHelper: PreferenceStore) {
        val lastVersion = sharedPreferencesHelper.lastTracksVersion
        var trackfileVersion = lastVersion
        var importTrackFileName = "tracks_v$lastVersion.json "
        var newVersion = false
        try {
            val assets = App.instance.assets.list("tracks")
            if (assets != null) {
                for (n in assets) {
                    if (n.contains("tracks_v")) {
                        // Index 8 is the length of "tracks_v". For example, "tracks_v12.json"
                        // yields 12.
                        val number = n.substring(8, n.indexOf("."))
                        val tempVersion = number.toInt()
                        if (tempVersion > trackfileVersion) {
                            newVersion = true
                            trackfileVersion = tempVersion
                            importTrackFileName = n
                        }
                    }
                }
            }

            AppLogger.logDebug("track file found: $importTrackFileName version: $trackfileVersion")
            // The track importer receives the resolved name, version and newVersion flag. The
            // location importer is given a name rebuilt from the resolved version.
            trackImporter = TrackImporter(importTrackFileName, trackfileVersion, newVersion)
            trackLocationImporter = TrackLocationImporter("tracks_v$trackfileVersion.json")
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

    }

    override fun evaluateCar(vin: String): ArrayList<String> {
        return carImporter!!.evaluateCar(vin)
    }

    override fun findColor(signal: TimeFormatter.TelemetryChannel, secondary: Boolean): Int {
        return telemetryColorImporter!!.findColor(signal, secondary)
    }

    override fun findColor(identifier: String, secondary: Boolean): Int {
        return telemetryColorImporter!!.findColorWithIdentifier(identifier, secondary)
    }

    /**
     * The car name "GT4" is replaced by the longer car type string before lookup. Other names, and
     * null, pass through unchanged.
     */
    override fun findConfiguration(vin: String?, car: String?): Pair<String, Configuration?> {
        var carTypeUsed = car
        if (car != null && car == "GT4") {
            carTypeUsed = "Cayman GT4"
        }
        return carImporter!!.findConfiguration(vin, carTypeUsed)
    }

    override fun getRangedTracks(): List<RangedTrack> {
        return trackLocationImporter!!.rangedTracks
    }

    /**
     * Rebuilds both track importers from the current preferences. A version saved since the last
     * build raises the threshold for newer assets.
     */
    override fun reInitTrackImporter() {
        AppLogger.logDebug("reInitTrackImporter")
        initTrackImporter(this.sharedPreferencesHelper)
    }

    /**
     * Depends on the init block having created all four importers; any that is null throws here.
     */
    override fun start() {
        AppLogger.logDebug("start")

        // When a track import is needed, the sample import waits until the track event reports
        // DONE. Otherwise DONE is posted directly and the sample import runs now.
        if (trackImporter!!.isRequired()) {
            // observeForever must be called on the main thread, so the registration is posted to
            // the main looper. The track import itself is started without waiting for it.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                // This observer is never removed, so every later DONE track event triggers another
                // importSampleData. That call returns early once the sample profile exists.
                ImportEventProvider.trackImportDataEvent.observeForever(Observer { importEvent ->
                    if (importEvent != null) {
                        if (importEvent.state === ImportEvent.State.DONE) {
                            // import sample-data after track-importer is done
                            importSampleData()
                        }
                    }
                })
            }
            trackImporter!!.start()
        }
        else {
            AppLogger.logDebug("track import is not required")
            ImportEventProvider.postTrackEvent(ImportEvent.State.DONE)
            // import sample-data if track-importer is not running
            importSampleData()
        }

        // These start calls run regardless of which branch above was taken.
        telemetryColorImporter!!.start()
        carImporter!!.start()
        trackLocationImporter!!.start()

        // fixIssues returns immediately because its work runs asynchronously. clearTempExportFiles
        // therefore runs on the calling thread while the repairs continue.
        fixIssues()
        clearTempExportFiles()
    }

    /**
     * Runs at construction, after sharedPreferencesHelper is set. Each init method catches its own
     * exception, so one failed asset scan doesn't stop the others.
     */
    init {
        this.initTrackImporter(sharedPreferencesHelper)
        this.initTelemetryImporter()
        this.initCarImporter()
    }
}
