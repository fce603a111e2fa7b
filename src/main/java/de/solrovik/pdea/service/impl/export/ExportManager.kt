/*
 * Turns export and import requests into WorkManager jobs and folds their results into progress
 * values and listener callbacks. Data exports run a cleanup worker first and then one worker per
 * selected format and recording in parallel, all under a fresh tag whose LiveData is returned;
 * track export and the two imports enqueue a single tagged worker. Video exports split each
 * recording or lap into parts of up to one minute and append each part, then one joining step per
 * item, to a unique work chain named by the export tag. They then call prepareProgress, which
 * counts that chain into runningWorkCount and appendCount; updateProgress and the chain observer
 * later read these together with completedParts and succeededFiles. setExportFormat must come
 * before exportRecording or exportRecordings, and sharedPreferencesHelper must be assigned before
 * exportVideos or prepareProgress.
 */
package de.solrovik.pdea.service.impl.export

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.service.impl.export.worker.CSVWorker
import de.solrovik.pdea.service.impl.export.worker.CleanupWorker
import de.solrovik.pdea.service.impl.export.worker.KMLWorker
import de.solrovik.pdea.service.impl.export.worker.RecordingImportWorker
import de.solrovik.pdea.service.impl.export.worker.TPARecordWorker
import de.solrovik.pdea.service.impl.export.worker.TPATrackWorker
import de.solrovik.pdea.service.impl.export.worker.TrackImportWorker
import de.solrovik.pdea.service.impl.export.worker.VBOWorker
import de.solrovik.pdea.service.impl.export.worker.VideoExportAppendWorker
import de.solrovik.pdea.service.impl.export.worker.VideoExportWorker
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.StoragePaths
import java.io.File
import java.util.Date

open class ExportManager : de.solrovik.pdea.export.ExportManager {
    /**
     * The process-wide WorkManager, taken from the application context, so every request below
     * lands in the same work database.
     */
    private val workManager: WorkManager =
        WorkManager.getInstance(App.get())

    /**
     * Assigned in prepareProgress and needed again to detach it, so removeObserver calls only run
     * after prepareProgress has set it.
     */
    private lateinit var workListObserver: Observer<List<WorkInfo>>
    /**
     * The LiveData the observer is attached to, kept so the observer can be removed once the chain
     * ends.
     */
    private var workListData: LiveData<List<WorkInfo>>? = null
    /**
     * Number of joining steps in the current video chain, one per exported item; the export counts
     * as done when succeededFiles reaches this size.
     */
    private var appendCount = 0
    /**
     * Number of part workers in the current video chain. It is the divisor in updateProgress, and
     * a value above zero makes prepareProgress return early.
     */
    private var runningWorkCount = 0

    /**
     * Read with !! by both recording exports, so they throw if setExportFormat was never called.
     */
    private var exportFormat: ExportOptions? = null
    /**
     * Tag of the most recent export or import; each such call replaces it, and cancel acts on the
     * last one only.
     */
    private var tag: String? = null
    private var listener: ExportCallback? = null
    /**
     * Holds the unique work name of the current video chain across calls; lateinit, so reading it
     * before assignment throws.
     */
    lateinit var sharedPreferencesHelper: PreferenceStore
    /**
     * Distinct part paths reported through FILE_OUTPUT_PART_SUCCEED; its size over
     * runningWorkCount gives the finished share of the progress bar.
     */
    private var completedParts: ArrayList<String> = arrayListOf()
    /**
     * Distinct joined file paths reported through FILE_OUTPUT_SUCCEED; this same list instance is
     * handed to onSucceeded.
     */
    private var succeededFiles: ArrayList<String> = arrayListOf()

    /**
     * Filled by exportVideos with one entry per part, so an item split into three parts adds its
     * id three times; the getter returns this live list, not a copy.
     */
    private val exportNotificationIds = arrayListOf<Int>()
    override fun getNotificationIds(): ArrayList<Int> {
        return exportNotificationIds
    }

    /**
     * Written only through postValue, so updates may come from worker threads and observers see
     * them on the main thread.
     */
    private val progressData: MutableLiveData<ExportProgress> =
        MutableLiveData<ExportProgress>()

    override fun getProgress(): MutableLiveData<ExportProgress> {
        return progressData
    }

    override fun setListener(listener: ExportCallback?) {
        this.listener = listener
    }

    override fun setExportFormat(exportFormat: ExportOptions) {
        this.exportFormat = exportFormat
    }

