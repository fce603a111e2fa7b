/*
 * Holds typed references to a flag image and three flag list items of a start screen, and declares
 * the setter for a StartViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.start.CheckFlagListItem;
import de.solrovik.pdea.ui.start.StartViewModel;

public abstract class StartFlagsBinding extends ViewDataBinding {
  public final ImageView imageFlag;

  public final CheckFlagListItem flagItemFirst;

  public final CheckFlagListItem selectChooseLap;

  public final CheckFlagListItem selectMyBestLap;

  /**
   * The second and third flag items are stored as selectChooseLap and selectMyBestLap, so argument
   * order decides which field each one fills.
   */
  protected StartFlagsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView textTitleFlags, ImageView imageFlag, CheckFlagListItem flagItemFirst,
      CheckFlagListItem flagItemSecond, CheckFlagListItem flagItemThird, View layoutContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageFlag = imageFlag;
    this.flagItemFirst = flagItemFirst;
    this.selectChooseLap = flagItemSecond;
    this.selectMyBestLap = flagItemThird;
  }

  public abstract void setViewModel(StartViewModel viewModel);
}
