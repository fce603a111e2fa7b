/*
 * Declares the export and import operations on recordings and tracks. Each one returns LiveData
 * holding lists of androidx.work WorkInfo, so callers observe the queued work. Progress is held in
 * a MutableLiveData of ExportProgress and fed by publishProgress and updateProgress, both keyed by
 * an id. setListener, setExportFormat and the cancel methods steer the running work. The default
 * methods at the end only forward to these members, so all behaviour lives in the implementation.
 */
package de.solrovik.pdea.export;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkInfo;

import de.solrovik.pdea.service.impl.export.ExportItem;
import de.solrovik.pdea.service.impl.export.ExportOptions;
import de.solrovik.pdea.service.impl.export.ExportProgress;
import de.solrovik.pdea.service.impl.export.ExportManager.ExportCallback;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Track;

import java.util.ArrayList;
import java.util.List;

public interface ExportManager {

    MutableLiveData<ExportProgress> getProgress();

    void publishProgress(final long id, final long progressMax);

    void updateProgress(long id, long progress);

    public LiveData<List<WorkInfo>> exportRecording(Recording recording);

    public LiveData<List<WorkInfo>> exportTrack(Track track);

    public LiveData<List<WorkInfo>> exportRecordings(final ArrayList<Long> selectedRecordingIds);

    public LiveData<List<WorkInfo>> importTrack(final ImportEvent event);

    public LiveData<List<WorkInfo>> importRecording(final ImportEvent event);

    void setExportFormat(ExportOptions exportOptions);

    ArrayList<Integer> getNotificationIds();

    void setListener(ExportCallback exportListener);

    void prepareProgress();

    void cancel();

    void cancelByTag(String uniqueWorkName);

    void exportVideos(String workTag, ArrayList<ExportItem> sectors, boolean loggerRecording, boolean loggerTelemetry);

    // The same members under the names other callers use.

    default LiveData<List<WorkInfo>> getWorkInfosByRecording(Recording recording) {
        return exportRecording(recording);
    }

    /**
     * Passes the id list on unchanged; any null or empty-list handling belongs to
     * exportRecordings.
     */
    default LiveData<List<WorkInfo>> getWorkInfosByRecordingIds(ArrayList<Long> recordingIds) {
        return exportRecordings(recordingIds);
    }

    /**
     * Despite its observer-style name, this forwards to exportTrack, so whatever exportTrack does
     * happens here too.
     */
    default LiveData<List<WorkInfo>> observeExports(Track track) {
        return exportTrack(track);
    }

    default MutableLiveData<ExportProgress> getExportProgress() {
        return getProgress();
    }

    default void cancelWorkByTag(String uniqueWorkName) {
        cancelByTag(uniqueWorkName);
    }

    default void updateExportOptions(ExportOptions exportOptions) {
        setExportFormat(exportOptions);
    }

    /**
     * The items list becomes the sectors argument of exportVideos.
     */
    default void startExport(String workTag, ArrayList<ExportItem> items, boolean loggerRecording, boolean loggerTelemetry) {
        exportVideos(workTag, items, loggerRecording, loggerTelemetry);
    }

    /**
     * Maps to importRecording, while getImportSummary maps to importTrack. Both take the same
     * ImportEvent.
     */
    default LiveData<List<WorkInfo>> getImportItems(ImportEvent event) {
        return importRecording(event);
    }

    default LiveData<List<WorkInfo>> getImportSummary(ImportEvent event) {
        return importTrack(event);
    }
}
