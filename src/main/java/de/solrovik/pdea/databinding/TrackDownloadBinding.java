/*
 * Drives a track download screen from a DownloadDemoVideoViewModel: track name, variant name and
 * track drawing come from its recording, the duration text from its best-lap field, and button and
 * text visibility from its progress flag. Four observables and the view model occupy slots 0 to 4;
 * their changes, and setDownloadViewModel, set bits in dirtyFlags and request a rebind.
 * executeBindings takes and clears the bits under the lock, re-reads only the groups whose masks
 * match, then writes the views. Clicks on four buttons reach onItemClick through
 * PositionClickListener ids and call the view model.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.store.model.Recording;

public class TrackDownloadBinding extends DownloadTrackBinding implements de.solrovik.pdea.adapter.listener.PositionClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids fill indices 14 to 18 of the 19-entry mapBindings array; index 0 is the root layout
        // and 1 to 13 are views found without ids.
        sViewsWithIds.put(R.id.statusBarPlaceholder, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.backgroundPicture, 16);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 17);
        sViewsWithIds.put(R.id.notificationContainer, 18);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener listener1;
    private final android.view.View.OnClickListener listener2;
    private final android.view.View.OnClickListener listener3;
    private final android.view.View.OnClickListener listener4;

    public TrackDownloadBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private TrackDownloadBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable slots, one for each case in onFieldChange.
        super(bindingComponent, root, 5
            , (PAGTextView) bindings[5]
            , (android.widget.ImageView) bindings[16]
            , (PAGButton) bindings[11]
            , (PAGButton) bindings[13]
            , (PAGButton) bindings[12]
            , (PAGButton) bindings[10]
            , (PAGTextView) bindings[8]
            , (PAGTextView) bindings[4]
            , (android.view.View) bindings[17]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.SeekBar) bindings[9]
            , (PAGTextView) bindings[7]
            , (PAGTextView) bindings[6]
            , (android.view.View) bindings[14]
            , (PAGToolbar) bindings[15]
            , (PAGTextView) bindings[2]
            , (PAGTextView) bindings[3]
            , (de.solrovik.pdea.ui.start.track.TrackView) bindings[1]
            );
        this.titleText.setTag(null);
        this.playButton.setTag(null);
        this.pauseButton.setTag(null);
        this.stopButton.setTag(null);
        this.muteButton.setTag(null);
        this.timeText.setTag(null);
        this.durationText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.startText.setTag(null);
        this.endText.setTag(null);
        this.seekBar.setTag(null);
        this.statusText.setTag(null);
        this.infoText.setTag(null);
        this.trackView.setTag(null);
        setRootTag(root);
        // listeners
        listener4 = new de.solrovik.pdea.adapter.listener.PositionClickListener(this, 4);
        listener1 = new de.solrovik.pdea.adapter.listener.PositionClickListener(this, 1);
        listener3 = new de.solrovik.pdea.adapter.listener.PositionClickListener(this, 3);
        listener2 = new de.solrovik.pdea.adapter.listener.PositionClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit; it lies in every mask below and is the only bit
                // that selects the click-listener block.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 4 are recording, best-lap text, progress flag, variant name and view model,
        // and set bits 0x1, 0x2, 0x4, 0x8 and 0x10 in that order.
        switch (localFieldId) {
            case 0 :
                return onChangeRecording((androidx.databinding.ObservableField<Recording>) object, fieldId);
            case 1 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModel((de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecording(androidx.databinding.ObservableField<Recording> Recording, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIsLoading(androidx.databinding.ObservableBoolean IsLoading, int fieldId) {
        // Only fieldId 0 marks bit 0x4; other ids return false and start no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.databinding.ObservableField<java.lang.String> Subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDownloadViewModel(de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel DownloadViewModel) {
        // Slot 4 observes the new view model, and bit 0x10 lies in masks 0x31, 0x32, 0x34 and
        // 0x38, so all four groups are re-read.
        updateRegistration(4, DownloadViewModel);
        this.mDownloadViewModel = DownloadViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear in one locked step, so a change during the pass sets bits for the
            // next pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableField<String> BestLapText = null;
        java.lang.String VariantNameGet = null;
        java.lang.String RecordingGetTrackGetVariantName = null;
        de.solrovik.pdea.store.model.Recording RecordingGet = null;
        androidx.databinding.ObservableField<Recording> Recording =null;
        java.lang.String BestLapTextGet = null;
        androidx.databinding.ObservableBoolean ProgressVisible =null;
        boolean ProgressVisibleGetBoolean = false;
        boolean ProgressVisibleGetInverse = false;
        androidx.databinding.ObservableField<String> VariantName =null;
        java.lang.String RecordingGetTrackGetName = null;
        de.solrovik.pdea.store.model.Track RecordingGetTrack = null;
        de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel viewModel = mDownloadViewModel;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is recording, view model or full refresh; a new recording sets 0x1, which
            // matches only this group since 0x1 & 0x32, 0x34 and 0x38 are 0.
            if (((dirtyFlags & 0x31L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.getRecording()
                        Recording = viewModel.getRecording();
                    }
                    // Slot 0 follows the field the current view model returns, and unregisters
                    // when that is null.
                    updateRegistration(0, Recording);


                    if (Recording != null) {
                        // read viewModel.recording.get()
                        RecordingGet = Recording.get();
                    }


                    // Each link of recording, track and name is null-checked; a missing link
                    // leaves name, variant name and track null, and those nulls reach the views.
                    if (RecordingGet != null) {
                        // read viewModel.recording.get().track
                        RecordingGetTrack = RecordingGet.getTrack();
                    }


                    if (RecordingGetTrack != null) {
                        // read viewModel.recording.get().track.name
                        RecordingGetTrackGetName = RecordingGetTrack.getName();
                        // read viewModel.recording.get().track.variantName
                        RecordingGetTrackGetVariantName = RecordingGetTrack.getVariantName();
                    }
            }
            if (((dirtyFlags & 0x32L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.getBestLapText()
                        BestLapText = viewModel.getBestLapText();
                    }
                    updateRegistration(1, BestLapText);


                    if (BestLapText != null) {
                        // read viewModel.bestLapText.get()
                        BestLapTextGet = BestLapText.get();
                    }
            }
            // A progress-only change sets 0x4; 0x4 & 0x34 is non-zero while 0x4 & 0x31 is 0, so
            // only this group is re-read.
            if (((dirtyFlags & 0x34L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.getProgressVisible()
                        ProgressVisible = viewModel.getProgressVisible();
                    }
                    updateRegistration(2, ProgressVisible);


                    if (ProgressVisible != null) {
                        // read viewModel.progressVisible.get()
                        ProgressVisibleGetBoolean = ProgressVisible.get();
                    }
                    // Computed even when the flag is missing: a null view model or field gives
                    // false, so the inverse is true.
                    ProgressVisibleGetInverse = !ProgressVisibleGetBoolean;
            }
            if (((dirtyFlags & 0x38L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.getVariantName()
                        VariantName = viewModel.getVariantName();
                    }
                    updateRegistration(3, VariantName);


                    if (VariantName != null) {
                        // read viewModel.variantName.get()
                        VariantNameGet = VariantName.get();
                    }
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // With progress true, play, mute and the seek bar show and time, start and end texts
            // fade in; with false, the title fades in and pause and stop show.
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.titleText, ProgressVisibleGetInverse);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.playButton, ProgressVisibleGetBoolean);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.pauseButton, ProgressVisibleGetInverse);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.stopButton, ProgressVisibleGetInverse);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.muteButton, ProgressVisibleGetBoolean);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.timeText, ProgressVisibleGetBoolean);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.startText, ProgressVisibleGetBoolean);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setFadeVisibility(this.endText, ProgressVisibleGetBoolean);
            de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters.setVisibleIf(this.seekBar, ProgressVisibleGetBoolean);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Mute, play, stop and pause carry ids 1, 2, 3 and 4, which onItemClick maps to
            // onLeaveToBackground, cancelDownload, startDownload and continueWithoutDownload.
            this.muteButton.setOnClickListener(listener1);
            this.playButton.setOnClickListener(listener2);
            this.pauseButton.setOnClickListener(listener4);
            this.stopButton.setOnClickListener(listener3);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, BestLapTextGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, RecordingGetTrackGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.infoText, RecordingGetTrackGetVariantName);
            // bindTrack receives the Track itself, null when any link in the recording chain was
            // missing.
            de.solrovik.pdea.ui.start.track.binding.TrackBindings.bindTrack(this.trackView, RecordingGetTrack);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The adapter gets the variant-name observable field, not its string, and gets null
            // when the view model is absent.
            de.solrovik.pdea.ui.start.track.binding.TrackBindings.bindTextVisibility(this.infoText, VariantName);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        boolean downloadViewModelJavaLangObjectNull = false;
        de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel downloadViewModel = this.mDownloadViewModel;



        // The view model is read once per click; when it is null, every case does nothing.
        downloadViewModelJavaLangObjectNull = (downloadViewModel) != (null);
        // An id outside 1 to 4 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                if (downloadViewModelJavaLangObjectNull) {
                    downloadViewModel.onLeaveToBackground();
                }
                break;
            }
            case 3: {
                if (downloadViewModelJavaLangObjectNull) {
                    downloadViewModel.startDownload();
                }
                break;
            }
            case 4: {
                if (downloadViewModelJavaLangObjectNull) {
                    downloadViewModel.continueWithoutDownload();
                }
                break;
            }
            case 2: {
                if (downloadViewModelJavaLangObjectNull) {
                    downloadViewModel.cancelDownload();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