    /**
     * The format workers depend on the cleanup request, so they start only after it succeeds. The
     * returned LiveData covers only the tagged format requests, because the cleanup request
     * carries no tag.
     */
    override fun exportRecording(recording: Recording): LiveData<List<WorkInfo>> {
        val formats = exportFormat!!.selectedFormats
        // The millisecond clock makes the tag differ between calls made at different times, and it
        // groups this export's requests for cancel and the returned LiveData.
        tag = "PDEA_EXPORT_" + System.currentTimeMillis()
        val clearingWork =
            OneTimeWorkRequest.from(CleanupWorker::class.java)
        val continuation = workManager.beginWith(clearingWork)
        val requestList: ArrayList<OneTimeWorkRequest> = ArrayList()

        enqueueFormatWorkers(formats, requestList, recording)

        continuation.then(requestList).enqueue()
        return workManager.getWorkInfosByTagLiveData(tag!!)
    }

    /**
     * Same chain as exportRecording, but one cleanup step precedes the format requests of every
     * listed recording, and all of those requests run side by side.
     */
    override fun exportRecordings(recordingList: ArrayList<Long>): LiveData<List<WorkInfo>> {
        val formats = exportFormat!!.selectedFormats

        tag = "PDEA_EXPORT_" + System.currentTimeMillis()
        val clearingWork =
            OneTimeWorkRequest.from(CleanupWorker::class.java)
        val continuation = workManager.beginWith(clearingWork)

        val requestList: ArrayList<OneTimeWorkRequest> = ArrayList()

        recordingList.forEachIndexed { _, recordingId ->
            val recording = App.get().recordingDao.load(recordingId)
            enqueueFormatWorkers(formats, requestList, recording)
        }

        continuation.then(requestList).enqueue()
        return workManager.getWorkInfosByTagLiveData(tag!!)
    }

    /**
     * Only builds requests and adds them to requestList; the caller enqueues them. Each format is
     * checked by an independent if, so a format listed twice yields two requests with the same
     * output path.
     */
    private fun enqueueFormatWorkers(
        formats: java.util.ArrayList<ExportOptions.ExportFormat>,
        requestList: ArrayList<OneTimeWorkRequest>,
        recording: Recording
    ) {
        // One request per selected format. The "with video" variants use the same worker class as
        // the plain ones and differ in WITH_VIDEO; the record with video is also named apart
        // (".video.tparecord"), so both records can be written and shared at once.
        formats.forEachIndexed { _, exportFormat ->
            if (exportFormat == ExportOptions.ExportFormat.CSV) {
                //csv
                val csvRequest = OneTimeWorkRequest.Builder(CSVWorker::class.java)
                    .setInputData(buildRecordingData(recordingFile(recording, "csv"), recording, false))
                    .addTag(tag!!)
                    .build()
                requestList.add(csvRequest)
            }

            if (exportFormat == ExportOptions.ExportFormat.VBO) {
                //vbo
                val vboRequest = OneTimeWorkRequest.Builder(VBOWorker::class.java)
                    .setInputData(buildRecordingData(recordingFile(recording, "vbo"), recording, false))
                    .addTag(tag!!)
                    .build()
                requestList.add(vboRequest)
            }

            if (exportFormat == ExportOptions.ExportFormat.VBO_WITH_VIDEO) {
                //vbo with video
                val videoVboRequest = OneTimeWorkRequest.Builder(VBOWorker::class.java)
                    .setInputData(buildRecordingData(recordingFile(recording, "vbo"), recording, true))
                    .addTag(tag!!)
                    .build()
                requestList.add(videoVboRequest)
            }

            if (exportFormat == ExportOptions.ExportFormat.KML) {
                //kml
                val kmlRequest = OneTimeWorkRequest.Builder(KMLWorker::class.java)
                    .setInputData(buildRecordingData(recordingFile(recording, "kml"), recording, false))
                    .addTag(tag!!)
                    .build()
                requestList.add(kmlRequest)
            }

            if (exportFormat == ExportOptions.ExportFormat.DATA_ONLY) {
                //tparecord only
                val tparecordRequest =
                    OneTimeWorkRequest.Builder(TPARecordWorker::class.java)
                        .setInputData(
                            buildRecordingData(
                                recordingFile(
                                    recording,
                                    "tparecord"
                                ), recording, false
                            )
                        )
                        .addTag(tag!!)
                        .build()
                requestList.add(tparecordRequest)
            }

            if (exportFormat == ExportOptions.ExportFormat.DATA_WITH_VIDEO) {
                //tparecord with video
                val tparecordRequest =
                    OneTimeWorkRequest.Builder(TPARecordWorker::class.java)
                        .setInputData(
                            buildRecordingData(
                                recordingFile(
                                    recording,
                                    "video.tparecord"
                                ), recording, true
                            )
                        )
                        .addTag(tag!!)
                        .build()
                requestList.add(tparecordRequest)
            }
        }
    }

