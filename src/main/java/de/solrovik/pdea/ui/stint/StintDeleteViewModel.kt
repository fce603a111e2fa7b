/*
 * Deletes every recording whose id is in the shared stint selection, reporting size and progress
 * through observable fields that the delete screen binds to. deleteRecordings moves the work onto
 * BackgroundExecutor; computeSizes must run first because it sets recordingCount and totalSizeMb,
 * which updateProgress divides for each recording before that recording is deleted. The cancelled
 * flag is checked before each recording. When the loop completes, deletingLiveData is posted false
 * and the result overlay and navigation run on the UI thread.
 */
package de.solrovik.pdea.ui.stint

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import de.solrovik.pdea.common.media.VideoFileUtils
import org.jetbrains.anko.runOnUiThread
import java.io.File

class StintDeleteViewModel : ObservableViewModel() {

    /**
     * Set by computeSizes to the number of selected ids; the divisor for each progress step.
     */
    private var recordingCount = 0
    /**
     * Same LiveData instance as StintStore.stintLiveData, so it sees the selection
     * RecordingListViewModel posts.
     */
    var stintLiveData: MutableLiveData<StintSelection> = StintStore.stintLiveData
        private set
    /**
     * Whole megabytes after integer division of the summed video file sizes.
     */
    private var totalSizeMb = 0L
    private var progressMb = 0L
    private var progressPercent = 0
    /**
     * Recordings processed so far; drives the percentage.
     */
    private var progressSteps = 0
    /**
     * Read before each recording in the deletion loop; once true, the remaining ids are skipped.
     */
    var cancelled = false
    var deleting = false
        private set
    val totalSizeText = ObservableField<String>()
    val sizeVisible = ObservableBoolean(true)
    val progressSizeText = ObservableField<String>()
    val progressPercentText = ObservableField<String>()
    val progressValue = ObservableInt(0)
    val progressVisible = ObservableBoolean(false)
    val deleteEnabled = ObservableBoolean(true)
    val infoText = ObservableField<String>()

    // Number of recordings currently selected in the stint
    val stintSize: Int
        get() {
            // Returns 0 when no selection was posted yet or its id list is null.
            if (stintLiveData.value != null && stintLiveData.value?.ids != null) {
                return stintLiveData.value?.ids?.size!!
            }
            return 0
        }

    fun deleteRecordings() {
        deleting = true
        BackgroundExecutor.getExecutor().execute {
            // The progress area is shown before sizing starts, so it is visible while the files
            // are measured.
            progressVisible.set(true)
            computeSizes()
            stintLiveData.value?.ids!!.let {
                for (id in it) {
                    if (cancelled) {
                        // Leaves the whole background task, so on cancel neither deletingLiveData,
                        // the result message nor the navigation is reached.
                        return@execute
                    } else {
                        // Progress advances before the delete, so the first recording already
                        // shows one step, e.g. 50% of two.
                        updateProgress()
                        App.getInstance().recordingDao.load(id)?.deleteCascade()
                        // The event is posted for each id reached, whether or not load found a
                        // recording.
                        LiveEvents.eventLiveData.postValue(LiveEvent(LiveEvent.LiveEventState.RECORDING_DELETED, id))
                    }
                }
            }

            StintStore.deletingLiveData.postValue(false)
            // Show result message
            val message = if (stintSize == 1) {
                OverlayOptions(R.string.Analysis_StintSummary_Message_1_Headline_StintDeleted,
                               R.string.Analysis_StintSummary_Message_1_Paragraph_RecordingDeleted)
            } else {
                OverlayOptions(R.string.Stints_StintList_Message_1_Headline_StintsDeleted,
                               R.string.Stints_StintList_Message_1_Paragraph_RecordingsDeleted)
            }
            // Navigation runs on the main thread, so the last step hops off the executor.
            App.getInstance().runOnUiThread {
                showResultAndNavigate(message)
            }
        }
    }

    fun showResultAndNavigate(message: OverlayOptions?) {
        // Display overlay message if not cancelled
        if (!cancelled && message != null) {
            VideoPlayerEvents.postValue(message)
        }

        // Close this view
        App.getInstance().navController.popBackStack(R.id.mainFragment, false)
    }

