/*
 * Typed view holder for a paged screen with a toolbar: a subclass hands in the indicator, pager,
 * status bar placeholder and toolbar, and the indicator and pager are kept as public fields so
 * callers can reach them.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;

public abstract class PageIndicatorBinding extends ViewDataBinding {
  @NonNull
  public final PageIndicatorView indicator;

  @NonNull
  public final ViewPager pager;

  protected PageIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PageIndicatorView indicator, ViewPager pager, View statusBarPlaceholder,
      PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.pager = pager;
  }
}
