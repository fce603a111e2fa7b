/*
 * Binds an analysis screen layout to an AnalysisViewModel. The constructor fills a 41-slot view
 * array, clears the binding tags and calls invalidateAll, so a first full pass is scheduled.
 * Setting the view model, or a change to any of the 13 observables it hands out, ORs one bit into
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits and
 * re-fetches only the observables whose masks match, re-registering them under local ids 0 to 12.
 * It pushes the values to the play button, lap text, visibility adapters, progress view and the
 * two video players. Every read and write of mDirtyFlags happens inside synchronized(this).
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;

/**
 * Concrete binding whose view fields (playButton, statusText, frontVideo, backVideo and so on) are
 * declared in AbstractAnalysisBinding; this class adds the dirty-bit bookkeeping and the binding
 * pass that fills those views.
 */
public class AnalysisBinding2 extends AbstractAnalysisBinding  {

    /**
     * Null because this layout pulls in no included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each listed view id to its slot in the bindings array handed to the private
     * constructor; these ids fill slots 9 to 40, while slots 0 to 8 are not listed here and are
     * the views the constructor later untags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mainView, 9);
        sViewsWithIds.put(R.id.videoCenterLine, 10);
        sViewsWithIds.put(R.id.instrumentView, 11);
        sViewsWithIds.put(R.id.basicInstrumentView, 12);
        sViewsWithIds.put(R.id.referenceInstrumentView, 13);
        sViewsWithIds.put(R.id.basicReferenceInstrumentView, 14);
        sViewsWithIds.put(R.id.throttleBreakIndicator, 15);
        sViewsWithIds.put(R.id.referenceThrottleBreakIndicator, 16);
        sViewsWithIds.put(R.id.btnVideoFullscreen1, 17);
        sViewsWithIds.put(R.id.btnVideoFullscreen2, 18);
        sViewsWithIds.put(R.id.btnVideo, 19);
        sViewsWithIds.put(R.id.btnMapV, 20);
        sViewsWithIds.put(R.id.btnGraphV, 21);
        sViewsWithIds.put(R.id.btnRefMapV, 22);
        sViewsWithIds.put(R.id.btnRefGraphV, 23);
        sViewsWithIds.put(R.id.videoLapName, 24);
        sViewsWithIds.put(R.id.videoReferenceVideoName, 25);
        sViewsWithIds.put(R.id.analysisType, 26);
        sViewsWithIds.put(R.id.analysisTypeLoading, 27);
        sViewsWithIds.put(R.id.btnPlaceholder, 28);
        sViewsWithIds.put(R.id.btnGraph, 29);
        sViewsWithIds.put(R.id.btnMap, 30);
        sViewsWithIds.put(R.id.btnDataSet, 31);
        sViewsWithIds.put(R.id.view25, 32);
        sViewsWithIds.put(R.id.analysisLegend, 33);
        sViewsWithIds.put(R.id.centerLineContainer, 34);
        sViewsWithIds.put(R.id.center_line, 35);
        sViewsWithIds.put(R.id.touch, 36);
        sViewsWithIds.put(R.id.analysisInfoView, 37);
        sViewsWithIds.put(R.id.lapPagerView, 38);
        sViewsWithIds.put(R.id.btnClose, 39);
        sViewsWithIds.put(R.id.notificationContainer, 40);
    }
    // one bit per observed field; 0x2000 requests a full rebind
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.FrameLayout rootView;

    public AnalysisBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree under root once and returns all 41 slots, so the private
        // constructor can cast each view from its slot without further lookups.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private AnalysisBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of local observable fields and matches onFieldChange cases 0 to 12; the
        // views are cast from their slots in the order the superclass constructor takes them.
        super(bindingComponent, root, 13
            , (de.solrovik.pdea.ui.analysis.view.AnalysisInfoView) bindings[37]
            , (de.solrovik.pdea.ui.analysis.view.AnalysisLegendView) bindings[33]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[27]
            , (de.solrovik.pdea.ui.analysis.view.BasicInstrumentView) bindings[12]
            , (de.solrovik.pdea.ui.analysis.view.BasicInstrumentView) bindings[14]
            , (android.widget.ImageButton) bindings[39]
            , (android.widget.ImageButton) bindings[31]
            , null
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageButton) bindings[20]
            , null
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[22]
            , null
            , null
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[18]
            , null
            , (android.widget.ImageView) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (com.garnorex.toolkit.PAGTextView) bindings[6]
            , (android.view.View) bindings[8]
            , (de.solrovik.pdea.ui.analysis.view.InstrumentView) bindings[11]
            , (de.solrovik.pdea.ui.basic.view.PagerView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[40]
            , (de.solrovik.pdea.ui.analysis.progress.ProgressView) bindings[5]
            , (de.solrovik.pdea.ui.analysis.view.InstrumentView) bindings[13]
            , (de.solrovik.pdea.ui.basic.view.VideoPlayerView) bindings[3]
            , (de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator) bindings[16]
            , (de.solrovik.pdea.ui.basic.view.VideoPlayerView) bindings[2]
            , (de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator) bindings[15]
            , (android.widget.FrameLayout) bindings[36]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (com.garnorex.toolkit.PAGTextView) bindings[24]
            , (com.garnorex.toolkit.PAGTextView) bindings[25]
            , (android.view.View) bindings[32]
            );
        // Clears the layout tags that mapBindings used to find the views this class writes to in
        // executeBindings.
        this.playButton.setTag(null);
        this.statusText.setTag(null);
        this.overlayView.setTag(null);
        this.controlsLayout.setTag(null);
        this.dividerView.setTag(null);
        this.rootView = (android.widget.FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.progressBar.setTag(null);
        // Unlike the other bound views, the players keep string tags: frontVideo ("reference")
        // later receives getReferenceRecording, and backVideo ("selected") receives
        // getRecordingField.
        this.frontVideo.setTag("reference");
        this.backVideo.setTag("selected");
        setRootTag(root);
        // Runs last, so the first pass it schedules finds every view field already assigned.
        invalidateAll();
    }

    /**
     * Replaces the flags instead of ORing them: 0x2000 alone matches every mask in
     * executeBindings, so the next pass re-fetches every observable and updates every view.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // Called outside the lock; it schedules executeBindings rather than running it in this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTime((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 1 :
                return onChangeLapName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTimestamp((androidx.databinding.ObservableLong) object, fieldId);
            case 3 :
                return onChangePlayer((androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters>) object, fieldId);
            case 4 :
                return onChangeRecording((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording>) object, fieldId);
            case 5 :
                return onChangeLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeThrottle((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 7 :
                return onChangeSpeed((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 8 :
                return onChangeProgress((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 9 :
                return onChangeReferenceVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeReferenceRecording((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording>) object, fieldId);
            case 11 :
                return onChangeViewModel((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
            case 12 :
                return onChangeSelected((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for any property of the observable
    private boolean onChangeTime(androidx.databinding.ObservableField<java.lang.Long> ViewModelGetTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLapName(androidx.databinding.ObservableField<java.lang.String> ViewModelGetLapName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimestamp(androidx.databinding.ObservableLong ViewModelGetTimestamp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlayer(androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters> ViewModelGetPlayer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecording(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> ViewModelGetRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean ViewModelGetLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThrottle(androidx.databinding.ObservableField<java.lang.Float> ViewModelGetThrottle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSpeed(androidx.databinding.ObservableField<java.lang.Float> ViewModelGetSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(androidx.databinding.ObservableField<java.lang.Float> ViewModelGetProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReferenceVisible(androidx.databinding.ObservableBoolean ViewModelGetReferenceVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReferenceRecording(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> ViewModelGetReferenceRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x800 is part of every mask in executeBindings, so a property change on the view model
     * itself re-fetches all thirteen observables, much like a full rebind.
     */
    private boolean onChangeViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelected(androidx.databinding.ObservableBoolean ViewModelGetSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setAnalysisViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel ViewModel) {
        // Registers the new view model under id 11 so its own property changes reach
        // onChangeViewModel; the 0x800 bit then makes the next pass fetch every observable from
        // this model and re-register ids 0 to 12 against it.
        updateRegistration(11, ViewModel);
        this.mAnalysisViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes the flags and clears them in one locked step, so a field that changes during this
        // pass sets a fresh bit that is kept for the next pass instead of being wiped at the end.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works from the same view model reference.
        de.solrovik.pdea.ui.analysis.AnalysisViewModel viewModel = mAnalysisViewModel;
        // These defaults are what the views get when the view model or one of its observables is
        // null: 0 for numbers, false for booleans and null for objects.
        float androidxDatabindingViewDataBindingSafeUnboxViewModelGetSpeedGet = 0;
        java.lang.Long ViewModelGetTimeGet = null;
        long ViewModelGetTimestampGetLongDefaultValue = 0;
        androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> ViewModelGetRecording = null;
        androidx.databinding.ObservableBoolean ViewModelGetReferenceVisible = null;
        boolean  ViewModelGetLoadingGet = false;
        float androidxDatabindingViewDataBindingSafeUnboxViewModelGetThrottleGet = 0;
        androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> ViewModelGetReferenceRecording = null;
        boolean  ViewModelGetSelectedGet = false;
        androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters> ViewModelGetPlayer = null;
        java.lang.String ViewModelGetLapNameGet = null;
        boolean  androidxDatabindingViewDataBindingSafeUnboxViewModelGetReferenceVisibleGet = false;
        float androidxDatabindingViewDataBindingSafeUnboxViewModelGetProgressGet = 0;

        // 0x3fff spans bits 0x1 through 0x2000; each fetch block below runs only when its own mask
        // overlaps the snapshot.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // 0x2801 is full rebind, view model or bit 0x1 (getReferenceTimestampSeek); a snapshot
            // of 0x1 enters this block, while 0x2 alone skips it.
            if ((dirtyFlags & 0x2801L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Long> ViewModelGetTime = null;
                    if (viewModel != null) {
                        // read viewModel.getReferenceTimestampSeek()
                        ViewModelGetTime = viewModel.getReferenceTimestampSeek();
                    }
                    // Re-registers id 0 against the observable just fetched, so onChangeTime
                    // follows the field of the current view model.
                    updateRegistration(0, ViewModelGetTime);


                    if (ViewModelGetTime != null) {
                        // read ViewModel.getReferenceTimestampSeek().get()
                        ViewModelGetTimeGet = ViewModelGetTime.get();
                    }
            }
            // Bit 0x2 tracks getLapsLabel, held in ViewModelGetLapName and shown in statusText.
            if ((dirtyFlags & 0x2802L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> ViewModelGetLapName = null;
                    if (viewModel != null) {
                        // read viewModel.getLapsLabel()
                        ViewModelGetLapName = viewModel.getLapsLabel();
                    }
                    updateRegistration(1, ViewModelGetLapName);


                    if (ViewModelGetLapName != null) {
                        // read ViewModel.getLapsLabel().get()
                        ViewModelGetLapNameGet = ViewModelGetLapName.get();
                    }
            }
            // Bit 0x4 tracks getTimestamp, whose long value later sets backVideo's position.
            if ((dirtyFlags & 0x2804L) != 0) {
                    androidx.databinding.ObservableLong ViewModelGetTimestamp = null;
                    if (viewModel != null) {
                        // read viewModel.getTimestamp()
                        ViewModelGetTimestamp = viewModel.getTimestamp();
                    }
                    updateRegistration(2, ViewModelGetTimestamp);


                    if (ViewModelGetTimestamp != null) {
                        // read ViewModel.getTimestamp().get()
                        ViewModelGetTimestampGetLongDefaultValue = ViewModelGetTimestamp.get();
                    }
            }
            // ViewModelGetPlayer is declared at method scope because the observable itself, not
            // its value, goes to setSeekParameters for both players below.
            if ((dirtyFlags & 0x2808L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getPlayer()
                        ViewModelGetPlayer = viewModel.getPlayer();
                    }
                    updateRegistration(3, ViewModelGetPlayer);


                    if (ViewModelGetPlayer != null) {
                        // read ViewModel.getPlayer().get()
                        com.google.android.exoplayer2.SeekParameters ViewModelGetPlayerGet = ViewModelGetPlayer.get();
                    }
            }
            // Bit 0x10 tracks getReferenceRecording, kept in ViewModelGetRecording and passed as
            // an observable to frontVideo below.
            if ((dirtyFlags & 0x2810L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getReferenceRecording()
                        ViewModelGetRecording = viewModel.getReferenceRecording();
                    }
                    updateRegistration(4, ViewModelGetRecording);


                    if (ViewModelGetRecording != null) {
                        // read ViewModel.getReferenceRecording().get()
                        de.solrovik.pdea.store.model.Recording ViewModelGetRecordingGet = ViewModelGetRecording.get();
                    }
            }
            // Loading (0x20) and getPlaying (0x200, held in ViewModelGetReferenceVisible) share
            // one block, so a change to either re-fetches both; 0x2a20 is 0x2000, 0x800, 0x200 and
            // 0x20.
            if ((dirtyFlags & 0x2a20L) != 0) {
                    androidx.databinding.ObservableBoolean ViewModelGetLoading = null;
                    if (viewModel != null) {
                        // read viewModel.getLoading()
                        ViewModelGetLoading = viewModel.getLoading();
                        // read viewModel.getPlaying()
                        ViewModelGetReferenceVisible = viewModel.getPlaying();
                    }
                    updateRegistration(5, ViewModelGetLoading);
                    updateRegistration(9, ViewModelGetReferenceVisible);


                    if (ViewModelGetLoading != null) {
                        // read ViewModel.getLoading().get()
                        ViewModelGetLoadingGet = ViewModelGetLoading.get();
                    }
                    if (ViewModelGetReferenceVisible != null) {
                        // read ViewModel.getPlaying().get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelGetReferenceVisibleGet = ViewModelGetReferenceVisible.get();
                    }
            }
            // getLapTime (0x40), getVisibleStartTime (0x80) and getVisibleEndTime (0x100) are
            // fetched together, so a change to any one re-reads all three, matching the single
            // setProgressValues call that takes them.
            if ((dirtyFlags & 0x29c0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Float> ViewModelGetThrottle = null;
                    androidx.databinding.ObservableField<java.lang.Float> ViewModelGetSpeed = null;
                    androidx.databinding.ObservableField<java.lang.Float> ViewModelGetProgress = null;
                    if (viewModel != null) {
                        // read viewModel.getLapTime()
                        ViewModelGetThrottle = viewModel.getLapTime();
                        // read viewModel.getVisibleStartTime()
                        ViewModelGetSpeed = viewModel.getVisibleStartTime();
                        // read viewModel.getVisibleEndTime()
                        ViewModelGetProgress = viewModel.getVisibleEndTime();
                    }
                    updateRegistration(6, ViewModelGetThrottle);
                    updateRegistration(7, ViewModelGetSpeed);
                    updateRegistration(8, ViewModelGetProgress);


                    // read ViewModel.getLapTime().get()
                    java.lang.Float ViewModelGetThrottleGet = ViewModelGetThrottle != null ? ViewModelGetThrottle.get() : null;
                    // read ViewModel.getVisibleStartTime().get()
                    java.lang.Float ViewModelGetSpeedGet = ViewModelGetSpeed != null ? ViewModelGetSpeed.get() : null;
                    // read ViewModel.getVisibleEndTime().get()
                    java.lang.Float ViewModelGetProgressGet = ViewModelGetProgress != null ? ViewModelGetProgress.get() : null;


                    // safeUnbox turns a null Float into 0f, so a missing value reaches the
                    // progress view as 0 instead of failing on unboxing.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetThrottleGet = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelGetThrottleGet);
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetSpeedGet = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelGetSpeedGet);
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetProgressGet = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelGetProgressGet);

            }
            // Bit 0x400 tracks getRecordingField, which feeds backVideo; getReferenceRecording
            // feeds frontVideo.
            if ((dirtyFlags & 0x2c00L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getRecordingField()
                        ViewModelGetReferenceRecording = viewModel.getRecordingField();
                    }
                    updateRegistration(10, ViewModelGetReferenceRecording);


                    if (ViewModelGetReferenceRecording != null) {
                        // read ViewModel.getRecordingField().get()
                        de.solrovik.pdea.store.model.Recording ViewModelGetReferenceRecordingGet = ViewModelGetReferenceRecording.get();
                    }
            }
            // 0x3800 is full rebind, view model or getVideoExist (0x1000); the one boolean drives
            // three views below.
            if ((dirtyFlags & 0x3800L) != 0) {
                    androidx.databinding.ObservableBoolean ViewModelGetSelected = null;
                    if (viewModel != null) {
                        // read viewModel.getVideoExist()
                        ViewModelGetSelected = viewModel.getVideoExist();
                    }
                    updateRegistration(12, ViewModelGetSelected);


                    if (ViewModelGetSelected != null) {
                        // read ViewModel.getVideoExist().get()
                        ViewModelGetSelectedGet = ViewModelGetSelected.get();
                    }
            }
        }

        // Each apply block repeats its fetch block's mask, so a view is touched only when one of
        // its inputs was re-fetched; a view skipped this pass keeps its previous state.
        if ((dirtyFlags & 0x2a20L) != 0) {

            // Takes the playing value first and loading second; both are false when there is no
            // view model.
            ViewBindingAdapters.setPlayPauseIcon(this.playButton, androidxDatabindingViewDataBindingSafeUnboxViewModelGetReferenceVisibleGet, ViewModelGetLoadingGet);
        }
        if ((dirtyFlags & 0x2802L) != 0) {

            // The laps label text, or null when the view model or its field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, ViewModelGetLapNameGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            // The same getVideoExist value shows or hides overlayView and controlsLayout and sets
            // dividerView's height.
            ViewBindingAdapters.setVisibleIf(this.overlayView, ViewModelGetSelectedGet);
            ViewBindingAdapters.setVisibleIf(this.controlsLayout, ViewModelGetSelectedGet);
            ViewBindingAdapters.setLayoutHeightFromState(this.dividerView, ViewModelGetSelectedGet);
        }
        if ((dirtyFlags & 0x29c0L) != 0) {

            // Arguments go as visible start (ViewModelGetSpeed), lap time (ViewModelGetThrottle)
            // and visible end (ViewModelGetProgress), each already unboxed with 0 for null.
            VideoPlayerBindingAdapters.setProgressValues(this.progressBar, androidxDatabindingViewDataBindingSafeUnboxViewModelGetSpeedGet, androidxDatabindingViewDataBindingSafeUnboxViewModelGetThrottleGet, androidxDatabindingViewDataBindingSafeUnboxViewModelGetProgressGet);
        }
        // 0x2a00 is 0x2a20 without the loading bit, so a loading-only change does not reach the
        // players; whenever this block runs, the 0x2a20 block has already fetched
        // ViewModelGetReferenceVisible.
        if ((dirtyFlags & 0x2a00L) != 0) {

            VideoPlayerBindingAdapters.setPlaying(this.frontVideo, ViewModelGetReferenceVisible);
            VideoPlayerBindingAdapters.setPlaying(this.backVideo, ViewModelGetReferenceVisible);
        }
        // Both players get the same seek-parameters observable fetched under bit 0x8.
        if ((dirtyFlags & 0x2808L) != 0) {

            VideoPlayerBindingAdapters.setSeekParameters(this.frontVideo, ViewModelGetPlayer);
            VideoPlayerBindingAdapters.setSeekParameters(this.backVideo, ViewModelGetPlayer);
        }
        // The time value is null when the view model or its field is null. Only
        // frontVideo receives it.
        if ((dirtyFlags & 0x2801L) != 0) {

            VideoPlayerBindingAdapters.setPlaybackPosition(this.frontVideo, ViewModelGetTimeGet);
        }
        if ((dirtyFlags & 0x2810L) != 0) {

            // frontVideo gets the getReferenceRecording observable.
            VideoPlayerBindingAdapters.setRecording(this.frontVideo, ViewModelGetRecording);
        }
        // The timestamp is 0 when there is no view model or no field. Only backVideo
        // receives it.
        if ((dirtyFlags & 0x2804L) != 0) {

            VideoPlayerBindingAdapters.setPlaybackPosition(this.backVideo, ViewModelGetTimestampGetLongDefaultValue);
        }
        if ((dirtyFlags & 0x2c00L) != 0) {

            // backVideo gets the getRecordingField observable, its own source apart from
            // frontVideo's.
            VideoPlayerBindingAdapters.setRecording(this.backVideo, ViewModelGetReferenceRecording);
        }
    }
}
