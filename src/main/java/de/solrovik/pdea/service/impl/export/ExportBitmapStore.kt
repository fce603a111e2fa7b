/*
 * Holds process-wide state in a companion: a shared bitmap, an export flag, and the ARGB_8888
 * config that the steering wheel buffer also uses.
 */
package de.solrovik.pdea.service.impl.export

import android.graphics.Bitmap

class ExportBitmapStore {
    companion object OverlayBitmapCache {
        @JvmStatic
        var bitmap: Bitmap? = null
        @JvmField
        var exportFlag: Boolean = false
        @JvmStatic
        val config = Bitmap.Config.ARGB_8888
    }
}
