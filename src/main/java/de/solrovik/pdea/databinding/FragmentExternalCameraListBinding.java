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
 * Binding for layout fragment_external_camera_list: the paired camera list; no expressions.
 */
public class FragmentExternalCameraListBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.statusBarPlaceholder, 4);
    sViewsWithIds.put(R.id.toolbar, 5);
    sViewsWithIds.put(R.id.configHeader, 6);
    sViewsWithIds.put(R.id.line, 7);
    sViewsWithIds.put(R.id.bluetoothDeviceList, 8);
    sViewsWithIds.put(R.id.description, 9);
    sViewsWithIds.put(R.id.descriptionPlaceHolder, 10);
    sViewsWithIds.put(R.id.navigationBarPlaceholder, 11);
    sViewsWithIds.put(R.id.notificationContainer, 12);
    sViewsWithIds.put(R.id.btnRetry, 13);
  }

  @NonNull
  public final android.view.View statusBarPlaceholder;

  @NonNull
  public final com.garnorex.toolkit.PAGToolbar toolbar;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView configHeader;

  @NonNull
  public final android.view.View line;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView bluetoothDeviceList;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView description;

  @NonNull
  public final android.view.View descriptionPlaceHolder;

  @NonNull
  public final android.view.View navigationBarPlaceholder;

  @NonNull
  public final android.widget.FrameLayout notificationContainer;

  @NonNull
  public final android.widget.ImageButton btnRetry;

  @NonNull
  private final android.widget.ImageButton mboundView1;

  @NonNull
  private final android.widget.ImageButton mboundView2;

  @NonNull
  private final androidx.core.widget.ContentLoadingProgressBar mboundView3;

  @Nullable
  protected de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel mViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentExternalCameraListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FragmentExternalCameraListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.statusBarPlaceholder = (android.view.View) bindings[4];
    this.toolbar = (com.garnorex.toolkit.PAGToolbar) bindings[5];
    this.configHeader = (com.garnorex.toolkit.PAGTextView) bindings[6];
    this.line = (android.view.View) bindings[7];
    this.bluetoothDeviceList = (androidx.recyclerview.widget.RecyclerView) bindings[8];
    this.description = (com.garnorex.toolkit.PAGTextView) bindings[9];
    this.descriptionPlaceHolder = (android.view.View) bindings[10];
    this.navigationBarPlaceholder = (android.view.View) bindings[11];
    this.notificationContainer = (android.widget.FrameLayout) bindings[12];
    this.btnRetry = (android.widget.ImageButton) bindings[13];
    this.mboundView1 = (android.widget.ImageButton) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.ImageButton) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (androidx.core.widget.ContentLoadingProgressBar) bindings[3];
    this.mboundView3.setTag(null);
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

  public void setViewModel(@Nullable de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel getViewModel() {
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
  public static FragmentExternalCameraListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_external_camera_list, root, attachToRoot);
  }

  @NonNull
  public static FragmentExternalCameraListBinding bind(@NonNull View view) {
    return new FragmentExternalCameraListBinding(null, view);
  }
}
