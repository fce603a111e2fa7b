/*
 * Binds a video player layout to two view models. An OverlayStateViewModel (playerState) drives
 * whether the play button and the controls are visible. A SyncViewModel (syncState) supplies the
 * video path, position, progress, maximum and playing state. The setters register the view model
 * in an observable slot, set its dirty bit and request a rebind, and onFieldChange turns a change
 * in any of the ten slots into one dirty bit. executeBindings takes and clears those bits, reads
 * only the observables whose bits are set, registers them again, and pushes the values into the
 * views through binding adapters. Bit map: 0x1 path, 0x2 position, 0x4 progress, 0x8 play-button
 * flag, 0x10 analysis, 0x20 max, 0x40 playing, 0x80 overlay state, 0x100 sync, 0x200 controls
 * flag, 0x400 invalidate-all.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public class VideoPlayerBinding4 extends VideoPlayerBinding3 {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;

   private static final SparseIntArray sViewsWithIds;

   /**
    * All bits are set until the constructor's invalidateAll call narrows this to 0x400.
    */
   private long mDirtyFlags = -1L;

   private final ConstraintLayout rootLayout;

   private final View lineView;

   static {
      sViewsWithIds = new SparseIntArray();
      // Only slots 6 to 8 are located by id. Slots 0 to 5 carry binding expressions and are found
      // by mapBindings through their tags, which the constructor then clears.
      sViewsWithIds.put(R.id.mainVideo, 6);
      sViewsWithIds.put(R.id.btnMinimize, 7);
      sViewsWithIds.put(R.id.videoTimestamp, 8);
   }

   public VideoPlayerBinding4(DataBindingComponent bindingComponent, View root) {
      // 9 slots: root at 0, the five bound views at 1 to 5 and the id-only views at 6 to 8.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
   }

   /**
    * fieldId 0 is the data-binding id for all properties, so only a whole-object notification
    * marks bit 0x10. Any other property id returns false and requests no rebind. The handlers
    * below follow the same rule, each with its own bit.
    */
   private boolean onChangeAnalysis(AnalysisViewModel analysis, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 0x10L;
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x80 falls in both visibility masks, so replacing or fully notifying the overlay state
    * makes both flags be read again.
    */
   private boolean onChangeOverlayState(OverlayStateViewModel overlayState, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 0x80L;
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x200 makes only the controls group (line, seek bar, time label) be recomputed.
    */
   private boolean onChangeOverlayStateControlsVisible(ObservableBoolean controlsVisible, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 0x200L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeOverlayStatePlayButtonVisible(ObservableBoolean playButtonVisible, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 8L;
            return true;
         }
      }
      return false;
   }

   /**
    * Bit 0x100 falls in every sync mask, so all five sync-derived values are read again.
    */
   private boolean onChangeSync(SyncViewModel sync, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 0x100L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeSyncVideoPath(ObservableField<String> videoPath, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeSyncPlaying(ObservableBoolean playing, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 0x40L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeSyncVideoPosition(ObservableField<Long> videoPosition, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 2L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeSyncProgress(androidx.databinding.ObservableLong progress, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 4L;
            return true;
         }
      }
      return false;
   }

   private boolean onChangeSyncMax(androidx.databinding.ObservableLong max, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            mDirtyFlags |= 0x20L;
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (mDirtyFlags != 0L) {
            return true;
         }
      }
      return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldId is the slot index given to updateRegistration, and slots 0 to 9 each route to
      // the handler for the matching bit.
      switch (localFieldId) {
         case 0:
            return onChangeSyncVideoPath((ObservableField) object, fieldId);
         case 1:
            return onChangeSyncVideoPosition((ObservableField) object, fieldId);
         case 2:
            return onChangeSyncProgress((androidx.databinding.ObservableLong) object, fieldId);
         case 3:
            return onChangeOverlayStatePlayButtonVisible((ObservableBoolean) object, fieldId);
         case 4:
            return onChangeAnalysis((AnalysisViewModel) object, fieldId);
         case 5:
            return onChangeSyncMax((androidx.databinding.ObservableLong) object, fieldId);
         case 6:
            return onChangeSyncPlaying((ObservableBoolean) object, fieldId);
         case 7:
            return onChangeOverlayState((OverlayStateViewModel) object, fieldId);
         case 8:
            return onChangeSync((SyncViewModel) object, fieldId);
         case 9:
            return onChangeOverlayStateControlsVisible((ObservableBoolean) object, fieldId);
         default:
            return false;
      }
   }

   @Override
   public void setPlayerState(OverlayStateViewModel overlayState) {
      // Registering slot 7 moves the listener from the previous overlay state to the new one
      // before the dirty bit is set and the rebind is requested.
      updateRegistration(7, overlayState);
      this.playerState = overlayState;
      synchronized(this) {
         mDirtyFlags |= 0x80L;
      }
      notifyPropertyChanged(6);
      super.requestRebind();
   }

   @Override
   public void setSyncState(SyncViewModel sync) {
      // Slot 8 is registered the same way for the sync model, followed by bit 0x100 and a rebind.
      updateRegistration(8, sync);
      this.syncState = sync;
      synchronized(this) {
         mDirtyFlags |= 0x100L;
      }
      notifyPropertyChanged(7);
      super.requestRebind();
   }

   public void invalidateAll() {
      synchronized(this) {
         // 0x400 is part of every mask in executeBindings, so the next pass reads every observable
         // and writes every view.
         mDirtyFlags = 1024L;
      }
      requestRebind();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // The flags are taken and cleared under the lock, so a change that arrives during the pass
      // sets fresh bits and causes another pass instead of being lost.
      synchronized(this) {
         dirtyFlags = mDirtyFlags;
         mDirtyFlags = 0L;
      }
      // Each view model is read once per pass; if it is null, every value derived from it becomes
      // null or false.
      OverlayStateViewModel overlayState = this.playerState;
      SyncViewModel sync = this.syncState;
      boolean playButtonVisible;
      boolean controlsVisible;
      // each bit of dirtyFlags marks one changed observable or variable
      if ((0x688L & dirtyFlags) != 0L) {
         // With only the controls flag changed, dirtyFlags is 0x200: the outer mask 0x688 matches,
         // but 0x488 does not, so the play-button flag is not read. The write step uses the same
         // mask, so the play button is left as it was.
         if ((dirtyFlags & 0x488L) != 0L) {
            ObservableBoolean playButtonVisibleField;
            if (overlayState != null) {
               playButtonVisibleField = overlayState.getVisibleFlag();
            } else {
               playButtonVisibleField = null;
            }
            // Re-registering slot 3 follows the flag object the overlay state currently returns;
            // passing null drops the listener.
            updateRegistration(3, playButtonVisibleField);
            if (playButtonVisibleField != null) {
               playButtonVisible = playButtonVisibleField.get();
            } else {
               playButtonVisible = false;
            }
         } else {
            playButtonVisible = false;
         }
         if ((dirtyFlags & 0x680L) != 0L) {
            ObservableBoolean controlsVisibleField;
            if (overlayState != null) {
               controlsVisibleField = overlayState.getControlsFlag();
            } else {
               controlsVisibleField = null;
            }
            updateRegistration(9, controlsVisibleField);
            if (controlsVisibleField != null) {
               controlsVisible = controlsVisibleField.get();
            } else {
               controlsVisible = false;
            }
         } else {
            controlsVisible = false;
         }
      } else {
         controlsVisible = false;
         playButtonVisible = false;
      }
      ObservableField<String> videoPath;
      Long videoPosition;
      androidx.databinding.ObservableLong progress;
      boolean playing;
      androidx.databinding.ObservableLong max;
      // 0x567 is the union of the five sync masks below, so the whole block is skipped when no
      // sync-related bit is set.
      if ((0x567L & dirtyFlags) != 0L) {
         if ((dirtyFlags & 0x501L) != 0L) {
            if (sync != null) {
               videoPath = sync.getVideoPath();
            } else {
               videoPath = null;
            }
            // Slot 0 now listens to the current path field, so a later path change sets bit 0x1.
            updateRegistration(0, videoPath);
            if (videoPath != null) {
               String path = videoPath.get();
            }
         } else {
            videoPath = null;
         }
         if ((dirtyFlags & 0x502L) != 0L) {
            ObservableField<Long> videoPositionField;
            if (sync != null) {
               videoPositionField = sync.getVideoPosition();
            } else {
               videoPositionField = null;
            }
            // Slot 1 follows the position field; a null field yields a null position for the
            // adapter.
            updateRegistration(1, videoPositionField);
            if (videoPositionField != null) {
               videoPosition = videoPositionField.get();
            } else {
               videoPosition = null;
            }
         } else {
            videoPosition = null;
         }
         if ((dirtyFlags & 0x504L) != 0L) {
            if (sync != null) {
               progress = sync.getProgress();
            } else {
               progress = null;
            }
            updateRegistration(2, progress);
            if (progress != null) {
               progress.get();
            }
         } else {
            progress = null;
         }
         if ((dirtyFlags & 0x520L) != 0L) {
            if (sync != null) {
               max = sync.getMax();
            } else {
               max = null;
            }
            updateRegistration(5, max);
            if (max != null) {
               max.get();
            }
         } else {
            max = null;
         }
         if ((dirtyFlags & 0x540L) != 0L) {
            ObservableBoolean playingField;
            if (sync != null) {
               playingField = sync.getPlaying();
            } else {
               playingField = null;
            }
            updateRegistration(6, playingField);
            if (playingField != null) {
               playing = playingField.get();
            } else {
               playing = false;
            }
         } else {
            playing = false;
         }
      } else {
         max = null;
         videoPosition = null;
         progress = null;
         videoPath = null;
         playing = false;
      }
      // Each view is written only under the same mask its value was read under, so stale false
      // defaults never reach a view.
      if ((0x488L & dirtyFlags) != 0L) {
         ViewBindingAdapters.setVisibleIf(this.playButton, playButtonVisible);
      }
      if ((dirtyFlags & 0x540L) != 0L) {
         // The icon is picked from playing alone; the third argument is passed as null.
         ViewBindingAdapters.setPlayPauseIcon(this.playButton, playing, null);
      }
      if ((dirtyFlags & 0x501L) != 0L) {
         // The adapter receives the ObservableField itself, which is null when sync is null.
         VideoPlayerBindingAdapters.setVideoUri(this.videoPlayer, videoPath);
      }
      if ((dirtyFlags & 0x502L) != 0L) {
         VideoPlayerBindingAdapters.setPlaybackPosition(this.videoPlayer, videoPosition);
      }
      if ((0x680L & dirtyFlags) != 0L) {
         // The line, the seek bar and the time label share one visibility flag, so they always
         // show or hide together.
         ViewBindingAdapters.setVisibleIf(this.lineView, controlsVisible);
         ViewBindingAdapters.setVisibleIf(this.seekBar, controlsVisible);
         ViewBindingAdapters.setVisibleIf(this.timeLabel, controlsVisible);
      }
      if ((dirtyFlags & 0x504L) != 0L) {
         // Progress and max are handed over as ObservableLong objects, and each is written only
         // when its own bit, sync or 0x400 is set.
         VideoPlayerBindingAdapters.setProgressFromLong(this.seekBar, progress);
      }
      if ((dirtyFlags & 0x520L) != 0L) {
         VideoPlayerBindingAdapters.setMaxFromLong(this.seekBar, max);
      }
   }

   private VideoPlayerBinding4(DataBindingComponent bindingComponent, View root,
         Object[] bindings) {
      // The local field count of 10 covers slots 0 to 9 used by updateRegistration. The arguments
      // follow the superclass parameter order, not slot order.
      super(bindingComponent, root, 10
            , (ImageView) bindings[7], (ImageButton) bindings[3], (VideoPlayerView) bindings[1], (FrameLayout) bindings[6]
            , (SeekBar) bindings[4], (PAGTextView) bindings[5], (PAGTextView) bindings[8]);
      this.playButton.setTag(null);
      // Unlike the other bound views, whose tags are cleared, the player view is given a string
      // tag.
      this.videoPlayer.setTag("extern");
      this.rootLayout = (ConstraintLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.lineView = (View) bindings[2];
      this.lineView.setTag(null);
      this.seekBar.setTag(null);
      this.timeLabel.setTag(null);
      setRootTag(root);
      // No slot is registered until this first pass, which runs with 0x400 and subscribes to every
      // observable it reaches.
      invalidateAll();
   }

   @Override
   public void setAnalysisViewModel(AnalysisViewModel analysis) {}
}
