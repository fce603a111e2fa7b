/*
 * Loads each requested navigation URL into the view that asked for it.
 */
package de.solrovik.pdea.ui.settings.legal

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps every followed link inside the same [WebView].
 */
internal class LinkWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null && view != null)
            view.loadUrl(request.url.toString())
        // Returning true marks the request as handled, so even with a null request or view nothing
        // is opened outside this WebView.
        return true
    }
}
