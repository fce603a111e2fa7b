/*
 * Binds one analysis layout to an AnalysisViewModel. The public constructor collects 30 view slots
 * through mapBindings and passes most of them to the superclass. Setting the model, and every
 * observable read from it, registers a listener under a local id from 0 to 12, and each change
 * sets the matching bit in mDirtyFlags through onFieldChange. executeBindings takes and clears
 * those bits under the lock and re-reads only the observables whose bits are set. It then pushes
 * the values through binding adapters into the play button, two visibility targets, a text view,
 * the progress view and both video players.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

/**
 * The view fields it writes (playButton, pauseButton, statusText, controlsLayout, progressBar,
 * backVideo, frontVideo) and mAnalysisViewModel are inherited; rootLayout is the only view field
 * it adds.
 */
public class AnalysisBinding3 extends AbstractAnalysisBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings builds no nested bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 8 through 29 of the bindings array; slots 0 to 7 are the views
     * mapBindings finds by their binding tags instead, and these are the ones whose tags the
     * private constructor resets.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index cast in the private constructor, for example
        // slot 22 becomes the AnalysisInfoView argument and slot 17 the AnalysisLegendView
        // argument.
        sViewsWithIds.put(R.id.analysisType, 8);
        sViewsWithIds.put(R.id.mainView, 9);
        sViewsWithIds.put(R.id.analysisTypeLoading, 10);
        sViewsWithIds.put(R.id.btnPlaceholder, 11);
        sViewsWithIds.put(R.id.btnGraph, 12);
        sViewsWithIds.put(R.id.btnMap, 13);
        sViewsWithIds.put(R.id.btnDataSet, 14);
        sViewsWithIds.put(R.id.btnSwitchSelected, 15);
        sViewsWithIds.put(R.id.view25, 16);
        sViewsWithIds.put(R.id.analysisLegend, 17);
        sViewsWithIds.put(R.id.centerLineContainer, 18);
        sViewsWithIds.put(R.id.center_line, 19);
        sViewsWithIds.put(R.id.btnMinimize, 20);
        sViewsWithIds.put(R.id.touch, 21);
        sViewsWithIds.put(R.id.analysisInfoView, 22);
        sViewsWithIds.put(R.id.throttleBreakIndicator, 23);
        sViewsWithIds.put(R.id.referenceThrottleBreakIndicator, 24);
        sViewsWithIds.put(R.id.videoLapName, 25);
        sViewsWithIds.put(R.id.videoReferenceVideoName, 26);
        sViewsWithIds.put(R.id.btnDragVideo, 27);
        sViewsWithIds.put(R.id.btnZoomVideo, 28);
        sViewsWithIds.put(R.id.notificationContainer, 29);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The count 30 sizes the bindings array and must exceed the highest slot used, 29, or the
     * casts in the private constructor would index past the end.
     */
    public AnalysisBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 13 as the local field count, matching the local ids 0 to 12 used by
     * updateRegistration and onFieldChange; arguments are matched by position, and null is passed
     * where this layout maps no slot.
     */
    private AnalysisBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (de.solrovik.pdea.ui.analysis.view.AnalysisInfoView) bindings[22]
            , (de.solrovik.pdea.ui.analysis.view.AnalysisLegendView) bindings[17]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , null
            , null
            , null
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[12]
            , null
            , (android.widget.ImageButton) bindings[13]
            , null
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[3]
            , null
            , null
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[15]
            , null
            , null
            , null
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (com.garnorex.toolkit.PAGTextView) bindings[2]
            , null
            , null
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[29]
            , (de.solrovik.pdea.ui.analysis.progress.ProgressView) bindings[1]
            , null
            , (de.solrovik.pdea.ui.basic.view.VideoPlayerView) bindings[7]
            , (de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator) bindings[24]
            , (de.solrovik.pdea.ui.basic.view.VideoPlayerView) bindings[6]
            , (de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator) bindings[23]
            , (android.widget.FrameLayout) bindings[21]
            , null
            , (com.garnorex.toolkit.PAGTextView) bindings[25]
            , (com.garnorex.toolkit.PAGTextView) bindings[26]
            , (android.view.View) bindings[16]
            );
        // The eight views taken from binding tags (slots 0 to 7) get their tags overwritten once
        // their references are held.
        this.playButton.setTag(null);
        this.pauseButton.setTag(null);
        this.statusText.setTag(null);
        this.controlsLayout.setTag(null);
        // Slot 0 is the root view of the layout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        // Unlike the other tagged views, the two players keep a string tag: backVideo, which
        // receives getReferenceRecording below, is tagged "reference", and frontVideo, which
        // receives getRecordingField, is tagged "selected".
        this.backVideo.setTag("reference");
        this.frontVideo.setTag("selected");
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // Runs last, after every view field is set, and replaces the all-ones initial flags with
        // the single invalidate bit 0x2000, which every mask in executeBindings contains.
        invalidateAll();
    }

    /**
     * True whenever any bit is set, including the time between invalidateAll and the first
     * executeBindings; there are no included bindings to ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the new model under local id 11 before storing it, so its own change events come
     * back through onFieldChange case 11; a null model removes that listener.
     */
    @Override
    public void setAnalysisViewModel(de.solrovik.pdea.ui.analysis.AnalysisViewModel AnalysisViewModel) {
        updateRegistration(11, AnalysisViewModel);
        this.mAnalysisViewModel = AnalysisViewModel;
        synchronized(this) {
            // Bit 0x800 is part of every mask in executeBindings, so replacing the model re-reads
            // all of its observables and reruns every adapter.
            mDirtyFlags |= 0x800L;
        }
        // Notifies listeners of this binding with property id 7 before the rebind is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Dispatches a change on a registered observable by the local id it was registered under; the
     * casts rely on executeBindings registering each id with that exact type. Returning true makes
     * the base class request a rebind, and an unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDuration((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 1 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeReferenceTime((androidx.databinding.ObservableLong) object, fieldId);
            case 3 :
                return onChangePlayer((androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters>) object, fieldId);
            case 4 :
                return onChangeRecording((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording>) object, fieldId);
            // Ids 5 and 12 are both registered with the observable from getLoading() in
            // executeBindings, so one change on it arrives twice and sets both 0x20 and 0x1000.
            case 5 :
                return onChangeIsPlaying((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeBreakValue((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 7 :
                return onChangeThrottleValue((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 8 :
                return onChangeProgress((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 9 :
                return onChangeVideoSelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeSelectedRecording((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording>) object, fieldId);
            case 11 :
                return onChangeViewModel((de.solrovik.pdea.ui.analysis.AnalysisViewModel) object, fieldId);
            case 12 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below follows the same rule: it sets the bit equal to one shifted left by its
     * local id (id 0 gives 0x1, id 12 gives 0x1000), and only for field id 0, the whole-value
     * change an observable field reports; any other field id returns false and marks nothing.
     */
    private boolean onChangeDuration(androidx.databinding.ObservableField<java.lang.Long> Duration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReferenceTime(androidx.databinding.ObservableLong ReferenceTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlayer(androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters> Player, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecording(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> Recording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsPlaying(androidx.databinding.ObservableBoolean IsPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBreakValue(androidx.databinding.ObservableField<java.lang.Float> BreakValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThrottleValue(androidx.databinding.ObservableField<java.lang.Float> ThrottleValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(androidx.databinding.ObservableField<java.lang.Float> Progress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoSelected(androidx.databinding.ObservableBoolean VideoSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedRecording(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> SelectedRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Uses the same bit as setAnalysisViewModel, so a whole-object change notified by the model
     * itself re-reads every observable it exposes.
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
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Assigns instead of ORing; the single bit 0x2000 is enough because every mask tested in
     * executeBindings includes it, so all observables are re-read and all adapters rerun.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Each read block below is guarded by a mask made of its observable's own bit plus 0x800 and
     * 0x2000; for example a change on the getLapsLabel field sets 0x2, which matches only 0x2802,
     * so only that field is re-read and only statusText is set again.
     */
    @Override
    protected void executeBindings() {
        // The snapshot and the clear happen in one locked step, so a change that arrives during
        // this pass sets a fresh bit and asks for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass works on one model, even if the setter runs meanwhile.
        de.solrovik.pdea.ui.analysis.AnalysisViewModel analysisViewModel = mAnalysisViewModel;
        // These defaults reach the adapters whenever the model or an observable is null: null for
        // the Long and String, 0 for the long and the floats, false for the booleans.
        java.lang.Long analysisViewModelDurationGet = null;
        java.lang.String analysisViewModelTitleGet = null;
        long analysisViewModelReferenceTimeGet = 0;
        androidx.databinding.ObservableField<com.google.android.exoplayer2.SeekParameters> analysisViewModelPlayer = null;
        androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> analysisViewModelRecording = null;
        boolean analysisViewModelIsPlayingGet = false;
        androidx.databinding.ObservableBoolean analysisViewModelVideoSelected = null;
        boolean analysisViewModelVideoSelectedGet = false;
        float progressBarFlags = 0.0f;
        float progressBarAugmentedFlags = 0.0f;
        float analysisViewModelProgressValue = 0.0f;
        androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> analysisViewModelSelectedRecording = null;
        boolean analysisViewModelEnabledGet = false;

        // 0x3fff covers all fourteen bits (0 to 13), so this only skips the reads when nothing at
        // all is dirty.
        if ((dirtyFlags & 0x3fffL) != 0) {
                if ((dirtyFlags & 0x2801L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Long> analysisViewModelDuration = null;
                    if (analysisViewModel != null) {
                        // read analysisViewModel.duration
                        analysisViewModelDuration = analysisViewModel.getReferenceTimestampSeek();
                    }
                    // Registering again on each pass moves the id 0 listener onto whatever
                    // observable the model returns now; with a null model the argument is null and
                    // the old listener is dropped.
                    updateRegistration(0, analysisViewModelDuration);
                    // When the field is absent the Long stays null, and that null is what
                    // setPlaybackPosition receives for backVideo.
                    if (analysisViewModelDuration != null) {
                        // read analysisViewModel.duration.get()
                        analysisViewModelDurationGet = analysisViewModelDuration.get();
                    }
                }
                if ((dirtyFlags & 0x2802L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> analysisViewModelTitle = null;
                    if (analysisViewModel != null) {
                        // read analysisViewModel.title
                        analysisViewModelTitle = analysisViewModel.getLapsLabel();
                    }
                    updateRegistration(1, analysisViewModelTitle);
                    if (analysisViewModelTitle != null) {
                        // read analysisViewModel.title.get()
                        analysisViewModelTitleGet = analysisViewModelTitle.get();
                    }
                }
                if ((dirtyFlags & 0x2804L) != 0) {
                    androidx.databinding.ObservableLong analysisViewModelReferenceTime = null;
                    if (analysisViewModel != null) {
                        // read analysisViewModel.referenceTime
                        analysisViewModelReferenceTime = analysisViewModel.getTimestamp();
                    }
                    // getTimestamp returns an ObservableLong, so the frontVideo position falls
                    // back to the primitive 0 when the model or field is null.
                    updateRegistration(2, analysisViewModelReferenceTime);
                    if (analysisViewModelReferenceTime != null) {
                        // read analysisViewModel.referenceTime.get()
                        analysisViewModelReferenceTimeGet = analysisViewModelReferenceTime.get();
                    }
                }
                // For the player field, and for both recording fields below, the adapters receive
                // the ObservableField object itself rather than its current value.
                if ((dirtyFlags & 0x2808L) != 0) {
                    if (analysisViewModel != null) {
                        // read analysisViewModel.player
                        analysisViewModelPlayer = analysisViewModel.getPlayer();
                    }
                    updateRegistration(3, analysisViewModelPlayer);
                    if (analysisViewModelPlayer != null) {
                        // read analysisViewModel.player.get()
                        com.google.android.exoplayer2.SeekParameters analysisViewModelPlayerGet = analysisViewModelPlayer.get();
                    }
                }
                if ((dirtyFlags & 0x2810L) != 0) {
                    if (analysisViewModel != null) {
                        // read analysisViewModel.referenceRecording
                        analysisViewModelRecording = analysisViewModel.getReferenceRecording();
                    }
                    updateRegistration(4, analysisViewModelRecording);
                    if (analysisViewModelRecording != null) {
                        // read analysisViewModel.recording.get()
                        de.solrovik.pdea.store.model.Recording recordingGet = analysisViewModelRecording.get();
                    }
                }
                // 0x2a20 joins bit 5 (getLoading) and bit 9 (getPlaying), so a change on either
                // re-reads both, because setPlayPauseIcon needs the two values together.
                if ((dirtyFlags & 0x2a20L) != 0) {
                    androidx.databinding.ObservableBoolean analysisViewModelIsPlaying = null;
                    if (analysisViewModel != null) {
                        // read analysisViewModel.loading
                        analysisViewModelIsPlaying = analysisViewModel.getLoading();
                        // read analysisViewModel.playing
                        analysisViewModelVideoSelected = analysisViewModel.getPlaying();
                    }
                    updateRegistration(5, analysisViewModelIsPlaying);
                    // The getPlaying observable is kept in an outer variable for the 0x2a00 block;
                    // 0x2a00 is a subset of 0x2a20, so whenever that block runs this one has
                    // already filled it.
                    updateRegistration(9, analysisViewModelVideoSelected);
                    if (analysisViewModelIsPlaying != null) {
                        // read analysisViewModel.isPlaying.get()
                        analysisViewModelIsPlayingGet = analysisViewModelIsPlaying.get();
                    }
                    if (analysisViewModelVideoSelected != null) {
                        // read analysisViewModel.videoSelected.get()
                        analysisViewModelVideoSelectedGet = analysisViewModelVideoSelected.get();
                    }
                }
                // 0x29c0 joins bits 6, 7 and 8, so any one of the three float fields changing
                // re-reads all three for the single setProgressValues call.
                if ((dirtyFlags & 0x29c0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Float> analysisViewModelBreakValue = null;
                    androidx.databinding.ObservableField<java.lang.Float> analysisViewModelThrottleValue = null;
                    androidx.databinding.ObservableField<java.lang.Float> analysisViewModelProgress = null;
                    if (analysisViewModel != null) {
                        // read analysisViewModel.breakValue
                        analysisViewModelBreakValue = analysisViewModel.getLapTime();
                        // read analysisViewModel.throttleValue
                        analysisViewModelThrottleValue = analysisViewModel.getVisibleStartTime();
                        // read analysisViewModel.progress
                        analysisViewModelProgress = analysisViewModel.getVisibleEndTime();
                    }
                    updateRegistration(6, analysisViewModelBreakValue);
                    updateRegistration(7, analysisViewModelThrottleValue);
                    updateRegistration(8, analysisViewModelProgress);
                    // read analysisViewModel.breakValue.get()
                    java.lang.Float analysisViewModelBreakValueGet = analysisViewModelBreakValue != null ? analysisViewModelBreakValue.get() : null;
                    // read analysisViewModel.throttleValue.get()
                    java.lang.Float analysisViewModelThrottleValueGet = analysisViewModelThrottleValue != null ? analysisViewModelThrottleValue.get() : null;
                    // read analysisViewModel.progress.get()
                    java.lang.Float analysisViewModelProgressGet = analysisViewModelProgress != null ? analysisViewModelProgress.get() : null;
                    // safeUnbox turns a null Float into 0.0f; for example, if the getLapTime field
                    // holds null, progressBarFlags becomes 0.0f instead of throwing.
                    progressBarFlags = androidx.databinding.ViewDataBinding.safeUnbox(analysisViewModelBreakValueGet);
                    progressBarAugmentedFlags = androidx.databinding.ViewDataBinding.safeUnbox(analysisViewModelThrottleValueGet);
                    analysisViewModelProgressValue = androidx.databinding.ViewDataBinding.safeUnbox(analysisViewModelProgressGet);
                }
                if ((dirtyFlags & 0x2c00L) != 0) {
                    if (analysisViewModel != null) {
                        // read analysisViewModel.recordingField
                        analysisViewModelSelectedRecording = analysisViewModel.getRecordingField();
                    }
                    updateRegistration(10, analysisViewModelSelectedRecording);
                    if (analysisViewModelSelectedRecording != null) {
                        // read analysisViewModel.selectedRecording.get()
                        de.solrovik.pdea.store.model.Recording selectedRecordingGet = analysisViewModelSelectedRecording.get();
                    }
                }
                // 0x3800 joins bit 12 with the model and invalidate bits; getLoading is read again
                // here under its second id, 12.
                if ((dirtyFlags & 0x3800L) != 0) {
                    androidx.databinding.ObservableBoolean analysisViewModelEnabled = null;
                    if (analysisViewModel != null) {
                        // read analysisViewModel.enabled
                        analysisViewModelEnabled = analysisViewModel.getLoading();
                    }
                    updateRegistration(12, analysisViewModelEnabled);
                    if (analysisViewModelEnabled != null) {
                        // read analysisViewModel.enabled.get()
                        analysisViewModelEnabledGet = analysisViewModelEnabled.get();
                    }
                }
        }
        // The adapters run only after all reads. Each uses the same mask as the read block it
        // depends on (setPlaying uses a subset of it), so a value is pushed only when it was
        // re-read in this pass.
        if ((dirtyFlags & 0x2a20L) != 0) {
            // The second argument is the value of getPlaying() and the third the value of
            // getLoading().
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setPlayPauseIcon(this.playButton, analysisViewModelVideoSelectedGet, analysisViewModelIsPlayingGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {
            // Both pauseButton and controlsLayout follow the getLoading value read under id 12.
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.pauseButton, analysisViewModelEnabledGet);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.controlsLayout, analysisViewModelEnabledGet);
        }
        if ((dirtyFlags & 0x2802L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, analysisViewModelTitleGet);
        }
        if ((dirtyFlags & 0x29c0L) != 0) {
            // Arguments arrive as the getVisibleStartTime value, then getLapTime, then
            // getVisibleEndTime, each already unboxed.
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setProgressValues(this.progressBar, progressBarAugmentedFlags, progressBarFlags, analysisViewModelProgressValue);
        }
        if ((dirtyFlags & 0x2a00L) != 0) {
            // Both players receive the same getPlaying observable.
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaying(this.backVideo, analysisViewModelVideoSelected);
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaying(this.frontVideo, analysisViewModelVideoSelected);
        }
        if ((dirtyFlags & 0x2808L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setSeekParameters(this.backVideo, analysisViewModelPlayer);
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setSeekParameters(this.frontVideo, analysisViewModelPlayer);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            // backVideo's position comes from getReferenceTimestampSeek as a nullable Long, while
            // frontVideo's below comes from getTimestamp as a primitive long.
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaybackPosition(this.backVideo, analysisViewModelDurationGet);
        }
        if ((dirtyFlags & 0x2810L) != 0) {
            // backVideo gets the getReferenceRecording field and frontVideo gets
            // getRecordingField.
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setRecording(this.backVideo, analysisViewModelRecording);
        }
        if ((dirtyFlags & 0x2804L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setPlaybackPosition(this.frontVideo, analysisViewModelReferenceTimeGet);
        }
        if ((dirtyFlags & 0x2c00L) != 0) {
            de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters.setRecording(this.frontVideo, analysisViewModelSelectedRecording);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): analysisViewModel.duration
        flag 1 (0x2L): analysisViewModel.title
        flag 2 (0x4L): analysisViewModel.referenceTime
        flag 3 (0x8L): analysisViewModel.player
        flag 4 (0x10L): analysisViewModel.recording
        flag 5 (0x20L): analysisViewModel.isPlaying
        flag 6 (0x40L): analysisViewModel.breakValue
        flag 7 (0x80L): analysisViewModel.throttleValue
        flag 8 (0x100L): analysisViewModel.progress
        flag 9 (0x200L): analysisViewModel.videoSelected
        flag 10 (0x400L): analysisViewModel.selectedRecording
        flag 11 (0x800L): analysisViewModel
        flag 12 (0x1000L): analysisViewModel.enabled
        flag 13 (0x2000L): null
    flag mapping end*/
}
