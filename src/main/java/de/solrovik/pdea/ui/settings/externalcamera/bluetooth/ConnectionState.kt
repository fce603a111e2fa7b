package de.solrovik.pdea.ui.settings.externalcamera.bluetooth

/**
 * Held in ExternalCameraDevice.connectionState, which may change without affecting equality.
 */
enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
