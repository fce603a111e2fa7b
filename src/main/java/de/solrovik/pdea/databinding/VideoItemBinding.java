/*
 * Binds an AnalysisViewModel to a single VideoPlayerView through four observables: the timestamp,
 * the recording field, the player's seek-parameters field and the video-exists flag. Each
 * observable, and the model itself, owns one bit in dirtyFlags and one listener slot;
 * onFieldChange sets the bit, and executeBindings re-reads and re-registers only the observables
 * whose masks overlap the set bits before handing them to VideoPlayerBindingAdapters.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.SeekParameters;

import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;

public class VideoItemBinding extends VideoPlayerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final ConstraintLayout root;

  /**
   * Bits: 0x1 timestamp, 0x2 recording field, 0x4 seek field, 0x8 view model, 0x10 video-exists
   * flag, 0x20 full rebind; the all-ones start value lasts only until invalidateAll.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public VideoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private VideoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five listener slots, 0 to 4, match the cases in onFieldChange; index 1 of the mapped array
    // becomes the videoView.
    super(bindingComponent, root, 5
        , (VideoPlayerView) bindings[1]
        );
    this.root = (ConstraintLayout) bindings[0];
    this.root.setTag(null);
    this.videoView.setTag("selected");
    setRootTag(root);
    invalidateAll();
  }

  /**
   * A model-wide change sets 0x8, which lies in all four binding masks, so every observable is
   * re-read on the next pass.
   */
  private boolean onChangeViewModel(AnalysisViewModel obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIsSelected(ObservableBoolean obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeDuration(ObservableLong obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeRecordings(ObservableField<Recording> obj, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangePlayer(ObservableField<SeekParameters> obj, int fieldId) {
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
    // The slot number decides the cast, so each slot must only ever be registered with the type
    // named here; setViewModel uses slot 3 and executeBindings slots 0, 1, 2 and 4.
    switch (localFieldId) {
      case 0 :
        return onChangeDuration((ObservableLong) object, fieldId);
      case 1 :
        return onChangeRecordings((ObservableField<Recording>) object, fieldId);
      case 2 :
        return onChangePlayer((ObservableField<SeekParameters>) object, fieldId);
      case 3 :
        return onChangeViewModel((AnalysisViewModel) object, fieldId);
      case 4 :
        return onChangeIsSelected((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable AnalysisViewModel viewModel) {
    // Moves the slot-3 listener onto the new model, dropping it from the old one, before storing
    // it; the 0x8 bit then forces all four observables to be fetched again from the new model.
    updateRegistration(3, viewModel);
    this.mViewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    // Tells property listeners on this binding that a property changed, then schedules
    // executeBindings.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  /**
   * Bit 0x20 appears in every mask, so a full invalidate re-reads and rebinds everything.
   */
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and zeroing the flags under the lock keeps changes raised during this pass for the
    // next one.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ObservableField<Recording> viewModelRecordings = null;
    ObservableLong viewModelDuration = null;
    AnalysisViewModel viewModel = this.mViewModel;
    long androidxDatabindingViewDataBindingSafeUnboxViewModelDuration = 0;
    SeekParameters viewModelPlayer = null;
    ObservableBoolean viewModelIsSelected = null;
    ObservableField<SeekParameters> viewModelPlayerAndroidxDatabindingObservableFieldP1 = null;
    boolean viewModelIsSelectedAndroidxDatabindingObservableBooleanGet = false;
    Recording viewModelRecordingsAndroidxDatabindingObservableFieldRecording = null;

    if ((dirtyFlags & 0x3fL) != 0) {



      // For example, a timestamp change alone leaves dirtyFlags at 0x1: 0x1 & 0x29 is non-zero,
      // while 0x2a, 0x2c and 0x38 each give 0, so only this block and setPlaybackPosition run.
      if ((dirtyFlags & 0x29L) != 0) {

        if (viewModel != null) {
          // read viewModel.duration
          viewModelDuration = viewModel.getTimestamp();
        }
        // Registering even when the value is null detaches the slot-0 listener from any previous
        // timestamp, so a stale observable cannot mark the binding dirty.
        updateRegistration(0, viewModelDuration);


        // With no model or no observable the position stays 0, and that 0 is what
        // setPlaybackPosition receives.
        if (viewModelDuration != null) {
          // read viewModel.duration.get()
          androidxDatabindingViewDataBindingSafeUnboxViewModelDuration = viewModelDuration.get();
        }
      }
      if ((dirtyFlags & 0x2aL) != 0) {

        if (viewModel != null) {
          // read viewModel.recordings
          viewModelRecordings = viewModel.getRecordingField();
        }
        updateRegistration(1, viewModelRecordings);


        if (viewModelRecordings != null) {
          // read viewModel.recordings.get()
          viewModelRecordingsAndroidxDatabindingObservableFieldRecording = viewModelRecordings.get();
        }
      }
      if ((dirtyFlags & 0x2cL) != 0) {

        if (viewModel != null) {
          // read viewModel.getPlayer()
          viewModelPlayerAndroidxDatabindingObservableFieldP1 = viewModel.getPlayer();
        }
        updateRegistration(2, viewModelPlayerAndroidxDatabindingObservableFieldP1);


        if (viewModelPlayerAndroidxDatabindingObservableFieldP1 != null) {
          // read viewModel.getPlayer().get()
          viewModelPlayer = viewModelPlayerAndroidxDatabindingObservableFieldP1.get();
        }
      }
      if ((dirtyFlags & 0x38L) != 0) {

        if (viewModel != null) {
          // read viewModel.isSelected
          viewModelIsSelected = viewModel.getVideoExist();
        }
        // Slot 4 holds this flag, so toggling it sets 0x10 and reruns only this block and
        // setPlaying.
        updateRegistration(4, viewModelIsSelected);


        if (viewModelIsSelected != null) {
          // read viewModel.isSelected.get()
          viewModelIsSelectedAndroidxDatabindingObservableBooleanGet = viewModelIsSelected.get();
        }
      }
    }
    if ((dirtyFlags & 0x38L) != 0) {

      // setPlaying receives the ObservableBoolean itself, possibly null, rather than the value
      // read above.
      VideoPlayerBindingAdapters.setPlaying(this.videoView, viewModelIsSelected);
    }
    if ((dirtyFlags & 0x29L) != 0) {

      VideoPlayerBindingAdapters.setPlaybackPosition(this.videoView, androidxDatabindingViewDataBindingSafeUnboxViewModelDuration);
    }
    if ((dirtyFlags & 0x2cL) != 0) {

      // The seek and recording adapters likewise receive the observable fields, not their current
      // values.
      VideoPlayerBindingAdapters.setSeekParameters(this.videoView, viewModelPlayerAndroidxDatabindingObservableFieldP1);
    }
    if ((dirtyFlags & 0x2aL) != 0) {

      VideoPlayerBindingAdapters.setRecording(this.videoView, viewModelRecordings);
    }
  }
}