    /**
     * Leaves the Data empty when no file is given; with a file present, a null track or track id
     * throws at the !!.
     */
    private fun buildTrackData(
        file: File?,
        track: Track?
    ): Data {
        val builder = Data.Builder()
        if (file != null) {
            builder.putString("FILE_OUTPUT", file.toString())
            builder.putLong("TRACK_ID", track!!.id!!)
        }
        return builder.build()
    }

    /**
     * All three keys are written together or not at all, so a null file yields Data without
     * RECORDING_ID or WITH_VIDEO.
     */
    private fun buildRecordingData(
        file: File?,
        recording: Recording,
        video: Boolean
    ): Data {
        val builder = Data.Builder()
        if (file != null) {
            builder.putString("FILE_OUTPUT", file.toString())
            builder.putLong("RECORDING_ID", recording.id!!)
            builder.putBoolean("WITH_VIDEO", video)
        }
        return builder.build()
    }

    /**
     * Builds "<track>_<date>_Lap<n>_<part>.mp4", or "<track>(_<variant>)_<date>_Lap<n>_<part>.mp4"
     * when a variant is set. For example, lap 3 on track Ring gives Ring_<date>_Lap3_0.mp4 for
     * part 0, while part -1 drops the suffix and gives Ring_<date>_Lap3.mp4, the name used for the
     * joined file.
     */
    private fun lapFileName(lap: Lap, part: Int): String {
        // Without a start time the current time is used, so the name depends on when it is built.
        val date = if (lap.timestampStart == null) Date() else Date(lap.timestampStart!!)
        val formattedDate = TimeFormatter.Formats.compactDateFormat.format(date)
        return if (lap.recording.track?.variantName.isNullOrEmpty()) {
            "${lap.recording.track?.name}_${formattedDate}_Lap${lap.lapNumber}${if (part > -1) "_$part" else ""}.mp4"
        } else {
            "${lap.recording.track?.name}(_${lap.recording.track?.variantName})_${formattedDate}_Lap${lap.lapNumber}${if (part > -1) "_$part" else ""}.mp4"
        }
    }

    private fun getLapVideoFile(lap: Lap, part: Int): File {
        return File(StoragePaths.getDownloadExportDir(), lapFileName(lap, part))
    }

    /**
     * Places the data file in the shared download export directory, so repeated exports of the
     * same recording and format target the same path.
     */
    private fun recordingFile(recording: Recording, name: String): File {
        return File(
            StoragePaths.getDownloadExportDir(),
            recordingFileName(recording, name)
        )
    }

    /**
     * The name argument is the whole suffix after the dot. For example, "video.tparecord" yields
     * recording-<timestamp>.video.tparecord, which keeps it apart from the plain .tparecord file.
     */
    private fun recordingFileName(recording: Recording, name: String): String {
        val date =
            if (recording.timestampStart == null) Date() else Date(recording.timestampStart!!)
        val formattedDate =
            TimeFormatter.Formats.fileTimestampFormat.format(date)
        return "recording-$formattedDate.$name"
    }

    /**
     * Same pattern as lapFileName without the lap number: part 0 gives <track>_<date>_0.mp4, and
     * part -1 gives <track>_<date>.mp4 for the joined file.
     */
    private fun recordingVideoFileName(recording: Recording, part: Int): String {
        val date =
            if (recording.timestampStart == null) Date() else Date(recording.timestampStart!!)
        val formattedDate = TimeFormatter.Formats.compactDateFormat.format(date)
        return if (recording.track.variantName.isNullOrEmpty()) {
            "${recording.track.name}_${formattedDate}${if (part > -1) "_$part" else ""}.mp4"
        } else {
            "${recording.track.name}(_${recording.track.variantName})_${formattedDate}${if (part > -1) "_$part" else ""}.mp4"
        }
    }

