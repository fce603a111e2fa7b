/*
 * Opens the system Wi-Fi settings screen on click, using the activity given at creation; with a
 * null activity the click does nothing.
 */
package de.solrovik.pdea.ui.live

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity

internal class WifiSettingsClickListener internal constructor(private val activity: AppCompatActivity?) : View.OnClickListener {

    override fun onClick(view: View) {
        activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }
}
