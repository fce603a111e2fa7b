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
 * Binding for layout fragment_faq: the searchable FAQ list with its pinned header; no expressions.
 */
public class FragmentFaqBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.pinnedHeader, 1);
    sViewsWithIds.put(R.id.btnExpand, 2);
    sViewsWithIds.put(R.id.btnExpandGroup, 3);
    sViewsWithIds.put(R.id.stintGroupSubTitle, 4);
    sViewsWithIds.put(R.id.stintGroupTitle, 5);
    sViewsWithIds.put(R.id.statusBarPlaceholder, 6);
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.searchLayout, 8);
    sViewsWithIds.put(R.id.search, 9);
    sViewsWithIds.put(R.id.searchClose, 10);
    sViewsWithIds.put(R.id.list, 11);
    sViewsWithIds.put(R.id.navigationBarPlaceholder, 12);
  }

  @NonNull
  public final android.widget.LinearLayout pinnedHeader;

  @NonNull
  public final android.widget.ImageView btnExpand;

  @NonNull
  public final android.widget.ImageButton btnExpandGroup;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView stintGroupSubTitle;

  @NonNull
  public final com.garnorex.toolkit.PAGTextView stintGroupTitle;

  @NonNull
  public final android.view.View statusBarPlaceholder;

  @NonNull
  public final com.garnorex.toolkit.PAGToolbar toolbar;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout searchLayout;

  @NonNull
  public final com.garnorex.toolkit.PAGEditText search;

  @NonNull
  public final android.widget.ImageButton searchClose;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView list;

  @NonNull
  public final android.view.View navigationBarPlaceholder;

  @Nullable
  protected de.solrovik.pdea.ui.settings.SettingsViewModel mSettingsViewModel;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentFaqBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private FragmentFaqBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.pinnedHeader = (android.widget.LinearLayout) bindings[1];
    this.btnExpand = (android.widget.ImageView) bindings[2];
    this.btnExpandGroup = (android.widget.ImageButton) bindings[3];
    this.stintGroupSubTitle = (com.garnorex.toolkit.PAGTextView) bindings[4];
    this.stintGroupTitle = (com.garnorex.toolkit.PAGTextView) bindings[5];
    this.statusBarPlaceholder = (android.view.View) bindings[6];
    this.toolbar = (com.garnorex.toolkit.PAGToolbar) bindings[7];
    this.searchLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
    this.search = (com.garnorex.toolkit.PAGEditText) bindings[9];
    this.searchClose = (android.widget.ImageButton) bindings[10];
    this.list = (androidx.recyclerview.widget.RecyclerView) bindings[11];
    this.navigationBarPlaceholder = (android.view.View) bindings[12];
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

  public void setSettingsViewModel(@Nullable de.solrovik.pdea.ui.settings.SettingsViewModel settingsViewModel) {
    this.mSettingsViewModel = settingsViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public de.solrovik.pdea.ui.settings.SettingsViewModel getSettingsViewModel() {
    return mSettingsViewModel;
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
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_faq, root, attachToRoot);
  }

  @NonNull
  public static FragmentFaqBinding bind(@NonNull View view) {
    return new FragmentFaqBinding(null, view);
  }
}
