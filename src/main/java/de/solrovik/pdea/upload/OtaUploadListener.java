/*
 * Receives an OTA task's status code, or notice that it was cancelled.
 */
package de.solrovik.pdea.upload;

public interface OtaUploadListener {
    void onUploadFinished(int status);
    void onUploadCancelled();
}
