/*
 * Base for a live-screen binding: its PerformanceMeterView reaches the constructor without being
 * stored, and the LiveViewModel is attached through the abstract setter that subclasses implement.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import de.solrovik.pdea.ui.live.LiveViewModel;
import de.solrovik.pdea.ui.live.view.PerformanceMeterView;

public abstract class AbstractPerformanceMeterBinding extends androidx.databinding.ViewDataBinding {
  protected AbstractPerformanceMeterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PerformanceMeterView performanceMeterView) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLiveViewModel(LiveViewModel liveViewModel);

}
