/*
 * Shows a bottom sheet listing the support contacts for the device's country. When the view is
 * created, a background task picks the asset under contact/ with the highest version number and
 * parses it with Gson. It then builds a ContactAdapter for the country entry that matches the
 * default locale. The adapter and its click listener are attached on the UI thread, where a tap
 * opens a mail chooser or the dialer and then closes the sheet. Any exception while loading is
 * only logged.
 */
package de.solrovik.pdea.ui.settings.contact

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.SettingsBinding
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.settings.SettingsViewModel
import de.solrovik.pdea.ui.settings.support.contact.Root

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.InputStreamReader
import java.util.Locale

/**
 * Dialog listing the support contacts for the current country
 */
class ContactDialog : BaseBottomSheetDialog() {

    /**
     * This is written by the background load and read in the UI block. If no country entry
     * matches, nothing assigns it there.
     */
    var adapter: ContactAdapter? = null

    companion object {
        fun newInstance() = ContactDialog()
    }

    private lateinit var viewModel: SettingsViewModel
    private lateinit var binding: SettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Get the view model: A view model is a class which instance (unlike the name lets think)
        // belongs to the application and is shared across all dialogs (sort of a database).
        // Here we can store and read things like the current status of the settings.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_contact, container, false)
        viewModel = ViewModelProvider((App.get().viewModelStoreOwner)).get(SettingsViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.imageView.setOnClickListener {
            dismiss()
        }

        // The layout manager is set right away, because the adapter only arrives later from the
        // background load.
        binding.list.layoutManager = LinearLayoutManager(context)

        doAsync {
            try {
                var file = ""
                var version = 0
                // Picks the newest file. For each name starting with the prefix, the text between
                // the 18-character prefix and the first dot is parsed as the version, so
                // supportAddresses_v3.json gives 3. Only a strictly larger version replaces the
                // current choice. A non-numeric version throws and ends the load in the catch.
                for (assetName in App.get().assets.list("contact") ?: emptyArray())
                    if (assetName.startsWith("supportAddresses_v")) {
                        val assetVersionString = assetName.substring(18, assetName.indexOf("."))
                        val assetVersionInt = assetVersionString.toInt()

                        if (assetVersionInt > version) {
                            file = assetName
                            version = assetVersionInt
                        }
                    }

                AppLogger.logDebug("support file found: $file version: $version")

                val inputStream = App.get().assets.open("contact/$file")
                val supportAsStringsJson = InputStreamReader(inputStream)
                val supportAsString = JsonReader(supportAsStringsJson)

                // use closes the JsonReader after parsing, and with it the underlying reader and
                // asset stream.
                val root = supportAsString.use { Gson().fromJson<Root>(it, Root::class.java) }
                val support = root.defaultSupport

                var supportAvailable = false
                for(country in root.supportAddresses!!)
                    // Compares the entry's code with the locale's country code, such as DE. If
                    // several entries match, the last one wins.
                    if(country.alpha2CountryCode == Locale.getDefault().country) {
                        adapter = ContactAdapter(country, requireContext())
                        supportAvailable = true
                    }

                // Without a contact for the current country the default support is used, which ends the task here
                if(!supportAvailable)
                    support!!.getSupport()

                // The views and the adapter's listener are only touched here, on the main thread.
                uiThread {
                    binding.list.adapter = adapter
                    adapter?.listener = object : ContactAdapter.OnContactClickListener {
                        /**
                         * Callback function from the [ContactAdapter] for when a contact has been clicked.
                         * Opens an email client or the dialer for it and closes the dialog.
                         */
                        override fun onContactClick(label: String, type : String) {
                            if(sharedPreferencesHelper.isHapticFeedbackEnabled())
                                // FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when
                                // the system setting turns it off. Only the app's own preference
                                // decides.
                                view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)

                            if(type == "email") {
                                // SENDTO with a mailto URI limits the chooser to email apps and
                                // fills in the recipient.
                                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", label, null))
                                startActivity(Intent.createChooser(intent, getString(R.string.Settings_Detail_ContactUs_Label_Email)))
                            }

                            else {
                                // ACTION_DIAL only opens the dialer with the number filled in. It
                                // does not place the call.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$label"))
                                startActivity(intent)
                            }

                            dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
                // This covers failures in listing, opening or parsing the assets. The list then
                // never gets an adapter and stays empty.
                AppLogger.logException(e)
            }
        }

        return binding.root
    }

    override val behavior: BottomSheetBehavior<View> get() {
        // The sheet behavior belongs to the parent container of the inflated root. This only works
        // once the view has been created and attached.
        return BottomSheetBehavior.from<View>(binding.root.parent as View)
    }
}
