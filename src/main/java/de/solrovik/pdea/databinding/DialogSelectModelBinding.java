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
 * Binding for layout dialog_select_model: the model list and its close image; no expressions.
 */
public class DialogSelectModelBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.PAGTextView, 1);
    sViewsWithIds.put(R.id.image, 2);
    sViewsWithIds.put(R.id.view, 3);
    sViewsWithIds.put(R.id.modelList, 4);
  }

  @NonNull
  public final com.garnorex.toolkit.PAGTextView PAGTextView;

  @NonNull
  public final android.widget.ImageView image;

  @NonNull
  public final android.view.View view;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView modelList;

  @Nullable
  protected de.solrovik.pdea.ui.start.profile.ProfileViewModel mViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public DialogSelectModelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private DialogSelectModelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.PAGTextView = (com.garnorex.toolkit.PAGTextView) bindings[1];
    this.image = (android.widget.ImageView) bindings[2];
    this.view = (android.view.View) bindings[3];
    this.modelList = (androidx.recyclerview.widget.RecyclerView) bindings[4];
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

  public void setViewModel(@Nullable de.solrovik.pdea.ui.start.profile.ProfileViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public de.solrovik.pdea.ui.start.profile.ProfileViewModel getViewModel() {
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
  public static DialogSelectModelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_select_model, root, attachToRoot);
  }

  @NonNull
  public static DialogSelectModelBinding bind(@NonNull View view) {
    return new DialogSelectModelBinding(null, view);
  }
}
