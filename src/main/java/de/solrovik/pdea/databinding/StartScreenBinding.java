/*
 * Keeps the start screen in step with a StartViewModel. setStartViewModel, or a change in any of
 * the model's observed fields, sets dirty bits and requests a rebind. executeBindings then takes
 * and clears those bits, re-reads only the affected observables, registers them again and pushes
 * text, listeners and visibility into the views. Eleven observable slots are tracked, and the
 * model itself is slot 7, so replacing it refreshes every view. The divider depends on three
 * booleans and is resolved through extra bits in a fixed order. Two nested handlers forward clicks
 * to the current model and are kept across rebinds.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.carstate.ManagedCarDeviceStatus.ConnectionState;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;
import de.solrovik.pdea.ui.start.LastStintVideoView;
import de.solrovik.pdea.ui.start.NoNearbyTracksView;
import de.solrovik.pdea.ui.start.StartBtnBasicView;
import de.solrovik.pdea.ui.start.StartBtnView;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.ui.start.laststint.LastStintVideoBinder;
import de.solrovik.pdea.ui.start.track.binding.TrackBindings;

/**
 * Binds the start screen layout to a StartViewModel. Dirty bits 0x1 to 0x400 follow the
 * observable slots 0 to 10 in onFieldChange: 0x80 is the view model itself and 0x800 is
 * invalidateAll. Bits 0x1000 to 0x8000 exist only inside executeBindings for the divider decision.
 */
public class StartScreenBinding extends AbstractStartBinding  {

    /**
     * The layout includes no other layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the ids of views bound by id to slots 18 to 30 of the bindings array; slots 0 to 17
        // are located by mapBindings through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.startBtnOverlay, 18);
        sViewsWithIds.put(R.id.gradientSmall, 19);
        sViewsWithIds.put(R.id.view4, 20);
        sViewsWithIds.put(R.id.view3, 21);
        sViewsWithIds.put(R.id.view5, 22);
        sViewsWithIds.put(R.id.PAGTextView2, 23);
        sViewsWithIds.put(R.id.racingMode, 24);
        sViewsWithIds.put(R.id.PAGTextView3, 25);
        sViewsWithIds.put(R.id.referenceMode, 26);
        sViewsWithIds.put(R.id.overlay, 27);
        sViewsWithIds.put(R.id.startTrackGuideline, 28);
        sViewsWithIds.put(R.id.endTrackGuideline, 29);
        sViewsWithIds.put(R.id.notificationContainer, 30);
    }
    /**
     * Click forwarder created on the first bind and reused after that, with each new model passed
     * in through setValue.
     */
    @Nullable
    private StartClickHandler mClickHandlerOnClickAndViewModel;
    /**
     * Long-click forwarder, cached the same way as the click forwarder.
     */
    @Nullable
    private StartLongClickHandler mClickHandlerOnLongClickAndViewModel;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows this to 0x800.
     */
    private long mDirtyFlags = -1L;

