/*
 * Shows the privacy policy as a bundled HTML page in a web view, picking the page by the system
 * locale. onCreateView inflates the data-binding layout and fetches a SettingsViewModel from the
 * app-wide store owner, and onViewCreated relies on both being set. The go button is made visible
 * only for the US locale, and its click hands off to the view model's openPrivacyContact.
 */
package de.solrovik.pdea.ui.settings.dataprivacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.WebViewBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.ui.settings.SettingsViewModel
import de.solrovik.pdea.util.LocaleHelper
import java.util.Locale
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGToolbar

/**
 * Finds the toolbar through requireView, so it works only while the fragment has a view and throws
 * before onCreateView returns or after the view is destroyed.
 */
private val Fragment.toolbar get() = requireView().findViewById<PAGToolbar>(R.id.toolbar)

class DataPrivacyFragment : BaseSettingsFragment() {

    private lateinit var viewModel: SettingsViewModel
    private lateinit var binding: WebViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_data_privacy,
            container,
            false
        )

        // The view model comes from the application's store owner rather than this fragment, so it
        // outlives this screen and is shared with any other caller that asks for SettingsViewModel
        // the same way.
        viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(
                SettingsViewModel::class.java
            )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar)

        val webview = binding.webView

        // The privacy policy page depends on the locale; only the US one offers the extra button
        val url = when (LocaleHelper.getSystemLocale()) {
            // Locale equality compares language and country exactly, so for example de_AT or en_GB
            // do not match here and fall through to the English page.
            Locale.GERMANY -> "file:///android_asset/privacy/de_privacypolicy.html"
            Locale.US -> {
                binding.goButton.visibility = View.VISIBLE
                "file:///android_asset/privacy/us_privacypolicy.html"
            }
            else -> "file:///android_asset/privacy/en_privacypolicy.html"
        }

        webview.loadUrl(url)

        // The listener is attached for every locale, so only the button's visibility decides
        // whether users can reach it.
        binding.goButton.setOnClickListener {
            viewModel.openPrivacyContact()
        }
    }
}
