/*
 * Shows a legal notice web page in a WebView and picks its address from the device's default
 * locale. onCreateView inflates the layout and keeps the binding, and onViewCreated then uses it
 * to set up the toolbar, configure the WebView and load the page. The locale chooses a full URL.
 * When a server base is stored in preferences under KEY_LEGAL_NOTICE_URL, it replaces that URL's
 * scheme and host and keeps its path. LinkWebViewClient keeps followed links inside the same
 * WebView.
 */
package de.solrovik.pdea.ui.settings.legal

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import androidx.databinding.DataBindingUtil
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.WebPageBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import java.util.Locale

class LegalFragment : BaseSettingsFragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated, so touching it before the view is
     * created throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: WebPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_legal, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.toolbar)
        // The legal notice page depends on the device's default locale
        val locale = Locale.getDefault().toString()
        // Matches the exact Locale.toString form, such as "de_DE". A default locale of just "de"
        // or of "de_AT" matches no branch and gets the international page.
        val url = when (locale) {
            Locale.GERMANY.toString()       -> "https://connect-store.carmaker.example/de/de/t/about"
            Locale.US.toString()            -> "https://connect-store.carmaker.example/us/en/t/about"
            Locale.UK.toString()            -> "https://connect-store.carmaker.example/gb/en/t/about"
            Locale.FRANCE.toString()        -> "https://connect-store.carmaker.example/fr/fr/t/about"
            Locale.CANADA_FRENCH.toString() -> "https://connect-store.carmaker.example/ca/fr/t/about"
            Locale.CANADA.toString()        -> "https://connect-store.carmaker.example/ca/en/t/about"
            Locale.ITALY.toString()         -> "https://connect-store.carmaker.example/it/it/t/about"
            Locale("es","ES").toString()    -> "https://connect-store.carmaker.example/es/es/t/about"
            Locale("nl","NL").toString()    -> "https://connect-store.carmaker.example/nl/nl/t/about"
            Locale("pt","PT").toString()    -> "https://connect-store.carmaker.example/pt/pt/t/about"
            Locale("zh","HK").toString()    -> "https://connect-store.carmaker.example/cn/en/t/about"
            Locale.CHINA.toString()         -> "https://connect-store.carmaker.example/cn/zh/t/about"
            Locale("cs","CZ").toString()    -> "https://connect-store.carmaker.example/cz/cs/t/about"
            Locale.JAPAN.toString()         -> "https://connect-store.carmaker.example/jp/ja/t/about"
            Locale.KOREA.toString()         -> "https://www.carmaker.example/korea/ko/legal-notice/"
            Locale("nb","NO").toString()    -> "https://connect-store.carmaker.example/no/no/t/about"
            Locale("ru","RU").toString()    -> "https://connect-store.carmaker.example/ru/ru/t/about"
            Locale("es","MX").toString()    -> "https://www.carmaker.example/latin-america-es/_mexico_/legal-notice/"
            Locale.TAIWAN.toString()        -> "http://pap.carmaker.example/taiwan/zh/legal-notice/"
            Locale("sv","SE").toString()    -> "https://connect-store.carmaker.example/se/sv/t/about"
            else                            -> "https://www.carmaker.example/international/legal-notice/"
        }

        // CookieManager is one process-wide instance, so this turns cookies off for every WebView
        // in the app, not only this one.
        CookieManager.getInstance().setAcceptCookie(false)

        // Always load fresh content, bypassing the cache
        binding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Dropping the back history and the cached files, including those on disk, together with
        // LOAD_NO_CACHE means nothing from an earlier visit is shown.
        binding.webView.clearHistory()
        binding.webView.clearCache(true)
        // The page is rendered with scripts and DOM storage turned on, which is why the
        // SetJavaScriptEnabled lint warning is suppressed on this method.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.loadWithOverviewMode = false
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.setSupportMultipleWindows(true)
        // Blocks plain http sub-resources inside an https page. The top-level page itself is still
        // loaded whatever its scheme.
        binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Without this client, a tapped link could be handed to another app instead of loading
        // here.
        binding.webView.webViewClient = LinkWebViewClient()
        // Loads only after all settings are applied, so the first request already uses them. The
        // page's path is asked of the server in the setting KEY_LEGAL_NOTICE_URL (the locale's own page when unset).
        val server = sharedPreferencesHelper.getSharedPreferences().getString(KEY_LEGAL_NOTICE_URL, null)
        binding.webView.loadUrl(if (server == null) url else server.trimEnd('/') + Uri.parse(url).path)
    }

    override fun onDestroyView() = super.onDestroyView()

    companion object {
        // The preference key read in onViewCreated for the optional server base that replaces the
        // locale URL's host.
        const val KEY_LEGAL_NOTICE_URL = "preferences.legalNoticeUrl"
    }
}