    private fun getRecordingVideoFile(recording: Recording, part: Int): File {
        return File(
            StoragePaths.getDownloadExportDir(),
            recordingVideoFileName(recording, part)
        )
    }

    /**
     * Track Ring with variant GP and extension tpatrack gives track-Ring_GP.tpatrack; with an
     * empty or null variant, it gives track-Ring.tpatrack.
     */
    private fun trackFileName(track: Track, name: String): String {
        var trackName = "${track.name}_${track.variantName}"
        if (track.variantName.isNullOrEmpty()) {
            trackName = track.name
        }
        return ("track-$trackName").toString() + "." + name
    }

    private fun trackFile(track: Track?, name: String): File {
        // The !! throws for a null track before buildTrackData is reached.
        return File(StoragePaths.getDownloadExportDir(), trackFileName(track!!, name))
    }

    /**
     * Resets all per-chain counters so the next prepareProgress counts from zero. pruneWork
     * removes finished work from WorkManager's database for the whole app, not just this export.
     */
    private fun clearExportFields() {
        AppLogger.logDebug("clearExportFields")
        succeededFiles.clear()
        completedParts.clear()
        runningWorkCount = 0
        appendCount = 0
        diskFullNotified = false
        workManager.pruneWork()
    }

    /**
     * Called from the chain observer in prepareProgress: onSucceeded with the joined file paths,
     * onFailed or onCancelled when any work in the chain reaches that state.
     */
    interface ExportCallback {
        fun onFailed()
        fun onSucceeded(files: ArrayList<String>)
        fun onCancelled()
    }

    /**
     * Does nothing until some call has set tag. Every worker of the last export carries tag: the
     * format workers of a data export and each part and append step of the video chain.
     */
    override fun cancel() {
        // Does nothing until some call has set tag. Every worker of the last export carries tag:
        // the format workers of a data export and each part and append step of the video chain.
        tag?.let {
            AppLogger.logDebug("cancel $it")
            workManager.cancelAllWorkByTag(it)
        }
    }

    /**
     * Cancels by the given tag rather than the stored one. The notifications are removed one
     * second later, and the id list is read when the delayed block runs, not when it is posted.
     */
    override fun cancelByTag(exportTag: String) {
        AppLogger.logDebug("cancel $exportTag")
        workManager.cancelAllWorkByTag(exportTag)
        App.get().handler.postDelayed({
            exportNotificationIds.forEach { id ->
                NotificationManagerCompat.from(App.get().applicationContext)
                    .cancel(id)
            }
        }, 1000)
    }

    /**
     * A single worker with no cleanup step; the returned LiveData reports just this request.
     */
    override fun exportTrack(track: Track?): LiveData<List<WorkInfo>> {
        tag = "PDEA_EXPORT_" + System.currentTimeMillis()
        val request = OneTimeWorkRequest.Builder(TPATrackWorker::class.java)
            .setInputData(
                buildTrackData(
                    trackFile(
                        track, "tpatrack"
                    ), track
                )
            )
            .addTag(tag!!)
            .build()
        workManager.enqueue(request)
        return workManager.getWorkInfosByTagLiveData(tag!!)
    }

