package de.solrovik.pdea.common.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the recorded videos lie: the Movies folder of the app on the phone, or the app's Movies
 * folder on the secondary storage (SD card). File names keep the video name with every ':'
 * written as '-'.
 */
public class VideoFileUtils {

    /**
     * Opens a new file for writing in the directory; an existing file of that name is truncated.
     * Returns null when the file cannot be opened.
     */
    public MovieFile createMovieFile(File directory, String fileName) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, toFileName(fileName));
        try {
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE);
            return new MovieFile(parcelFileDescriptor, null, null);
        } catch (IOException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    private static String toFileName(String name) {
        return name.replace(":", "-");
    }

    /**
     * True only when a secondary storage (SD card) can be read and written.
     */
    public static boolean isExternalStorageAvailable() {
        return StoragePaths.hasSecondaryStorage();
    }

    /**
     * The video folder on the secondary storage when external is true, otherwise the app's folder
     * under Movies. Neither is created here.
     */
    public static File getVideoDir(boolean external) {
        if (external) {
            File[] dirs = ContextCompat.getExternalFilesDirs(App.getInstance().getApplicationContext(), Environment.DIRECTORY_MOVIES);
            if (dirs.length > 1 && dirs[1] != null) {
                return dirs[1];
            }
        }
        return StoragePaths.getMoviesVideoDir();
    }

    /**
     * Free megabytes of the storage that holds the video folder, counting blocks reserved for the
     * system.
     */
    public static long getFreeSpaceMb(boolean external) {
        StatFs statFs = statFsOf(getVideoDir(external));
        return statFs == null ? 0 : statFs.getFreeBytes() / 1024 / 1024;
    }

    /**
     * Megabytes of the storage that holds the video folder that the app may still write.
     */
    public static long getAvailableSpaceMb(boolean external) {
        StatFs statFs = statFsOf(getVideoDir(external));
        return statFs == null ? 0 : statFs.getAvailableBytes() / 1024 / 1024;
    }

    private static StatFs statFsOf(File dir) {
        // StatFs needs an existing path; the nearest existing parent stands in for a missing folder.
        File existing = dir;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        if (existing == null) {
            return null;
        }
        try {
            return new StatFs(existing.getPath());
        } catch (IllegalArgumentException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    /**
     * The video file of that name in the phone's video folder, else on the secondary storage, else
     * null.
     */
    public static File findVideoFile(String name) {
        if (name == null) {
            return null;
        }
        File file = new File(getVideoDir(false), toFileName(name));
        if (file.isFile()) {
            return file;
        }
        if (isExternalStorageAvailable()) {
            file = new File(getVideoDir(true), toFileName(name));
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    public static String findVideoPath(String name) {
        File file = findVideoFile(name);
        return file == null ? null : file.getAbsolutePath();
    }

    public static boolean hasVideoFile(String name) {
        return findVideoFile(name) != null;
    }

    /**
     * The path of an existing file that the uri names: a file uri directly, a content uri through
     * the media store. Null when there is no such file.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                AppLogger.logException(e);
            }
        } else {
            path = uri.getPath();
        }
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return path;
    }

    /**
     * Deletes every video part file of the recording that is found.
     */
    public static void deleteVideo(Recording recording) {
        if (recording == null) {
            return;
        }
        for (VideoTimestamp videoTimestamp : recording.getVideoTimestampList()) {
            File file = findVideoFile(videoTimestamp.getName());
            if (file != null) {
                boolean deleted = file.delete();
                AppLogger.logDebug("delete video " + file + ": " + deleted);
            }
        }
    }

    /**
     * The .mp4 files in the phone's video folder and, if present, on the secondary storage.
     */
    public static List<File> listVideoFiles() {
        List<File> videoFiles = new ArrayList<>();
        addVideoFiles(getVideoDir(false), videoFiles);
        if (isExternalStorageAvailable()) {
            addVideoFiles(getVideoDir(true), videoFiles);
        }
        return videoFiles;
    }

    private static void addVideoFiles(File dir, List<File> videoFiles) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                videoFiles.add(file);
            }
        }
    }
}
