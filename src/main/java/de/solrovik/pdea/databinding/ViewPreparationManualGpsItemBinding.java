package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

/**
 * Binding for layout view_preparation_manual_gps_item: the GPS status row of the preparation list; no expressions.
 */
public class ViewPreparationManualGpsItemBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mainView, 2);
    sViewsWithIds.put(R.id.text, 3);
    sViewsWithIds.put(R.id.arrow, 4);
    sViewsWithIds.put(R.id.bottom_divider, 5);
  }

  @NonNull
  public final android.widget.RelativeLayout mainView;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView text;

  @NonNull
  public final android.widget.ImageView arrow;

  @NonNull
  public final android.view.View bottomDivider;

  @NonNull
  private final com.garnorex.toolkit.PAGTextView mboundView1;

  @Nullable
  protected de.solrovik.pdea.ui.preparation.PreparationViewModel mViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ViewPreparationManualGpsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ViewPreparationManualGpsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mainView = (android.widget.RelativeLayout) bindings[2];
    this.text = (com.garnorex.toolkit.PAGTextView) bindings[3];
    this.arrow = (android.widget.ImageView) bindings[4];
    this.bottomDivider = (android.view.View) bindings[5];
    this.mboundView1 = (com.garnorex.toolkit.PAGTextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void setViewModel(@Nullable de.solrovik.pdea.ui.preparation.PreparationViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public de.solrovik.pdea.ui.preparation.PreparationViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ViewPreparationManualGpsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.view_preparation_manual_gps_item, root, attachToRoot);
  }

  @NonNull
  public static ViewPreparationManualGpsItemBinding bind(@NonNull View view) {
    return new ViewPreparationManualGpsItemBinding(null, view);
  }
}
