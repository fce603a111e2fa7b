/*
 * Holds the open file descriptor of a video being written, together with the MediaStore values and
 * URI of its entry. Callers write through the descriptor from getParcelFileDescriptor, and finish
 * is the step that clears the entry's pending flag on Android Q and newer.
 */
package de.solrovik.pdea.common.media

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.camera.CameraApi

class MovieFile(
    private val parcelFileDescriptor: ParcelFileDescriptor,
    private val contentValues: ContentValues?,
    private val videoUri: Uri?
) {

    private val contentResolver = App.getInstance().contentResolver

    init {
        AppLogger.logDebugTagged(CameraApi::class.java.simpleName, "init parcelFileDescriptor: $parcelFileDescriptor videoUri: $videoUri")
    }

    fun finish() {
        AppLogger.logDebugTagged(CameraApi::class.java.simpleName, "finished")
        // On older versions, or when either the values or the URI is null, finish only logs and
        // changes nothing in MediaStore.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (null != contentValues && null != videoUri) {
                // Setting IS_PENDING to 0 and writing it back with update is what ends the pending
                // state of the entry.
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                contentResolver.update(videoUri, contentValues, null, null)
                AppLogger.logDebugTagged(CameraApi::class.java.simpleName, "finished pending to 0")
            }
        }
    }

    fun getParcelFileDescriptor(): ParcelFileDescriptor {
        return parcelFileDescriptor
    }

    override fun toString(): String {
        return "MovieFile{" +
                "videoUri=" + videoUri +
                " parcelFileDescriptor=" + parcelFileDescriptor +
                '}'
    }
}
