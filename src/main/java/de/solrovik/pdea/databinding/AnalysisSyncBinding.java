/*
 * Binds the inflated sync-player layout to a SyncViewModel, keeping two SyncProgressControlViews,
 * a container and a VideoPlayerView in step with the model's observable values. The constructor
 * maps the view tree into slots and hands them to SyncPlayerBinding, then invalidateAll schedules
 * a first full pass. setSyncState and the eleven onChange handlers only set a bit in mDirtyFlags
 * under the object lock. executeBindings later takes and clears those bits in one step, re-reads
 * the observables whose bits are set, re-registers listeners on them and pushes their values into
 * the views through static binding adapters. Each local field index i owns dirty bit 1 << i, and
 * bit 0x800 marks a full invalidation.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.sync.SyncViewModel;

public class AnalysisSyncBinding extends SyncPlayerBinding {

    /**
     * Null because the layout has no included layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 5 to 22 of the binding array. Slot 0 is the root, and slots 1 to 4
     * are absent here; they are cast to a FrameLayout, two SyncProgressControlViews and a
     * VideoPlayerView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.statusBarPlaceholder, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.main, 7);
        sViewsWithIds.put(R.id.info, 8);
        sViewsWithIds.put(R.id.analysis, 9);
        sViewsWithIds.put(R.id.pager, 10);
        sViewsWithIds.put(R.id.btnSwitchAnalysis, 11);
        sViewsWithIds.put(R.id.lapAndDistance, 12);
        sViewsWithIds.put(R.id.extern, 13);
        sViewsWithIds.put(R.id.controls, 14);
        sViewsWithIds.put(R.id.imageButton, 15);
        sViewsWithIds.put(R.id.btnLock, 16);
        sViewsWithIds.put(R.id.view54, 17);
        sViewsWithIds.put(R.id.btnSynchronize, 18);
        sViewsWithIds.put(R.id.btnPreview, 19);
        sViewsWithIds.put(R.id.label, 20);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 21);
        sViewsWithIds.put(R.id.notificationContainer, 22);
    }
    /**
     * Root ConstraintLayout from slot 0; only its tag is touched.
     */
    private final ConstraintLayout mRootLayout;

    /**
     * mapBindings walks root into a 23-slot array (root plus 22 views), which the private
     * constructor unpacks.
     */
    public AnalysisSyncBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private AnalysisSyncBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 11 matches the LOCALFIELD indices 0 to 10 below. The casts
        // follow SyncPlayerBinding's parameter order, not slot order, and a slot holding an object
        // of another view type throws ClassCastException here.
        super(bindingComponent, root, 11
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (de.solrovik.pdea.ui.sync.view.SyncProgressControlView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.Switch) bindings[16]
            , (com.garnorex.toolkit.PAGButton) bindings[19]
            , (android.widget.ImageButton) bindings[11]
            , (com.garnorex.toolkit.PAGButton) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (de.solrovik.pdea.ui.sync.view.SyncProgressControlView) bindings[4]
            , (de.solrovik.pdea.ui.basic.view.VideoPlayerView) bindings[3]
            , (android.widget.ImageButton) bindings[15]
            , (com.garnorex.toolkit.PAGTextView) bindings[8]
            , (com.garnorex.toolkit.PAGTextView) bindings[20]
            , (com.garnorex.toolkit.PAGTextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[21]
            , (android.widget.FrameLayout) bindings[22]
            , (de.solrovik.pdea.ui.basic.view.CustomViewPager) bindings[10]
            , (android.view.View) bindings[5]
            , (com.garnorex.toolkit.PAGToolbar) bindings[6]
            , (android.view.View) bindings[17]
            );
        // These strings replace the tags the views carried when mapped, and container's tag is
        // cleared, so later lookups by tag see only these values.
        this.syncProgressControlLeft.setTag("analysis");
        this.container.setTag(null);
        this.syncProgressControlRight.setTag("extern");
        this.videoPlayer.setTag("externSync");
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // setRootTag ties root to this binding. invalidateAll comes last so that every view field
        // is assigned before the first bind is requested.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * These are the slots used with updateRegistration, and onFieldChange dispatches on the same
     * numbers, so an index must stay in step with its case there and its bit in executeBindings.
     */
    private static final int LOCALFIELD_VIEWMODEL_SYNCING_INDEX = 0;
    private static final int LOCALFIELD_VIEWMODEL_TOTALDURATION_INDEX = 1;
    private static final int LOCALFIELD_VIEWMODEL_CURRENTTIME_INDEX = 2;
    private static final int LOCALFIELD_VIEWMODEL_CURRENTPOSITION_INDEX = 3;
    private static final int LOCALFIELD_VIEWMODEL_PLAYERSTATE_INDEX = 4;
    private static final int LOCALFIELD_VIEWMODEL_EXTERNMAX_INDEX = 5;
    private static final int LOCALFIELD_ANALYSISSTATE_INDEX = 6;
    private static final int LOCALFIELD_VIEWMODEL_SHOWSPEEDCONTROL_INDEX = 7;
    private static final int LOCALFIELD_VIEWMODEL_RECORDINGSTART_INDEX = 8;
    private static final int LOCALFIELD_VIEWMODEL_DOWNLOADING_INDEX = 9;
    private static final int LOCALFIELD_SYNCSTATE_INDEX = 10;

    /**
     * Bits 0x1 to 0x400 belong to the local fields and 0x800 to invalidateAll. The initial -1 sets
     * all 64 bits until the constructor's invalidateAll replaces it with 0x800.
     */
    private long mDirtyFlags = -1;

    // field id 0 stands for a change of all properties
    private boolean onChangeAnalysisViewModel(AnalysisViewModel analysisViewModel, int fieldId) {
        // Sets bit 0x40, which no block of executeBindings tests; the bit only keeps
        // hasPendingBindings true until the next pass clears all bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x400, the same bit setSyncState sets, so a change reported by the model itself with
     * field id 0 makes the next pass re-read and re-register all nine sub-observables. Any other
     * field id returns false and sets nothing.
     */
    private boolean onChangeSyncViewModel(SyncViewModel syncViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 1, syncState.totalDuration; bit 2 drives setMax on syncProgressControlLeft.
     */
    private boolean onChangeMaxProgress(androidx.databinding.ObservableLong obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 7, syncState.showSpeedControl; bit 0x80 drives setFadeVisibility on container.
     */
    private boolean onChangeChecked(androidx.databinding.ObservableBoolean obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 3, syncState.currentPosition; bit 8 drives setSyncProgress on the left control.
     */
    private boolean onChangeProgress(androidx.databinding.ObservableLong obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 0, syncState.syncing; bit 1 rebinds the sync progress observer on both controls.
     */
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 9, syncState.downloading; bit 0x200 drives setPlaying on videoPlayer.
     */
    private boolean onChangeFlagSync(androidx.databinding.ObservableBoolean obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 2, syncState.currentTime; bit 4 drives setPlaybackPosition on videoPlayer.
     */
    private boolean onChangeSyncTime(androidx.databinding.ObservableField<Long> obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 5, syncState.externMax; bit 0x20 drives setMax on syncProgressControlRight.
     */
    private boolean onChangeExternMax(androidx.databinding.ObservableLong obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 8, syncState.recordingStart; bit 0x100 drives setSyncProgress on the right control.
     */
    private boolean onChangeExternProgress(androidx.databinding.ObservableLong obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Index 4, syncState.playerState; bit 0x10 drives setSeekParameters on videoPlayer.
     */
    private boolean onChangePlayer(androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters> obj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including 0x40 or the initial -1. executeBindings is the only
        // place that resets the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration and picks the handler. A true
        // result tells ViewDataBinding to schedule a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case LOCALFIELD_VIEWMODEL_SYNCING_INDEX :
                return onChangeLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case LOCALFIELD_VIEWMODEL_TOTALDURATION_INDEX :
                return onChangeMaxProgress((androidx.databinding.ObservableLong) object, fieldId);
            case LOCALFIELD_VIEWMODEL_CURRENTTIME_INDEX :
                return onChangeSyncTime((androidx.databinding.ObservableField<Long>) object, fieldId);
            case LOCALFIELD_VIEWMODEL_CURRENTPOSITION_INDEX :
                return onChangeProgress((androidx.databinding.ObservableLong) object, fieldId);
            case LOCALFIELD_VIEWMODEL_PLAYERSTATE_INDEX :
                return onChangePlayer((androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters>) object, fieldId);
            case LOCALFIELD_VIEWMODEL_EXTERNMAX_INDEX :
                return onChangeExternMax((androidx.databinding.ObservableLong) object, fieldId);
            case LOCALFIELD_ANALYSISSTATE_INDEX :
                return onChangeAnalysisViewModel((AnalysisViewModel) object, fieldId);
            case LOCALFIELD_VIEWMODEL_SHOWSPEEDCONTROL_INDEX :
                return onChangeChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case LOCALFIELD_VIEWMODEL_RECORDINGSTART_INDEX :
                return onChangeExternProgress((androidx.databinding.ObservableLong) object, fieldId);
            case LOCALFIELD_VIEWMODEL_DOWNLOADING_INDEX :
                return onChangeFlagSync((androidx.databinding.ObservableBoolean) object, fieldId);
            case LOCALFIELD_SYNCSTATE_INDEX :
                return onChangeSyncViewModel((SyncViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void setSyncState(SyncViewModel SyncState) {
        // updateRegistration on slot 10 moves the listener to the new model; passing null only
        // unregisters. Bit 0x400 is in every inner mask of executeBindings, so the next pass
        // re-reads all nine observables from the new model.
        this.updateRegistration(LOCALFIELD_SYNCSTATE_INDEX, SyncState);
        this.mSyncState = SyncState;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x800 instead of OR-ing it, so other pending bits are replaced. Every inner
            // mask in executeBindings includes 0x800, so all view updates still run.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change reported while the views
        // are being updated then sets a fresh bit and triggers another pass instead of being
        // wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals default to null, 0 or false. When SyncState is null, every observable stays null,
        // updateRegistration with null drops the old listener, and the views receive these
        // defaults.
        androidx.databinding.ObservableBoolean viewModelSyncing = null;
        de.solrovik.pdea.ui.sync.SyncViewModel SyncState = this.mSyncState;
        androidx.databinding.ObservableLong viewModelTotalDuration = null;
        boolean showSpeedControl = false;
        long maxProgressValue = 0;
        androidx.databinding.ObservableField<Long> viewModelCurrentTime = null;
        androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters> viewModelPlayerState = null;
        Long syncTimeGet = null;
        long externMaxValue = 0;
        androidx.databinding.ObservableLong viewModelExternMax = null;
        androidx.databinding.ObservableBoolean viewModelShowSpeedControl = null;
        androidx.databinding.ObservableBoolean viewModelDownloading = null;
        androidx.databinding.ObservableLong viewModelRecordingStart = null;
        long syncProgressValue = 0;
        long currentPositionValue = 0;
        androidx.databinding.ObservableLong viewModelCurrentPosition = null;

        // 0xfbf covers bits 0 to 11 except 0x40. Each inner mask is one field bit plus 0x400 and
        // 0x800; 0xc08 fires on a currentPosition change, a new syncState, or invalidateAll.
        if ((dirtyFlags & 0xfbfL) != 0) {
            // Each block fetches its observable from the model again before registering. If a
            // getter now returns a different instance, the slot's listener moves to that instance.
            if ((dirtyFlags & 0xc01L) != 0) {
                    if (SyncState != null) {
                        // read syncState.syncing
                        viewModelSyncing = SyncState.getSyncing();
                    }
                    // The value is read, but only the observable itself is handed to
                    // bindSyncProgressObserver for both controls.
                    updateRegistration(LOCALFIELD_VIEWMODEL_SYNCING_INDEX, viewModelSyncing);


                    if (viewModelSyncing != null) {
                        // read syncState.syncing.get()
                        viewModelSyncing.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    if (SyncState != null) {
                        // read syncState.totalDuration
                        viewModelTotalDuration = SyncState.getTotalDuration();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_TOTALDURATION_INDEX, viewModelTotalDuration);


                    // A null totalDuration leaves maxProgressValue at 0, so the left control's max
                    // becomes 0.
                    if (viewModelTotalDuration != null) {
                        // read syncState.totalDuration.get()
                        maxProgressValue = viewModelTotalDuration.get();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                    if (SyncState != null) {
                        // read syncState.currentTime
                        viewModelCurrentTime = SyncState.getCurrentTime();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_CURRENTTIME_INDEX, viewModelCurrentTime);


                    // syncTimeGet stays null when currentTime is missing or holds null, and it is
                    // passed to setPlaybackPosition as null.
                    if (viewModelCurrentTime != null) {
                        // read syncState.currentTime.get()
                        syncTimeGet = viewModelCurrentTime.get();
                    }
            }
            // Worked case: a currentPosition change gives dirty = 0x8. The value 0x8 & 0xfbf is
            // nonzero, but only 0xc08 matches, so the pass re-reads only currentPosition and calls
            // setSyncProgress on the left control alone.
            if ((dirtyFlags & 0xc08L) != 0) {
                    if (SyncState != null) {
                        // read syncState.currentPosition
                        viewModelCurrentPosition = SyncState.getCurrentPosition();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_CURRENTPOSITION_INDEX, viewModelCurrentPosition);


                    if (viewModelCurrentPosition != null) {
                        // read syncState.currentPosition.get()
                        currentPositionValue = viewModelCurrentPosition.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    if (SyncState != null) {
                        // read syncState.playerState
                        viewModelPlayerState = SyncState.getPlayerState();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_PLAYERSTATE_INDEX, viewModelPlayerState);


                    // Only the ObservableField object goes to setSeekParameters; the get() result
                    // is not kept.
                    if (viewModelPlayerState != null) {
                        // read syncState.playerState.get()
                        viewModelPlayerState.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    if (SyncState != null) {
                        // read syncState.externMax
                        viewModelExternMax = SyncState.getExternMax();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_EXTERNMAX_INDEX, viewModelExternMax);


                    // A null externMax leaves externMaxValue at 0 for the right control's setMax.
                    if (viewModelExternMax != null) {
                        // read syncState.externMax.get()
                        externMaxValue = viewModelExternMax.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    if (SyncState != null) {
                        // read syncState.showSpeedControl
                        viewModelShowSpeedControl = SyncState.getShowSpeedControl();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_SHOWSPEEDCONTROL_INDEX, viewModelShowSpeedControl);


                    if (viewModelShowSpeedControl != null) {
                        // read syncState.showSpeedControl.get()
                        showSpeedControl = viewModelShowSpeedControl.get();
                    }
            }
            if ((dirtyFlags & 0xd00L) != 0) {
                    if (SyncState != null) {
                        // read syncState.recordingStart
                        viewModelRecordingStart = SyncState.getRecordingStart();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_RECORDINGSTART_INDEX, viewModelRecordingStart);


                    // The right control's progress comes from recordingStart, not from
                    // currentPosition.
                    if (viewModelRecordingStart != null) {
                        // read syncState.recordingStart.get()
                        syncProgressValue = viewModelRecordingStart.get();
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    if (SyncState != null) {
                        // read syncState.downloading
                        viewModelDownloading = SyncState.getDownloading();
                    }
                    updateRegistration(LOCALFIELD_VIEWMODEL_DOWNLOADING_INDEX, viewModelDownloading);


                    // The observable, not its value, goes to setPlaying.
                    if (viewModelDownloading != null) {
                        // read syncState.downloading.get()
                        viewModelDownloading.get();
                    }
            }
        }
        // The view writes reuse the same masks, so a view is touched only when its own bit, 0x400
        // or 0x800 is set. For example, setSyncState (0x400) runs all nine blocks.
        if ((dirtyFlags & 0xc01L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.bindSyncProgressObserver(this.syncProgressControlLeft, viewModelSyncing);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.bindSyncProgressObserver(this.syncProgressControlRight, viewModelSyncing);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.syncProgressControlLeft.setMax(maxProgressValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setSyncProgress(this.syncProgressControlLeft, currentPositionValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.container, showSpeedControl);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.syncProgressControlRight.setMax(externMaxValue);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setSyncProgress(this.syncProgressControlRight, syncProgressValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setSeekParameters(this.videoPlayer, viewModelPlayerState);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaybackPosition(this.videoPlayer, syncTimeGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaying(this.videoPlayer, viewModelDownloading);
        }
    }
    @Override
	public void setAnalysis(AnalysisViewModel AnalysisState) {
    }
}
