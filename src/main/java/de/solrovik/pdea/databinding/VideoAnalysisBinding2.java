/*
 * Binds a video analysis screen to an AnalysisViewModel and an OverlayStateViewModel. Analysis
 * data feed the sync overlay, the progress bar's lap and value, and the player's position and
 * recording. Overlay flags fade the play button and set its icon, fade a view, the progress bar
 * and the time text together, and fade the controls container. Setters and observable changes set
 * bits in mDirtyFlags and request a rebind; executeBindings snapshots and clears them, rereads and
 * re-registers only the values whose mask they hit, and applies the matching view updates.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController;

public class VideoAnalysisBinding2 extends VideoAnalysisBinding  {

    /**
     * No included layouts are mapped; the array from mapBindings holds only this layout's own
     * views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The ids listed here fill slots 8 to 19; slots 0 to 7 are the root and the views bound by
     * expressions.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.scrollView, 10);
        sViewsWithIds.put(R.id.main, 11);
        sViewsWithIds.put(R.id.videoTimestamp, 12);
        sViewsWithIds.put(R.id.btnFullscreen, 13);
        sViewsWithIds.put(R.id.dataContainer, 14);
        sViewsWithIds.put(R.id.btnEditSync, 15);
        sViewsWithIds.put(R.id.btnRemoveVideo, 16);
        sViewsWithIds.put(R.id.btnSaveStorage, 17);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 18);
        sViewsWithIds.put(R.id.notificationContainer, 19);
    }
    /**
     * Root at slot 0 and an unnamed view at slot 3; the slot 3 view fades with the overlay
     * controls flag.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View mboundView3;

    /**
     * mapBindings returns 20 slots, 0 to 19, one more than the highest index in the id table.
     */
    public VideoAnalysisBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 11 matches registration slots 0 to 10 handled by onFieldChange.
     */
    private VideoAnalysisBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
            , (com.garnorex.toolkit.PAGButton) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageButton) bindings[4]
            , (com.garnorex.toolkit.PAGButton) bindings[16]
            , (com.garnorex.toolkit.PAGButton) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[18]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.SeekBar) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[10]
            , (android.view.View) bindings[8]
            , (de.solrovik.pdea.ui.basic.view.VideoPlayerView) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (com.garnorex.toolkit.PAGToolbar) bindings[9]
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            );
        this.playButton.setTag(null);
        this.overlayContainer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.progressBar.setTag(null);
        this.timeText.setTag(null);
        this.videoPlayer.setTag("overview");
        this.controlsContainer.setTag(null);
        // setRootTag attaches this binding to the root; invalidateAll then replaces the all-ones
        // initial flags with 0x800 and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x800 lies in every mask in executeBindings (0x8e9, 0xd16 and each sub-mask), so a full
     * rebind rereads every value and runs every view update.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * True until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * What each slot holds is fixed by the updateRegistration calls in executeBindings: 0 hasSync,
     * 1 loading, 2 visible, 4 playing, 5 lapCount, 6 timestamp, 7 recording, 10 controls, with 3
     * and 8 the two models.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsPlaying((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeHasVideo((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeAnalysisModel((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
            case 4 :
                return onChangeHasSync((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeLapCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeProgressValue((androidx.databinding.ObservableLong) object, fieldId);
            case 7 :
                return onChangeRecordingList((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording>) object, fieldId);
            case 8 :
                return onChangeVideoState((de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel) object, fieldId);
            case 9 :
                return onChangeSyncState((de.solrovik.pdea.ui.sync.SyncViewModel) object, fieldId);
            case 10 :
                return onChangeIsFullscreen((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds analysis.hasSync, so bit 0x1 reruns only the sync overlay update (mask 0x809).
     * Only fieldId 0, the whole-object change, counts; other ids return false.
     */
    private boolean onChangeIsPlaying(androidx.databinding.ObservableBoolean isPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is the overlay loading flag; bit 0x2 reruns the controls container fade (mask 0x902).
     */
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is the overlay visible flag; bit 0x4 reruns the play button fade (mask 0x904).
     */
    private boolean onChangeHasVideo(androidx.databinding.ObservableBoolean hasVideo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 lies in every analysis sub-mask (0x809, 0x888, 0x808, 0x828, 0x848), so a
     * whole-object change on the model rereads all its values. Apart from a full rebind, this is
     * the only way the unregistered current lap refreshes.
     */
    private boolean onChangeAnalysisModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel AnalysisModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 is the overlay playing flag; bit 0x10 reruns the play or pause icon (mask 0x910).
     */
    private boolean onChangeHasSync(androidx.databinding.ObservableBoolean hasSync, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 is analysis.lapCount; bit 0x20 rereads it under mask 0x828.
     */
    private boolean onChangeLapCount(androidx.databinding.ObservableField<java.lang.Integer> lapCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 is the value from analysis.getTimestamp(); bit 0x40 reruns the progress value and the
     * playback position (mask 0x848).
     */
    private boolean onChangeProgressValue(androidx.databinding.ObservableLong progressValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 is analysis.getRecordingField(); bit 0x80 reruns the recording setup (mask 0x888).
     */
    private boolean onChangeRecordingList(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> recordingList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 lies in every overlay sub-mask (0x902, 0x904, 0x910, 0xd00), so a whole-object
     * change rereads all four overlay flags.
     */
    private boolean onChangeVideoState(de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel VideoState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSyncState(de.solrovik.pdea.ui.sync.SyncViewModel SyncState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 is the overlay controls flag; bit 0x400 reruns the three controls fades (mask
     * 0xd00).
     */
    private boolean onChangeIsFullscreen(androidx.databinding.ObservableBoolean isFullscreen, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Moves slot 3's listener to the new model, stores it in the parent's mAnalysisViewModel,
     * marks 0x8 and schedules a rebind. With null, the next pass hands false, 0 and nulls to the
     * analysis view updates.
     */
    @Override
    public void setAnalysis(de.solrovik.pdea.ui.analysis.AnalysisViewModel Analysis) {
        updateRegistration(3, Analysis);
        this.mAnalysisViewModel = Analysis;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSyncViewModel(de.solrovik.pdea.ui.sync.SyncViewModel SyncViewModel) {
    }
    /**
     * Same pattern for the overlay model in slot 8 with bit 0x100; with null, all four overlay
     * flags read false on the next pass.
     */
    @Override
    public void setVideoViewModel(de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel VideoViewModel) {
        updateRegistration(8, VideoViewModel);
        this.mVideoViewModel = VideoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so a change arriving during the pass sets
        // fresh bits for another pass.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AnalysisViewModel analysis = mAnalysisViewModel;
        VideoOverlayController.OverlayStateViewModel videoViewModel = mVideoViewModel;
        boolean analysisHasSyncGet;
        ObservableField<Recording> analysisRecording;
        Lap analysisCurrentLap;
        Integer analysisLapCountGet;
        long analysisProgressValueGet;
        AnalysisViewModel.VideoSource analysisVideoSource;

        // The analysis group runs only when a bit in 0x8e9 is set: hasSync, model, lapCount,
        // timestamp, recording or full rebind. Otherwise the defaults below stand. Example: a
        // timestamp tick sets only 0x40, which passes 0x8e9 and 0x848 but not 0x809, 0x888 or
        // 0x808, so only the progress value and playback position are reapplied.
        if ((dirtyFlags & 0x8e9L) != 0) {
                if ((dirtyFlags & 0x809L) != 0) {
                        ObservableBoolean analysisHasSync;
                        if (analysis != null) {
                            // read analysis.hasSync
                            analysisHasSync = analysis.getHasSync();
                        } else {
                            analysisHasSync = null;
                        }
                        // Re-registering moves slot 0's listener to whatever hasSync the current
                        // model returns, or removes it when that is null.
                        updateRegistration(0, analysisHasSync);

                        if (analysisHasSync != null) {
                            // read analysis.hasSync.get()
                            analysisHasSyncGet = analysisHasSync.get();
                        } else {
                            analysisHasSyncGet = false;
                        }
                } else {
                        analysisHasSyncGet = false;
                }
                if ((dirtyFlags & 0x888L) != 0) {
                        // Video source and recording are read together because the player update
                        // takes both; only the recording field is observed, in slot 7.
                        if (analysis != null) {
                            analysisVideoSource = analysis.getVideoSource();
                            analysisRecording = analysis.getRecordingField();
                        } else {
                            analysisRecording = null;
                            analysisVideoSource = null;
                        }
                        updateRegistration(7, analysisRecording);

                        if (analysisRecording != null) {
                            analysisRecording.get();
                        }
                } else {
                        analysisRecording = null;
                        analysisVideoSource = null;
                }
                // The current lap is read without registering a listener, so it refreshes only
                // when 0x808 is hit by a model change or a full rebind.
                analysisCurrentLap = (dirtyFlags & 0x808L) != 0 && analysis != null ? analysis.getCurrentLap() : null;
                if ((dirtyFlags & 0x828L) != 0) {
                        ObservableField<Integer> analysisLapCount;
                        if (analysis != null) {
                            // read analysis.lapCount
                            analysisLapCount = analysis.getLapCount();
                        } else {
                            analysisLapCount = null;
                        }
                        updateRegistration(5, analysisLapCount);

                        if (analysisLapCount != null) {
                            // read analysis.lapCount.get()
                            analysisLapCountGet = analysisLapCount.get();
                        } else {
                            analysisLapCountGet = null;
                        }
                } else {
                        analysisLapCountGet = null;
                }
                if ((dirtyFlags & 0x848L) != 0) {
                        ObservableLong analysisProgressValue;
                        if (analysis != null) {
                            // read analysis.progressValue
                            analysisProgressValue = analysis.getTimestamp();
                        } else {
                            analysisProgressValue = null;
                        }
                        updateRegistration(6, analysisProgressValue);

                        if (analysisProgressValue != null) {
                            // read analysis.progressValue.get()
                            analysisProgressValueGet = analysisProgressValue.get();
                        } else {
                            analysisProgressValueGet = 0L;
                        }
                } else {
                        analysisProgressValueGet = 0L;
                }
        } else {
                analysisProgressValueGet = 0L;
                analysisVideoSource = null;
                analysisRecording = null;
                analysisLapCountGet = null;
                analysisCurrentLap = null;
                analysisHasSyncGet = false;
        }
        boolean videoViewModelLoadingFlagGet;
        boolean videoViewModelVisibleFlagGet;
        boolean videoViewModelPlayingFlagGet;
        boolean videoViewModelControlsFlagGet;
        // The overlay group runs under mask 0xd16. Each sub-mask pairs its own flag bit with 0x100
        // (model) and 0x800 (full rebind); the controls mask 0xd00 adds 0x400.
        if ((dirtyFlags & 0xd16L) != 0) {
                if ((dirtyFlags & 0x902L) != 0) {
                        ObservableBoolean videoViewModelLoadingFlag;
                        if (videoViewModel != null) {
                            // read videoViewModel.loadingFlag
                            videoViewModelLoadingFlag = videoViewModel.getLoadingFlag();
                        } else {
                            videoViewModelLoadingFlag = null;
                        }
                        updateRegistration(1, videoViewModelLoadingFlag);

                        if (videoViewModelLoadingFlag != null) {
                            // read videoViewModel.loadingFlag.get()
                            videoViewModelLoadingFlagGet = videoViewModelLoadingFlag.get();
                        } else {
                            videoViewModelLoadingFlagGet = false;
                        }
                } else {
                        videoViewModelLoadingFlagGet = false;
                }
                if ((dirtyFlags & 0x904L) != 0) {
                        ObservableBoolean videoViewModelVisibleFlag;
                        if (videoViewModel != null) {
                            // read videoViewModel.visibleFlag
                            videoViewModelVisibleFlag = videoViewModel.getVisibleFlag();
                        } else {
                            videoViewModelVisibleFlag = null;
                        }
                        updateRegistration(2, videoViewModelVisibleFlag);

                        if (videoViewModelVisibleFlag != null) {
                            // read videoViewModel.visibleFlag.get()
                            videoViewModelVisibleFlagGet = videoViewModelVisibleFlag.get();
                        } else {
                            videoViewModelVisibleFlagGet = false;
                        }
                } else {
                        videoViewModelVisibleFlagGet = false;
                }
                if ((dirtyFlags & 0x910L) != 0) {
                        ObservableBoolean videoViewModelPlayingFlag;
                        if (videoViewModel != null) {
                            // read videoViewModel.playingFlag
                            videoViewModelPlayingFlag = videoViewModel.getPlayingFlag();
                        } else {
                            videoViewModelPlayingFlag = null;
                        }
                        updateRegistration(4, videoViewModelPlayingFlag);

                        if (videoViewModelPlayingFlag != null) {
                            // read videoViewModel.playingFlag.get()
                            videoViewModelPlayingFlagGet = videoViewModelPlayingFlag.get();
                        } else {
                            videoViewModelPlayingFlagGet = false;
                        }
                } else {
                        videoViewModelPlayingFlagGet = false;
                }
                if ((dirtyFlags & 0xd00L) != 0) {
                        ObservableBoolean videoViewModelControlsFlag;
                        if (videoViewModel != null) {
                            // read videoViewModel.controlsFlag
                            videoViewModelControlsFlag = videoViewModel.getControlsFlag();
                        } else {
                            videoViewModelControlsFlag = null;
                        }
                        updateRegistration(10, videoViewModelControlsFlag);

                        if (videoViewModelControlsFlag != null) {
                            // read videoViewModel.controlsFlag.get()
                            videoViewModelControlsFlagGet = videoViewModelControlsFlag.get();
                        } else {
                            videoViewModelControlsFlagGet = false;
                        }
                } else {
                        videoViewModelControlsFlagGet = false;
                }
        } else {
                videoViewModelControlsFlagGet = false;
                videoViewModelLoadingFlagGet = false;
                videoViewModelVisibleFlagGet = false;
                videoViewModelPlayingFlagGet = false;
        }
        // The visible flag fades the play button, while the playing flag in the next block sets
        // its icon; the two updates run independently.
        if ((dirtyFlags & 0x904L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.playButton, videoViewModelVisibleFlagGet);
        }
        if ((dirtyFlags & 0x910L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setPlayPauseIcon(this.playButton, videoViewModelPlayingFlagGet, null);
        }
        // The sync overlay receives hasSync, which reads false when there is no model.
        if ((dirtyFlags & 0x809L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.overlayContainer, analysisHasSyncGet);
        }
        // One controls flag drives all three views, so they fade together.
        if ((dirtyFlags & 0xd00L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.mboundView3, videoViewModelControlsFlagGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.progressBar, videoViewModelControlsFlagGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.timeText, videoViewModelControlsFlagGet);
        }
        // The current lap is handed to setMaxLapTime for the progress bar; it is null when there
        // is no model.
        if ((dirtyFlags & 0x808L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setMaxLapTime(this.progressBar, analysisCurrentLap);
        }
        // The int cast below keeps the low 32 bits of the long timestamp, so a value of
        // 2,147,483,648 reaches the progress bar as -2,147,483,648; the player update after it
        // gets the full long.
        if ((dirtyFlags & 0x848L) != 0) {
            // The progress bar value comes from analysis.progressValue. It is 0 when the model or
            // the field is missing.
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setProgressValue(this.progressBar, (int) analysisProgressValueGet);
        }
        if ((dirtyFlags & 0x848L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaybackPosition(this.videoPlayer, analysisProgressValueGet);
        }
        // The player gets the observable recording field itself, not its current value, together
        // with the video source; both are null without a model.
        if ((dirtyFlags & 0x888L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setRecordingWithMode(this.videoPlayer, analysisRecording, analysisVideoSource);
        }
        // The controls container fades with the overlay loading flag, not with the controls flag
        // used above.
        if ((dirtyFlags & 0x902L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.controlsContainer, videoViewModelLoadingFlagGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
