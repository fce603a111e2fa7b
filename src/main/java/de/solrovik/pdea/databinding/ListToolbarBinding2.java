/*
 * Abstract view-binding base for a layout with a list, a title, a subtitle and a toolbar.
 * Subclasses fill these public fields through the constructor and must implement setAnalysis to
 * bind an AnalysisViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public abstract class ListToolbarBinding2 extends ViewDataBinding {
  public final RecyclerView list;

  public final PAGTextView title;

  public final PAGTextView subtitle;

  public final PAGToolbar toolbar;

  protected ListToolbarBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list, PAGTextView title, View line, PAGTextView subtitle, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.title = title;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
  }

  /**
   * There is no base behaviour here; each concrete subclass decides how the given
   * AnalysisViewModel is stored and pushed to its views.
   */
  public abstract void setAnalysis(AnalysisViewModel analysis);
}
