/*
 * Joins the MP4 files listed in input "FILE_OUTPUT_LIST" into one file at "FILE_OUTPUT" using
 * mp4parser, then deletes the inputs and returns the output path as "FILE_OUTPUT_SUCCEED". All
 * audio tracks are appended into one track and all video tracks into another, in the order the
 * files are listed, and tracks with other handlers are left out. The constructor has the App's
 * track importer component inject exportManager.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import de.solrovik.pdea.App;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.util.AppLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class VideoExportAppendWorker extends Worker {
    @Inject
    ExportManager exportManager;

    public VideoExportAppendWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        App.getInstance().getTrackImporter().inject(this);
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppLogger.logDebug("doWork");
        try {
            final String[] FILE_OUTPUT_LIST = getInputData().getStringArray("FILE_OUTPUT_LIST");
            final String FILE_OUTPUT = getInputData().getString("FILE_OUTPUT");

            ArrayList<Movie> trackList = new ArrayList<>();

            for (String f : FILE_OUTPUT_LIST) {
                AppLogger.logDebug("file: " + f);
                trackList.add(MovieCreator.build(f));
            }

            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();

            // With three inputs that each hold one sound track and one video track, each list ends
            // up with three tracks, and the result gets two appended tracks.
            for (Movie m : trackList) {
                for (Track track : m.getTracks()) {
                    if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    }
                }
            }
            Movie result = new Movie();

            AppLogger.logVerbose("adding " + audioTracks.size() + " audio tracks and " + videoTracks.size() + " video tracks");

            // An empty list is skipped, so no AppendTrack is built from zero tracks.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
            }
            Container out = new DefaultMp4Builder().build(result);

            FileChannel fc = new RandomAccessFile(FILE_OUTPUT, "rw").getChannel();
            try {
                // Opening with "rw" keeps an existing file's length, so truncating first stops
                // bytes of a longer old file from trailing the new container.
                fc.truncate(0);
                out.writeContainer(fc);
            } finally {
                fc.close();
            }

            // Inputs are deleted only after the container is fully written; any earlier exception
            // leaves them in place.
            for (String f : FILE_OUTPUT_LIST) {
                new File(f).delete();
            }

            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.putString("FILE_OUTPUT_SUCCEED", FILE_OUTPUT);
            return ListenableWorker.Result.success(dataBuilder.build());
        } catch (Throwable t) {
            AppLogger.logErrorThrowable("Error applying tparecord", t);
        }

        return ListenableWorker.Result.failure();
    }

}
