/*
 * Abstract base for a web page layout. Its constructor takes a root layout, a button, two views, a
 * toolbar and a WebView, and keeps only the button and the WebView as public final fields.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGToolbar;

public abstract class WebViewBinding extends ViewDataBinding {
  public final PAGButton goButton;
  public final WebView webView;

  protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout ConstraintLayout, PAGButton closeButton, View view2, View view,
      PAGToolbar toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goButton = closeButton;
    this.webView = webView;
  }
}
