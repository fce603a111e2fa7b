package de.solrovik.pdea.ui.settings.externalcamera.bluetooth

/**
 * Held in ExternalCameraDevice.state, which may change without affecting equality.
 */
enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
