/*
 * Builds the CCL log file path from external storage, then the app home directory, then
 * logs/ccl_logfile.log.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils;

import android.os.Environment;

import java.io.File;

public class LocalStoreUtils {

    private static final String CCL_LOGFILE_NAME = "ccl_logfile.log";
    private static final String LOGS_DIRECTORY = "logs";
    private static final String APP_HOME_DIRECTORY = "VWRaceApp/";

    private static File getInternalStoragePath() {
        return Environment.getExternalStorageDirectory();
    }

    private static File computeStoragePath() {
        // These methods only build File objects and never create the directories or check that
        // they exist, so whoever writes the log must create them first.
        return new File(getInternalStoragePath(), APP_HOME_DIRECTORY + "/");
    }

    public static File getLogPath() {
        return new File(computeStoragePath(), LOGS_DIRECTORY + "/");
    }

    public static File getCCLLogPath() {
        return new File(getLogPath(), CCL_LOGFILE_NAME);
    }
}