    private var diskFullNotified = false
    /**
     * Spreads one part's progress over the whole chain. For example, with runningWorkCount 4, one
     * completed part and progress 50 of 100: calc is 50, normalized 12.5, offset 12, and the sum
     * is 1/4*100 + 12 = 37.
     */
    override fun updateProgress(progress: Long, max: Long) {
        val calc = progress.toFloat() / max.toFloat() * 100f
        try {
            val normalized = calc / runningWorkCount
            val normalizeOffset = normalized.toLong()
            val updateSum = (completedParts.size.toFloat() / runningWorkCount * 100 + normalizeOffset).toLong()
            progressData.postValue(ExportProgress(updateSum, 100L))
            // The disk check runs on every progress update, but diskFullNotified limits the cancel
            // and the overlay to once per chain until clearExportFields resets the flag.
            val availableSpace: Long = VideoFileUtils.getAvailableSpaceMb(false)
            if (availableSpace <= 0 && !diskFullNotified) {
                diskFullNotified = true
                // Cancels the work under the last stored tag, which for a video export is the
                // whole chain.
                cancel()
                VideoPlayerEvents.instance.valueEvents.postValue(
                    OverlayOptions(
                        R.string.LiveView_Message_1_Headline_DiskStorageFull,
                        R.string.LiveView_Message_1_Headline_DiskStorageFull,
                        R.id.notificationContainer,
                        true
                    )
                )
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * Posts the raw values without the per-part scaling that updateProgress applies.
     */
    override fun publishProgress(progress: Long, max: Long) {
        progressData.postValue(ExportProgress(progress, max))
    }

    private fun importData(event: ImportEvent): Data {
        val builder = Data.Builder()
        builder.putString("IMPORT_FILE", event.importFile)
        builder.putString("IMPORT_CONTENT", event.importContent)
        return builder.build()
    }

    /**
     * Passes the file name and content of the event to a single tagged worker.
     */
    override fun importTrack(importEvent: ImportEvent): LiveData<List<WorkInfo>> {
        tag = "PDEA_EXPORT_" + System.currentTimeMillis()
        val request =
            OneTimeWorkRequest.Builder(TrackImportWorker::class.java).setInputData(
                importData(
                    importEvent
                )
            ).addTag(tag!!).build()
        workManager.enqueue(request)
        return workManager.getWorkInfosByTagLiveData(tag!!)
    }

    /**
     * Same as importTrack, but with the recording import worker.
     */
    override fun importRecording(importEvent: ImportEvent): LiveData<List<WorkInfo>> {
        tag = "PDEA_EXPORT_" + System.currentTimeMillis()
        val request =
            OneTimeWorkRequest.Builder(RecordingImportWorker::class.java).setInputData(
                importData(
                    importEvent
                )
            ).addTag(tag!!).build()
        workManager.enqueue(request)
        return workManager.getWorkInfosByTagLiveData(tag!!)
    }

    /**
     * Attaches progress tracking to the unique work chain whose name is stored in preferences,
     * including work left from an earlier session.
     */
    override fun prepareProgress() {
        // A positive count means a chain is already being watched; counting again would double the
        // totals and add a second observer.
        if (runningWorkCount > 0) { //export (videos) already running
            return
        }
        clearExportFields()
        progressData.postValue(ExportProgress(0, 100))

        val exportTag = sharedPreferencesHelper.currentStartVideoExportTag
        // Blocks the calling thread until WorkManager returns the chain's current state.
        val unfinishedWork =
            workManager.getWorkInfosForUniqueWork(exportTag).get()
        for (workInfo in unfinishedWork) {
            AppLogger.logDebug("workInfo: $workInfo")
            // Failed and cancelled work is left out, so only work that finished or may still
            // finish is counted.
            if (workInfo.state == WorkInfo.State.SUCCEEDED
                || workInfo.state == WorkInfo.State.RUNNING
                || workInfo.state == WorkInfo.State.ENQUEUED
                || workInfo.state == WorkInfo.State.BLOCKED
            ) {
                // WorkManager tags each request with its worker class name, which is how append
                // steps are told apart. For example, a 150 s lap yields three part workers and one
                // append step: runningWorkCount 3 and appendCount 1.
                runningWorkCount ++
                if (workInfo.tags.contains(VideoExportAppendWorker::class.java.name)) {
                    runningWorkCount --
                    appendCount ++
                }
                // Results already present are collected here so a re-attached observer does not
                // wait for work that has already finished.
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val filePartSucceed: String? =
                        workInfo.outputData.getString("FILE_OUTPUT_PART_SUCCEED")
                    if (filePartSucceed != null && !completedParts.contains(filePartSucceed)) {
                        completedParts.add(filePartSucceed)
                    }
                    val fileSucceed: String? =
                        workInfo.outputData.getString("FILE_OUTPUT_SUCCEED")
                    if (fileSucceed != null && !succeededFiles.contains(fileSucceed)) {
                        succeededFiles.add(fileSucceed)
                    }
                }
            }
        }
        AppLogger.logDebug("prepareProgressHelper: $appendCount $runningWorkCount")
        // Runs on every change to the chain. It collects part and file results, reports success
        // once all joining steps have produced a file, and stops at the first failed or cancelled
        // entry.
        workListObserver = Observer<List<WorkInfo>>{ workInfoList ->
            for (workInfo in workInfoList!!) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val filePartSucceed: String? =
                        workInfo.outputData.getString("FILE_OUTPUT_PART_SUCCEED")
                    if (filePartSucceed != null && !completedParts.contains(filePartSucceed)) {
                        completedParts.add(filePartSucceed)
                    }
                    val fileSucceed: String? =
                        workInfo.outputData.getString("FILE_OUTPUT_SUCCEED")
                    if (fileSucceed != null) {
                        if (!succeededFiles.contains(fileSucceed)) {
                            succeededFiles.add(fileSucceed)
                        }
                        AppLogger.logDebug("finished?: " + succeededFiles.size + " " + appendCount)
                        // For example, with two exported items appendCount is 2, so success is
                        // reported only after both joining steps have returned
                        // FILE_OUTPUT_SUCCEED.
                        if (succeededFiles.size == appendCount) {
                            listener?.onSucceeded(succeededFiles)
                            workListData?.removeObserver(workListObserver)
                            clearExportFields()
                        }
                    }
                }
                // A failed or cancelled entry ends observation at once, even if other entries are
                // still pending.
                if (workInfo.state == WorkInfo.State.FAILED) {
                    AppLogger.logWarning("failed")
                    listener?.onFailed()
                    workListData?.removeObserver(workListObserver)
                    clearExportFields()
                    return@Observer
                }
                if (workInfo.state == WorkInfo.State.CANCELLED) {
                    AppLogger.logDebug("cancelled")
                    listener?.onCancelled()
                    workListData?.removeObserver(workListObserver)
                    clearExportFields()
                    return@Observer
                }
            }
            // Finished work is pruned by clearExportFields once the chain has ended; pruning here
            // could remove the append result before this observer reads it.
        }
        val data = workManager.getWorkInfosForUniqueWorkLiveData(exportTag)
        workListData = data
        // observeForever has no lifecycle owner, so the observer stays attached until one of the
        // terminal branches removes it.
        data.observeForever(workListObserver)
    }

