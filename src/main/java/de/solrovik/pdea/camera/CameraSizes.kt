/*
 * Picks a preview size from video formats. Formats become SmartSize objects, so portrait and
 * landscape compare alike, and are scanned from the largest area down.
 */
package de.solrovik.pdea.camera

import android.util.Size

private val FALLBACK_SIZE = SmartSize(1920, 1080)

object CameraSizes {
    /** Returns the largest available PREVIEW size that fits into the requested size, capped at [FALLBACK_SIZE]. */
    fun chooseOptimalSize(width: Int, height: Int, characteristics: List<VideoFormat>): Size {
        val potentialSize = SmartSize(width,height)
        var maxPreviewSize: SmartSize = FALLBACK_SIZE
        // Both sides must be strictly smaller, e.g. 1280x720 becomes the limit, while 1920x1200
        // keeps the 1920x1080 cap.
        if(potentialSize.longSide < FALLBACK_SIZE.longSide && potentialSize.shortSide < FALLBACK_SIZE.shortSide) {
            maxPreviewSize = potentialSize
        }

        // first throws NoSuchElementException if no format fits within the limit, including for an
        // empty list.
        return characteristics.map { Size(it.width, it.height) }
            .sortedBy { it.height * it.width }
            .map { SmartSize(it.width, it.height) }
            .reversed()
            .first { it.longSide <= maxPreviewSize.longSide && it.shortSide <= maxPreviewSize.shortSide }
            .size
    }
}
