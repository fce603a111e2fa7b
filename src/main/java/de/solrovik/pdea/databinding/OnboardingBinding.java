/*
 * Declares an abstract data-binding class for an onboarding screen with previous, next and done
 * controls, three page layouts, two check boxes and a footer. The protected constructor passes the
 * binding component, root and observable slot count to ViewDataBinding. It keeps only the views it
 * assigns to final fields; the others, such as the view pager and page indicator, are received and
 * dropped. A concrete subclass implements setViewModel() to attach an OnboardingViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGCheckBox;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBinding extends ViewDataBinding {
  public final ImageButton previousButton;

  public final ImageButton nextButton;

  public final PAGTextView footerText;

  public final PAGButton doneButton;

  public final ConstraintLayout firstPageLayout;

  public final ConstraintLayout secondPageLayout;

  public final ConstraintLayout thirdPageLayout;

  public final PAGCheckBox termsCheckBox;

  public final PAGCheckBox notificationsCheckBox;

  public final ConstraintLayout footerLayout;

  /**
   * This class never assigns it; only a subclass or code in this package can set it.
   */
  protected OnboardingViewModel viewModel;

  protected OnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton previousButton, ImageButton nextButton, ConstraintLayout bottomLayout,
      SwitchCompat switchCompat, PAGTextView titleText, PAGButton doneButton,
      ConstraintLayout firstPageLayout, ConstraintLayout secondPageLayout,
      ConstraintLayout thirdPageLayout, View divider, PageIndicatorView pageIndicatorView,
      ViewPager viewPager, PAGCheckBox termsCheckBox, ConstraintLayout navigationLayout,
      PAGTextView descriptionText, PAGTextView footerText, View divider2,
      PAGCheckBox notificationsCheckBox, ConstraintLayout footerLayout, PAGTextView skipText) {
    // _localFieldCount is the number of observable slots that the concrete subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.previousButton = previousButton;
    this.nextButton = nextButton;
    this.footerText = footerText;
    this.doneButton = doneButton;
    this.firstPageLayout = firstPageLayout;
    this.secondPageLayout = secondPageLayout;
    this.thirdPageLayout = thirdPageLayout;
    this.termsCheckBox = termsCheckBox;
    this.notificationsCheckBox = notificationsCheckBox;
    this.footerLayout = footerLayout;
  }

  /**
   * This method is abstract, so what happens when a model or null is passed is decided by the
   * concrete subclass.
   */
  public abstract void setViewModel(OnboardingViewModel viewModel);
}
