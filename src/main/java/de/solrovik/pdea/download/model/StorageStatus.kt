/*
 * Declares storage status with read-only free and total byte counts.
 */
package de.solrovik.pdea.download.model

class StorageStatus {
    val freeBytes: Long
        get() = throw NullPointerException()

    val totalBytes: Long
        get() = throw NullPointerException()
}
