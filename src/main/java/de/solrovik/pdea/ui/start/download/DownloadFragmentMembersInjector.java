/*
 * Assigns the three dependencies of a DownloadDemoVideoViewModel directly into its fields: a
 * connection controller, a demo record controller and a download controller. Each has its own
 * static method, and they can be called independently in any order.
 */
package de.solrovik.pdea.ui.start.download;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.export.DownloadController;

public final class DownloadFragmentMembersInjector {
    public static void injectConnectionManager(DownloadDemoVideoViewModel instance, ConnectionController connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectDemoRecordManager(DownloadDemoVideoViewModel instance, DemoRecordController demoRecordManager) {
        instance.demoRecordManager = demoRecordManager;
    }

    public static void injectDownloadMediaManager(DownloadDemoVideoViewModel instance, DownloadController downloadMediaManager) {
        instance.downloadMediaManager = downloadMediaManager;
    }
}
