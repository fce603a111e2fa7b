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
 * Binding for layout fragment_track_details_map_view: the sector map, its buttons and sector pager; no expressions.
 */
public class FragmentTrackDetailsMapViewBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mapView, 2);
    sViewsWithIds.put(R.id.btnCenter, 3);
    sViewsWithIds.put(R.id.btnEdit, 4);
    sViewsWithIds.put(R.id.btnContrast, 5);
    sViewsWithIds.put(R.id.sectorPagerView, 6);
    sViewsWithIds.put(R.id.btnClose, 7);
  }

  @NonNull
  public final de.solrovik.pdea.ui.basic.view.MapView mapView;

  @NonNull
  public final android.widget.ImageView btnCenter;

  @NonNull
  public final android.widget.ImageView btnEdit;

  @NonNull
  public final android.widget.ImageView btnContrast;

  @NonNull
  public final de.solrovik.pdea.ui.basic.view.PagerView sectorPagerView;

  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  private final android.view.View mboundView1;

  @Nullable
  protected de.solrovik.pdea.ui.track.detail.TrackDetailViewModel mViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentTrackDetailsMapViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentTrackDetailsMapViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mapView = (de.solrovik.pdea.ui.basic.view.MapView) bindings[2];
    this.btnCenter = (android.widget.ImageView) bindings[3];
    this.btnEdit = (android.widget.ImageView) bindings[4];
    this.btnContrast = (android.widget.ImageView) bindings[5];
    this.sectorPagerView = (de.solrovik.pdea.ui.basic.view.PagerView) bindings[6];
    this.btnClose = (android.widget.ImageView) bindings[7];
    this.mboundView1 = (android.view.View) bindings[1];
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

  public void setViewModel(@Nullable de.solrovik.pdea.ui.track.detail.TrackDetailViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public de.solrovik.pdea.ui.track.detail.TrackDetailViewModel getViewModel() {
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
  public static FragmentTrackDetailsMapViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_track_details_map_view, root, attachToRoot);
  }

  @NonNull
  public static FragmentTrackDetailsMapViewBinding bind(@NonNull View view) {
    return new FragmentTrackDetailsMapViewBinding(null, view);
  }
}
