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
 * Binding for layout fragment_update_firmware: the firmware update steps and their four buttons; no expressions.
 */
public class UpdateFirmwareBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.main, 2);
    sViewsWithIds.put(R.id.firstButton, 3);
    sViewsWithIds.put(R.id.secondButton, 4);
    sViewsWithIds.put(R.id.thirdButton, 5);
    sViewsWithIds.put(R.id.fourthButton, 6);
  }

  @NonNull
  public final com.garnorex.toolkit.PAGToolbar toolbar;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout main;

  @NonNull
  public final com.garnorex.toolkit.PAGButton firstButton;

  @NonNull
  public final com.garnorex.toolkit.PAGButton secondButton;

  @NonNull
  public final com.garnorex.toolkit.PAGButton thirdButton;

  @NonNull
  public final com.garnorex.toolkit.PAGButton fourthButton;

  @Nullable
  protected de.solrovik.pdea.ui.preparation.PreparationViewModel mViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public UpdateFirmwareBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private UpdateFirmwareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.toolbar = (com.garnorex.toolkit.PAGToolbar) bindings[1];
    this.main = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
    this.firstButton = (com.garnorex.toolkit.PAGButton) bindings[3];
    this.secondButton = (com.garnorex.toolkit.PAGButton) bindings[4];
    this.thirdButton = (com.garnorex.toolkit.PAGButton) bindings[5];
    this.fourthButton = (com.garnorex.toolkit.PAGButton) bindings[6];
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
  public static UpdateFirmwareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_update_firmware, root, attachToRoot);
  }

  @NonNull
  public static UpdateFirmwareBinding bind(@NonNull View view) {
    return new UpdateFirmwareBinding(null, view);
  }
}
