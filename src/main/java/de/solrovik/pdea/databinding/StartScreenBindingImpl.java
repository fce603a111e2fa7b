/*
 * Binds the start screen views to a StartViewModel through a bitmask of dirty flags, one bit per
 * observable (see the flag mapping at the end). setStartViewModel registers the model and
 * onFieldChange registers changes from the nested observables, and both only set bits.
 * executeBindings then snapshots and clears those bits under the lock and re-reads just the
 * affected groups. It also re-registers each nested observable and pushes the results into views,
 * buttons and listeners. The nested ClickHandler and LongClickHandler forward view events to the
 * current model.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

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

public class StartScreenBindingImpl extends AbstractStartBinding  {

    /**
     * No included layouts, so mapBindings gets null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding slots 17 to 26 for views found by id rather than by binding
        // tag; slots 0 to 16 are the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.startBtnOverlayLand, 17);
        sViewsWithIds.put(R.id.view5, 18);
        sViewsWithIds.put(R.id.PAGTextView2, 19);
        sViewsWithIds.put(R.id.racingMode, 20);
        sViewsWithIds.put(R.id.PAGTextView3, 21);
        sViewsWithIds.put(R.id.referenceMode, 22);
        sViewsWithIds.put(R.id.overlay, 23);
        sViewsWithIds.put(R.id.startTrackGuideline, 24);
        sViewsWithIds.put(R.id.endTrackGuideline, 25);
        sViewsWithIds.put(R.id.notificationContainer, 26);
    }
    // listeners
    private ClickHandler clickHandler;
    /**
     * Both handlers are created lazily on the first pass that has a model and are reused
     * afterwards; setValue repoints them at the current model.
     */
    private LongClickHandler longClickHandler;

    public StartScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 27 slots equal 17 tagged views (0 to 16) plus the 10 id-mapped views (17 to 26).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private StartScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the observable slot count, matching cases 0 to 9 in onFieldChange. Arguments
        // are positional and must follow the parameter order of AbstractStartBinding's
        // constructor; this layout supplies no view for the null ones.
        super(bindingComponent, root, 10
            , (PAGTextView) bindings[19]
            , (PAGTextView) bindings[21]
            , (ImageButton) bindings[13]
            , (PAGButton) bindings[4]
            , (ImageButton) bindings[9]
            , (ImageButton) bindings[15]
            , (PAGButton) bindings[3]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[14]
            , (StartBtnView) bindings[5]
            , (StartBtnBasicView) bindings[6]
            , (Guideline) bindings[25]
            , null
            , null
            , (LastStintVideoView) bindings[1]
            , (PAGTextView) bindings[16]
            , (RecyclerView) bindings[2]
            , (NoNearbyTracksView) bindings[7]
            , (FrameLayout) bindings[26]
            , (ConstraintLayout) bindings[23]
            , (PageIndicatorView) bindings[12]
            , (PAGTextView) bindings[20]
            , (PAGTextView) bindings[22]
            , (ConstraintLayout) bindings[0]
            , null
            , (ConstraintLayout) bindings[17]
            , (Guideline) bindings[24]
            , (PAGTextView) bindings[10]
            , (PAGTextView) bindings[11]
            , null
            , null
            , (View) bindings[18]
            );
        // Clears the mapping tags on all 17 tagged views, the same ones held in slots 0 to 16.
        this.leftIconButton.setTag(null);
        this.startButton.setTag(null);
        this.rightIconButton.setTag(null);
        this.settingsButton.setTag(null);
        this.stopButton.setTag(null);
        this.videoButton.setTag(null);
        this.infoButton.setTag(null);
        this.startBtn.setTag(null);
        this.startBtnBasic.setTag(null);
        this.lastStintVideo.setTag(null);
        this.titleText.setTag(null);
        this.trackList.setTag(null);
        this.noTracksView.setTag(null);
        this.pageIndicator.setTag(null);
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.footerText.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x400 (flag 10) is included in every group mask in executeBindings, so this one
                // bit makes all groups re-read. Plain assignment replaces any pending bits, which
                // is harmless because 0x400 already covers them all.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag field starts as all ones, so this is true even before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setStartViewModel(StartViewModel StartViewModel) {
        // Registering in slot 6 routes the model's own change notifications to onChangePresenter;
        // a new call replaces the previous model's registration.
        updateRegistration(6, StartViewModel);
        this.mStartViewModel = StartViewModel;
        synchronized(this) {
            // Every group mask also contains 0x40, so a new model re-reads all groups. For
            // example, 0x40 & 0x4c0 is non-zero, so the title is read again.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; each case casts to the type
        // registered there. A true return means flags were set and a rebind is wanted, and ids
        // outside 0 to 9 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeBoolean0((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTrack((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Track>) object, fieldId);
            case 2 :
                return onChangeStintVideo((androidx.databinding.ObservableField<de.solrovik.pdea.carstate.ManagedCarDeviceStatus.ConnectionState>) object, fieldId);
            case 3 :
                return onChangeString3((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeBoolean4((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeBoolean5((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangePresenter((de.solrovik.pdea.ui.start.StartViewModel) object, fieldId);
            case 7 :
                return onChangeString7((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeBoolean8((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeRecording((androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBoolean0(androidx.databinding.ObservableBoolean Boolean, int fieldId) {
        // fieldId 0 denotes a change to the whole observable; any other id sets no bit and returns
        // false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrack(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Track> Track, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStintVideo(androidx.databinding.ObservableField<de.solrovik.pdea.carstate.ManagedCarDeviceStatus.ConnectionState> StintVideo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeString3(androidx.databinding.ObservableField<java.lang.String> String, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBoolean4(androidx.databinding.ObservableBoolean Boolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBoolean5(androidx.databinding.ObservableBoolean Boolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenter(de.solrovik.pdea.ui.start.StartViewModel Presenter, int fieldId) {
        // Only a whole-object change on the model dirties it; notifications for a single property
        // id are ignored and leave the views as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeString7(androidx.databinding.ObservableField<java.lang.String> String, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBoolean8(androidx.databinding.ObservableBoolean Boolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecording(androidx.databinding.ObservableField<de.solrovik.pdea.store.model.Recording> Recording, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during the binding
        // pass sets fresh bits and leads to another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once so the whole pass works on one reference even if
        // setStartViewModel runs meanwhile.
        StartViewModel startViewModel = mStartViewModel;
        // These defaults are what views get when the model or an observable is null: false
        // booleans and null strings, values and listeners.
        boolean startViewModelShowLapReference = false;
        boolean startViewModelShowRaceMode = false;
        boolean NotStartViewModelHasNearbyTracks = false;
        boolean startViewModelRangeCheck = false;
        boolean NotStartViewModelRangeCheck = false;
        boolean startViewModelHasNearbyTracks = false;
        ObservableBoolean showLapReference = null;
        ObservableBoolean showRaceMode = null;
        ObservableBoolean hasNearbyTracks = null;
        ObservableBoolean rangeCheck = null;
        ObservableField<Track> nearbyTrackData = null;
        ObservableField<ConnectionState> connectionStateData = null;
        ObservableField<String> description = null;
        ObservableField<String> title = null;
        ObservableField<Recording> lastRecording = null;
        String startViewModelDescriptionGet = null;
        String startViewModelTitleGet = null;
        String startViewModelHasNearbyTracksText = null;
        ConnectionState startViewModelConnectionStateDataGet = null;
        Recording startViewModelLastRecordingGet = null;
        View.OnClickListener startViewModelTrackClickListener = null;
        View.OnClickListener startViewModelSettingsClickListener = null;
        View.OnLongClickListener startViewModelDevModeLongClickListener = null;
        ClickHandler startViewModelClickHandler = null;
        LongClickHandler startViewModelLongClickHandler = null;

        // 0x7ff spans flags 0 to 10, the bits set outside this method; if none are set, no values
        // are read.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Each group runs when its own bit, the model bit 0x40 or the refresh bit 0x400 is
            // set. For example, a showLapReference change sets only 0x1, and 0x1 & 0x441 is
            // non-zero, so this group and the videoButton update run.
            if ((dirtyFlags & 0x441L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.showLapReference
                        showLapReference = startViewModel.getShowLapReference();
                    }
                    // Re-registering each pass moves the slot-0 listener to whatever observable
                    // the model now returns; with a null model the null value removes the old
                    // listener.
                    updateRegistration(0, showLapReference);


                    if (showLapReference != null) {
                        // read startViewModel.showLapReference.get()
                        startViewModelShowLapReference = showLapReference.get();
                    }
            }
            // Listeners depend only on the model, so only 0x40 or 0x400 refresh them; with a null
            // model they all stay null and the apply step clears the old listeners.
            if ((dirtyFlags & 0x440L) != 0 && startViewModel != null) {
                    startViewModelTrackClickListener = startViewModel.createTrackClickListener();
                    startViewModelDevModeLongClickListener = startViewModel.getDevModeLongClickListener();
                    if (clickHandler == null) {
                        clickHandler = new ClickHandler();
                    }
                    // Inside this block the model is non-null, so setValue returns the handler
                    // itself.
                    startViewModelClickHandler = clickHandler.setValue(startViewModel);
                    if (longClickHandler == null) {
                        longClickHandler = new LongClickHandler();
                    }
                    startViewModelLongClickHandler = longClickHandler.setValue(startViewModel);
                    startViewModelSettingsClickListener = startViewModel.getSettingsClickListener();
            }
            if ((dirtyFlags & 0x442L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.nearbyTrackData
                        nearbyTrackData = startViewModel.getNearbyTrackData();
                    }
                    // Slot 1 is registered even though only the observable itself, not its value,
                    // is passed on to the views below.
                    updateRegistration(1, nearbyTrackData);


                    if (nearbyTrackData != null) {
                        // read startViewModel.nearbyTrackData.get()
                        Track startViewModelNearbyTrackDataGet = nearbyTrackData.get();
                    }
            }
            if ((dirtyFlags & 0x444L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.connectionStateData
                        connectionStateData = startViewModel.getConnectionStateData();
                    }
                    // Slot 2 carries the connection state shown by both start button variants.
                    updateRegistration(2, connectionStateData);


                    if (connectionStateData != null) {
                        // read startViewModel.connectionStateData.get()
                        startViewModelConnectionStateDataGet = connectionStateData.get();
                    }
            }
            if ((dirtyFlags & 0x448L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.description
                        description = startViewModel.getDescription();
                    }
                    // Slot 3 feeds footerText and its visibility.
                    updateRegistration(3, description);


                    if (description != null) {
                        // read startViewModel.description.get()
                        startViewModelDescriptionGet = description.get();
                    }
            }
            if ((dirtyFlags & 0x450L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.showRaceMode
                        showRaceMode = startViewModel.getShowRaceMode();
                    }
                    // Slot 4 feeds the visibility of rightIconButton.
                    updateRegistration(4, showRaceMode);


                    if (showRaceMode != null) {
                        // read startViewModel.showRaceMode.get()
                        startViewModelShowRaceMode = showRaceMode.get();
                    }
            }
            if ((dirtyFlags & 0x460L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.hasNearbyTracks
                        hasNearbyTracks = startViewModel.getHasNearbyTracks();
                    }
                    // Slot 5 drives the title text and the visibility of leftIconButton, the track
                    // list, the no-tracks view and the page indicator.
                    updateRegistration(5, hasNearbyTracks);


                    if (hasNearbyTracks != null) {
                        // read startViewModel.hasNearbyTracks.get()
                        startViewModelHasNearbyTracks = hasNearbyTracks.get();
                    }
                // Records in the local flag copy which branch was taken: 0x1000 (flag 12) for
                // true, 0x800 (flag 11) for false.
                if((dirtyFlags & 0x460L) != 0) {
                    if(startViewModelHasNearbyTracks) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // Picks the title resource from the flag: the nearby-tracks divider string
                    // when true, otherwise the no-tracks-nearby subheadline. With a null model the
                    // flag is false, so the no-tracks text appears.
                    startViewModelHasNearbyTracksText = titleText.getResources().getString(startViewModelHasNearbyTracks
                            ? R.string.Tracks_Tracklist_ByName_Normal_ListDivider_1_TracksNearby
                            : R.string.Drive_NotNearby_SubHeadline_NoTracksNearby);

                    // read !startViewModel.hasNearbyTracks
                    NotStartViewModelHasNearbyTracks = !startViewModelHasNearbyTracks;
            }
            if ((dirtyFlags & 0x4c0L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.title
                        title = startViewModel.getTitle();
                    }
                    // Slot 7 feeds subtitleText.
                    updateRegistration(7, title);


                    if (title != null) {
                        // read startViewModel.title.get()
                        startViewModelTitleGet = title.get();
                    }
            }
            if ((dirtyFlags & 0x540L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.rangeCheck
                        rangeCheck = startViewModel.getRangeCheck();
                    }
                    // Slot 8 decides which of the two start button variants is visible.
                    updateRegistration(8, rangeCheck);


                    if (rangeCheck != null) {
                        // read startViewModel.rangeCheck.get()
                        startViewModelRangeCheck = rangeCheck.get();
                    }
                    // read !startViewModel.rangeCheck
                    NotStartViewModelRangeCheck = !startViewModelRangeCheck;
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    if (startViewModel != null) {
                        // read startViewModel.lastRecording
                        lastRecording = startViewModel.getLastRecording();
                    }
                    // Slot 9 supplies the recording used by lastStintVideo and noTracksView.
                    updateRegistration(9, lastRecording);


                    if (lastRecording != null) {
                        // read startViewModel.lastRecording.get()
                        startViewModelLastRecordingGet = lastRecording.get();
                    }
            }
        }

        // Each apply block uses the same mask as its read block, so a view is touched only when
        // its input was read in this pass. For example, a title change (0x80) updates only
        // subtitleText.
        if ((dirtyFlags & 0x440L) != 0) {

            // One ClickHandler serves six buttons; the model's onClick receives the clicked view.
            this.leftIconButton.setOnClickListener(startViewModelClickHandler);
            this.startButton.setOnClickListener(startViewModelClickHandler);
            this.rightIconButton.setOnClickListener(startViewModelClickHandler);
            this.settingsButton.setOnClickListener(startViewModelClickHandler);
            this.settingsButton.setOnLongClickListener(startViewModelLongClickHandler);
            this.stopButton.setOnClickListener(startViewModelClickHandler);
            this.videoButton.setOnClickListener(startViewModelClickHandler);
            // infoButton uses the model's own settings and dev-mode listeners instead of the
            // shared handlers.
            this.infoButton.setOnClickListener(startViewModelSettingsClickListener);
            this.infoButton.setOnLongClickListener(startViewModelDevModeLongClickListener);
            // Both start button variants share the track click listener created in this pass.
            this.startBtn.setOnClickListener(startViewModelTrackClickListener);
            this.startBtnBasic.setOnClickListener(startViewModelTrackClickListener);
        }
        if ((dirtyFlags & 0x460L) != 0) {

            // A true flag passes through to leftIconButton and pageIndicator, while the title text
            // comes from the resource picked above.
            ViewBindingAdapters.setFadeVisibility(this.leftIconButton, startViewModelHasNearbyTracks);
            TextViewBindingAdapter.setText(this.titleText, startViewModelHasNearbyTracksText);
            ViewBindingAdapters.setVisibleIf(this.trackList, startViewModelHasNearbyTracks);
            ViewBindingAdapters.setVisibleIf(this.noTracksView, NotStartViewModelHasNearbyTracks);
            ViewBindingAdapters.setFadeVisibility(this.pageIndicator, startViewModelHasNearbyTracks);
        }
        // showRaceMode alone controls rightIconButton.
        if ((dirtyFlags & 0x450L) != 0) {

            ViewBindingAdapters.setFadeVisibility(this.rightIconButton, startViewModelShowRaceMode);
        }
        // showLapReference alone controls videoButton.
        if ((dirtyFlags & 0x441L) != 0) {

            ViewBindingAdapters.setFadeVisibility(this.videoButton, startViewModelShowLapReference);
        }
        if ((dirtyFlags & 0x444L) != 0) {

            // Both variants get the same state, so whichever one is visible shows the current
            // connection state; a null model passes null.
            this.startBtn.showState(startViewModelConnectionStateDataGet);
            this.startBtnBasic.showState(startViewModelConnectionStateDataGet);
        }
        if ((dirtyFlags & 0x540L) != 0) {

            // startBtn goes through setStartButtonVisible and startBtnBasic through setVisibleIf,
            // driven by opposite values.
            ViewBindingAdapters.setStartButtonVisible(this.startBtn, NotStartViewModelRangeCheck);
            ViewBindingAdapters.setVisibleIf(this.startBtnBasic, startViewModelRangeCheck);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            // The same recording, possibly null, goes to both the video view and the no-tracks
            // view.
            this.lastStintVideo.playVideo(startViewModelLastRecordingGet);
            this.noTracksView.showLastStint(startViewModelLastRecordingGet);
        }
        if ((dirtyFlags & 0x442L) != 0) {

            // The observable itself, which may be null, is handed to the binder rather than its
            // current value.
            LastStintVideoBinder.bindTrack(this.lastStintVideo, nearbyTrackData);
        }
        if ((dirtyFlags & 0x4c0L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, startViewModelTitleGet);
            // The text gets the current value, and visibility is bound from the observable itself.
            TrackBindings.bindTextVisibility(this.subtitleText, title);
        }
        if ((dirtyFlags & 0x448L) != 0) {

            TextViewBindingAdapter.setText(this.footerText, startViewModelDescriptionGet);
            // Same pairing as the subtitle: value for the text, observable for the visibility.
            TrackBindings.bindTextVisibility(this.footerText, description);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private de.solrovik.pdea.ui.start.StartViewModel value;
        /**
         * Returning null for a null model means the views receive no listener instead of one bound
         * to a missing model.
         */
        public ClickHandler setValue(de.solrovik.pdea.ui.start.StartViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Reads value on each click, so it forwards to whichever model setValue stored last.
            this.value.onClick(arg0); 
        }
    }
    public static class LongClickHandler implements android.view.View.OnLongClickListener{
        private de.solrovik.pdea.ui.start.StartViewModel value;
        public LongClickHandler setValue(de.solrovik.pdea.ui.start.StartViewModel value) {
            this.value = value;
            // Same null rule as ClickHandler.setValue.
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's return value decides whether the long click counts as consumed.
            return this.value.onLongClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): startViewModel.showLapReference
        flag 1 (0x2L): startViewModel.nearbyTrackData
        flag 2 (0x4L): startViewModel.connectionStateData
        flag 3 (0x8L): startViewModel.description
        flag 4 (0x10L): startViewModel.showRaceMode
        flag 5 (0x20L): startViewModel.hasNearbyTracks
        flag 6 (0x40L): startViewModel
        flag 7 (0x80L): startViewModel.title
        flag 8 (0x100L): startViewModel.rangeCheck
        flag 9 (0x200L): startViewModel.lastRecording
        flag 10 (0x400L): null
        flag 11 (0x800L): startViewModel.hasNearbyTracks.get() is false
        flag 12 (0x1000L): startViewModel.hasNearbyTracks.get() is true
    flag mapping end*/
}
