package de.solrovik.pdea.receiver.storage

/**
 * A change of the external storage as the settings screen reads it.
 */
open class StorageEvent(private val eventType: StorageEventType) {

    enum class StorageEventType {
        MOUNTED
    }

    fun getEventType(): StorageEventType = eventType
}
