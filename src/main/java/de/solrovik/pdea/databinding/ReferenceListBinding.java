/*
 * Declares an abstract data-binding class for a list screen that keeps only its RecyclerView, as
 * list, and leaves setViewModel() for a RecordingFilterViewModel to a subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.start.reference.RecordingFilterViewModel;

public abstract class ReferenceListBinding extends ViewDataBinding {
  public final RecyclerView list;

  protected ReferenceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, View container1, View divider, PAGToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = recyclerView;
  }

  public abstract void setViewModel(RecordingFilterViewModel viewModel);
}
