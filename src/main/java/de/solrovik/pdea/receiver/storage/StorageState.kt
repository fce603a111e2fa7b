package de.solrovik.pdea.receiver.storage

/**
 * The value StorageEventBus posts: one storage change, readable as a StorageEvent too.
 */
class StorageState(val type: StorageEventType) : StorageEvent(StorageEvent.StorageEventType.valueOf(type.name)) {

    enum class StorageEventType {
        MOUNTED
    }
}
