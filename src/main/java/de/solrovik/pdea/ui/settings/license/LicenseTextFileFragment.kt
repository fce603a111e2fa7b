/*
 * Shows a license text from the app's assets in a text view. onViewCreated lists the "license"
 * asset folder, picks a file whose name contains a fixed marker and reads the whole file into the
 * binding's text view. Any exception is only logged, which leaves the text as the layout set it.
 */
package de.solrovik.pdea.ui.settings.license

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.TitleBarBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.util.AppLogger

/**
 * Shows the app's own license text from the assets.
 */
class LicenseTextFileFragment : BaseSettingsFragment()
{
    private lateinit var binding: TitleBarBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_license_text_file, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view.findViewById<PAGToolbar>(de.solrovik.pdea.R.id.toolbar))
        try {
            val app  = App.get()
            val assetManager = app.assets
            // The last matching file in the license folder wins
            val list = assetManager.list("license")
            var name : String? = null
            list?.forEach {
                if (it.contains("Porsche_Track_Precision_App"))
                    name = it
            }
            // With no folder listing (null) or no matching name, name stays null and the method
            // returns before opening anything.
            if (name == null)
                return
            // use closes the reader even when reading throws. The whole file is read into memory
            // at once.
            binding.textLicense.text = App.get().assets.open("license/$name").bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    override fun onDestroyView() = super.onDestroyView()
}
