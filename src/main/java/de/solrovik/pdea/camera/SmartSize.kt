package de.solrovik.pdea.camera

import android.util.Size
import kotlin.math.max
import kotlin.math.min

/**
 * Orientation-independent view of a size: 1080x1920 and 1920x1080 have equal longSide and
 * shortSide.
 */
class SmartSize(width: Int, height: Int) {
    /** Size of the wrapped [Size] object. */
    val size = Size(width, height)

    /** Long side of the wrapped [Size] object. */
    val longSide = max(size.width, size.height)

    /** Short side of the wrapped [Size] object. */
    val shortSide = min(size.width, size.height)

    /**
     * Prints long x short, so Size(1080, 1920) shows as 1920x1080.
     */
    override fun toString() = "SmartSize(${longSide}x${shortSide})"
}
