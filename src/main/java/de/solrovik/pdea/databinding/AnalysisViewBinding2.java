/*
 * Binds an AnalysisViewModel to an analysis screen that has two video players, a video control
 * bar, two dashboards, a title text and a click overlay. A long dirty mask records what changed:
 * each observable of the view model has its own bit, the view model object has 0x100 and a full
 * invalidation has 0x400. onFieldChange receives change callbacks, sets the matching bit and asks
 * for a rebind. executeBindings later takes and clears the mask, rereads only the dirty
 * observables, reregisters listeners on them and pushes the values into the views through the
 * binding adapters. Until setViewModel is called, every read falls back to 0, false or null.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView;
import de.solrovik.pdea.ui.analysis.view.InstrumentView;
import de.solrovik.pdea.ui.basic.bindings.VideoControlBindingAdapters;
import de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.MiniMapView;
import de.solrovik.pdea.ui.basic.view.VideoControlView;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public class AnalysisViewBinding2 extends AnalysisViewBaseBinding {

    /**
     * There are no included layouts, so mapBindings gets null for the include table.
     */
    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;
    static {
        // Maps view ids to slots in the array that mapBindings fills. Slots 8 to 14 are found by
        // id; slots 0 to 7 hold the root and the other views mapBindings resolves.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.videoAnalysis, 8);
        viewsWithIds.put(R.id.lapCount, 9);
        viewsWithIds.put(R.id.sectorLabel, 10);
        viewsWithIds.put(R.id.miniMap, 11);
        viewsWithIds.put(R.id.dashboard, 12);
        viewsWithIds.put(R.id.basicDashboard, 13);
        viewsWithIds.put(R.id.externVideoClickView, 14);
    }

    /**
     * The field starts with every bit set, but the constructor's invalidateAll replaces it with
     * 0x400 before any pass runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root ConstraintLayout from slot 0. It gets no values; only its tag is cleared.
     */
    private final ConstraintLayout mboundView0;

    /**
     * mapBindings walks root and returns a 15-slot array, and the private constructor relies on
     * its indices.
     */
    public AnalysisViewBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }
    private AnalysisViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes one slot in the order the superclass constructor expects, so a slot that
        // holds another view type fails here with ClassCastException. The 10 is the number of
        // local observable fields, matching registration ids 0 to 9 in onFieldChange.
        super(bindingComponent, root, 10
            , (BasicInstrumentView) bindings[13]
            , (PAGTextView) bindings[3]
            , (InstrumentView) bindings[12]
            , (PAGTextView) bindings[5]
            , (PAGTextView) bindings[4]
            , (VideoPlayerView) bindings[6]
            , (View) bindings[14]
            , (PAGTextView) bindings[9]
            , (PAGTextView) bindings[2]
            , (MiniMapView) bindings[11]
            , (PAGTextView) bindings[10]
            , (VideoPlayerView) bindings[1]
            , (ConstraintLayout) bindings[8]
            , (VideoControlView) bindings[7]
            );
        // The bound views end with a null tag, except externVideo and selectedVideo, which keep
        // the string tags "extern" and "selected" that code reading their tags will see.
        this.basicDashboard.setTag(null);
        this.titleText.setTag(null);
        this.dashboard.setTag(null);
        this.externVideo.setTag("extern");
        this.externVideoClickView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectedVideo.setTag("selected");
        this.videoControl.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding(root) returns
        // it.
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every view even before a view model is
        // set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x400 rather than OR-ing it in. This bit is part of every mask in
                // executeBindings, so it alone makes every read and every write run.
                mDirtyFlags = 1024L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means values are still waiting to be pushed. The lock is the same one
            // that writers of the mask hold.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSync(SyncViewModel Sync) {
    }

    @Override
    public void setViewModel(AnalysisViewModel ViewModel) {
        // Registers a listener on the view model itself under id 8 and drops the one on any
        // previous view model, so whole-object changes come back through onChangeViewModel.
        updateRegistration(8, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x100 is in every read mask, so a new view model makes executeBindings reread
            // every observable and reregister on the new instances.
            mDirtyFlags |= 0x100L;
        }
        // Tells this binding's own observers that property id 7 changed, then schedules a rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that was given to updateRegistration for the observable that
        // fired. Each case casts to the type registered under that id, and an unknown id reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTimestamp((ObservableLong) object, fieldId);
            case 1 :
                return onChangeViewModelLapCount((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelPlayer((ObservableField<com.google.android.exoplayer2.SeekParameters>) object, fieldId);
            case 3 :
                return onChangeSync((SyncViewModel) object, fieldId);
            case 4 :
                return onChangeViewModelShowReplay((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelPlayMode((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelRecording((ObservableField<Recording>) object, fieldId);
            case 7 :
                return onChangeViewModelDuration((ObservableField<Long>) object, fieldId);
            case 8 :
                return onChangeViewModel((AnalysisViewModel) object, fieldId);
            case 9 :
                return onChangeViewModelPlaying((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSync(SyncViewModel Sync, int fieldId) {
        // fieldId 0 is the data binding id for a whole-object change. Other property ids return
        // false and schedule nothing; the same rule holds in every handler below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimestamp(ObservableLong ViewModelTimestamp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Timestamp bit. Mask 0x501 picks it up and sends the value to selectedVideo
                    // as its playback position.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLapCount(ObservableField<Integer> ViewModelLapCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Lap count bit. Mask 0x502 reads it and feeds videoControl's seek progress.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlayer(ObservableField<com.google.android.exoplayer2.SeekParameters> ViewModelPlayer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 triggers mask 0x504, which rebinds the seek parameters of both
                    // players.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(AnalysisViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // This is the same bit that setViewModel sets, so a whole-object change
                    // rebinds as if the view model had been set again.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowReplay(ObservableBoolean ViewModelShowReplay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 drives setShowReplay on videoControl through mask 0x510.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlayMode(ObservableBoolean ViewModelPlayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 updates both selectedVideo's playing state and videoControl's play
                    // mode through mask 0x520.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRecording(ObservableField<Recording> ViewModelRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x40: mask 0x540 passes the recording field to externVideo.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDuration(ObservableField<Long> ViewModelDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x80: mask 0x580 sets externVideo's playback position from the getSeekTo
                    // field.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlaying(ObservableBoolean ViewModelPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x200: mask 0x700 passes the playing observable to externVideo.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The mask is copied and cleared in one locked step. A change that arrives during this
            // pass therefore sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block below works on the same view model instance.
        AnalysisViewModel viewModel = mViewModel;
        long viewModelTimestampGet;
        boolean viewModelShowReplayGet;
        ObservableBoolean viewModelPlayMode;
        ObservableField<Recording> viewModelRecording;
        Long viewModelDurationGet;
        Integer viewModelLapCountGet;
        ObservableField<com.google.android.exoplayer2.SeekParameters> viewModelPlayer;
        boolean viewModelIsVideoVisible;
        ObservableBoolean viewModelPlaying;
        boolean viewModelPlayModeGet;

        // 0x7f7 is the union of all read masks. A mask holding none of these bits skips every read
        // and every view write.
        if ((dirtyFlags & 0x7f7L) != 0) {
            // Each block fetches the observable, reregisters it under its id so later changes
            // return through onFieldChange, and then unwraps it with a fallback when the view
            // model or the observable is null. Example: a timestamp change gives 0x1. 0x1 & 0x501
            // is nonzero, so only this block reads, and below only selectedVideo's position is
            // written.
            if ((dirtyFlags & 0x501L) != 0) {
                ObservableLong viewModelTimestamp;
                if (viewModel != null) {
                    // read viewModel.getTimestamp()
                    viewModelTimestamp = viewModel.getTimestamp();
                } else {
                    viewModelTimestamp = null;
                }
                // Passing null removes the listener held under id 0, so an old observable stops
                // triggering rebinds.
                updateRegistration(0, viewModelTimestamp);
                if (viewModelTimestamp != null) {
                    viewModelTimestampGet = viewModelTimestamp.get();
                } else {
                    // With no timestamp observable, the position sent to selectedVideo is 0.
                    viewModelTimestampGet = 0L;
                }
            } else {
                viewModelTimestampGet = 0L;
            }
            if ((dirtyFlags & 0x502L) != 0) {
                ObservableField<Integer> viewModelLapCount;
                if (viewModel != null) {
                    // read viewModel.getLapCount()
                    viewModelLapCount = viewModel.getLapCount();
                } else {
                    viewModelLapCount = null;
                }
                updateRegistration(1, viewModelLapCount);
                if (viewModelLapCount != null) {
                    viewModelLapCountGet = viewModelLapCount.get();
                } else {
                    viewModelLapCountGet = null;
                }
            } else {
                viewModelLapCountGet = null;
            }
            if ((dirtyFlags & 0x504L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getPlayer()
                    viewModelPlayer = viewModel.getPlayer();
                } else {
                    viewModelPlayer = null;
                }
                updateRegistration(2, viewModelPlayer);
                if (viewModelPlayer != null) {
                    // The value read here is not kept; the adapters below receive the
                    // ObservableField itself.
                    viewModelPlayer.get();
                }
            } else {
                viewModelPlayer = null;
            }
            // isVideoVisible is a plain getter with no registration. It is reread only when the
            // view model is set or replaced, or on invalidateAll, which is mask 0x500.
            if ((dirtyFlags & 0x500L) != 0 && viewModel != null) {
                // read viewModel.isVideoVisible()
                viewModelIsVideoVisible = viewModel.isVideoVisible();
            } else {
                viewModelIsVideoVisible = false;
            }
            if ((dirtyFlags & 0x510L) != 0) {
                ObservableBoolean viewModelShowReplay;
                if (viewModel != null) {
                    // read viewModel.getReplayVisible()
                    viewModelShowReplay = viewModel.getReplayVisible();
                } else {
                    viewModelShowReplay = null;
                }
                updateRegistration(4, viewModelShowReplay);
                if (viewModelShowReplay != null) {
                    viewModelShowReplayGet = viewModelShowReplay.get();
                } else {
                    viewModelShowReplayGet = false;
                }
            } else {
                viewModelShowReplayGet = false;
            }
            if ((dirtyFlags & 0x520L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getPlayMode()
                    viewModelPlayMode = viewModel.getPlayMode();
                } else {
                    viewModelPlayMode = null;
                }
                updateRegistration(5, viewModelPlayMode);
                if (viewModelPlayMode != null) {
                    viewModelPlayModeGet = viewModelPlayMode.get();
                } else {
                    viewModelPlayModeGet = false;
                }
            } else {
                viewModelPlayMode = null;
                viewModelPlayModeGet = false;
            }
            if ((dirtyFlags & 0x540L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getRecordingField()
                    viewModelRecording = viewModel.getRecordingField();
                } else {
                    viewModelRecording = null;
                }
                updateRegistration(6, viewModelRecording);
                if (viewModelRecording != null) {
                    viewModelRecording.get();
                }
            } else {
                viewModelRecording = null;
            }
            if ((dirtyFlags & 0x580L) != 0) {
                ObservableField<Long> viewModelDuration;
                if (viewModel != null) {
                    // read viewModel.getSeekTo()
                    viewModelDuration = viewModel.getSeekTo();
                } else {
                    viewModelDuration = null;
                }
                updateRegistration(7, viewModelDuration);
                if (viewModelDuration != null) {
                    viewModelDurationGet = viewModelDuration.get();
                } else {
                    viewModelDurationGet = null;
                }
            } else {
                viewModelDurationGet = null;
            }
            if ((dirtyFlags & 0x700L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getPlaying()
                    viewModelPlaying = viewModel.getPlaying();
                } else {
                    viewModelPlaying = null;
                }
                updateRegistration(9, viewModelPlaying);
                if (viewModelPlaying != null) {
                    viewModelPlaying.get();
                }
            } else {
                viewModelPlaying = null;
            }
        } else {
            // No read bit is set, so all locals get defaults to satisfy Java's definite-assignment
            // rule. The write blocks below are skipped anyway.
            viewModelTimestampGet = 0L;
            viewModelPlayModeGet = false;
            viewModelPlayer = null;
            viewModelRecording = null;
            viewModelDurationGet = null;
            viewModelShowReplayGet = false;
            viewModelPlayMode = null;
            viewModelLapCountGet = null;
            viewModelIsVideoVisible = false;
            viewModelPlaying = null;
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // The four views share one visibility value, so they are always shown or hidden
            // together.
            ViewBindingAdapters.setVisibleIf(this.basicDashboard, viewModelIsVideoVisible);
            ViewBindingAdapters.setVisibleIf(this.titleText, viewModelIsVideoVisible);
            ViewBindingAdapters.setVisibleIf(this.dashboard, viewModelIsVideoVisible);
            ViewBindingAdapters.setVisibleIf(this.externVideoClickView, viewModelIsVideoVisible);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // externVideo's playing state comes from getPlaying, while selectedVideo's comes from
            // getPlayMode further down, so the two players are driven separately.
            VideoPlayerBindingAdapters.setPlaying(this.externVideo, viewModelPlaying);
        }
        if ((dirtyFlags & 0x504L) != 0) {
            // Both players receive the same seek-parameter field.
            VideoPlayerBindingAdapters.setSeekParameters(this.externVideo, viewModelPlayer);
            VideoPlayerBindingAdapters.setSeekParameters(this.selectedVideo, viewModelPlayer);
        }
        if ((dirtyFlags & 0x580L) != 0) {
            VideoPlayerBindingAdapters.setPlaybackPosition(this.externVideo, viewModelDurationGet);
        }
        if ((dirtyFlags & 0x540L) != 0) {
            VideoPlayerBindingAdapters.setRecording(this.externVideo, viewModelRecording);
        }
        if ((dirtyFlags & 0x520L) != 0) {
            VideoPlayerBindingAdapters.setPlaying(this.selectedVideo, viewModelPlayMode);
            // videoControl takes the unwrapped boolean, while selectedVideo above receives the
            // observable.
            this.videoControl.setPlayMode(viewModelPlayModeGet);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            VideoPlayerBindingAdapters.setPlaybackPosition(this.selectedVideo, viewModelTimestampGet);
        }
        if ((dirtyFlags & 0x502L) != 0) {
            // The lap count Integer, which may be null, goes to setSeekProgress.
            VideoControlBindingAdapters.setSeekProgress(this.videoControl, viewModelLapCountGet);
        }
        if ((dirtyFlags & 0x510L) != 0) {
            this.videoControl.setShowReplay(viewModelShowReplayGet);
        }
    }

}
