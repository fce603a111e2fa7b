package de.solrovik.pdea.download.model

/**
 * Reading either property always throws NullPointerException.
 */
class DeviceModel {
    val modelName: String
        get() = throw NullPointerException()

    val modelId: Int?
        get() = throw NullPointerException()
}
