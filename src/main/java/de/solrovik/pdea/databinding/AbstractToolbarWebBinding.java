/*
 * Base for a binding of a toolbar above a WebView, exposing both as non-null fields; the status
 * and navigation bar placeholders are passed in but not kept.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.garnorex.toolkit.PAGToolbar;

public abstract class AbstractToolbarWebBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final WebView webView;

  @NonNull
  public final PAGToolbar toolbar;

  protected AbstractToolbarWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View statusBarPlaceholder, View navigationBarPlaceholder, PAGToolbar toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.toolbar = toolbar;
  }
}
