/*
 * Shows external camera devices in a RecyclerView, one row per device with its name and a
 * connection indicator. setDevices replaces the whole list, while the three onDevice callbacks
 * post to the app's main handler, set the passed device's connection state and redraw only the row
 * whose device has the same name. Each bind resets the row's views before applying the state,
 * because rows are recycled. Taps on a row are passed to the listener, if one is set.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ConnectionState
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ExternalCameraDevice

/**
 * When hideSettingsIcon is true, connected rows keep the grey chevron instead of switching to the
 * settings icon.
 */
class BluetoothDeviceAdapter(private val context: Context, val hideSettingsIcon: Boolean) :
    RecyclerView.Adapter<BluetoothDeviceAdapter.DeviceViewHolder>() {

    /**
     * Owned by the adapter; only setDevices replaces its contents, and every position the adapter
     * reports indexes into it.
     */
    private val devices: ArrayList<ExternalCameraDevice> = ArrayList()

    /**
     * While null, taps on rows do nothing.
     */
    var listener: OnDeviceClickListener? = null

    /**
     * Matches by name, not by object identity, and returns the first match, so duplicate names map
     * to the earlier row. Example: for a list holding devices named A and B, a device named B
     * gives 1; an unknown name gives -1.
     */
    private fun findPosition(device: ExternalCameraDevice): Int {
        var position = 0
        for (item in devices) {
            AppLogger.logDebug("item: ${item.name} ${device.name}")
            if (item.name == device.name) {
                return position
            }
            position++
        }
        return -1
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to newData's list do not
     * alter the adapter, then redraws every row.
     */
    fun setDevices(newData: ArrayList<ExternalCameraDevice>) {
        AppLogger.logDebug("addAll: $newData")
        devices.clear()
        devices.addAll(newData)
        notifyDataSetChanged()
    }

    fun onDeviceConnected(device: ExternalCameraDevice) {
        AppLogger.logDebug("connected: $device")
        // The state change, the lookup and the notify run together on the main thread, where
        // RecyclerView expects notify calls.
        App.get().mainHandler.post {
            device.connectionState = ConnectionState.CONNECTED
            val position = findPosition(device)
            // -1 means no listed device has this name, so no row is redrawn.
            if(position != -1)
                notifyItemChanged(position)
        }
    }

    /**
     * Same flow as onDeviceConnected, with CONNECTING as the state.
     */
    fun onDeviceConnecting(device: ExternalCameraDevice) {
        AppLogger.logDebug("connecting: $device")
        App.get().mainHandler.post {
            device.connectionState = ConnectionState.CONNECTING
            val position = findPosition(device)
            if(position != -1)
                notifyItemChanged(position)
        }
    }

    /**
     * Same flow as onDeviceConnected, with DISCONNECTED as the state.
     */
    fun onDeviceDisconnected(device: ExternalCameraDevice) {
        AppLogger.logDebug("disconnected: $device")
        App.get().mainHandler.post {
            device.connectionState = ConnectionState.DISCONNECTED
            val position = findPosition(device)
            if(position != -1)
                notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_list_bluetooth_device, parent, false)
        )
    }

    inner class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val label: PAGTextView = view.findViewById(R.id.label)
        private val touchLayout: AppCompatImageView = view.findViewById(R.id.touchLayout)
        private val arrow: AppCompatImageView = view.findViewById(R.id.arrow)
        private val connectedLabel: PAGTextView = view.findViewById(R.id.connected)
        private val connectingSpinner: ContentLoadingProgressBar = view.findViewById(R.id.connecting)

        /**
         * Example: CONNECTING hides the arrow and shows the spinner, and CONNECTED shows the
         * connected label and, unless hideSettingsIcon is set, the settings icon.
         */
        fun bind(device: ExternalCameraDevice) {
            AppLogger.logDebug("device: $device")
            label.text = device.name
            // Defaults are restored first, because a recycled holder keeps the visibilities and
            // icon from the device it showed before.
            connectedLabel.visibility = View.INVISIBLE
            connectingSpinner.visibility = View.INVISIBLE
            arrow.visibility = View.VISIBLE
            arrow.setImageResource(R.drawable.ic_list_chevron_right_grey_16)

            if (device.connectionState == ConnectionState.CONNECTED) {
                connectedLabel.visibility = View.VISIBLE
                if (!hideSettingsIcon) arrow.setImageResource(R.drawable.ic_settings_grey_24)
            }
            if (device.connectionState == ConnectionState.CONNECTING) {
                arrow.visibility = View.GONE
                connectingSpinner.visibility = View.VISIBLE
            }
            if (device.connectionState == ConnectionState.DISCONNECTED) {
                connectedLabel.visibility = View.INVISIBLE
            }

            // The listener is read at click time, so one set after binding still receives the tap.
            touchLayout.setOnClickListener {
                listener?.onDeviceSelected(device)
            }
        }
    }

    interface OnDeviceClickListener {

        fun onDeviceSelected(device: ExternalCameraDevice)
    }
}
