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
 * Binding for layout view_preparation_manual_car_item: the car status row of the preparation list; no expressions.
 */
public class ViewPreparationManualCarItemBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mainView, 2);
    sViewsWithIds.put(R.id.text, 3);
    sViewsWithIds.put(R.id.value, 4);
    sViewsWithIds.put(R.id.arrowPlaceholder, 5);
    sViewsWithIds.put(R.id.bottom_divider, 6);
    sViewsWithIds.put(R.id.bottom_padding, 7);
  }

  @NonNull
  public final android.widget.RelativeLayout mainView;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView text;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView value;

  @NonNull
  public final android.view.View arrowPlaceholder;

  @NonNull
  public final android.view.View bottomDivider;

  @NonNull
  public final android.view.View bottomPadding;

  @NonNull
  private final android.widget.ImageView mboundView1;

  @Nullable
  protected de.solrovik.pdea.ui.preparation.PreparationViewModel mViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ViewPreparationManualCarItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ViewPreparationManualCarItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mainView = (android.widget.RelativeLayout) bindings[2];
    this.text = (com.garnorex.toolkit.PAGTextView) bindings[3];
    this.value = (com.garnorex.toolkit.PAGTextView) bindings[4];
    this.arrowPlaceholder = (android.view.View) bindings[5];
    this.bottomDivider = (android.view.View) bindings[6];
    this.bottomPadding = (android.view.View) bindings[7];
    this.mboundView1 = (android.widget.ImageView) bindings[1];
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
  public static ViewPreparationManualCarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.view_preparation_manual_car_item, root, attachToRoot);
  }

  @NonNull
  public static ViewPreparationManualCarItemBinding bind(@NonNull View view) {
    return new ViewPreparationManualCarItemBinding(null, view);
  }
}
