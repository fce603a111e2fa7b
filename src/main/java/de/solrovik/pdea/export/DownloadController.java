/*
 * Declares starting, cancelling and querying a download of a string list.
 */
package de.solrovik.pdea.export;

import java.util.ArrayList;

public interface DownloadController {

    void cancel();

    boolean isDownloading();

    void download(ArrayList<String> list);
}
