package de.solrovik.pdea.ui.settings.externalcamera.bluetooth

import android.bluetooth.BluetoothDevice

class ExternalCameraDevice(
        val name: String,
        var connectionState: ConnectionState,
        val bluetoothDevice: BluetoothDevice
) {

    // Devices are identified by name only
    override fun equals(other: Any?): Boolean {
        // Changing connectionState never changes equality or the hash code, so a device can stay in a hashed
        // collection while its state changes.
        if (this === other) return true
        other as ExternalCameraDevice
        return this.name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "BluetoothDevice(name=$name, state=$connectionState, bluetoothDevice=$bluetoothDevice)"
    }
}
