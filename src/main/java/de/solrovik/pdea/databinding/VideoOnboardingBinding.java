/*
 * Binds an OnboardingViewModel to an onboarding page through three observables: a loading flag, a
 * title string and a visibility flag. Each observable and the model hold one dirtyFlags bit and
 * one listener slot; executeBindings refreshes only the observables whose masks match the pending
 * bits, then sets the title text and passes the flags for the title, divider and description to
 * ViewBindingAdapters.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;

public class VideoOnboardingBinding extends OnboardingBinding4 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only the video and guideline need ids; indices 1 to 3 are views written in executeBindings,
   * and index 0 is the root container.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.video, 4);
    sViewsWithIds.put(R.id.guideline, 5);
  }

  // views
  @NonNull
  private final FrameLayout container;

  @NonNull
  private final View divider;

  /**
   * invalidateAll in the constructor replaces this with 0x10, so the all-ones value holds only until
   * then.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public VideoOnboardingBinding(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private VideoOnboardingBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Four listener slots, 0 to 3, match the cases in onFieldChange; the mapped views fill the
    // inherited fields, including titleText and descriptionText used below.
    super(bindingComponent, root, 4
        , (Guideline) bindings[5]
        , (PAGTextView) bindings[3]
        , (ScalableVideoView) bindings[4]
        , (PAGTextView) bindings[2]
        );
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.divider = (View) bindings[1];
    this.divider.setTag(null);
    this.titleText.setTag(null);
    this.descriptionText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * A model-wide change sets 0x8, which lies in all three binding masks, so the loading flag,
   * title and visibility flag are all fetched again.
   */
  private boolean onChangeViewModel(OnboardingViewModel obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeTitle(ObservableField<String> obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIsLoading(ObservableBoolean obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIsVisible(ObservableBoolean obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot decides the cast, so slots 0 and 2 must carry ObservableBoolean, slot 1 an
    // ObservableField of String and slot 3 the model.
    switch (localFieldId) {
      case 0 :
        return onChangeIsLoading((ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeTitle((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeIsVisible((ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeViewModel((OnboardingViewModel) object, fieldId);
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable OnboardingViewModel viewModel) {
    // Moves the slot-3 listener from the old model to the new one, stores it, and sets 0x8 so
    // every observable is read from the new model on the next pass.
    updateRegistration(3, viewModel);
    this.mViewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x10 appears in every mask, so a full invalidate rebinds all three values.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    OnboardingViewModel viewModel = this.mViewModel;
    boolean viewModelIsLoading = false;
    String viewModelTitle = null;
    boolean viewModelIsVisible = false;

    // For example, after setViewModel the flags hold 0x8: 0x8 & 0x19, 0x8 & 0x1a and 0x8 & 0x1c
    // are all non-zero, so each observable is re-read; a title change alone (0x2) matches only
    // 0x1a.
    if ((dirtyFlags & 0x1fL) != 0) {



      if ((dirtyFlags & 0x19L) != 0) {
        ObservableBoolean viewModelIsLoadingObservable = null;

        if (viewModel != null) {
          // read viewModel.isLoading
          viewModelIsLoadingObservable = viewModel.isLoading();
        }
        // Passing null when there is no model drops the slot-0 listener, so an old model's flag
        // can no longer mark this binding dirty.
        updateRegistration(0, viewModelIsLoadingObservable);

        // Without a model or observable the flags stay false and the title stays null, and those
        // defaults are still applied below.
        if (viewModelIsLoadingObservable != null) {
          viewModelIsLoading = viewModelIsLoadingObservable.get();
        }
      }
      if ((dirtyFlags & 0x1aL) != 0) {
        ObservableField<String> viewModelTitleObservable = null;

        if (viewModel != null) {
          // read viewModel.title
          viewModelTitleObservable = viewModel.getTitle();
        }
        updateRegistration(1, viewModelTitleObservable);

        if (viewModelTitleObservable != null) {
          viewModelTitle = viewModelTitleObservable.get();
        }
      }
      if ((dirtyFlags & 0x1cL) != 0) {
        ObservableBoolean viewModelIsVisibleObservable = null;

        if (viewModel != null) {
          // read viewModel.isVisible
          viewModelIsVisibleObservable = viewModel.isVisible();
        }
        updateRegistration(2, viewModelIsVisibleObservable);

        if (viewModelIsVisibleObservable != null) {
          viewModelIsVisible = viewModelIsVisibleObservable.get();
        }
      }
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      // The divider and the description get the same value, so they always change together.
      ViewBindingAdapters.setVisibleIf(this.divider, viewModelIsVisible);
      ViewBindingAdapters.setVisibleIf(this.descriptionText, viewModelIsVisible);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
    }
    // The title view's visibility follows the loading flag, not the visibility flag, so it is
    // updated only under the 0x19 mask.
    if ((dirtyFlags & 0x19L) != 0) {

      ViewBindingAdapters.setVisibleIf(this.titleText, viewModelIsLoading);
    }
  }
}
