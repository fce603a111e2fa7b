/*
 * Holds one file listed by the camera. Gson fills it from the short JSON keys n, mod and s, and
 * thumbnail is skipped because it is @Transient. equals and hashCode cover the name, the times,
 * the size, the thumbnail and the preview flag, but not location.
 */
package de.solrovik.pdea.download.model

import android.graphics.Bitmap

import com.google.gson.annotations.SerializedName

class FileEntry {

    @SerializedName("n")
    var name: String? = null
    @SerializedName("mod")
    var modified: Long = 0
    @SerializedName("s")
    var totalSize: Long = 0
    var duration: Long = 0
    // loaded from the camera on its own, never part of the JSON
    @Transient
    var thumbnail: Bitmap? = null
    var location: MediaLocation? = null
    var preview = false

    override fun toString(): String {
        return ("Fs(name='" + name + '\''.toString() + ", modified=" + modified + ", totalSize=" + totalSize + ", duration=" + duration + ", thumbnail=" + thumbnail + ", preview=" + preview + ')'.toString())
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val fs = o as FileEntry

        if (modified != fs.modified) return false
        if (totalSize != fs.totalSize) return false
        if (duration != fs.duration) return false
        if (preview != fs.preview) return false
        // A null name matches only another null name.
        if (if (name != null) name != fs.name else fs.name != null) return false
        return if (thumbnail != null) thumbnail == fs.thumbnail else fs.thumbnail == null

    }

    override fun hashCode(): Int {
        var result = if (name != null) name!!.hashCode() else 0
        // Folds the 64-bit value into an int by XORing its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (modified xor (modified ushr 32)).toInt()
        result = 31 * result + (totalSize xor (totalSize ushr 32)).toInt()
        result = 31 * result + (duration xor (duration ushr 32)).toInt()
        result = 31 * result + if (thumbnail != null) thumbnail!!.hashCode() else 0
        result = 31 * result + if (preview) 1 else 0
        return result
    }
}
