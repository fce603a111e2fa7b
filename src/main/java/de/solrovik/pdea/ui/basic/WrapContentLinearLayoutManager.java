/*
 * LinearLayoutManager that catches an IndexOutOfBoundsException thrown while laying out children
 * and logs it instead of letting it propagate; the constructors only forward to the superclass.
 */
package de.solrovik.pdea.ui.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.solrovik.pdea.util.AppLogger;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      AppLogger.logError("IndexOutOfBoundsException in RecyclerView happens");
    }
  }

  public WrapContentLinearLayoutManager(Context context) {
    super(context);
  }

  public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
