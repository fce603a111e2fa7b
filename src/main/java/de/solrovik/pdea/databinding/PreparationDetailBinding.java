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
 * Binding for layout fragment_preparation_detail: the detail pager with its page navigation; no expressions.
 */
public class PreparationDetailBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.statusBarPlaceholder, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.pager, 4);
    sViewsWithIds.put(R.id.view52, 5);
    sViewsWithIds.put(R.id.left, 6);
    sViewsWithIds.put(R.id.pageNumber, 7);
    sViewsWithIds.put(R.id.right, 8);
    sViewsWithIds.put(R.id.navigationBarPlaceholder, 9);
    sViewsWithIds.put(R.id.notificationContainer, 10);
  }

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout main;

  @NonNull
  public final android.view.View statusBarPlaceholder;

  @NonNull
  public final com.garnorex.toolkit.PAGToolbar toolbar;

  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;

  @NonNull
  public final android.view.View view52;

  @NonNull
  public final android.widget.ImageView left;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView pageNumber;

  @NonNull
  public final android.widget.ImageView right;

  @NonNull
  public final android.view.View navigationBarPlaceholder;

  @NonNull
  public final android.widget.FrameLayout notificationContainer;

  @NonNull
  private final com.garnorex.toolkit.PAGTextView mboundView1;

  @Nullable
  protected de.solrovik.pdea.ui.preparation.PreparationViewModel mPreparation;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public PreparationDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private PreparationDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.main = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.statusBarPlaceholder = (android.view.View) bindings[2];
    this.toolbar = (com.garnorex.toolkit.PAGToolbar) bindings[3];
    this.pager = (androidx.viewpager.widget.ViewPager) bindings[4];
    this.view52 = (android.view.View) bindings[5];
    this.left = (android.widget.ImageView) bindings[6];
    this.pageNumber = (com.garnorex.toolkit.PAGTextView) bindings[7];
    this.right = (android.widget.ImageView) bindings[8];
    this.navigationBarPlaceholder = (android.view.View) bindings[9];
    this.notificationContainer = (android.widget.FrameLayout) bindings[10];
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

  public void setPreparation(@Nullable de.solrovik.pdea.ui.preparation.PreparationViewModel preparation) {
    this.mPreparation = preparation;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public de.solrovik.pdea.ui.preparation.PreparationViewModel getPreparation() {
    return mPreparation;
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
  public static PreparationDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_preparation_detail, root, attachToRoot);
  }

  @NonNull
  public static PreparationDetailBinding bind(@NonNull View view) {
    return new PreparationDetailBinding(null, view);
  }
}
