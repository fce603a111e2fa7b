/*
 * Abstract base binding that stores the WebView and PAGToolbar passed by a subclass; the status
 * bar and navigation bar views are accepted but not kept.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGToolbar;

public abstract class WebPageBinding extends ViewDataBinding {
	
	public final WebView webView;
	public final PAGToolbar toolbar;


	protected WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount

			, android.view.View statusBar
			, android.view.View navigationBar
			, com.garnorex.toolkit.PAGToolbar toolbar
			, android.webkit.WebView webView
		) {
        super(_bindingComponent, _root, _localFieldCount);
		this.webView = webView;
		this.toolbar = toolbar;
	}
}
