/*
 * Passes each configuration change reported to these ComponentCallbacks to the given lambda, and
 * ignores low-memory notices.
 */
package app.callbacks

import android.content.ComponentCallbacks
import android.content.res.Configuration

class ConfigurationListener(private val callback: (Configuration) -> Unit) : ComponentCallbacks {

    override fun onConfigurationChanged(newConfig: Configuration) {
        callback(newConfig)
    }

    override fun onLowMemory() {}

}