    private fun computeSizes() {
        val ids = stintLiveData.value!!.ids!!
        recordingCount = ids.size
        AppLogger.logDebug("Videos/Recordings: $recordingCount")
        var sizeBytes = 0L
        stintLiveData.value?.ids!!.forEach {
            val recording = App.getInstance().recordingDao.load(it)
            if (recording != null) {
                // The default name is the recording name plus .mp4; the first videoTimestampList
                // entry's name replaces it when present.
                var fileName = "${recording.name}.mp4"
                if (recording.videoTimestampList.size > 0) {
                    fileName = recording.videoTimestampList[0].name
                }
                // Colons are swapped for dashes before the file is looked up.
                val fileNameFormatted = fileName.replace(":", "-")
                val videoDirApp = VideoFileUtils.getVideoDir(false).path
                val videoFileApp = File(videoDirApp, fileNameFormatted)
                // The app's own video directory is tried first, external storage only when no file
                // is found there.
                if (videoFileApp.exists() && videoFileApp.isFile) {
                    sizeBytes += videoFileApp.length()
                } else if (VideoFileUtils.isExternalStorageAvailable()) {
                    // Check external storage
                    val videoDirExt = VideoFileUtils.getVideoDir(true).path
                    val videoFileExt = File(videoDirExt, fileNameFormatted)
                    if (videoFileExt.exists() && videoFileExt.isFile) {
                        sizeBytes += videoFileExt.length()
                    } else {
                        if (VideoFileUtils.hasVideoFile(recording.name + "_0.mp4")) {
                            sizeBytes += videoFileExt.length()
                        }
                    }
                }
            }
        }
        // Integer division drops remainders, e.g. 5,500,000 bytes give 5371 KB and then 5 MB.
        totalSizeMb = sizeBytes / 1024 / 1024
        AppLogger.logDebug("Total size in mb: $totalSizeMb")
        // From 1024 MB on, the total shows in GB, e.g. 1536 MB passes 1.5 to the one-decimal
        // format.
        val totalSizeFormatted = if (totalSizeMb >= 1024) {
            "${TimeFormatter.Formats.oneDecimalFormat.format(
                totalSizeMb / 1024.0)} GB"
        } else {
            "$totalSizeMb MB"
        }
        totalSizeText.set(totalSizeFormatted)
        // A total of 0 MB, which includes anything under 1 MB, hides the size display.
        if (totalSizeMb == 0L) {
            sizeVisible.set(false)
        }
        // Shows the starting progress size before the first step.
        progressSizeText.set("$progressMb MB")
    }

    private fun updateProgress() {
        // Each recording adds an equal integer size share. For example, 10 MB over 3 recordings adds 3
        // MB per step, so progress ends at 9 MB. The percent follows the recordings done so far.
        // This is only called inside the deletion loop, so recordingCount is at least 1.
        progressMb += totalSizeMb / recordingCount
        AppLogger.logDebug("Progress size in mb: $progressMb")

        // GB here uses integer division, e.g. 1536 MB shows as 1 GB, unlike the one-decimal total.
        progressSizeText.set(if (progressMb >= 1024) {
            "${progressMb / 1024} GB"
        } else {
            "$progressMb MB"
        })

        // Percent follows finished steps, e.g. with 3 recordings it reads 33, 66 and 100.
        progressSteps++
        progressPercent = progressSteps * 100 / recordingCount
        progressPercentText.set("$progressPercent%")
        progressValue.set(progressPercent)
    }

    // The fields under the names the delete screen's binding reads them by.
    fun getProgress(): ObservableInt = progressValue
    /**
     * Value text carries the total size, unit text the running deleted size, and label text the
     * percentage.
     */
    fun getValueText(): ObservableField<String> = totalSizeText
    fun getUnitText(): ObservableField<String> = progressSizeText
    fun getLabelText(): ObservableField<String> = progressPercentText
    fun getTitleText(): ObservableField<String> = infoText
    fun getContainerVisible(): ObservableBoolean = progressVisible
    fun getSecondaryButtonVisible(): ObservableBoolean = deleteEnabled
    fun getValueVisible(): ObservableBoolean = sizeVisible
}
