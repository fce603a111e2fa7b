/*
 * Binds a TrackDetailViewModel to the track detail screen by keeping the laid-out views, watching
 * the model's observable flags and strings, and on each pass setting view visibility, the track
 * name text and two click listeners. An observable change reaches onFieldChange, which only ORs
 * one bit into mDirtyFlags and returns true so the base class schedules a rebind. executeBindings
 * later takes and clears those bits under the lock, re-reads and re-registers each observable
 * whose bit (or the model bit 0x10000, or the full-rebind bit 0x20000) is set, derives combined
 * values, and updates only the views whose inputs changed. The constructor must end with
 * invalidateAll, because the click listeners are attached only on a full rebind. Clicks come back
 * through onItemClick, which reads the current model at click time.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;

/**
 * Concrete binding for the track detail layout: the superclass receives the named views such as
 * poiView, while this class adds the root, one unnamed text view, the dirty-flag state and the
 * click dispatch.
 */
public class TrackDetailBinding2 extends TrackDetailBinding implements PositionClickListener.ClickCallback {
    /**
     * No included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 30–59 of the bindings array for views that are located by id and
     * carry no bound expression; slots 0–29 are the views that mapBindings finds by their binding
     * tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slot 0 of the bindings array, the layout root; its tag is cleared in the constructor before
     * setRootTag runs.
     */
    @NonNull
    private final ConstraintLayout mRoot;
    /**
     * Slot 17 of the bindings array; its visibility follows trackDetail.selected.
     */
    @NonNull
    private final PAGTextView mTextView;
    /**
     * Built with id 2 and attached to tertiaryButton, but only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallbackTwo;
    /**
     * Built with id 1 and attached to iconImage, but only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallbackOne;
    /**
     * Bits 0x1–0x8000 belong to observable slots 0–15 (slot n sets 1 << n, so slot 12 sets
     * 0x1000), 0x10000 to the model itself and 0x20000 to a full rebind. Starting at -1 keeps
     * hasPendingBindings true until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    static {
        // Filled once when the class loads; mapBindings uses it to place each listed view in its
        // slot, so every slot number must be unique and below the 60 slots requested in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarPlaceholder, 30);
        sViewsWithIds.put(R.id.toolbar, 31);
        sViewsWithIds.put(R.id.trackDetailMain, 32);
        sViewsWithIds.put(R.id.mapView, 33);
        sViewsWithIds.put(R.id.seeMoreButton, 34);
        sViewsWithIds.put(R.id.seeMoreLayout, 35);
        sViewsWithIds.put(R.id.seeMoreText, 36);
        sViewsWithIds.put(R.id.trackNameLayout, 37);
        sViewsWithIds.put(R.id.line1, 38);
        sViewsWithIds.put(R.id.callImage, 39);
        sViewsWithIds.put(R.id.callLabel, 40);
        sViewsWithIds.put(R.id.websiteImage, 41);
        sViewsWithIds.put(R.id.websiteLabel, 42);
        sViewsWithIds.put(R.id.toMapButton, 43);
        sViewsWithIds.put(R.id.loadingAddress, 44);
        sViewsWithIds.put(R.id.addressInnerLayout, 45);
        sViewsWithIds.put(R.id.poiIcon, 46);
        sViewsWithIds.put(R.id.address, 47);
        sViewsWithIds.put(R.id.distanceToTrackIcon, 48);
        sViewsWithIds.put(R.id.distanceToTrack, 49);
        sViewsWithIds.put(R.id.arrow1, 50);
        sViewsWithIds.put(R.id.line3, 51);
        sViewsWithIds.put(R.id.experienceText, 52);
        sViewsWithIds.put(R.id.loadingPOIs, 53);
        sViewsWithIds.put(R.id.exportDeleteLayout, 54);
        sViewsWithIds.put(R.id.exportTrackButton, 55);
        sViewsWithIds.put(R.id.line9, 56);
        sViewsWithIds.put(R.id.deleteTrackButton, 57);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 58);
        sViewsWithIds.put(R.id.notificationContainer, 59);
    }

    public TrackDetailBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans root once for 60 slots (0–59), enough for the highest slot, 59, in sViewsWithIds,
        // and passes the filled array to the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }

    private TrackDetailBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the count of observable slots this binding registers, ids 0–16, matching the cases
        // in onFieldChange. The casts must follow the superclass parameter order; a slot holding a
        // different view type fails here with ClassCastException.
        super(bindingComponent, root, 17
                , (PAGTextView) bindings[47]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[45]
                , (android.widget.ImageView) bindings[50]
                , (de.solrovik.pdea.ui.basic.view.pinnedSectionList.POIView) bindings[22]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (android.widget.ImageView) bindings[39]
                , (PAGTextView) bindings[40]
                , (PAGButton) bindings[57]
                , (PAGTextView) bindings[49]
                , (android.widget.ImageView) bindings[48]
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.ImageButton) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (PAGTextView) bindings[52]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
                , (PAGButton) bindings[55]
                , (de.solrovik.pdea.ui.basic.view.pinnedSectionList.POIView) bindings[18]
                , (PAGButton) bindings[12]
                , (android.view.View) bindings[38]
                , (android.view.View) bindings[21]
                , (android.view.View) bindings[9]
                , (android.view.View) bindings[51]
                , (android.view.View) bindings[13]
                , (android.view.View) bindings[15]
                , (android.view.View) bindings[19]
                , (android.view.View) bindings[23]
                , (android.view.View) bindings[25]
                , (android.view.View) bindings[27]
                , (android.view.View) bindings[56]
                , (androidx.core.widget.ContentLoadingProgressBar) bindings[44]
                , (androidx.core.widget.ContentLoadingProgressBar) bindings[53]
                , (de.solrovik.pdea.ui.basic.view.MapView) bindings[33]
                , (PAGTextView) bindings[24]
                , (android.view.View) bindings[58]
                , (PAGTextView) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (android.widget.FrameLayout) bindings[59]
                , (android.widget.ImageView) bindings[46]
                , (de.solrovik.pdea.ui.track.detail.RecordingDiagram) bindings[26]
                , (de.solrovik.pdea.ui.basic.view.pinnedSectionList.POIView) bindings[20]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
                , (PAGTextView) bindings[36]
                , (de.solrovik.pdea.ui.settings.views.ArrowListItem) bindings[28]
                , (android.view.View) bindings[30]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
                , (com.garnorex.toolkit.PAGToolbar) bindings[31]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
                , (PAGTextView) bindings[2]
                , (PAGEditText) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
                , (PAGTextView) bindings[5]
                , (android.view.View) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (android.widget.ImageView) bindings[41]
                , (PAGTextView) bindings[42]
        );
        // mapBindings has already located these views by their binding tag, so the tag is reset to
        // null; views found through sViewsWithIds are not touched here.
        this.poiView.setTag(null);
        this.contentLayout.setTag(null);
        this.closeButton.setTag(null);
        this.editNameButton.setTag(null);
        this.iconImage.setTag(null);
        this.leftLayout.setTag(null);
        this.poiDetailView.setTag(null);
        this.tertiaryButton.setTag(null);
        this.separator1.setTag(null);
        this.separator2.setTag(null);
        this.separator3.setTag(null);
        this.separator4.setTag(null);
        this.separator5.setTag(null);
        this.separator6.setTag(null);
        this.separator7.setTag(null);
        this.separator8.setTag(null);
        // Root and slot 17 are kept in this class's own fields, so they are assigned after the
        // super call.
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        // Slot 17 is one of the tagged views but is not passed to the superclass, so it gets its
        // own field here.
        this.mTextView = (PAGTextView) bindings[17];
        this.mTextView.setTag(null);
        this.statusText.setTag(null);
        this.distanceToTrack.setTag(null);
        this.bottombar.setTag(null);
        this.recordingDiagram.setTag(null);
        this.secondaryPoiView.setTag(null);
        this.arrowItem.setTag(null);
        this.overlayLayout.setTag(null);
        this.trackName.setTag(null);
        this.trackNameEditText.setTag(null);
        this.hintText.setTag(null);
        this.spacerView.setTag(null);
        this.container.setTag(null);
        // Stores this binding on the root view's tag so the binding can later be retrieved from
        // the view.
        setRootTag(root);
        // listeners
        mCallbackTwo = new PositionClickListener(this, 2);
        // Both listeners must exist before invalidateAll, because the pass it requests attaches
        // them at the 0x20000 step of executeBindings.
        mCallbackOne = new PositionClickListener(this, 1);
        // Replaces the initial -1 with only the full-rebind bit and schedules the first
        // executeBindings, which reads every observable.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that every writer of mDirtyFlags takes; any nonzero bit counts,
        // including the full-rebind bit.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0–15 for the
        // model's observables and 16 for the model. True lets the base class schedule a rebind; an
        // id outside 0–16 falls through to false and is ignored.
        switch (localFieldId) {
            case 0:
                // Each case casts to the type registered in that slot, so slot numbers here and in
                // executeBindings must stay in step.
                return onChangeFlag0001((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeFlag0002((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeFlag0004((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeFlag0008((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4:
                return onChangeFlag0010((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeFlag0020((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onChangeFlag0040((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7:
                return onChangeFlag0080((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8:
                return onChangeFlag0100((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9:
                return onChangeFlag0200((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10:
                return onChangeFlag0400((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11:
                return onChangeFlag0800((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12:
                return onChangeFlag1000((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13:
                return onChangeFlag2000((androidx.databinding.ObservableBoolean) object, fieldId);
            case 14:
                return onChangeFlag4000((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15:
                return onChangeFlag8000((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16:
                return onChangeViewModel((TrackDetailViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Reached when the model itself notifies. Only fieldId 0, a whole-object change, sets 0x10000;
     * that bit lies in every read mask (0x3xxxx) of executeBindings, so all observables are read
     * again. Other field ids return false.
     */
    private boolean onChangeViewModel(TrackDetailViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11, hasValidLaps: bit 1 << 11 = 0x800, which drives poiView and separator6.
     */
    private boolean onChangeFlag0800(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7, hasLaps: bit 0x80 is also in the loading mask 0x30082, so separator2 and spacerView
     * are recomputed as well as contentLayout.
     */
    private boolean onChangeFlag0080(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13, showMarkers: bit 0x2000 lies in masks 0x32000, 0x36200 and 0x32400, so it affects
     * overlayLayout, trackNameEditText, editNameButton and hintText.
     */
    private boolean onChangeFlag2000(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3, editing: bit 0x8 drives poiDetailView and separator5.
     */
    private boolean onChangeFlag0008(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9, showChart: bit 0x200 lies in 0x34200 and 0x36200, so closeButton and editNameButton
     * are recomputed.
     */
    private boolean onChangeFlag0200(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14, showChartDetail: bit 0x4000 lies in 0x34200 and 0x36200, so showChart and
     * showMarkers are read again to rebuild both button values.
     */
    private boolean onChangeFlag4000(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5, selected: bit 0x20 drives mTextView.
     */
    private boolean onChangeFlag0020(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4, exporting: bit 0x10 is also in 0x30014, so the combined value for statusText is
     * recomputed.
     */
    private boolean onChangeFlag0010(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6, stintsDescription: bit 0x40 drives arrowItem's text.
     */
    private boolean onChangeFlag0040(androidx.databinding.ObservableField<java.lang.String> stintsDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2, dataChanged: bit 0x4 drives separator8, arrowItem's visibility and, with exporting,
     * statusText.
     */
    private boolean onChangeFlag0004(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8, hasSectors: bit 0x100 drives separator1 and secondaryPoiView.
     */
    private boolean onChangeFlag0100(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0, fullVersion: bit 0x1 drives separator4, distanceToTrack and bottombar.
     */
    private boolean onChangeFlag0001(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15, placeholderVisible: bit 0x8000 drives leftLayout and separator3.
     */
    private boolean onChangeFlag8000(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 12 (0x1000) feeds both trackName and trackNameEditText.
     */
    private boolean onChangeFlag1000(androidx.databinding.ObservableField<java.lang.String> summary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Only the bit is set here; the text is read later in executeBindings under mask
                // 0x31000.
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10, hasStints: registered only while markers are hidden, and bit 0x400 lies in 0x36600
     * and 0x32400, so showMarkers is read again and hintText recomputed.
     */
    private boolean onChangeFlag0400(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1, loading: bit 0x2 drives container and, with hasLaps, separator2 and spacerView.
     */
    private boolean onChangeFlag0002(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setTrackDetail(@Nullable TrackDetailViewModel TrackDetail) {
        // Registers the new model in slot 16 first, so its own notifications reach
        // onChangeViewModel in place of the previous model's.
        updateRegistration(16, TrackDetail);
        this.trackDetail = TrackDetail;
        synchronized (this) {
            // Bit 0x10000 makes the next pass re-read every observable from the new model and
            // re-register each slot, which moves the listeners off the old model's observables.
            mDirtyFlags |= 0x10000L;
        }
        // Observers of this binding are told of the property change; the view work itself waits
        // for executeBindings.
        notifyPropertyChanged(7);
        // Schedules the pass instead of binding at once, so several setter calls can share one
        // executeBindings.
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x20000 alone selects every read block and the
            // click-listener step, so other pending bits add nothing.
            mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step means a change notified while views are being
        // updated sets a fresh bit and gets its own later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so every block in this pass works on the same model even if setTrackDetail
        // runs meanwhile.
        de.solrovik.pdea.ui.track.detail.TrackDetailViewModel trackDetail = this.trackDetail;
        // Defaults used when the model or one of its observables is null: booleans stay false and
        // strings stay null.
        boolean trackDetailFullVersionGet = false;
        boolean trackDetailLoadingGet = false;
        boolean trackDetailDataChangedGet = false;
        boolean trackDetailEditingGet = false;
        boolean trackDetailExportingGet = false;
        boolean trackDetailSelectedGet = false;
        java.lang.String trackDetailStintsDescriptionGet = null;
        boolean trackDetailHasLapsGet = false;
        boolean trackDetailHasSectorsGet = false;
        boolean trackDetailShowChartGet = false;
        boolean trackDetailHasValidLapsGet = false;
        java.lang.String trackDetailSummaryGet = null;
        boolean trackDetailShowMarkersGet = false;
        boolean trackDetailShowMarkersNot = false;
        boolean trackDetailPlaceholderVisibleGet = false;
        // Declared outside their blocks because later blocks (0x40000, 0x80400000, 0x200000) may
        // fetch the same observable again and refill these locals.
        androidx.databinding.ObservableBoolean trackDetailExporting = null;
        androidx.databinding.ObservableBoolean trackDetailHasLaps = null;
        androidx.databinding.ObservableBoolean trackDetailShowChart = null;

        // bits above 0x20000 mark derived expressions that have to be re-read below
        if ((dirtyFlags & 0x3ffffL) != 0) {
            // Each block runs when its own slot bit, the model bit or the full-rebind bit is set;
            // it fetches the observable, re-registers it so later changes come back through
            // onFieldChange, and reads its value.
            if ((dirtyFlags & 0x30001L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailFullVersion = null;
                if (trackDetail != null) {
                    // read trackDetail.fullVersion
                    trackDetailFullVersion = trackDetail.getFullVersion();
                }
                // Re-registering each pass also moves the listener to a new observable if the
                // model now returns a different one.
                updateRegistration(0, trackDetailFullVersion);
                if (trackDetailFullVersion != null) {
                    // read trackDetail.fullVersion.get()
                    trackDetailFullVersionGet = trackDetailFullVersion.get();
                }
            }
            // Runs for hasLaps (0x80) as well, because loadingOrHasLaps and loadingAndHasLaps need
            // a fresh loading value whenever either input changes.
            if ((dirtyFlags & 0x30082L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailLoading = null;
                if (trackDetail != null) {
                    // read trackDetail.loading
                    trackDetailLoading = trackDetail.getLoading();
                }
                updateRegistration(1, trackDetailLoading);
                if (trackDetailLoading != null) {
                    // read trackDetail.loading.get()
                    trackDetailLoadingGet = trackDetailLoading.get();
                }
                if ((dirtyFlags & 0x30082L) != 0) {
                    if (trackDetailLoadingGet) {
                        // Loading true sets 0x800000 and 0x80000000, false sets 0x400000 and
                        // 0x40000000; the hasLaps block below tests 0x80400000, which holds one
                        // bit from each branch, so hasLaps is read either way.
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x80000000L;
                    }
                    else {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x40000000L;
                    }
                }
            }
            // Also runs for exporting (0x10), since statusText shows dataChanged or exporting.
            if ((dirtyFlags & 0x30014L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailDataChanged = null;
                if (trackDetail != null) {
                    // read trackDetail.dataChanged
                    trackDetailDataChanged = trackDetail.getDataChanged();
                }
                updateRegistration(2, trackDetailDataChanged);
                if (trackDetailDataChanged != null) {
                    // read trackDetail.dataChanged.get()
                    trackDetailDataChangedGet = trackDetailDataChanged.get();
                }
                if ((dirtyFlags & 0x30014L) != 0) {
                    // True already decides the or, so exporting is not needed; false sets 0x40000
                    // so exporting is read below.
                    if (trackDetailDataChangedGet) {
                        dirtyFlags |= 0x80000L;
                    }
                    else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            }
            // Slot 3 feeds poiDetailView and separator5.
            if ((dirtyFlags & 0x30008L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailEditing = null;
                if (trackDetail != null) {
                    // read trackDetail.editing
                    trackDetailEditing = trackDetail.getEditing();
                }
                updateRegistration(3, trackDetailEditing);
                if (trackDetailEditing != null) {
                    // read trackDetail.editing.get()
                    trackDetailEditingGet = trackDetailEditing.get();
                }
            }
            // Fills the outer locals; when only dataChanged (0x4) is dirty this block is skipped
            // and the 0x40000 block reads exporting instead.
            if ((dirtyFlags & 0x30010L) != 0) {
                if (trackDetail != null) {
                    // read trackDetail.exporting
                    trackDetailExporting = trackDetail.getExporting();
                }
                updateRegistration(4, trackDetailExporting);
                if (trackDetailExporting != null) {
                    // read trackDetail.exporting.get()
                    trackDetailExportingGet = trackDetailExporting.get();
                }
            }
            if ((dirtyFlags & 0x30020L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailSelected = null;
                if (trackDetail != null) {
                    // read trackDetail.selected
                    trackDetailSelected = trackDetail.getSelected();
                }
                updateRegistration(5, trackDetailSelected);
                if (trackDetailSelected != null) {
                    // read trackDetail.selected.get()
                    trackDetailSelectedGet = trackDetailSelected.get();
                }
            }
            // String value stays null when the model or the field is null, and that null reaches
            // setArrowItemText.
            if ((dirtyFlags & 0x30040L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> trackDetailStintsDescription = null;
                if (trackDetail != null) {
                    // read trackDetail.stintsDescription
                    trackDetailStintsDescription = trackDetail.getStintsDescription();
                }
                updateRegistration(6, trackDetailStintsDescription);
                if (trackDetailStintsDescription != null) {
                    // read trackDetail.stintsDescription.get()
                    trackDetailStintsDescriptionGet = trackDetailStintsDescription.get();
                }
            }
            // Fills the outer hasLaps locals, which the 0x80400000 block may refill.
            if ((dirtyFlags & 0x30080L) != 0) {
                if (trackDetail != null) {
                    // read trackDetail.hasLaps
                    trackDetailHasLaps = trackDetail.getHasLaps();
                }
                updateRegistration(7, trackDetailHasLaps);
                if (trackDetailHasLaps != null) {
                    // read trackDetail.hasLaps.get()
                    trackDetailHasLapsGet = trackDetailHasLaps.get();
                }
            }
            // Slot 8 feeds separator1 and secondaryPoiView.
            if ((dirtyFlags & 0x30100L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailHasSectors = null;
                if (trackDetail != null) {
                    // read trackDetail.hasSectors
                    trackDetailHasSectors = trackDetail.getHasSectors();
                }
                updateRegistration(8, trackDetailHasSectors);
                if (trackDetailHasSectors != null) {
                    // read trackDetail.hasSectors.get()
                    trackDetailHasSectorsGet = trackDetailHasSectors.get();
                }
            }
            // Runs for showChart (0x200) or showChartDetail (0x4000), since closeButton needs
            // both.
            if ((dirtyFlags & 0x34200L) != 0) {
                if (trackDetail != null) {
                    // read trackDetail.showChart
                    trackDetailShowChart = trackDetail.getShowChart();
                }
                updateRegistration(9, trackDetailShowChart);
                if (trackDetailShowChart != null) {
                    // read trackDetail.showChart.get()
                    trackDetailShowChartGet = trackDetailShowChart.get();
                }
                if ((dirtyFlags & 0x34200L) != 0) {
                    // True sets 0x20000000 so showChartDetail is read for closeButton; false sets
                    // 0x10000000 and closeButton's value stays false without that read.
                    if (trackDetailShowChartGet) {
                        dirtyFlags |= 0x20000000L;
                    }
                    else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
            }
            // Slot 11 feeds poiView and separator6.
            if ((dirtyFlags & 0x30800L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailHasValidLaps = null;
                if (trackDetail != null) {
                    // read trackDetail.hasValidLaps
                    trackDetailHasValidLaps = trackDetail.getHasValidLaps();
                }
                updateRegistration(11, trackDetailHasValidLaps);
                if (trackDetailHasValidLaps != null) {
                    // read trackDetail.hasValidLaps.get()
                    trackDetailHasValidLapsGet = trackDetailHasValidLaps.get();
                }
            }
            // Summary feeds both trackName and trackNameEditText below.
            if ((dirtyFlags & 0x31000L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> summary = null;
                if (trackDetail != null) {
                    // read trackDetail.summary
                    summary = trackDetail.getSummary();
                }
                updateRegistration(12, summary);
                if (summary != null) {
                    // read trackDetail.summary.get()
                    trackDetailSummaryGet = summary.get();
                }
            }
            // showMarkers gates three outputs, so this block also runs when showChart (0x200),
            // hasStints (0x400) or showChartDetail (0x4000) changes.
            if ((dirtyFlags & 0x36600L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailShowMarkers = null;
                if (trackDetail != null) {
                    // read trackDetail.showMarkers
                    trackDetailShowMarkers = trackDetail.getShowMarkers();
                }
                updateRegistration(13, trackDetailShowMarkers);
                if (trackDetailShowMarkers != null) {
                    // read trackDetail.showMarkers.get()
                    trackDetailShowMarkersGet = trackDetailShowMarkers.get();
                }

                // read !trackDetail.showMarkers.get()
                trackDetailShowMarkersNot = !trackDetailShowMarkersGet;
                // Under the editNameButton mask 0x36200, hidden markers set 0x200000 so showChart
                // is read below; under the hintText mask 0x32400 they set 0x2000000 so hasStints
                // is read.
                if ((dirtyFlags & 0x36200L) != 0) {
                    if (trackDetailShowMarkersNot) {
                        dirtyFlags |= 0x200000L;
                    }
                    else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                if ((dirtyFlags & 0x32400L) != 0) {
                    if (trackDetailShowMarkersNot) {
                        dirtyFlags |= 0x2000000L;
                    }
                    else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            }
            // Slot 15 feeds leftLayout and separator3.
            if ((dirtyFlags & 0x38000L) != 0) {
                androidx.databinding.ObservableBoolean trackDetailPlaceholderVisible = null;
                if (trackDetail != null) {
                    // read trackDetail.placeholderVisible
                    trackDetailPlaceholderVisible = trackDetail.getPlaceholderVisible();
                }
                updateRegistration(15, trackDetailPlaceholderVisible);
                if (trackDetailPlaceholderVisible != null) {
                    // read trackDetail.placeholderVisible.get()
                    trackDetailPlaceholderVisibleGet = trackDetailPlaceholderVisible.get();
                }
            }
        }

        // Reached when dataChanged is false. Example: only dataChanged flips to false, so bit 0x4
        // alone is set, the 0x30010 block is skipped, and this block supplies exporting for
        // statusText.
        if ((dirtyFlags & 0x40000L) != 0) {
            if (trackDetail != null) {
                // read trackDetail.exporting
                trackDetailExporting = trackDetail.getExporting();
            }
            updateRegistration(4, trackDetailExporting);
            if (trackDetailExporting != null) {
                // read trackDetail.exporting.get()
                trackDetailExportingGet = trackDetailExporting.get();
            }
        }

        // Reached after any loading read, true or false, so both loading-based values get a
        // current hasLaps.
        if ((dirtyFlags & 0x80400000L) != 0) {
            if (trackDetail != null) {
                // read trackDetail.hasLaps
                trackDetailHasLaps = trackDetail.getHasLaps();
            }
            updateRegistration(7, trackDetailHasLaps);
            if (trackDetailHasLaps != null) {
                // read trackDetail.hasLaps.get()
                trackDetailHasLapsGet = trackDetailHasLaps.get();
            }
        }

        // With markers hidden, showChart is read again so showChartWithoutMarkers can be built
        // even when only showMarkers (0x2000) changed and the 0x34200 block was skipped.
        if ((dirtyFlags & 0x200000L) != 0) {
            if (trackDetail != null) {
                // read trackDetail.showChart
                trackDetailShowChart = trackDetail.getShowChart();
            }
            updateRegistration(9, trackDetailShowChart);
            if (trackDetailShowChart != null) {
                // read trackDetail.showChart.get()
                trackDetailShowChartGet = trackDetailShowChart.get();
            }
            // The chart bits are set again only when closeButton's mask is dirty, so
            // showChartDetail is not read for closeButton otherwise.
            if ((dirtyFlags & 0x34200L) != 0) {
                if (trackDetailShowChartGet) {
                    dirtyFlags |= 0x20000000L;
                }
                else {
                    dirtyFlags |= 0x10000000L;
                }
            }
        }

        boolean trackDetailHasStintsGet = false;
        // Only reached with markers hidden and the hintText mask dirty, so slot 10 is registered
        // only in that state.
        if ((dirtyFlags & 0x2000000L) != 0) {
            androidx.databinding.ObservableBoolean trackDetailHasStints = null;
            if (trackDetail != null) {
                // read trackDetail.hasStints
                trackDetailHasStints = trackDetail.getHasStints();
            }
            updateRegistration(10, trackDetailHasStints);
            if (trackDetailHasStints != null) {
                // read trackDetail.hasStints.get()
                trackDetailHasStintsGet = trackDetailHasStints.get();
            }
        }

        // Example: dataChanged false and exporting true give true, so statusText is shown.
        boolean dataChangedOrExporting = false;
        if ((dirtyFlags & 0x30014L) != 0) {
            dataChangedOrExporting = trackDetailDataChangedGet ? true : trackDetailExportingGet;
        }
        boolean showChartWithoutMarkers = false;
        // True only when markers are hidden and showChart is true. Example: showMarkers false and
        // showChart true give true and set 0x8000000, so showChartDetail is read.
        if ((dirtyFlags & 0x36200L) != 0) {
            if (trackDetailShowMarkersNot) {
                showChartWithoutMarkers = trackDetailShowChartGet;
            }
            else {
                showChartWithoutMarkers = false;
            }
            if ((dirtyFlags & 0x36200L) != 0) {
                if (showChartWithoutMarkers) {
                    dirtyFlags |= 0x8000000L;
                }
                else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        }
        boolean loadingOrHasLaps = false;
        boolean loadingAndHasLaps = false;
        // Example: loading true and hasLaps false give or = true for separator2 and and = false
        // for spacerView.
        if ((dirtyFlags & 0x30082L) != 0) {
            loadingOrHasLaps = trackDetailLoadingGet ? true : trackDetailHasLapsGet;
            loadingAndHasLaps = trackDetailLoadingGet ? trackDetailHasLapsGet : false;
        }
        // hintText's value is forced false when its mask is clean or markers are shown, so
        // hintText shows only when markers are hidden and hasStints is true.
        if ((dirtyFlags & 0x32400L) == 0 || !trackDetailShowMarkersNot) {
            trackDetailHasStintsGet = false;
        }
        boolean trackDetailShowChartDetailGet = false;
        boolean trackDetailShowChartDetailNot = false;
        // Read when either showChartWithoutMarkers (0x8000000) or showChart (0x20000000) is true;
        // slot 14 is registered only then.
        if ((dirtyFlags & 0x28000000L) != 0) {
            androidx.databinding.ObservableBoolean trackDetailShowChartDetail = null;
            if (trackDetail != null) {
                // read trackDetail.showChartDetail
                trackDetailShowChartDetail = trackDetail.getShowChartDetail();
            }
            updateRegistration(14, trackDetailShowChartDetail);
            if (trackDetailShowChartDetail != null) {
                // read trackDetail.showChartDetail.get()
                trackDetailShowChartDetailGet = trackDetailShowChartDetail.get();
            }
            if ((dirtyFlags & 0x20000000L) != 0) {
                // Negation is taken only when showChart is true, because closeButton's value is
                // false in every other case.
                trackDetailShowChartDetailNot = !trackDetailShowChartDetailGet;
            }
        }
        // Gives editNameButton the value showChartWithoutMarkers and showChartDetail; markers
        // hidden, chart on and detail on give true.
        if ((dirtyFlags & 0x36200L) == 0 || !showChartWithoutMarkers) {
            trackDetailShowChartDetailGet = false;
        }
        // Gives closeButton the value showChart and not showChartDetail; the same example gives
        // false, so the two buttons are not both shown for one state.
        if ((dirtyFlags & 0x34200L) == 0 || !trackDetailShowChartGet) {
            trackDetailShowChartDetailNot = false;
        }

        // batch finished
        if ((dirtyFlags & 0x30800L) != 0) {
            // From here each view is updated only when one of its input bits is in the snapshot,
            // so an unrelated change leaves it alone.
            ViewBindingAdapters.setVisibleIf(this.poiView, trackDetailHasValidLapsGet);
            ViewBindingAdapters.setVisibleIf(this.separator6, trackDetailHasValidLapsGet);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            // contentLayout follows hasLaps alone.
            ViewBindingAdapters.setVisibleIf(this.contentLayout, trackDetailHasLapsGet);
        }
        if ((dirtyFlags & 0x34200L) != 0) {
            // closeButton uses the value built from showChart and showChartDetail above.
            ViewBindingAdapters.setVisibleIf(this.closeButton, trackDetailShowChartDetailNot);
        }
        if ((dirtyFlags & 0x36200L) != 0) {
            // editNameButton uses the value built from hidden markers, showChart and
            // showChartDetail above.
            ViewBindingAdapters.setVisibleIf(this.editNameButton, trackDetailShowChartDetailGet);
        }
        if ((dirtyFlags & 0x20000L) != 0) {
            // Attached only on a full rebind, which the constructor's invalidateAll ensures once;
            // a model change needs no re-attach because onItemClick reads the model when clicked.
            this.iconImage.setOnClickListener(this.mCallbackOne);
            this.tertiaryButton.setOnClickListener(this.mCallbackTwo);
        }
        if ((dirtyFlags & 0x38000L) != 0) {
            // Slot 15 value goes to leftLayout and separator3.
            ViewBindingAdapters.setVisibleIf(this.leftLayout, trackDetailPlaceholderVisibleGet);
            ViewBindingAdapters.setVisibleIf(this.separator3, trackDetailPlaceholderVisibleGet);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            // Slot 3 value goes to poiDetailView and separator5.
            ViewBindingAdapters.setVisibleIf(this.poiDetailView, trackDetailEditingGet);
            ViewBindingAdapters.setVisibleIf(this.separator5, trackDetailEditingGet);
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            // Slot 8 value goes to separator1 and secondaryPoiView.
            ViewBindingAdapters.setVisibleIf(this.separator1, trackDetailHasSectorsGet);
            ViewBindingAdapters.setVisibleIf(this.secondaryPoiView, trackDetailHasSectorsGet);
        }
        if ((dirtyFlags & 0x30082L) != 0) {
            // Loading-based values: separator2 uses loading or hasLaps, spacerView uses loading
            // and hasLaps.
            ViewBindingAdapters.setVisibleIf(this.separator2, loadingOrHasLaps);
            ViewBindingAdapters.setVisibleIf(this.spacerView, loadingAndHasLaps);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            // Slot 0 value goes to separator4, distanceToTrack and bottombar.
            ViewBindingAdapters.setVisibleIf(this.separator4, trackDetailFullVersionGet);
            ViewBindingAdapters.setVisibleIf(this.distanceToTrack, trackDetailFullVersionGet);
            ViewBindingAdapters.setVisibleIf(this.bottombar, trackDetailFullVersionGet);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            // Exporting alone drives separator7 and recordingDiagram, apart from its share in
            // statusText.
            ViewBindingAdapters.setVisibleIf(this.separator7, trackDetailExportingGet);
            ViewBindingAdapters.setVisibleIf(this.recordingDiagram, trackDetailExportingGet);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            // dataChanged drives arrowItem's visibility, while its text comes from
            // stintsDescription below.
            ViewBindingAdapters.setVisibleIf(this.separator8, trackDetailDataChangedGet);
            ViewBindingAdapters.setVisibleIf(this.arrowItem, trackDetailDataChangedGet);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            // mTextView is the slot-17 view kept by this class.
            ViewBindingAdapters.setVisibleIf(this.mTextView, trackDetailSelectedGet);
        }
        if ((dirtyFlags & 0x30014L) != 0) {
            // statusText uses dataChanged or exporting, recomputed when either bit 0x4 or 0x10 is
            // set.
            ViewBindingAdapters.setVisibleIf(this.statusText, dataChangedOrExporting);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            // With no model or a null field the text passed is null.
            ViewBindingAdapters.setArrowItemText(this.arrowItem, trackDetailStintsDescriptionGet);
        }
        if ((dirtyFlags & 0x32000L) != 0) {
            // Both views follow showMarkers directly, unlike hintText and editNameButton, which
            // need markers hidden.
            ViewBindingAdapters.setVisibleIf(this.overlayLayout, trackDetailShowMarkersGet);
            ViewBindingAdapters.setVisibleIf(this.trackNameEditText, trackDetailShowMarkersGet);
        }
        if ((dirtyFlags & 0x31000L) != 0) {
            // With no model the summary passed is null for both views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trackName, trackDetailSummaryGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trackNameEditText, trackDetailSummaryGet);
        }
        if ((dirtyFlags & 0x32400L) != 0) {
            // hintText uses hasStints only when markers are hidden, as forced above.
            ViewBindingAdapters.setVisibleIf(this.hintText, trackDetailHasStintsGet);
        }
        if ((dirtyFlags & 0x30002L) != 0) {
            // container follows loading directly.
            ViewBindingAdapters.setVisibleIf(this.container, trackDetailLoadingGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceMin1, android.view.View callbackArg_0) {
        // Cases 1 and 2 match the ids given to mCallbackOne and mCallbackTwo. Each case reads the
        // current model and calls openTrackLink, and a click while no model is set does nothing;
        // any other id is ignored.
        switch(sourceMin1) {
            case 1: {
                // Read at click time, so a listener attached before setTrackDetail still reaches
                // the model set later.
                de.solrovik.pdea.ui.track.detail.TrackDetailViewModel trackDetail = this.trackDetail;
                // read trackDetail != null
                final boolean trackDetailJavaLangObjectNull = trackDetail != null;
                if(trackDetailJavaLangObjectNull) {
                    // trackDetail.openTrackLink()
                    trackDetail.openTrackLink();
                }
                break;
            }
            case 2: {
                // Same model read and null check as case 1, so a click before a model exists is
                // dropped.
                de.solrovik.pdea.ui.track.detail.TrackDetailViewModel trackDetail = this.trackDetail;
                // read trackDetail != null
                final boolean trackDetailJavaLangObjectNull1 = trackDetail != null;
                if(trackDetailJavaLangObjectNull1) {
                    // trackDetail.openTrackLink()
                    trackDetail.openTrackLink();
                }
                break;
            }
        }
    }
}
