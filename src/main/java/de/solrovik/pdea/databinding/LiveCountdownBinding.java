/*
 * Holds a typed reference to the countdown layout's view pager and declares the setter for a
 * LiveViewModel; the constructor receives the countdown view, buttons and layouts as well but
 * keeps only the pager.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import de.solrovik.pdea.ui.live.LiveViewModel;
import de.solrovik.pdea.ui.live.view.CountdownView;

public abstract class LiveCountdownBinding extends ViewDataBinding {
  public final ViewPager viewPager;

  protected LiveCountdownBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CountdownView countdownView, View buttonRed, View layoutRed, ViewPager viewPager,
      FrameLayout layoutStart, View buttonEarly) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(LiveViewModel viewModel);
}
