/*
 * Exports one recording, chosen by input "RECORDING_ID", as a VBO file through VBOFormat and
 * returns the path it wrote as "FILE_OUTPUT". When the recording has video and "WITH_VIDEO" is
 * true, the VBO goes into a vbo-export folder instead of the requested path. That folder also
 * holds copies of each video part, named by buildFileName so that the VBO's list of video names
 * matches the files beside it.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solrovik.pdea.App;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.service.impl.export.format.vbo.VBOFormat;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.FileCopier;
import de.solrovik.pdea.util.StoragePaths;
import de.solrovik.pdea.common.media.VideoFileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.LinkedList;

public class VBOWorker extends Worker {

    public VBOWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds recording-<start timestamp>.000<fileNumber>.<extension>, using the current time when
     * the start is unknown; the number is appended as text, not padded, so 1 gives ".0001" and 12
     * gives ".00012".
     */
    private String buildFileName(Recording recording, Integer fileNumber, String extension) {
        Date date;
        if (recording.getTimestampStart() == null) {
            date = new Date();
        } else {
            date = new Date(recording.getTimestampStart());
        }

        return "recording-" + TimeFormatter.Formats.fileTimestampFormat.format(date) + ".000" +
            fileNumber + "." + extension;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            final String FILE_OUTPUT = getInputData().getString("FILE_OUTPUT");
            final Long RECORDING_ID = getInputData().getLong("RECORDING_ID", -1L);
            final boolean WITH_VIDEO = getInputData().getBoolean("WITH_VIDEO", false);

            Recording r = App.getInstance().getRecordingDao().load(RECORDING_ID);

            LinkedList<String> videoFiles = new LinkedList<>();

            String outputFile = FILE_OUTPUT;
            // Copying needs both the recording flag equal to 1 and the caller's WITH_VIDEO;
            // otherwise videoFiles stays empty and FILE_OUTPUT is written as given.
            if (r.getWithVideo() != null && r.getWithVideo() == 1 && WITH_VIDEO) {
                // if include video then copy files to a directory for a correct mapping to the files.
                File outputDir = new File(StoragePaths.getDownloadExportDir(), "vbo-export");
                if (!outputDir.exists()) {
                    outputDir.mkdir();
                }

                // create vbo name
                String vboName = buildFileName(r, 1, "vbo");
                outputFile = new File(outputDir, vboName).getAbsolutePath();

                // copy video files to directory
                for (VideoTimestamp timestamp : r.getVideoTimestampList()) {
                    File inputVideoFile = VideoFileUtils.findVideoFile(timestamp.getName());
                    // Parts are numbered from 0, so part 0 becomes file 0001, sharing its number
                    // with the .vbo but not its extension.
                    String videoFileName = buildFileName(r, timestamp.getPart() + 1, "mp4");
                    videoFiles.add(videoFileName);

                    File outputVideoFile = new File(outputDir, videoFileName);

                    FileCopier.copyFile(inputVideoFile, outputVideoFile);
                }
            }

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(outputFile), "UTF-8"));

            VBOFormat format = new VBOFormat();
            format.serialize(writer, r, videoFiles);

            Data.Builder dataBuilder = new Data.Builder();
            // The output carries the path actually written, which differs from the input
            // FILE_OUTPUT whenever videos were copied.
            dataBuilder.putString("FILE_OUTPUT", outputFile);
            return ListenableWorker.Result.success(dataBuilder.build());
        } catch (Throwable t) {
            AppLogger.logErrorThrowable("Error applying blur", t);
        }

        return ListenableWorker.Result.failure();
    }
}
