/*
 * Drives a video selection screen's views from two observable models, a playback overlay state and
 * a sync model, through Android data binding. Setters and observable callbacks only record work:
 * each marks a bit in the shared mDirtyFlags mask under the instance lock and asks for a rebind.
 * executeBindings later takes and clears that mask. It reads only the observables whose bit groups
 * are set, re-registers each one so later changes keep arriving in onFieldChange, and pushes the
 * values to views through binding adapters. Bit 27 means rebind everything and belongs to every
 * group mask, which is how invalidateAll refreshes each view.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabItem;
import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.bindings.VideoPlayerBindingAdapters;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel;
import de.solrovik.pdea.ui.sync.SyncViewModel;

/**
 * The public view fields and the mPlayback and mSync models this binding reads are inherited from
 * VideoPlayerBaseBinding, since none are declared in this class.
 */
public class VideoSelectionBinding extends VideoPlayerBaseBinding {
	/**
	 * Null because this layout has no included sub-layouts that need their own binding.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view resource IDs to slots 24 to 42 of the 43-entry array built by mapBindings; slots 0
	 * to 23 are not listed here, yet the constructor still reads them from the same array.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.statusBarPlaceholder, 24);
		sViewsWithIds.put(R.id.title, 25);
		sViewsWithIds.put(R.id.toolbar, 26);
		sViewsWithIds.put(R.id.backgroundImage, 27);
		sViewsWithIds.put(R.id.tabs, 28);
		sViewsWithIds.put(R.id.phoneLibrary, 29);
		sViewsWithIds.put(R.id.externalCamera, 30);
		sViewsWithIds.put(R.id.btnChangeCamera, 31);
		sViewsWithIds.put(R.id.videoTimestamp, 32);
		sViewsWithIds.put(R.id.btnFullscreen, 33);
		sViewsWithIds.put(R.id.headerShadow, 34);
		sViewsWithIds.put(R.id.btnCancel, 35);
		sViewsWithIds.put(R.id.btnSelect, 36);
		sViewsWithIds.put(R.id.wifiName, 37);
		sViewsWithIds.put(R.id.description1, 38);
		sViewsWithIds.put(R.id.description2, 39);
		sViewsWithIds.put(R.id.btnSettings, 40);
		sViewsWithIds.put(R.id.navigationBarPlaceholder, 41);
		sViewsWithIds.put(R.id.notificationContainerSelectVideo, 42);
	}

	// views
	@NonNull
	private final ConstraintLayout mContentLayout;
	/**
	 * Toggled by the sync model's showError flag.
	 */
	@NonNull
	private final FrameLayout mOverlayFrame;
	/**
	 * Fades with the overlay's controls flag, together with seekBar and durationText.
	 */
	@NonNull
	private final View mPlaceholderView;
	/**
	 * Gets true from setVisibleIf exactly when the sync model's autoSync flag is false.
	 */
	@NonNull
	private final PAGTextView mPrimaryText;
	/**
	 * Receives the sync model's file name text.
	 */
	@NonNull
	private final PAGTextView mStatusText;
	/**
	 * Receives the sync model's search query text.
	 */
	@NonNull
	private final PAGTextView mSubtitleText;
	/**
	 * Array slot 0, the layout's root container.
	 */
	@NonNull
	private final ConstraintLayout mRootContainer;
	/**
	 * Bits 0 to 26 match registration slots 0 to 26, and bit 27 requests a full rebind. The field
	 * starts at -1, all bits set, until the constructor's invalidateAll replaces it with bit 27
	 * alone. Bits 28 and 29 are set only on executeBindings' local copy, never on this field.
	 */
	private long mDirtyFlags = -1L;

