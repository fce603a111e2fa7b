/*
 * Declares an abstract data-binding class for a screen driven by a RecordingListViewModel. It
 * stores none of its views, so callers use it through setViewModel() and the ViewDataBinding base.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabItem;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.stint.RecordingListViewModel;

public abstract class StintBinding extends ViewDataBinding {
  protected StintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout note, PAGTextView findInput, ImageButton title,
      PAGTextView note2, TabItem filterButton, TabItem findButton,
      TabItem tabItem5, EditText filterItem, RecyclerView recyclerView, View divider,
      PAGEditText clearFilterButton, ImageButton findItem,
      ConstraintLayout notificationContainer5, View fragmentContainer,
      PAGTabLayout bottomNavigationView, PAGToolbar toolbar) {
    // The app bar, tab items, inputs, list and toolbar arguments are not kept; only the binding
    // component, root and observable slot count reach ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(RecordingListViewModel viewModel);
}
