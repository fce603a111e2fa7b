/*
 * Holds typed references to the views of a paged onboarding screen: a view pager with page
 * indicator and dots layout, back, next and done buttons, a skip text, a switch and a check box.
 * The constructor hands the root and local field count to ViewDataBinding and assigns view
 * arguments to public fields; subclasses implement setViewModel and can keep the
 * RecordingOnboardingViewModel in mViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGCheckBox;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingViewModel;

public abstract class OnboardingBinding8 extends ViewDataBinding {
  public final ConstraintLayout contentLayout;

  public final Switch switchEnabled;

  public final ImageButton buttonBack;

  public final ImageButton buttonNext;

  public final ConstraintLayout layoutDots;

  public final PAGTextView textSkip;

  public final ConstraintLayout layoutPage;

  public final PAGCheckBox checkBox;

  public final PageIndicatorView pageIndicator;

  public final ViewPager viewPager;

  public final PAGButton buttonDone;

  protected RecordingOnboardingViewModel mViewModel;

  /**
   * Three skip texts are passed in, and the textSkip field is set from textSkip1, the second of
   * them, not from the parameter with the same name.
   */
  protected OnboardingBinding8(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView textSkip, ConstraintLayout contentLayout, Switch switchEnabled,
      ImageButton buttonBack, ImageButton buttonNext, ConstraintLayout layoutDots,
      PAGTextView textSkip1, ConstraintLayout layoutPage, PAGCheckBox checkBox,
      PAGTextView textSkip2, PageIndicatorView pageIndicator, ViewPager viewPager,
      PAGButton buttonDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.switchEnabled = switchEnabled;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.layoutDots = layoutDots;
    this.textSkip = textSkip1;
    this.layoutPage = layoutPage;
    this.checkBox = checkBox;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
    this.buttonDone = buttonDone;
  }

  public abstract void setViewModel(RecordingOnboardingViewModel viewModel);
}