	public VideoSelectionBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
		// 43 is the size of the binding array, slots 0 to 42, whose entries the private
		// constructor casts into the view fields.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, VideoSelectionBinding.sIncludes, VideoSelectionBinding.sViewsWithIds));
	}

	private VideoSelectionBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
		// Each index must hold a view of the cast type, or construction throws ClassCastException.
		// The 27 equals the number of registration slots, 0 to 26, that updateRegistration and
		// onFieldChange use in this class.
		super(bindingComponent, root, 27, (AppCompatImageView) bindings[27], (PAGButton) bindings[35], (PAGTextView) bindings[31], (ImageView) bindings[33],
				(ImageButton) bindings[8], (PAGButton) bindings[36], (PAGButton) bindings[40], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[23], (PAGTextView) bindings[38], (PAGTextView) bindings[39], (PAGTextView) bindings[18], (VideoPlayerView) bindings[5], (TabItem) bindings[30], (FrameLayout) bindings[21], (RecyclerView) bindings[13], (RecyclerView) bindings[12], (View) bindings[34], (ConstraintLayout) bindings[1], (FrameLayout) bindings[4], (View) bindings[41], (FrameLayout) bindings[42], (TabItem) bindings[29], (AppCompatSeekBar) bindings[10], (PAGTextView) bindings[11], (SeekBar) bindings[20], (PAGTextView) bindings[17], (PAGTextView) bindings[16], (View) bindings[24], (FrameLayout) bindings[6], (PAGTabLayout) bindings[28], (PAGTextView) bindings[25], (PAGToolbar) bindings[26], (PAGTextView) bindings[32], (ConstraintLayout) bindings[22], (PAGTextView) bindings[37]);
		// Tags on the mapped views are reset to null once the binding array exists; videoPlayer
		// alone is given the string "extern" instead.
		this.playButton.setTag(null);
		this.controlsLayout.setTag(null);
		this.rootLayout.setTag(null);
		this.timeText.setTag(null);
		this.videoPlayer.setTag("extern");
		this.videoContainer.setTag(null);
		this.listView.setTag(null);
		this.thumbnailList.setTag(null);
		this.toolbarLayout.setTag(null);
		this.progressContainer.setTag(null);
		// These six views are kept in private fields of this class rather than in the base
		// binding.
		mRootContainer = (ConstraintLayout) bindings[0];
		mRootContainer.setTag(null);
		mOverlayFrame = (FrameLayout) bindings[14];
		mOverlayFrame.setTag(null);
		mContentLayout = (ConstraintLayout) bindings[15];
		mContentLayout.setTag(null);
		mStatusText = (PAGTextView) bindings[19];
		mStatusText.setTag(null);
		mSubtitleText = (PAGTextView) bindings[3];
		mSubtitleText.setTag(null);
		mPlaceholderView = (View) bindings[7];
		mPlaceholderView.setTag(null);
		mPrimaryText = (PAGTextView) bindings[9];
		mPrimaryText.setTag(null);
		this.seekBar.setTag(null);
		this.durationText.setTag(null);
		this.volumeBar.setTag(null);
		this.labelOne.setTag(null);
		this.labelTwo.setTag(null);
		this.footerFrame.setTag(null);
		this.footerLayout.setTag(null);
		// setRootTag ties the root view to this binding; invalidateAll then marks bit 27 and
		// schedules the first executeBindings, so every view gets an initial value.
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * True while any bit is set; because executeBindings clears the field at its start, this turns
	 * false as soon as a pass begins.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.mDirtyFlags != 0L) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 134217728L;
		}
		super.requestRebind();
	}

	/**
	 * Slot 0 holds the sync model's showProgress flag. Property id 0 means the whole observable
	 * changed, which ObservableBoolean, ObservableInt, ObservableLong and ObservableField report
	 * on each set. On it bit 0 is marked and true is returned so a rebind follows; any other id
	 * returns false and changes nothing. Each handler below repeats this with its own bit.
	 */
	private boolean onChangeConnectionState(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 1 holds the sync model's showLoading flag, which toggles mContentLayout.
	 */
	private boolean onChangeTitle(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 2L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 2 holds the sync model's errorMessage field, handed to videoPlayer along with
	 * recordingEnd.
	 */
	private boolean onChangeSubtitle(@Nullable final ObservableField<String> observableField, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 4L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 3 holds the sync model's currentTime, which sets the player's playback position.
	 */
	private boolean onChangeDuration(@Nullable final ObservableField<Long> observableField, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 8L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 4 holds the sync model's loadingMovies flag, which toggles progressContainer.
	 */
	private boolean onChangeProgressValue(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 16L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 5 holds the sync model's recordingEnd, used for the video source and for seekBar's
	 * maximum.
	 */
	private boolean onChangeClickListener(@Nullable final androidx.databinding.ObservableLong observableValue, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 32L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 6 holds the overlay's visible flag; bit 64 belongs to the mask that recomputes the play
	 * button's fade visibility.
	 */
	private boolean onChangeTimestamp(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 64;
		}
		return true;
	}

	/**
	 * Slot 7 holds the sync model's showError flag.
	 */
	private boolean onChangeSelected(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 128;
		}
		return true;
	}

	private boolean onChangeAnalysisModel(final AnalysisViewModel analysisViewModel, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 256;
		}
		return true;
	}

	/**
	 * Slot 9 holds the sync model's sizeText, written to timeText.
	 */
	private boolean onChangeDescription1(@Nullable final ObservableField<String> observableField, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 512;
		}
		return true;
	}

	/**
	 * Slot 10 holds the sync model's recordingStart, which sets seekBar's progress.
	 */
	private boolean onChangeCommand(@Nullable final androidx.databinding.ObservableLong observableValue, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 1024;
		}
		return true;
	}

	/**
	 * Slot 11 holds the sync model's currentSizeText, written to labelOne.
	 */
	private boolean onChangeWifiName(@Nullable final ObservableField<String> observableField, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 2048;
		}
		return true;
	}

	/**
	 * Slot 12 holds the overlay model itself, registered by setPlayback; bit 4096 is in all four
	 * overlay-driven masks.
	 */
	private boolean onChangeVideoData(final OverlayStateViewModel overlayStateViewModel, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 4096;
		}
		return true;
	}

	/**
	 * Slot 13 holds the overlay's controls flag.
	 */
	private boolean onChangeVisibility(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 8192;
		}
		return true;
	}

	/**
	 * Slot 14 holds the sync model's canRecord flag, which toggles videoContainer.
	 */
	private boolean onChangeRecordingState(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 16384;
		}
		return true;
	}

	/**
	 * Slot 15 holds the overlay's loading flag, which fades footerFrame.
	 */
	private boolean onChangeHeaderState(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 32768;
		}
		return true;
	}

	/**
	 * Slot 16 holds the sync model's search query text.
	 */
	private boolean onChangeFooter(@Nullable final ObservableField<String> observableField, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 65536;
		}
		return true;
	}

	/**
	 * Slot 17 holds the sync model's file name text.
	 */
	private boolean onChangeDescriptionText(@Nullable final ObservableField<String> observableField, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 131072;
		}
		return true;
	}

	/**
	 * Slot 18 holds the sync model's autoSync flag; bit 262144 is in both the mPrimaryText mask
	 * and the play button visibility mask.
	 */
	private boolean onChangeVisibleFlag(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 262144;
		}
		return true;
	}

	/**
	 * Slot 19 holds the sync model's showControls flag, which toggles controlsLayout.
	 */
	private boolean onChangeLoadingState(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 524288;
		}
		return true;
	}

	/**
	 * Slot 20 holds the sync model's showEmpty flag, which sets listView and thumbnailList to
	 * opposite values.
	 */
	private boolean onChangeEnabled(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 1048576;
		}
		return true;
	}

	/**
	 * Slot 21 holds the overlay's playing flag, which chooses the play or pause icon.
	 */
	private boolean onChangeMuteState(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 2097152;
		}
		return true;
	}

	/**
	 * Slot 22 holds the sync model's progressText, written to labelTwo.
	 */
	private boolean onChangeLabelText(@Nullable final ObservableField<String> observableField, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 4194304;
		}
		return true;
	}

	/**
	 * Slot 23 holds the sync model's progressValue, applied to volumeBar.
	 */
	private boolean onChangeCounter(@Nullable final ObservableInt observableInt, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 8388608L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 24 holds the sync model's playing flag, which toggles toolbarLayout.
	 */
	private boolean onChangeBadge(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 16777216;
		}
		return true;
	}

	/**
	 * Slot 25 holds the sync model itself, registered by setSync; bit 33554432 is part of every
	 * sync-driven mask.
	 */
	private boolean onChangeSyncViewModel(final SyncViewModel syncViewModel, final int i) {
		if (i != 0) {
			return false;
		}
		synchronized (this) {
			mDirtyFlags |= 33554432;
		}
		return true;
	}

	/**
	 * Slot 26 holds the sync model's hasVideo flag, which toggles footerLayout.
	 */
	private boolean onChangeCameraState(@Nullable final ObservableBoolean observableBoolean, final int i) {
		if (i == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 67108864L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Called when a registered observable changes: i is the registration slot, o the observable
	 * and i2 the property id. Each slot goes to the handler whose cast matches what
	 * executeBindings registers there; an unknown slot returns false, so no rebind is requested.
	 */
	@Override
	protected boolean onFieldChange(final int i, final Object o, final int i2) {
		switch (i) {
			case 26: {
				return this.onChangeCameraState((ObservableBoolean) o, i2);
			}
			case 25: {
				return this.onChangeSyncViewModel((SyncViewModel) o, i2);
			}
			case 24: {
				return this.onChangeBadge((ObservableBoolean) o, i2);
			}
			case 23: {
				return this.onChangeCounter((ObservableInt) o, i2);
			}
			case 22: {
				return this.onChangeLabelText((ObservableField<String>) o, i2);
			}
			case 21: {
				return this.onChangeMuteState((ObservableBoolean) o, i2);
			}
			case 20: {
				return this.onChangeEnabled((ObservableBoolean) o, i2);
			}
			case 19: {
				return this.onChangeLoadingState((ObservableBoolean) o, i2);
			}
			case 18: {
				return this.onChangeVisibleFlag((ObservableBoolean) o, i2);
			}
			case 17: {
				return this.onChangeDescriptionText((ObservableField<String>) o, i2);
			}
			case 16: {
				return this.onChangeFooter((ObservableField<String>) o, i2);
			}
			case 15: {
				return this.onChangeHeaderState((ObservableBoolean) o, i2);
			}
			case 14: {
				return this.onChangeRecordingState((ObservableBoolean) o, i2);
			}
			case 13: {
				return this.onChangeVisibility((ObservableBoolean) o, i2);
			}
			case 12: {
				return this.onChangeVideoData((OverlayStateViewModel) o, i2);
			}
			case 11: {
				return this.onChangeWifiName((ObservableField<String>) o, i2);
			}
			case 10: {
				return this.onChangeCommand((androidx.databinding.ObservableLong) o, i2);
			}
			case 9: {
				return this.onChangeDescription1((ObservableField<String>) o, i2);
			}
			case 8: {
				return this.onChangeAnalysisModel((AnalysisViewModel) o, i2);
			}
			case 7: {
				return this.onChangeSelected((ObservableBoolean) o, i2);
			}
			case 6: {
				return this.onChangeTimestamp((ObservableBoolean) o, i2);
			}
			case 5: {
				return this.onChangeClickListener((androidx.databinding.ObservableLong) o, i2);
			}
			case 4: {
				return this.onChangeProgressValue((ObservableBoolean) o, i2);
			}
			case 3: {
				return this.onChangeDuration((ObservableField<Long>) o, i2);
			}
			case 2: {
				return this.onChangeSubtitle((ObservableField<String>) o, i2);
			}
			case 1: {
				return this.onChangeTitle((ObservableBoolean) o, i2);
			}
			case 0: {
				return this.onChangeConnectionState((ObservableBoolean) o, i2);
			}
			default:
				return false;
		}
	}

	@Override
	public void setAnalysis(@Nullable final AnalysisViewModel analysisViewModel) {
	}

	@Override
	public void setPlayback(@Nullable final OverlayStateViewModel playbackState) {
		// updateRegistration moves slot 12's listener from the old model to this one, or removes
		// it on null. Bit 0x1000 is in the controls, loading, playing and visibility masks, so
		// every overlay-driven view is recomputed on the requested rebind.
		this.updateRegistration(12, playbackState);
		this.mPlayback = playbackState;
		synchronized (this) {
			this.mDirtyFlags |= 0x1000L;
		}
		this.notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public void setSync(@Nullable final SyncViewModel syncState) {
		// Same pattern on slot 25; bit 0x2000000 is in every sync-driven mask and in the play
		// button visibility mask, so a new sync model refreshes each view that reads it.
		this.updateRegistration(25, syncState);
		this.mSync = syncState;
		synchronized (this) {
			this.mDirtyFlags |= 0x2000000L;
		}
		this.notifyPropertyChanged(7);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		// The mask is copied and cleared inside the lock, so a change that lands while views are
		// being updated sets a fresh bit and triggers another pass instead of being lost.
		long dirtyFlags = 0L;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		OverlayStateViewModel overlayState = this.mPlayback;
		SyncViewModel sync = this.mSync;
		// These stay false when the overlay model or one of its flags is null, and the
		// overlay-driven views then receive false.
		boolean overlayVisible = false;
		boolean controlsVisible = false;
		boolean playingFlag = false;
		boolean loadingVisible = false;
		// This outer mask is the union of the four overlay group masks below, so passing it is
		// required for any of them to run.
		if ((dirtyFlags & 0xA24B040L) != 0x0L) {
			// Bits 6, 12, 18, 25 and 27: the play button's visibility also depends on autoSync
			// from the sync model, so changes on either side land here.
			if ((dirtyFlags & 0xA041040L) != 0x0L) {
				ObservableBoolean visibleFlag = null;
				if (overlayState != null) {
					visibleFlag = overlayState.getVisibleFlag();
				}
				// Registering on every read keeps slot 6 attached to whatever flag object the
				// current overlay returns; a null argument removes the listener.
				updateRegistration(6, visibleFlag);
				if (visibleFlag != null) {
					overlayVisible = visibleFlag.get();
				}
				// the auto sync flag is only needed while the overlay is visible
				if (overlayVisible) {
					// Bit 29 exists only in this local copy; it makes the block after the sync
					// reads fetch autoSync even when bit 18 was clean and the sync group skipped
					// it.
					dirtyFlags |= 0x20000000L;
				} else {
					dirtyFlags |= 0x10000000L;
				}
			}
			// Bits 12, 13 and 27: a new overlay, a change to its controls flag, or a full rebind.
			if ((dirtyFlags & 0x8003000L) != 0x0L) {
				ObservableBoolean controlsFlag = null;
				if (overlayState != null) {
					controlsFlag = overlayState.getControlsFlag();
				}
				updateRegistration(13, controlsFlag);
				if (controlsFlag != null) {
					controlsVisible = controlsFlag.get();
				}
			}
			// Bits 12, 15 and 27, for the overlay's loading flag.
			if ((dirtyFlags & 0x8009000L) != 0x0L) {
				ObservableBoolean loadingFlag = null;
				if (overlayState != null) {
					loadingFlag = overlayState.getLoadingFlag();
				}
				updateRegistration(15, loadingFlag);
				if (loadingFlag != null) {
					loadingVisible = loadingFlag.get();
				}
			}
			// Bits 12, 21 and 27, for the overlay's playing flag.
			if ((dirtyFlags & 0x8201000L) != 0x0L) {
				ObservableBoolean playbackActive = null;
				if (overlayState != null) {
					playbackActive = overlayState.getPlayingFlag();
				}
				updateRegistration(21, playbackActive);
				if (playbackActive != null) {
					playingFlag = playbackActive.get();
				}
			}
		}
		// Sync-side defaults used when the sync model or one of its fields is null: false flags,
		// null text, zero progress.
		ObservableField<String> errorMessageField = null;
		androidx.databinding.ObservableLong recording = null;
		androidx.databinding.ObservableLong recordingStart = null;
		ObservableBoolean autoSyncFlag = null;
		boolean showProgress = false;
		boolean showLoading = false;
		Long currentTime = null;
		boolean loadingMovies = false;
		boolean showError = false;
		String sizeText = null;
		String currentSizeText = null;
		boolean canRecord = false;
		String searchQuery = null;
		String fileNameText = null;
		boolean autoSync = false;
		boolean noAutoSync = false;
		boolean showControls = false;
		boolean showEmpty = false;
		boolean notEmpty = false;
		String progressText = null;
		int progressValue = 0;
		boolean playing = false;
		boolean showFooter = false;
		// Union of the sync group masks. Each inner mask is the slot's own bit, plus bit 25 for a
		// new sync model and bit 27 for a full rebind; for example 0xA000001 covers slot 0.
		if ((dirtyFlags & 0xFDF4EBFL) != 0x0L) {
			if ((dirtyFlags & 0xA000001L) != 0x0L) {
				ObservableBoolean showProgressFlag = null;
				if (sync != null) {
					showProgressFlag = sync.getShowProgress();
				}
				updateRegistration(0, showProgressFlag);
				if (showProgressFlag != null) {
					showProgress = showProgressFlag.get();
				}
			}
			if ((dirtyFlags & 0xA000002L) != 0x0L) {
				ObservableBoolean showLoadingFlag = null;
				if (sync != null) {
					showLoadingFlag = sync.getShowLoading();
				}
				updateRegistration(1, showLoadingFlag);
				if (showLoadingFlag != null) {
					showLoading = showLoadingFlag.get();
				}
			}
			// The errorMessage and recordingEnd objects themselves, not their values, are passed
			// on to the player adapter and to seekBar below, so both are fetched and registered
			// together.
			if ((dirtyFlags & 0xA000024L) != 0x0L) {
				if (sync != null) {
					errorMessageField = sync.getErrorMessage();
					recording = sync.getRecordingEnd();
				}
				updateRegistration(2, errorMessageField);
				updateRegistration(5, recording);
				if ((dirtyFlags & 0xA000004L) != 0x0L && errorMessageField != null) {
					errorMessageField.get();
				}
				if ((dirtyFlags & 0xA000020L) != 0x0L && recording != null) {
					recording.get();
				}
			}
			if ((dirtyFlags & 0xA000008L) != 0x0L) {
				ObservableField<Long> currentTimeField = null;
				if (sync != null) {
					currentTimeField = sync.getCurrentTime();
				}
				updateRegistration(3, currentTimeField);
				if (currentTimeField != null) {
					currentTime = currentTimeField.get();
				}
			}
			if ((dirtyFlags & 0xA000010L) != 0x0L) {
				ObservableBoolean loadingMoviesFlag = null;
				if (sync != null) {
					loadingMoviesFlag = sync.getLoadingMovies();
				}
				updateRegistration(4, loadingMoviesFlag);
				if (loadingMoviesFlag != null) {
					loadingMovies = loadingMoviesFlag.get();
				}
			}
			if ((dirtyFlags & 0xA000080L) != 0x0L) {
				ObservableBoolean showErrorFlag = null;
				if (sync != null) {
					showErrorFlag = sync.getShowError();
				}
				updateRegistration(7, showErrorFlag);
				if (showErrorFlag != null) {
					showError = showErrorFlag.get();
				}
			}
			if ((dirtyFlags & 0xA000200L) != 0x0L) {
				ObservableField<String> sizeTextField = null;
				if (sync != null) {
					sizeTextField = sync.getSizeText();
				}
				updateRegistration(9, sizeTextField);
				if (sizeTextField != null) {
					sizeText = sizeTextField.get();
				}
			}
			if ((dirtyFlags & 0xA000400L) != 0x0L) {
				if (sync != null) {
					recordingStart = sync.getRecordingStart();
				}
				updateRegistration(10, recordingStart);
				if (recordingStart != null) {
					recordingStart.get();
				}
			}
			if ((dirtyFlags & 0xA000800L) != 0x0L) {
				ObservableField<String> currentSizeTextField = null;
				if (sync != null) {
					currentSizeTextField = sync.getCurrentSizeText();
				}
				updateRegistration(11, currentSizeTextField);
				if (currentSizeTextField != null) {
					currentSizeText = currentSizeTextField.get();
				}
			}
			if ((dirtyFlags & 0xA004000L) != 0x0L) {
				ObservableBoolean canRecordFlag = null;
				if (sync != null) {
					canRecordFlag = sync.getCanRecord();
				}
				updateRegistration(14, canRecordFlag);
				if (canRecordFlag != null) {
					canRecord = canRecordFlag.get();
				}
			}
			if ((dirtyFlags & 0xA010000L) != 0x0L) {
				ObservableField<String> searchQueryField = null;
				if (sync != null) {
					searchQueryField = sync.getSearchQuery();
				}
				updateRegistration(16, searchQueryField);
				if (searchQueryField != null) {
					searchQuery = searchQueryField.get();
				}
			}
			if ((dirtyFlags & 0xA020000L) != 0x0L) {
				ObservableField<String> fileNameTextField = null;
				if (sync != null) {
					fileNameTextField = sync.getFileNameText();
				}
				updateRegistration(17, fileNameTextField);
				if (fileNameTextField != null) {
					fileNameText = fileNameTextField.get();
				}
			}
			if ((dirtyFlags & 0xA040000L) != 0x0L) {
				if (sync != null) {
					autoSyncFlag = sync.getAutoSync();
				}
				updateRegistration(18, autoSyncFlag);
				if (autoSyncFlag != null) {
					autoSync = autoSyncFlag.get();
				}
				// A null sync model leaves autoSync false, so noAutoSync becomes true and
				// mPrimaryText receives true.
				noAutoSync = !autoSync;
			}
			if ((dirtyFlags & 0xA080000L) != 0x0L) {
				ObservableBoolean showControlsFlag = null;
				if (sync != null) {
					showControlsFlag = sync.getShowControls();
				}
				updateRegistration(19, showControlsFlag);
				if (showControlsFlag != null) {
					showControls = showControlsFlag.get();
				}
			}
			if ((dirtyFlags & 0xA100000L) != 0x0L) {
				ObservableBoolean showEmptyFlag = null;
				if (sync != null) {
					showEmptyFlag = sync.getShowEmpty();
				}
				updateRegistration(20, showEmptyFlag);
				if (showEmptyFlag != null) {
					showEmpty = showEmptyFlag.get();
				}
				// Same shape: with no sync model showEmpty is false and notEmpty true, so
				// thumbnailList is the list that receives true.
				notEmpty = !showEmpty;
			}
			if ((dirtyFlags & 0xA400000L) != 0x0L) {
				ObservableField<String> progressTextField = null;
				if (sync != null) {
					progressTextField = sync.getProgressText();
				}
				updateRegistration(22, progressTextField);
				if (progressTextField != null) {
					progressText = progressTextField.get();
				}
			}
			if ((dirtyFlags & 0xA800000L) != 0x0L) {
				ObservableInt progressObservable = null;
				if (sync != null) {
					progressObservable = sync.getProgressValue();
				}
				updateRegistration(23, progressObservable);
				if (progressObservable != null) {
					progressValue = progressObservable.get();
				}
			}
			// Bits 24, 25 and 27.
			if ((dirtyFlags & 0xB000000L) != 0x0L) {
				ObservableBoolean playingObservable = null;
				if (sync != null) {
					playingObservable = sync.getPlaying();
				}
				updateRegistration(24, playingObservable);
				if (playingObservable != null) {
					playing = playingObservable.get();
				}
			}
			// Bits 25, 26 and 27; slot 26's hasVideo flag decides footerLayout.
			if ((dirtyFlags & 0xE000000L) != 0x0L) {
				ObservableBoolean showFooterFlag = null;
				if (sync != null) {
					showFooterFlag = sync.getHasVideo();
				}
				updateRegistration(26, showFooterFlag);
				if (showFooterFlag != null) {
					showFooter = showFooterFlag.get();
				}
			}
		}

		// Reached only when the overlay is visible; with a null sync model autoSyncFlag is null as
		// well, so autoSync stays false.
		if ((dirtyFlags & 0x20000000L) != 0x0L) {
			ObservableBoolean autoSyncValue = sync != null ? sync.getAutoSync() : autoSyncFlag;
			updateRegistration(18, autoSyncValue);
			if (autoSyncValue != null) {
				autoSync = autoSyncValue.get();
			}
		}

		final long visibleDirty = dirtyFlags & 0xA041040L;
		// Worked example: overlay visible with autoSync true gives true; overlay visible with
		// autoSync false, or overlay hidden, gives false. The value is only applied when the
		// visibility group is dirty.
		boolean fadeVisible = (visibleDirty != 0L && overlayVisible) ? autoSync : false;

		if (visibleDirty != 0L) {
			ViewBindingAdapters.setFadeVisibility(this.playButton, fadeVisible);
		}

		if ((dirtyFlags & 0x8201000L) != 0x0L) {
			// Bits 12, 21 and 27, so the icon follows the overlay's playing flag; with no overlay
			// it receives false.
			ViewBindingAdapters.setPlayPauseIcon(this.playButton, playingFlag, null);
		}

		if ((dirtyFlags & 0xA080000L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.controlsLayout, showControls);
		}

		if ((dirtyFlags & 0xA000001L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.rootLayout, showProgress);
		}

		if ((dirtyFlags & 0xA000200L) != 0x0L) {
			TextViewBindingAdapter.setText(this.timeText, sizeText);
		}

		if ((dirtyFlags & 0xA000008L) != 0x0L) {
			// currentTime stays null when the sync model or its field is null, and the adapter is
			// given that null.
			VideoPlayerBindingAdapters.setPlaybackPosition(this.videoPlayer, currentTime);
		}

		if ((dirtyFlags & 0xA000024L) != 0x0L) {
			VideoPlayerBindingAdapters.setVideoUriWithStart(this.videoPlayer, errorMessageField, recording);
		}

		if ((dirtyFlags & 0xA004000L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.videoContainer, canRecord);
		}

		if ((dirtyFlags & 0xA100000L) != 0x0L) {
			// The two lists get opposite values, so exactly one of them receives true on each
			// pass.
			ViewBindingAdapters.setVisibleIf(this.listView, showEmpty);
			ViewBindingAdapters.setVisibleIf(this.thumbnailList, notEmpty);
		}

		if ((dirtyFlags & 0xB000000L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.toolbarLayout, playing);
		}

		if ((dirtyFlags & 0xA000010L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.progressContainer, loadingMovies);
		}

		if ((dirtyFlags & 0xA000080L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.mOverlayFrame, showError);
		}

		if ((dirtyFlags & 0xA000002L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.mContentLayout, showLoading);
		}

		if ((dirtyFlags & 0xA020000L) != 0x0L) {
			TextViewBindingAdapter.setText(this.mStatusText, fileNameText);
		}

		if ((dirtyFlags & 0xA010000L) != 0x0L) {
			TextViewBindingAdapter.setText(this.mSubtitleText, searchQuery);
		}

		if ((dirtyFlags & 0x8003000L) != 0x0L) {
			// All three views share the overlay's controls flag and change together.
			ViewBindingAdapters.setFadeVisibility(this.mPlaceholderView, controlsVisible);
			ViewBindingAdapters.setFadeVisibility(this.seekBar, controlsVisible);
			ViewBindingAdapters.setFadeVisibility(this.durationText, controlsVisible);
		}

		if ((dirtyFlags & 0xA040000L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.mPrimaryText, noAutoSync);
		}

		if ((dirtyFlags & 0xA000020L) != 0x0L) {
			// seekBar's maximum comes from recordingEnd and its progress from recordingStart, each
			// refreshed only when its own slot, bit 25 or bit 27 is dirty.
			VideoPlayerBindingAdapters.setMaxFromLong(this.seekBar, recording);
		}

		if ((dirtyFlags & 0xA000400L) != 0x0L) {
			VideoPlayerBindingAdapters.setProgressFromLong(this.seekBar, recordingStart);
		}

		if ((dirtyFlags & 0xA800000L) != 0x0L) {
			// With no sync model the progress value stays at 0.
			SeekBarBindingAdapter.setProgress(this.volumeBar, progressValue);
		}

		if ((dirtyFlags & 0xA000800L) != 0x0L) {
			TextViewBindingAdapter.setText(this.labelOne, currentSizeText);
		}

		if ((dirtyFlags & 0xA400000L) != 0x0L) {
			TextViewBindingAdapter.setText(this.labelTwo, progressText);
		}

		if ((dirtyFlags & 0x8009000L) != 0x0L) {
			ViewBindingAdapters.setFadeVisibility(this.footerFrame, loadingVisible);
		}

		if ((dirtyFlags & 0xE000000L) != 0x0L) {
			ViewBindingAdapters.setVisibleIf(this.footerLayout, showFooter);
		}

	}
}
