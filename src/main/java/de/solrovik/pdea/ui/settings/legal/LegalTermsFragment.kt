/*
 * Loads a legal terms HTML file from the app's assets into a WebView, choosing the file by the
 * device's default locale. onCreateView keeps the binding, and onViewCreated uses it to set up the
 * toolbar and load the file.
 */
package de.solrovik.pdea.ui.settings.legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.AbstractToolbarWebBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import java.util.Locale

/**
 * Shows the legal terms bundled as html in the assets.
 */
class LegalTermsFragment : BaseSettingsFragment() {

    private lateinit var binding: AbstractToolbarWebBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_legal_terms, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.toolbar)
        // The terms file depends on the device's default locale
        val locale = Locale.getDefault().toString()
        // Only "de_DE" and "en_US" have their own file. Every other locale, including "de_AT" or
        // plain "en", falls back to the English file.
        val url = when (locale) {
            Locale.GERMANY.toString() -> "file:///android_asset/legal/de_legalterms.html"
            Locale.US.toString()      -> "file:///android_asset/legal/us_legalterms.html"
            else                      -> "file:///android_asset/legal/en_legalterms.html"
        }
        binding.webView.loadUrl(url)
    }

    override fun onDestroyView() = super.onDestroyView()
}