    /**
     * Builds the whole video chain under exportTag. Each part and each joining step is appended to
     * the same unique work, so they run one after another in list order.
     */
    override fun exportVideos(
        exportTag: String,
        videoList: ArrayList<ExportItem>,
        showOverlay: Boolean,
        swipeVideo: Boolean,
    ) {
        AppLogger.logDebug("export: $videoList")
        this.tag = exportTag
        // Notification ids are rebuilt for this export; the ids number the items from 1 in list
        // order.
        exportNotificationIds.clear()
        ExportBitmapStore.bitmap = null
        ExportBitmapStore.exportFlag = false
        // Stored so prepareProgress and later sessions can find this chain by its unique name.
        sharedPreferencesHelper.currentStartVideoExportTag = exportTag
        var requestList: ArrayList<String> = arrayListOf()
        // videos are split into parts of at most one minute (value in ms)
        val MAX_DURATION_SEC = (60000).toLong()
        var currentId = 0
        var combinedVideo = ""
        for (video in videoList) {
            // All parts of one item share this id, and so share one notification.
            currentId ++
            if (video.recording != null) { //export recording
                // A recording spans from the start of its first lap to the end of its last one; an
                // empty lap list throws here.
                var startTstmp = video.recording!!.lapList[0].timestampStart!!
                var remainingDuration =
                    (video.recording!!.lapList.last().timestampEnd - video.recording!!.lapList[0].timestampStart!!)
                var partNumber = 0
                var duration: Long
                // For example, 150000 ms gives parts of 60000, 60000 and 30000 ms, numbered 0 to 2
                // and starting at t, t+60000 and t+120000. A zero or negative span adds no part.
                while (remainingDuration > 0) {
                    duration = if (remainingDuration < MAX_DURATION_SEC) {
                        remainingDuration
                    } else {
                        MAX_DURATION_SEC
                    }
                    val outpFile: File =
                        getRecordingVideoFile(video.recording!!, partNumber)
                    val data = recordingVideoData(
                        video.recording!!,
                        currentId,
                        showOverlay,
                        swipeVideo,
                        startTstmp,
                        startTstmp + duration,
                        partNumber,
                        outpFile.path
                    )
                    val videoRequest = OneTimeWorkRequest.Builder(VideoExportWorker::class.java)
                        .setInputData(data)
                        .addTag(exportTag)
                        .build()
                    requestList.add(outpFile.path)
                    exportNotificationIds.add(currentId)
                    // APPEND adds the request after whatever the unique chain already holds, so
                    // the parts run in order behind earlier items.
                    workManager.beginUniqueWork(
                        exportTag,
                        androidx.work.ExistingWorkPolicy.APPEND,
                        videoRequest
                    ).enqueue()
                    remainingDuration -=  duration
                    startTstmp +=  duration
                    partNumber ++
                }
                // Part -1 gives the name without a part suffix, which is the joined output of this
                // item.
                combinedVideo = getRecordingVideoFile(video.recording!!, -1).path
            }
            if (video.lap != null) { //export lap
                // A lap's span is its lapTime, counted from its start timestamp.
                var remainingDuration = video.lap!!.lapTime
                var startTstmp = video.lap!!.timestampStart!!
                var partNumber = 0
                var duration: Long = 0
                while (remainingDuration > 0) {
                    duration = if (remainingDuration < MAX_DURATION_SEC) {
                        remainingDuration
                    } else {
                        MAX_DURATION_SEC
                    }
                    val outpFile: File =
                        getLapVideoFile(video.lap!!, partNumber)
                    val data = lapVideoData(
                        video.lap!!,
                        currentId,
                        showOverlay,
                        swipeVideo,
                        startTstmp,
                        startTstmp + duration,
                        partNumber,
                        outpFile.path
                    )
                    val videoRequest = OneTimeWorkRequest.Builder(VideoExportWorker::class.java)
                        .setInputData(data)
                        .addTag(exportTag)
                        .build()
                    requestList.add(outpFile.path)
                    exportNotificationIds.add(currentId)
                    workManager.beginUniqueWork(
                        exportTag,
                        androidx.work.ExistingWorkPolicy.APPEND,
                        videoRequest
                    ).enqueue()
                    remainingDuration -=  duration
                    startTstmp +=  duration
                    partNumber ++
                }
                combinedVideo = getLapVideoFile(video.lap!!, -1).path
            }
            // The joining step receives this item's part paths in order, plus the target path for
            // the joined file.
            val exportAppendData = Data.Builder()
                .putStringArray(
                    "FILE_OUTPUT_LIST",
                    requestList.toTypedArray()
                )
                .putString("FILE_OUTPUT", combinedVideo)
                .build()
            val exportAppendRequest =
                OneTimeWorkRequest.Builder(VideoExportAppendWorker::class.java)
                    .setInputData(exportAppendData)
                    .addTag(exportTag)
                    .build()
            workManager.beginUniqueWork(
                exportTag,
                androidx.work.ExistingWorkPolicy.APPEND,
                exportAppendRequest
            ).enqueue()
            // Cleared after each item so every joining step sees only its own parts.
            requestList.clear()
        }
        // Starts tracking the chain just stored in preferences, unless one is already being
        // tracked.
        prepareProgress()
    }