    /**
     * Collects 31 view slots from the root, then hands the array to the private constructor.
     */
    public StartScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds)
        );
    }
    private StartScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of observable slots, 0 to 10, used with updateRegistration. The
        // arguments follow the superclass parameter order, and each cast must match the view type
        // found at that slot.
        super(bindingComponent, root, 11
                , (PAGTextView) bindings[23]
                , (PAGTextView) bindings[25]
                , (ImageButton) bindings[5]
                , (PAGButton) bindings[7]
                , (ImageButton) bindings[12]
                , (ImageButton) bindings[14]
                , (PAGButton) bindings[6]
                , (ImageButton) bindings[11]
                , (ImageButton) bindings[13]
                , (StartBtnView) bindings[8]
                , (StartBtnBasicView) bindings[9]
                , (Guideline) bindings[29]
                , (View) bindings[3]
                , (View) bindings[19]
                , (LastStintVideoView) bindings[1]
                , (PAGTextView) bindings[15]
                , (RecyclerView) bindings[2]
                , (NoNearbyTracksView) bindings[10]
                , (FrameLayout) bindings[30]
                , (ConstraintLayout) bindings[27]
                , (PageIndicatorView) bindings[4]
                , (PAGTextView) bindings[24]
                , (PAGTextView) bindings[26]
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[18]
                , null
                , (Guideline) bindings[28]
                , (PAGTextView) bindings[16]
                , (PAGTextView) bindings[17]
                , (View) bindings[21]
                , (View) bindings[20]
                , (View) bindings[22]
                );
        // Clears the tags on the tag-located views (slots 0 to 17) now that they are held in
        // fields.
        this.leftIconButton.setTag(null);
        this.startButton.setTag(null);
        this.rightIconButton.setTag(null);
        this.settingsButton.setTag(null);
        this.stopButton.setTag(null);
        this.videoButton.setTag(null);
        this.infoButton.setTag(null);
        this.startBtn.setTag(null);
        this.startBtnBasic.setTag(null);
        this.divider.setTag(null);
        this.lastStintVideo.setTag(null);
        this.titleText.setTag(null);
        this.trackList.setTag(null);
        this.noTracksView.setTag(null);
        this.pageIndicator.setTag(null);
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.footerText.setTag(null);
        // Marks the root with this binding so the binding can be looked up from that view.
        setRootTag(root);
        // Runs last so the first pass binds every view from whatever model is set by then.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the change handlers and executeBindings use for the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x800 is part of every mask tested in executeBindings, so every read and every view
            // update runs on the next pass.
            mDirtyFlags = 2048L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Each case sets that slot's bit,
        // and returning true tells the library a rebind is needed. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeStartViewModelShowLapReference((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeStartViewModelNearbyTrackData((ObservableField<Track>) object, fieldId);
            case 2 :
                return onChangeStartViewModelTitle((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeStartViewModelConnectionStateData((ObservableField<ConnectionState>) object, fieldId);
            case 4 :
                return onChangeStartViewModelDescription((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeStartViewModelShowRaceMode((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeStartViewModelHasNearbyTracks((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeStartViewModel((StartViewModel) object, fieldId);
            case 8 :
                return onChangeStartViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeStartViewModelRangeCheck((ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeStartViewModelLastRecording((ObservableField<Recording>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 (showLapReference) drives the video button's fade and feeds the divider through mask
     * 0x8e1. Like every handler below, it reacts only to field id 0, which ObservableField and
     * ObservableBoolean send on set; any other id returns false and changes nothing.
     */
    private boolean onChangeStartViewModelShowLapReference(ObservableBoolean StartViewModelShowLapReference, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 (nearbyTrackData) only re-runs the track binding of the last stint video.
     */
    private boolean onChangeStartViewModelNearbyTrackData(ObservableField<Track> StartViewModelNearbyTrackData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 (title) only updates the title text.
     */
    private boolean onChangeStartViewModelTitle(ObservableField<String> StartViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 (connectionStateData) pushes the new state to both start buttons.
     */
    private boolean onChangeStartViewModelConnectionStateData(ObservableField<ConnectionState> StartViewModelConnectionStateData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 (description) updates the footer text and its visibility.
     */
    private boolean onChangeStartViewModelDescription(ObservableField<String> StartViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 (showRaceMode) fades the right icon button and feeds the divider through mask
     * 0x8e1.
     */
    private boolean onChangeStartViewModelShowRaceMode(ObservableBoolean StartViewModelShowRaceMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 (hasNearbyTracks) switches the list, the no-tracks view, the left icon, the page
     * indicator and the divider.
     */
    private boolean onChangeStartViewModelHasNearbyTracks(ObservableBoolean StartViewModelHasNearbyTracks, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 is part of every mask, so a whole-object change of the model rebinds everything;
     * notifications with any other field id are ignored.
     */
    private boolean onChangeStartViewModel(StartViewModel StartViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 (subtitle) only updates the subtitle text.
     */
    private boolean onChangeStartViewModelSubtitle(ObservableField<String> StartViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 (rangeCheck) decides which of the two start buttons is visible.
     */
    private boolean onChangeStartViewModelRangeCheck(ObservableBoolean StartViewModelRangeCheck, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 (lastRecording) updates the last stint video and the no-tracks view.
     */
    private boolean onChangeStartViewModelLastRecording(ObservableField<Recording> StartViewModelLastRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setStartViewModel(@Nullable StartViewModel StartViewModel) {
        // Observes the model itself under slot 7, matching case 7 in onFieldChange.
        updateRegistration(7, StartViewModel);
        this.mStartViewModel = StartViewModel;
        synchronized(this) {
            // Setting 0x80 makes the next pass re-read every observable from the new model and
            // rebuild the listeners.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes the flags and clears them under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once so the whole pass uses a single model even if setStartViewModel
        // runs meanwhile.
        StartViewModel startViewModel = mStartViewModel;
        // These defaults are what the views receive when the model is null: false for booleans and
        // null for text, listeners and data.
        StartLongClickHandler longClickHandler = null;
        boolean startViewModelHasNearbyTracksGetNot = false;
        ObservableBoolean startViewModelShowLapReference = null;
        ObservableField<String> startViewModelDescription = null;
        String startViewModelDescriptionGet = null;
        android.view.View.OnClickListener startViewModelCreateClickListener = null;
        String startViewModelSubtitleGet = null;
        boolean startViewModelRangeCheckGetNot = false;
        android.view.View.OnLongClickListener startViewModelCreateLongClickListener = null;
        boolean startViewModelRangeCheckGet = false;
        boolean startViewModelHasNearbyTracksGet = false;
        ObservableBoolean startViewModelShowRaceMode = null;
        ConnectionState startViewModelConnectionStateDataGet = null;
        StartClickHandler clickHandler = null;
        android.view.View.OnClickListener startViewModelCreateTrackClickListener = null;
        String startViewModelTitleGet = null;
        ObservableField<Track> startViewModelNearbyTrackData = null;
        boolean startViewModelShowRaceModeGet = false;
        boolean startViewModelShowLapReferenceGet = false;
        Recording startViewModelLastRecordingGet = null;

        // 0xfff covers the eleven slot bits plus 0x800; the higher bits are only added during this
        // pass.
        if ((dirtyFlags & 0xfffL) != 0) {

            // 0x881 is 0x800, 0x80 and 0x1: the field is re-read when everything was invalidated,
            // when the model was replaced, or when the observable itself changed. Each block below
            // uses the same pattern with its own bit.
            if ((dirtyFlags & 0x881L) != 0) {

                    if (startViewModel != null) {
                        // read StartViewModel.showLapReference
                        startViewModelShowLapReference = startViewModel.getShowLapReference();
                    }
                    // Points slot 0 at the observable just read, so later sets on it reach
                    // onFieldChange case 0.
                    updateRegistration(0, startViewModelShowLapReference);

                    if (startViewModelShowLapReference != null) {
                        // read StartViewModel.showLapReference.get()
                        startViewModelShowLapReferenceGet = startViewModelShowLapReference.get();
                    }
            }
            // The listeners depend only on which model is set, so only 0x80 or 0x800 rebuilds
            // them. With a null model they stay null, and the apply step further down clears them
            // on the views.
            if ((dirtyFlags & 0x880L) != 0 && startViewModel != null) {

                    // read StartViewModel.createTrackClickListener()
                    startViewModelCreateTrackClickListener = startViewModel.createTrackClickListener();
                    // the info button's long click: the dev feature's GPS switch
                    startViewModelCreateLongClickListener = startViewModel.getDevModeLongClickListener();

                    // Reuses one handler instance, so views already holding it forward to the new
                    // model.
                    StartClickHandler cachedClickHandler = mClickHandlerOnClickAndViewModel;
                    if (cachedClickHandler == null) {
                        cachedClickHandler = new StartClickHandler();
                        mClickHandlerOnClickAndViewModel = cachedClickHandler;
                    }
                    // setValue returns null only for a null model, which this branch excludes, so
                    // the handler itself is returned.
                    clickHandler = cachedClickHandler.setValue(startViewModel);

                    StartLongClickHandler cachedLongClickHandler = mClickHandlerOnLongClickAndViewModel;
                    if (cachedLongClickHandler == null) {
                        cachedLongClickHandler = new StartLongClickHandler();
                        mClickHandlerOnLongClickAndViewModel = cachedLongClickHandler;
                    }
                    longClickHandler = cachedLongClickHandler.setValue(startViewModel);

                    // the info button's click opens the settings
                    startViewModelCreateClickListener = startViewModel.getSettingsClickListener();
            }
            if ((dirtyFlags & 0x882L) != 0) {

                    if (startViewModel != null) {
                        // read StartViewModel.nearbyTrackData
                        startViewModelNearbyTrackData = startViewModel.getNearbyTrackData();
                    }
                    // Slot 1 follows the track observable; the observable itself, not its value,
                    // is later handed to the last stint binder.
                    updateRegistration(1, startViewModelNearbyTrackData);

                    if (startViewModelNearbyTrackData != null) {
                        // read StartViewModel.nearbyTrackData.get()
                        Track startViewModelNearbyTrackDataGet = startViewModelNearbyTrackData.get();
                    }
            }
            if ((dirtyFlags & 0x884L) != 0) {
                    ObservableField<String> startViewModelTitle = null;
                    if (startViewModel != null) {
                        // read StartViewModel.title
                        startViewModelTitle = startViewModel.getTitle();
                    }
                    // Slot 2 follows the title observable; with no model, null text is bound.
                    updateRegistration(2, startViewModelTitle);

                    if (startViewModelTitle != null) {
                        // read StartViewModel.title.get()
                        startViewModelTitleGet = startViewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x888L) != 0) {
                    ObservableField<ConnectionState> startViewModelConnectionStateData = null;
                    if (startViewModel != null) {
                        // read StartViewModel.connectionStateData
                        startViewModelConnectionStateData = startViewModel.getConnectionStateData();
                    }
                    // Slot 3 follows the connection state; a null state is passed to both start
                    // buttons when there is no model.
                    updateRegistration(3, startViewModelConnectionStateData);

                    if (startViewModelConnectionStateData != null) {
                        // read StartViewModel.connectionStateData.get()
                        startViewModelConnectionStateDataGet = startViewModelConnectionStateData.get();
                    }
            }
            if ((dirtyFlags & 0x890L) != 0) {

                    if (startViewModel != null) {
                        // read StartViewModel.description
                        startViewModelDescription = startViewModel.getDescription();
                    }
                    // The observable is kept as well as its text, because the footer visibility
                    // binding takes the observable.
                    updateRegistration(4, startViewModelDescription);

                    if (startViewModelDescription != null) {
                        // read StartViewModel.description.get()
                        startViewModelDescriptionGet = startViewModelDescription.get();
                    }
            }
            if ((dirtyFlags & 0x8a0L) != 0) {

                    if (startViewModel != null) {
                        // read StartViewModel.showRaceMode
                        startViewModelShowRaceMode = startViewModel.getShowRaceMode();
                    }
                    // Slot 5 follows the race mode flag, which drives the right icon button
                    // directly and the divider indirectly.
                    updateRegistration(5, startViewModelShowRaceMode);

                    if (startViewModelShowRaceMode != null) {
                        // read StartViewModel.showRaceMode.get()
                        startViewModelShowRaceModeGet = startViewModelShowRaceMode.get();
                    }
                // When the nearby-tracks bit 0x2000 is present, picks 0x8000 for race mode shown
                // or 0x4000 to defer to the lap reference.
                if((dirtyFlags & 0x2000L) != 0) {
                    if(startViewModelShowRaceModeGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            // 0x8e1 joins the lap reference, race mode, nearby tracks, model and invalidate bits,
            // because the divider depends on all three booleans. hasNearbyTracks is therefore read
            // whenever any of them changes.
            if ((dirtyFlags & 0x8e1L) != 0) {
                    ObservableBoolean startViewModelHasNearbyTracks = null;
                    if (startViewModel != null) {
                        // read StartViewModel.hasNearbyTracks
                        startViewModelHasNearbyTracks = startViewModel.getHasNearbyTracks();
                    }
                    updateRegistration(6, startViewModelHasNearbyTracks);

                    if (startViewModelHasNearbyTracks != null) {
                        // read StartViewModel.hasNearbyTracks.get()
                        startViewModelHasNearbyTracksGet = startViewModelHasNearbyTracks.get();
                    }
                // Sets 0x2000 when tracks are present and 0x1000 when they are not. 0x1000 is
                // never tested after this, so with no tracks the divider stays hidden.
                if((dirtyFlags & 0x8e1L) != 0) {
                    if(startViewModelHasNearbyTracksGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // The negated value is only needed for the no-tracks view, which updates under
                // mask 0x8c0.
                if ((dirtyFlags & 0x8c0L) != 0) {
                    // read !StartViewModel.hasNearbyTracks.get()
                    startViewModelHasNearbyTracksGetNot = !startViewModelHasNearbyTracksGet;
                }
            }
            if ((dirtyFlags & 0x980L) != 0) {
                    ObservableField<String> startViewModelSubtitle = null;
                    if (startViewModel != null) {
                        // read StartViewModel.subtitle
                        startViewModelSubtitle = startViewModel.getSubtitle();
                    }
                    updateRegistration(8, startViewModelSubtitle);

                    if (startViewModelSubtitle != null) {
                        // read StartViewModel.subtitle.get()
                        startViewModelSubtitleGet = startViewModelSubtitle.get();
                    }
            }
            if ((dirtyFlags & 0xa80L) != 0) {
                    // Both the value and its negation are kept, one for each start button.
                    ObservableBoolean startViewModelRangeCheck = null;
                    if (startViewModel != null) {
                        // read StartViewModel.rangeCheck
                        startViewModelRangeCheck = startViewModel.getRangeCheck();
                    }
                    updateRegistration(9, startViewModelRangeCheck);

                    if (startViewModelRangeCheck != null) {
                        // read StartViewModel.rangeCheck.get()
                        startViewModelRangeCheckGet = startViewModelRangeCheck.get();
                    }

                    // read !StartViewModel.rangeCheck.get()
                    startViewModelRangeCheckGetNot = !startViewModelRangeCheckGet;
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    // Slot 10 follows the last recording, which goes to both the stint video and
                    // the no-tracks view.
                    ObservableField<Recording> startViewModelLastRecording = null;
                    if (startViewModel != null) {
                        // read StartViewModel.lastRecording
                        startViewModelLastRecording = startViewModel.getLastRecording();
                    }
                    updateRegistration(10, startViewModelLastRecording);

                    if (startViewModelLastRecording != null) {
                        // read StartViewModel.lastRecording.get()
                        startViewModelLastRecordingGet = startViewModelLastRecording.get();
                    }
            }
        }

        // 0x2000: nearby tracks present, so the race mode state decides the divider
        if ((dirtyFlags & 0x2000L) != 0) {

                // showRaceMode is read again here because the block above runs only for mask
                // 0x8a0. For example, a change of hasNearbyTracks alone (0x40) arrives here
                // without race mode having been read.
                if (startViewModel != null) {
                    // read StartViewModel.showRaceMode
                    startViewModelShowRaceMode = startViewModel.getShowRaceMode();
                }
                updateRegistration(5, startViewModelShowRaceMode);

                if (startViewModelShowRaceMode != null) {
                    // read StartViewModel.showRaceMode.get()
                    startViewModelShowRaceModeGet = startViewModelShowRaceMode.get();
                }

            // Same choice as in the race mode block: 0x8000 ends the decision with race mode, and
            // 0x4000 asks for the lap reference.
            if((dirtyFlags & 0x2000L) != 0) {
                if(startViewModelShowRaceModeGet) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }

        // 0x4000: race mode hidden, so the lap reference state decides the divider
        boolean startViewModelDividerVisible = false;
        if ((dirtyFlags & 0x4000L) != 0) {

                // Read again for the same reason: a pass started by 0x20 or 0x40 alone has not yet
                // read the lap reference.
                if (startViewModel != null) {
                    // read StartViewModel.showLapReference
                    startViewModelShowLapReference = startViewModel.getShowLapReference();
                }
                updateRegistration(0, startViewModelShowLapReference);

                if (startViewModelShowLapReference != null) {
                    // read StartViewModel.showLapReference.get()
                    startViewModelShowLapReferenceGet = startViewModelShowLapReference.get();
                }
        }

        // Evaluates to true when race mode is shown or the lap reference is shown, and only when
        // 0x2000 marks tracks present. For example, with tracks present, race mode false and lap
        // reference true, 0x2000 and 0x4000 are set, the lap reference is read and the result is
        // true.
        boolean startViewModelShowRaceModeOrLapReference = (dirtyFlags & 0x2000L) != 0
                ? (startViewModelShowRaceModeGet ? true : startViewModelShowLapReferenceGet)
                : false;
        // Both conditions are needed. For example, with hasNearbyTracks false the divider stays
        // false whatever race mode and lap reference hold.
        if ((dirtyFlags & 0x8e1L) != 0 && startViewModelHasNearbyTracksGet) {
            startViewModelDividerVisible = startViewModelShowRaceModeOrLapReference;
        }

        if ((dirtyFlags & 0x880L) != 0) {
            // One click handler is shared by six buttons, and the model receives the clicked view;
            // null clears the listener.
            this.leftIconButton.setOnClickListener(clickHandler);
            this.startButton.setOnClickListener(clickHandler);
            this.rightIconButton.setOnClickListener(clickHandler);
            this.settingsButton.setOnClickListener(clickHandler);
            this.settingsButton.setOnLongClickListener(longClickHandler);
            this.stopButton.setOnClickListener(clickHandler);
            this.videoButton.setOnClickListener(clickHandler);
            this.infoButton.setOnClickListener(startViewModelCreateClickListener);
            this.infoButton.setOnLongClickListener(startViewModelCreateLongClickListener);
            // Both start buttons share the track click listener, so whichever one is visible
            // behaves the same.
            this.startBtn.setOnClickListener(startViewModelCreateTrackClickListener);
            this.startBtnBasic.setOnClickListener(startViewModelCreateTrackClickListener);
        }
        if ((dirtyFlags & 0x8c0L) != 0) {
            // The list, the page indicator and the left icon follow hasNearbyTracks, and the
            // no-tracks view gets the opposite value, so exactly one of the list and the no-tracks
            // view is visible.
            ViewBindingAdapters.setFadeVisibility(this.leftIconButton, startViewModelHasNearbyTracksGet);
            ViewBindingAdapters.setVisibleIf(this.trackList, startViewModelHasNearbyTracksGet);
            ViewBindingAdapters.setVisibleIf(this.noTracksView, startViewModelHasNearbyTracksGetNot);
            ViewBindingAdapters.setFadeVisibility(this.pageIndicator, startViewModelHasNearbyTracksGet);
        }
        if ((dirtyFlags & 0x8a0L) != 0) {
            ViewBindingAdapters.setFadeVisibility(this.rightIconButton, startViewModelShowRaceModeGet);
        }
        if ((dirtyFlags & 0x881L) != 0) {
            ViewBindingAdapters.setFadeVisibility(this.videoButton, startViewModelShowLapReferenceGet);
        }
        if ((dirtyFlags & 0xa80L) != 0) {
            // startBtn shows when rangeCheck is false and startBtnBasic when it is true, so
            // exactly one is visible.
            ViewBindingAdapters.setStartButtonVisible(this.startBtn, startViewModelRangeCheckGetNot);
            ViewBindingAdapters.setVisibleIf(this.startBtnBasic, startViewModelRangeCheckGet);
        }
        if ((dirtyFlags & 0x888L) != 0) {
            // The state goes to both buttons, not just the visible one, so switching buttons shows
            // the current state at once.
            this.startBtn.showState(startViewModelConnectionStateDataGet);
            this.startBtnBasic.showState(startViewModelConnectionStateDataGet);
        }
        if ((dirtyFlags & 0x8e1L) != 0) {
            // Runs under the same mask that computed the divider value, so a stale false is never
            // applied.
            ViewBindingAdapters.setVisibleIf(this.divider, startViewModelDividerVisible);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // The same recording, possibly null, goes to the video view and the no-tracks view.
            this.lastStintVideo.playVideo(startViewModelLastRecordingGet);
            this.noTracksView.showLastStint(startViewModelLastRecordingGet);
        }
        if ((dirtyFlags & 0x882L) != 0) {
            LastStintVideoBinder.bindTrack(this.lastStintVideo, startViewModelNearbyTrackData);
        }
        if ((dirtyFlags & 0x884L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, startViewModelTitleGet);
        }
        if ((dirtyFlags & 0x980L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, startViewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x890L) != 0) {
            TextViewBindingAdapter.setText(this.footerText, startViewModelDescriptionGet);
            // Footer visibility comes from the description observable, after its text is set.
            TrackBindings.bindTextVisibility(this.footerText, startViewModelDescription);
        }
    }
    // Listener Stub Implementations

    public static class StartClickHandler implements android.view.View.OnClickListener{
        /**
         * The model to forward to; it is replaced by each setValue call.
         */
        private StartViewModel value;
        /**
         * Returns this for a model and null for none, so the result can be passed straight to
         * setOnClickListener.
         */
        public StartClickHandler setValue(StartViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // No null check is needed here: executeBindings attaches this handler only after
            // setValue with a non-null model.
            this.value.onClick(arg0); 
        }
    }
    public static class StartLongClickHandler implements android.view.View.OnLongClickListener{
        private StartViewModel value;
        /**
         * Same contract as the click handler: null model gives null, which clears the long-click
         * listener.
         */
        public StartLongClickHandler setValue(StartViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's return value decides whether the long click counts as handled.
            return this.value.onLongClick(arg0); 
        }
    }
}
