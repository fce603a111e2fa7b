/*
 * Resolves the app's storage folders. The home folder sits on the external storage root and has
 * database, export and video subfolders. Separate export, log and movies folders, named after the
 * app, sit under the public Downloads and Movies directories. Each getter builds its File once and
 * caches it in a static field, and only the public-directory getters create their folder, on that
 * first call. deleteAppHome empties and then removes the home folder.
 */
package de.solrovik.pdea.util;

import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;

import java.io.File;

public class StoragePaths {
    private static File logDir;
    private static File appVideoDir;
    private static File downloadExportDir;
    private static File appExportDir;
    /**
     * Must stay before appHomeDir, because static fields initialise in order and getAppHome reads
     * this root to build the home path.
     */
    private static File externalStorageRoot = getExternalStorageRoot();
    private static File appHomeDir = getAppHome();
    private static File moviesDir;
    private static File databaseDir;

    public static boolean deleteAppHome() {
        AppLogger.logDebug("deleteAppHome");
        File file = new File(externalStorageRoot, "CircuitLogger");
        deleteRecursively(file);
        // Returns whether the home folder itself was removed. It is false if anything inside could
        // not be deleted or the folder did not exist.
        return file.delete();
    }

    private static void deleteRecursively(File dirOrFile) {
        File[] fileList = dirOrFile.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there.
        if (fileList == null) return;
        for (File child : fileList) {
            if (child.isDirectory())
                deleteRecursively(child);
            // Runs after the recursive call, so a folder is emptied before its own deletion is
            // tried.
            child.delete();
        }
    }

    public static File getAppHome() {
        AppLogger.logDebug("getAppHome");
        if (appHomeDir == null) {
            appHomeDir = new File(externalStorageRoot, "CircuitLogger");
        }

        return appHomeDir;
    }

    public static File getDatabaseDir() {
        if (databaseDir == null) {
            // Only the File is built here; the folder is not created.
            databaseDir = new File(getAppHome(), "database");
        }

        return databaseDir;
    }

    public static File getExportDir() {
        if (appExportDir == null) {
            appExportDir = new File(getAppHome(), "export");
        }

        return appExportDir;
    }

    public static File getVideoDir() {
        if (appVideoDir == null) {
            appVideoDir = new File(getAppHome(), "video");
        }

        return appVideoDir;
    }

    public static File getDownloadExportDir() {

        if (downloadExportDir == null) {
            downloadExportDir = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), App.getInstance().getStringById(R.string.app_name)), "export");
            // The folder is created only on the first call. Afterwards the cached File is returned
            // unchanged, even if the folder has since been removed.
            if (!downloadExportDir.exists()) {
                AppLogger.logDebug("create export path: " + downloadExportDir);
                downloadExportDir.mkdirs();
            }
        }
        return downloadExportDir;
    }

    public static File getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getLogDir() {

        if (logDir == null) {
            logDir = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), App.getInstance().getStringById(R.string.app_name)), "log");
            if (!logDir.exists()) {
                AppLogger.logDebug("create log path: " + logDir);
                logDir.mkdirs();
            }
        }
        return logDir;
    }

    public static File getMoviesVideoDir() {
        if (moviesDir == null) {
            moviesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), App.getInstance().getStringById(R.string.app_name));
            if (!moviesDir.exists()) {
                AppLogger.logDebug("create video path: " + moviesDir);
                moviesDir.mkdirs();
            }
        }
        return moviesDir;
    }

    /**
     * True only when a second external files folder exists, can be read and written, and its path
     * does not contain the primary external storage path. Entries may be null for unmounted volumes.
     */
    public static boolean hasSecondaryStorage() {
        File[] fileList = ContextCompat.getExternalFilesDirs(App.getInstance().getApplicationContext(), null);
        // Index 0 is the primary volume, so a secondary one can appear only at index 1.
        if (fileList.length < 2) {
            return false;
        }
        if (fileList[1] == null) {
            return false;
        }
        if (!(fileList[1].canRead() && fileList[1].canWrite())) {
            return false;
        }
        // This is a substring test, so any path under the primary storage root counts as primary.
        if (!fileList[1].getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return true;
        }
        return false;
    }
}