    /**
     * Carries the recording id, the part's time window in milliseconds and its output path.
     * showOverlay goes under SHOW_DRIVER and swipeVideo under SWAP_VIDEO.
     */
    private fun recordingVideoData(
        recording: Recording,
        notificationId: Int,
        showOverlay: Boolean,
        swipeVideo: Boolean,
        startTime: Long,
        endTime: Long,
        part:Int,
        fileOutput: String
    ): Data {
        val data = Data.Builder()
        data.putLong("RECORDING_ID", recording.id!!)
        data.putInt("NOTIFICATION_ID", notificationId)
        data.putBoolean("SHOW_DRIVER", showOverlay)
        data.putBoolean("SWAP_VIDEO", swipeVideo)
        data.putLong("START_TIME", startTime)
        data.putLong("END_TIME", endTime)
        data.putInt("PART", part)
        data.putString("FILE_OUTPUT", fileOutput)
        return data.build()
    }

    /**
     * Same keys as recordingVideoData, except that the lap is identified by LAP_ID instead of
     * RECORDING_ID.
     */
    private fun lapVideoData(
        lap: Lap,
        notificationId: Int,
        showOverlay: Boolean,
        swipeVideo: Boolean,
        startTime: Long,
        endTime: Long,
        part:Int,
        fileOutput: String
    ): Data {
        val data = Data.Builder()
        data.putLong("LAP_ID", lap.id!!)
        data.putInt("NOTIFICATION_ID", notificationId)
        data.putBoolean("SHOW_DRIVER", showOverlay)
        data.putBoolean("SWAP_VIDEO", swipeVideo)
        data.putLong("START_TIME", startTime)
        data.putLong("END_TIME", endTime)
        data.putInt("PART", part)
        data.putString("FILE_OUTPUT", fileOutput)
        return data.build()
    }

    enum class ExportPrecondition {
        RECORD_EXIST,
        TRACK_EXIST,
        NO_START_MARKER
    }
}
