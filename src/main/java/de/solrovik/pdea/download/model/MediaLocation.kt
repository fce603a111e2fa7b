/*
 * Declares the location type referenced by FileEntry.location, with a read-only address.
 */
package de.solrovik.pdea.download.model

class MediaLocation {
    val address: String
        get() = throw NullPointerException()
}
