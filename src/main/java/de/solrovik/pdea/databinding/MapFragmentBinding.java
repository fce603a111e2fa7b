/*
 * Binds the map screen layout to a TrackMapViewModel and keeps its views in step with the model's
 * observable fields. The constructor locates 30 views, clears their binding tags, creates four
 * click listeners and requests a full invalidation. Each observable field of the view model gets a
 * local slot from 0 to 27, and the view model itself gets slot 28. A change notification sets the
 * matching bit in mDirtyFlags and asks the base class for a rebind. executeBindings then takes and
 * clears those bits, re-reads only the selected fields, derives combined visibility values and
 * writes them to the views through binding adapters. Clicks on the four add buttons reach
 * onItemClick, which calls the view model held at click time.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGImageButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.adapter.listener.PositionClickListener;
import de.solrovik.pdea.ui.basic.bindings.MarkerBindingAdapters;
import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton;
import de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionMenu;
import de.solrovik.pdea.ui.track.via.map.MapMarker;
import de.solrovik.pdea.ui.track.via.map.TrackMapViewModel;

/**
 * Extends MapViewBinding, which takes the typed views in its constructor and holds the view fields
 * and the viewModel field used here. Implementing the click callback lets one method, onItemClick,
 * serve all four listeners, told apart by their source id.
 */
public class MapFragmentBinding extends MapViewBinding implements PositionClickListener.ClickCallback {
  /**
   * The layout has no included layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps layout ids to indices in the array that mapBindings fills, for views that are located by
   * their id.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each entry puts the view with that id at the given index. The constructor casts indices 25
    // to 29 to their view types for the superclass.
    sViewsWithIds.put(R.id.mapLayout, 25);
    sViewsWithIds.put(R.id.searchBar, 26);
    sViewsWithIds.put(R.id.noResults, 27);
    sViewsWithIds.put(R.id.focusThief, 28);
    sViewsWithIds.put(R.id.notificationContainer, 29);
  }

  /**
   * The view at index 5 is kept in this class rather than in the superclass. executeBindings shows
   * or hides it together with searchResults, based on startLineHintVisible.
   */
  private final android.widget.ImageView icon;
  /**
   * Each listener carries a source id that onItemClick switches on. addClickListener (2) calls
   * beginSetFinish, deleteClickListener (3) calls beginSetStart, settingsClickListener (1) calls
   * beginSetSector and recordClickListener (4) calls beginSetStartFinish.
   */
  private final android.view.View.OnClickListener addClickListener;
  private final android.view.View.OnClickListener deleteClickListener;
  private final android.view.View.OnClickListener settingsClickListener;
  private final android.view.View.OnClickListener recordClickListener;
  // dirty flag: one bit per observed field, bit 28 for the view model, bit 29 for the click listeners,
  // bits 30 to 37 select the branches of the combined visibility expressions
  private  long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * mapBindings walks the view tree under root and fills an array of 30 views, indices 0 to 29,
   * from binding tags and the id table above. The private constructor then unpacks that array.
   */
  public MapFragmentBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
  }
  /**
   * Passes 29 as the number of observable slots, matching local field ids 0 to 28 in
   * onFieldChange. Each array entry is cast to the type the superclass expects, so a layout whose
   * view types differ fails here with a ClassCastException.
   */
  private MapFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 29
            , (FloatingActionButton) bindings[13]
            , (FloatingActionButton) bindings[12]
            , (FloatingActionButton) bindings[14]
            , (FloatingActionButton) bindings[15]
            , (FloatingActionMenu) bindings[11]
            , (PAGTextView) bindings[18]
            , (ImageView) bindings[1]
            , (PAGImageButton) bindings[22]
            , (PAGButton) bindings[21]
            , (FloatingActionButton) bindings[8]
            , (ConstraintLayout) bindings[2]
            , (View) bindings[16]
            , (EditText) bindings[28]
            , (RelativeLayout) bindings[23]
            , (PAGEditText) bindings[20]
            , (ConstraintLayout) bindings[0]
            , (ConstraintLayout) bindings[25]
            , (FloatingActionButton) bindings[9]
            , (MapMarker) bindings[6]
            , (ImageButton) bindings[7]
            , (View) bindings[24]
            , (PAGTextView) bindings[27]
            , (FrameLayout) bindings[29]
            , (ImageButton) bindings[3]
            , (PAGEditText) bindings[26]
            , (RecyclerView) bindings[4]
            , (PAGTextView) bindings[19]
            , (ConstraintLayout) bindings[17]
            , (View) bindings[10]
            );
        // The binding tags were needed only so mapBindings could find the views. Clearing them
        // leaves each bound view's tag null.
        this.addFinish.setTag(null);
        this.addSector.setTag(null);
        this.addStart.setTag(null);
        this.addStartFinish.setTag(null);
        this.addTrackMenu.setTag(null);
        this.titleText.setTag(null);
        this.mapImage.setTag(null);
        this.fabCirclePanelDelete.setTag(null);
        this.fabCirclePanelAdd.setTag(null);
        this.fabCenter.setTag(null);
        this.mapContainer.setTag(null);
        this.divider.setTag(null);
        this.keyboardPlaceholder.setTag(null);
        this.lineName.setTag(null);
        this.mainContainer.setTag(null);
        this.center.setTag(null);
        this.markerGrabber.setTag(null);
        this.closeButton.setTag(null);
        // icon is assigned here because it is a field of this class, not of MapViewBinding.
        this.icon = (ImageView) bindings[5];
        this.icon.setTag(null);
        this.markerGrabberTouchSurface.setTag(null);
        this.backButton.setTag(null);
        this.searchResults.setTag(null);
        this.subtitleText.setTag(null);
        this.footerLayout.setTag(null);
        this.footerDivider.setTag(null);
        // Stores this binding on the root view so that it can be looked up from that view later.
        setRootTag(root);
        // The listeners are created before invalidateAll. The first bind pass attaches them under
        // bit 29, so they must already exist when that pass runs.
        addClickListener = new PositionClickListener(this, 2);
        deleteClickListener = new PositionClickListener(this, 3);
        settingsClickListener = new PositionClickListener(this, 1);
        recordClickListener = new PositionClickListener(this, 4);
        // Sets only bit 29, which every field mask in executeBindings includes. The first pass
        // therefore reads every field, registers every observable and attaches the listeners.
        invalidateAll();
    }

    /**
     * Replaces the flags rather than OR-ing into them, because bit 29 alone already selects every
     * field block in executeBindings and any pending field bits add nothing. requestRebind then
     * schedules the pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000000L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is pending. Only bits 0 to 29 ever reach mDirtyFlags; the branch
     * bits 30 to 37 are set only on the local copy inside executeBindings.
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
     * The base class calls this when an observable registered under localFieldId reports a change,
     * and a true result makes the base request a rebind. Ids 0 to 27 are the slot numbers
     * executeBindings passes to updateRegistration for the view model's fields, and 28 is the view
     * model itself. Any other id is ignored and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSetupHintVisible((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelMapPadding((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelCancelButtonVisible((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelStartLineHintVisible((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelSectorLabel((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeViewModelSaveEnabled((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelLineSetupAllowed((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelNextButtonLabel((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeViewModelFooterVisible((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewModelTrackNameHint((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeViewModelDeleteEnabled((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewModelTrackName((ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeViewModelStartRecordingAllowed((ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeViewModelTrackNameReadOnly((ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeViewModelBackEnabled((ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeViewModelTrackNameHintVisible((ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeViewModelResetButtonVisible((ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeViewModelLineSetupState((ObservableField<TrackMapViewModel.LineSetupState>) object, fieldId);
            case 18 :
                return onChangeViewModelEditMode((ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeViewModelTrackNameVisible((ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeViewModelActionButtonVisible((ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeViewModelSectorLabelVisible((ObservableBoolean) object, fieldId);
            case 22 :
                return onChangeViewModelStopRecordingAllowed((ObservableBoolean) object, fieldId);
            case 23 :
                return onChangeViewModelSubtitleVisible((ObservableBoolean) object, fieldId);
            case 24 :
                return onChangeViewModelSectorCount((ObservableInt) object, fieldId);
            case 25 :
                return onChangeViewModelSaveVisible((ObservableBoolean) object, fieldId);
            case 26 :
                return onChangeViewModelSearchEnabled((ObservableBoolean) object, fieldId);
            case 27 :
                return onChangeViewModelRecordingAllowed((ObservableBoolean) object, fieldId);
            case 28 :
                return onChangeViewModel((TrackMapViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, the whole-value notification that ObservableBoolean,
     * ObservableInt and ObservableField send from set. It sets its own bit (bit 0 here) under the
     * lock; any other property id is reported as unhandled.
     */
    private boolean onChangeViewModelSetupHintVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 1 drives only the bottom margin of addTrackMenu.
     */
    private boolean onChangeViewModelMapPadding(ObservableInt field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 2 appears only in mask 0x30000024, which reads cancel visibility and then re-derives the
     * combined value for markerGrabber and fabCirclePanelAdd.
     */
    private boolean onChangeViewModelCancelButtonVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelStartLineHintVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSectorLabel(ObservableField<String> field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 5 has no block of its own. It appears in the cancel, edit-mode and delete masks, so a
     * change to save enabled re-derives all three combined visibility values.
     */
    private boolean onChangeViewModelSaveEnabled(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelLineSetupAllowed(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelNextButtonLabel(ObservableField<String> field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelFooterVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTrackNameHint(ObservableField<String> field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 10 appears in mask 0x30000420 together with bit 5, so the delete branch is re-chosen
     * whenever either field changes.
     */
    private boolean onChangeViewModelDeleteEnabled(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTrackName(ObservableField<String> field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelStartRecordingAllowed(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 13 appears only in the track-name mask 0x30082000. A change to it re-runs that block,
     * which re-sets branch bit 31 when the name is visible and so lets the read-only field be read
     * again.
     */
    private boolean onChangeViewModelTrackNameReadOnly(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelBackEnabled(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTrackNameHintVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelResetButtonVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 17 selects only the marker data written to markerGrabber.
     */
    private boolean onChangeViewModelLineSetupState(ObservableField<TrackMapViewModel.LineSetupState> field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 18 appears in mask 0x30040020 with bit 5, and both feed the combined value for
     * fabCirclePanelDelete.
     */
    private boolean onChangeViewModelEditMode(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 19 is the visibility half of the combined track-name value. Bit 13 is the other half.
     */
    private boolean onChangeViewModelTrackNameVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelActionButtonVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSectorLabelVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelStopRecordingAllowed(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSubtitleVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 24 selects only the sector count passed to markerGrabber.
     */
    private boolean onChangeViewModelSectorCount(ObservableInt field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSaveVisible(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelSearchEnabled(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelRecordingAllowed(ObservableBoolean field1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 28 is part of every field mask. A whole-value notification from the view model itself
     * therefore re-reads and re-registers every field.
     */
    private boolean onChangeViewModel(TrackMapViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the new view model in slot 28 so its own notifications reach onChangeViewModel,
     * replacing whatever object was registered there before. With null, every field read falls
     * back to false, 0 or null, so the next pass writes those defaults to the views.
     */
    @Override
    public void setMapViewModel(TrackMapViewModel ViewModel) {
        updateRegistration(28, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000000L;
        }
        // binding id of the view model variable
        notifyPropertyChanged(7);
        // Bit 28 selects every field block, so the pass re-reads all observable fields of the new
        // view model and moves their registrations over to it.
        super.requestRebind();
    }

    /**
     * Takes a copy of the pending bits and clears them under the lock, so a notification that
     * arrives mid-pass sets a fresh bit and schedules another pass instead of being lost. The pass
     * reads and registers only the selected fields, then writes only the views whose masks match.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so that the whole pass uses one view model, even if setMapViewModel runs on
        // another thread during the pass.
        TrackMapViewModel viewModel = this.viewModel;
        // Holders shared by every block. Each block reassigns them from the view model when it is
        // non-null, and updateRegistration ties that object to the block's slot.
        ObservableBoolean booleanField = null;
        ObservableInt intField = null;
        ObservableField<String> stringField = null;
        ObservableField<TrackMapViewModel.LineSetupState> lineSetupStateField = null;
        // Values used when the view model or a field is null: false, 0 or null.
        boolean setupHintVisible = false;
        int mapPadding = 0;
        boolean cancelButtonVisible = false;
        boolean startLineHintVisible = false;
        java.lang.String sectorLabel = null;
        boolean lineSetupAllowed = false;
        java.lang.String nextButtonLabel = null;
        boolean footerVisible = false;
        java.lang.String trackNameHint = null;
        boolean deleteEnabled = false;
        java.lang.String trackName = null;
        boolean startRecordingAllowed = false;
        boolean backEnabled = false;
        boolean trackNameHintVisible = false;
        boolean resetButtonVisible = false;
        TrackMapViewModel.LineSetupState lineSetupState = null;
        boolean editMode = false;
        boolean trackNameVisible = false;
        boolean actionButtonVisible = false;
        boolean sectorLabelVisible = false;
        boolean stopRecordingAllowed = false;
        boolean subtitleVisible = false;
        int sectorCount = 0;
        boolean saveVisible = false;
        boolean searchEnabled = false;
        boolean recordingAllowed = false;
        // Combined values of the form "condition and not save enabled", one for each of four view
        // groups, plus the track-name form "visible and not read-only".
        boolean notSaveEnabled = false;
        boolean notTrackNameReadOnly = false;
        boolean trackNameVisibleNotReadOnly = false;
        boolean cancelButtonVisibleNotSaveEnabled = false;
        boolean editModeNotSaveEnabled = false;
        boolean deleteEnabledNotSaveEnabled = false;

        // Mask 0x3fffffff covers bits 0 to 29. If none of them is set, no branch bit gets set
        // either, and nothing below runs.
        if ((dirtyFlags & 0x3fffffffL) != 0) {


            // Every field mask in this block is 0x30000000 plus the field's own bit, so bit 28
            // (view model changed) and bit 29 (full invalidation) both force a re-read. For
            // example, 0x30000001 matches after invalidateAll or after a setupHintVisible change.
            if ((dirtyFlags & 0x30000001L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getSetupHintVisible();
                    }
                    // Registering also unregisters the object previously held in slot 0, so a
                    // field from a replaced view model stops triggering rebinds.
                    updateRegistration(0, booleanField);


                    if (booleanField != null) {
                        setupHintVisible = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30000002L) != 0) {

                    if (viewModel != null) {
                        intField = viewModel.getMapPadding();
                    }
                    updateRegistration(1, intField);


                    if (intField != null) {
                        mapPadding = intField.get();
                    }
            }
            // Includes bit 5 (save enabled) besides bit 2, because the combined cancel value
            // depends on both fields.
            if ((dirtyFlags & 0x30000024L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getCancelButtonVisible();
                    }
                    updateRegistration(2, booleanField);


                    if (booleanField != null) {
                        cancelButtonVisible = booleanField.get();
                    }
                // Records which branch the combined value takes. Bit 33 is set when cancel is
                // visible, which means save enabled must be read; bit 32 is set otherwise.
                if((dirtyFlags & 0x30000024L) != 0) {
                    if(cancelButtonVisible) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x30000008L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getStartLineHintVisible();
                    }
                    updateRegistration(3, booleanField);


                    if (booleanField != null) {
                        startLineHintVisible = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30000010L) != 0) {

                    if (viewModel != null) {
                        stringField = viewModel.getSectorLabel();
                    }
                    updateRegistration(4, stringField);


                    if (stringField != null) {
                        sectorLabel = stringField.get();
                    }
            }
            // Slot 6 holds the field returned by getFinishLineEnabled, and its value sets whether
            // addFinish is enabled.
            if ((dirtyFlags & 0x30000040L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getFinishLineEnabled();
                    }
                    updateRegistration(6, booleanField);


                    if (booleanField != null) {
                        lineSetupAllowed = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30000080L) != 0) {

                    if (viewModel != null) {
                        stringField = viewModel.getSaveButtonText();
                    }
                    updateRegistration(7, stringField);


                    if (stringField != null) {
                        nextButtonLabel = stringField.get();
                    }
            }
            if ((dirtyFlags & 0x30000100L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getSectorsPanelVisible();
                    }
                    updateRegistration(8, booleanField);


                    if (booleanField != null) {
                        footerVisible = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30000200L) != 0) {

                    if (viewModel != null) {
                        stringField = viewModel.getHintText();
                    }
                    updateRegistration(9, stringField);


                    if (stringField != null) {
                        trackNameHint = stringField.get();
                    }
            }
            // Mask 0x30000420 joins bit 10 with bit 5, because the combined delete value also
            // depends on save enabled.
            if ((dirtyFlags & 0x30000420L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getDeleteVisible();
                    }
                    updateRegistration(10, booleanField);


                    if (booleanField != null) {
                        deleteEnabled = booleanField.get();
                    }
                // Bit 37 marks the delete-enabled branch, which needs save enabled; bit 36 marks
                // the other branch, where the result is false without it.
                if((dirtyFlags & 0x30000420L) != 0) {
                    if(deleteEnabled) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x30000800L) != 0) {

                    if (viewModel != null) {
                        stringField = viewModel.getTrackNameText();
                    }
                    updateRegistration(11, stringField);


                    if (stringField != null) {
                        trackName = stringField.get();
                    }
            }
            // Slot 12 holds the field returned by getSectorButtonVisible, and its value sets
            // whether addSector is enabled.
            if ((dirtyFlags & 0x30001000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getSectorButtonVisible();
                    }
                    updateRegistration(12, booleanField);


                    if (booleanField != null) {
                        startRecordingAllowed = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30004000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getBackVisible();
                    }
                    updateRegistration(14, booleanField);


                    if (booleanField != null) {
                        backEnabled = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30008000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getHintVisible();
                    }
                    updateRegistration(15, booleanField);


                    if (booleanField != null) {
                        trackNameHintVisible = booleanField.get();
                    }
            }
            // Slot 16 holds the field returned by getSaveAllowed, and its value shows or hides
            // center.
            if ((dirtyFlags & 0x30010000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getSaveAllowed();
                    }
                    updateRegistration(16, booleanField);


                    if (booleanField != null) {
                        resetButtonVisible = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30020000L) != 0) {

                    if (viewModel != null) {
                        lineSetupStateField = viewModel.getLineState();
                    }
                    updateRegistration(17, lineSetupStateField);


                    if (lineSetupStateField != null) {
                        lineSetupState = lineSetupStateField.get();
                    }
            }
            // Mask 0x30040020 joins bit 18 with bit 5, and this block sets branch bit 35 when edit
            // mode is true and bit 34 when it is false.
            if ((dirtyFlags & 0x30040020L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getEditingTrack();
                    }
                    updateRegistration(18, booleanField);


                    if (booleanField != null) {
                        editMode = booleanField.get();
                    }
                if((dirtyFlags & 0x30040020L) != 0) {
                    if(editMode) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
            }
            // This block reads only slot 19, but its mask also contains bit 13 so that a read-only
            // change re-runs it. That re-sets bit 31 when the name is visible, which is what
            // allows the read-only block below to run.
            if ((dirtyFlags & 0x30082000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getNameInputVisible();
                    }
                    updateRegistration(19, booleanField);


                    if (booleanField != null) {
                        trackNameVisible = booleanField.get();
                    }
                if((dirtyFlags & 0x30082000L) != 0) {
                    if(trackNameVisible) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x30100000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getActionButtonVisible();
                    }
                    updateRegistration(20, booleanField);


                    if (booleanField != null) {
                        actionButtonVisible = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30200000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getSectorLabelVisible();
                    }
                    updateRegistration(21, booleanField);


                    if (booleanField != null) {
                        sectorLabelVisible = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30400000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getStartFinishEnabled();
                    }
                    updateRegistration(22, booleanField);


                    if (booleanField != null) {
                        stopRecordingAllowed = booleanField.get();
                    }
            }
            if ((dirtyFlags & 0x30800000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getSubtitleVisible();
                    }
                    updateRegistration(23, booleanField);


                    if (booleanField != null) {
                        subtitleVisible = booleanField.get();
                    }
            }
            // An ObservableInt slot: a null field leaves sectorCount at 0.
            if ((dirtyFlags & 0x31000000L) != 0) {

                    if (viewModel != null) {
                        intField = viewModel.getSectorCount();
                    }
                    updateRegistration(24, intField);


                    if (intField != null) {
                        sectorCount = intField.get();
                    }
            }
            if ((dirtyFlags & 0x32000000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getDraftSaveVisible();
                    }
                    updateRegistration(25, booleanField);


                    if (booleanField != null) {
                        saveVisible = booleanField.get();
                    }
            }
            // Slot 26 holds the field returned by getKeyboardVisible. Its value shows or hides
            // both keyboardPlaceholder and markerGrabberTouchSurface.
            if ((dirtyFlags & 0x34000000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getKeyboardVisible();
                    }
                    updateRegistration(26, booleanField);


                    if (booleanField != null) {
                        searchEnabled = booleanField.get();
                    }
            }
            // This is the last field block, and its value sets whether addStart is enabled.
            if ((dirtyFlags & 0x38000000L) != 0) {

                    if (viewModel != null) {
                        booleanField = viewModel.getStartLineEnabled();
                    }
                    updateRegistration(27, booleanField);


                    if (booleanField != null) {
                        recordingAllowed = booleanField.get();
                    }
            }
        }
        // 0x2a00000000 is bits 33, 35 and 37, the true branches for cancel, edit mode and delete.
        // Save enabled is read and registered in slot 5 only when at least one of them is set.
        // Otherwise notSaveEnabled stays false, which no combined value uses, since each is false
        // whenever its condition is false.
        if ((dirtyFlags & 0x2a00000000L) != 0) {

                if (viewModel != null) {
                    booleanField = viewModel.getSaveEnabled();
                }
                updateRegistration(5, booleanField);


                // Example: a field holding true gives false; a field holding false, or a null
                // field, gives true.
                notSaveEnabled = !(booleanField != null ? booleanField.get() : false);
        }
        // Bit 31 is the "track name visible" branch. The read-only field (trackNameEditable, set
        // while an existing track is edited) is read and registered only when the track name is
        // visible, because the combined value is false otherwise.
        if ((dirtyFlags & 0x80000000L) != 0) {

                if (viewModel != null) {
                    booleanField = viewModel.getTrackNameEditable();
                }
                updateRegistration(13, booleanField);


                notTrackNameReadOnly = !(booleanField != null ? booleanField.get() : false);
        }
        // Example: with the name visible and the read-only field true, the result is false and
        // mapContainer hides. With the name not visible, the result is false regardless of the
        // read-only field.
        if ((dirtyFlags & 0x30082000L) != 0) {

            trackNameVisibleNotReadOnly = trackNameVisible ? notTrackNameReadOnly : false;
        }
        if ((dirtyFlags & 0x30000024L) != 0) {

            // Example: cancel visible true and save enabled true give false, so mapMarker and
            // fabCirclePanelAdd hide. Cancel visible true and save enabled false give true.
            cancelButtonVisibleNotSaveEnabled = cancelButtonVisible ? notSaveEnabled : false;
        }
        if ((dirtyFlags & 0x30040020L) != 0) {

            // Same rule as above. Edit mode true and save enabled true give false, which hides
            // fabCirclePanelDelete.
            editModeNotSaveEnabled = editMode ? notSaveEnabled : false;
        }
        if ((dirtyFlags & 0x30000420L) != 0) {

            // Example: with delete enabled true and save enabled false, the result is true and
            // both addTrackMenu and divider are shown.
            deleteEnabledNotSaveEnabled = deleteEnabled ? notSaveEnabled : false;
        }
        // View writes follow. Each one tests the mask of the block that produced its value, so a
        // view is written only when its inputs may have changed.
        if ((dirtyFlags & 0x30000040L) != 0) {
            this.addFinish.setEnabled(lineSetupAllowed);
        }
        // Listeners are attached only on a full invalidation (bit 29), which the constructor
        // requests. They read viewModel at click time, so swapping the view model needs no
        // reattachment.
        if ((dirtyFlags & 0x20000000L) != 0) {

            this.addFinish.setOnClickListener(addClickListener);
            this.addSector.setOnClickListener(settingsClickListener);
            this.addStart.setOnClickListener(deleteClickListener);
            this.addStartFinish.setOnClickListener(recordClickListener);
        }
        // These enabled states come from single fields, so each one is rewritten only under its
        // own bit, bit 28 or bit 29.
        if ((dirtyFlags & 0x30001000L) != 0) {
            this.addSector.setEnabled(startRecordingAllowed);
        }
        if ((dirtyFlags & 0x38000000L) != 0) {
            this.addStart.setEnabled(recordingAllowed);
        }
        if ((dirtyFlags & 0x30400000L) != 0) {
            this.addStartFinish.setEnabled(stopRecordingAllowed);
        }
        if ((dirtyFlags & 0x30000002L) != 0) {
            // Uses the mapPadding mask, so the margin is rewritten on a padding change, a view
            // model change or a full pass.
            MarkerBindingAdapters.setBottomMargin(this.addTrackMenu, mapPadding);
        }
        if ((dirtyFlags & 0x30000420L) != 0) {
            // addTrackMenu and divider always share the combined delete value, so they show and
            // hide together.
            ViewBindingAdapters.setVisibleIf(this.addTrackMenu, deleteEnabledNotSaveEnabled);
            ViewBindingAdapters.setVisibleIf(this.divider, deleteEnabledNotSaveEnabled);
        }
        if ((dirtyFlags & 0x30800000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.titleText, subtitleVisible);
        }
        if ((dirtyFlags & 0x30004000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.mapImage, backEnabled);
        }
        // fabCirclePanelDelete is shown only while edit mode is on and save enabled is off.
        if ((dirtyFlags & 0x30040020L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.fabCirclePanelDelete, editModeNotSaveEnabled);
        }
        if ((dirtyFlags & 0x30000080L) != 0) {
            // closeButton's text comes from the field returned by getSaveButtonText.
            TextViewBindingAdapter.setText(this.closeButton, nextButtonLabel);
        }
        if ((dirtyFlags & 0x32000000L) != 0) {
            // fabCenter follows the field returned by getDraftSaveVisible.
            ViewBindingAdapters.setVisibleIf(this.fabCenter, saveVisible);
        }
        if ((dirtyFlags & 0x30082000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.mapContainer, trackNameVisibleNotReadOnly);
        }
        if ((dirtyFlags & 0x34000000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.keyboardPlaceholder, searchEnabled);
            ViewBindingAdapters.setVisibleIf(this.markerGrabberTouchSurface, searchEnabled);
        }
        // The hint and the text of lineName are written under separate bits, so a hint change does
        // not rewrite the text.
        if ((dirtyFlags & 0x30000200L) != 0) {
            this.lineName.setHint(trackNameHint);
        }
        if ((dirtyFlags & 0x30000800L) != 0) {
            TextViewBindingAdapter.setText(this.lineName, trackName);
        }
        if ((dirtyFlags & 0x30008000L) != 0) {
            // lineName's visibility follows the field returned by getHintVisible, not the
            // name-visibility field, which instead drives mapContainer.
            ViewBindingAdapters.setVisibleIf(this.lineName, trackNameHintVisible);
        }
        if ((dirtyFlags & 0x30010000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.center, resetButtonVisible);
        }
        if ((dirtyFlags & 0x30000024L) != 0) {
            // markerGrabber takes three inputs: visibility from the combined cancel value, marker
            // data from the line state and the sector count. Each input is written under its own
            // mask.
            ViewBindingAdapters.setVisibleIf(this.markerGrabber, cancelButtonVisibleNotSaveEnabled);
            ViewBindingAdapters.setVisibleIf(this.fabCirclePanelAdd, cancelButtonVisibleNotSaveEnabled);
        }
        if ((dirtyFlags & 0x30020000L) != 0) {
            MarkerBindingAdapters.setMarkerData(this.markerGrabber, lineSetupState);
        }
        if ((dirtyFlags & 0x31000000L) != 0) {
            MarkerBindingAdapters.setSectorCount(this.markerGrabber, sectorCount);
        }
        if ((dirtyFlags & 0x30000008L) != 0) {
            // icon and searchResults share startLineHintVisible, so they show and hide together.
            ViewBindingAdapters.setVisibleIf(this.icon, startLineHintVisible);
            ViewBindingAdapters.setVisibleIf(this.searchResults, startLineHintVisible);
        }
        if ((dirtyFlags & 0x30100000L) != 0) {
            // actionButtonVisible drives both the touch surface's highlight and the footer's
            // visibility.
            MarkerBindingAdapters.setBackgroundHighlight(this.markerGrabberTouchSurface, actionButtonVisible);
            ViewBindingAdapters.setVisibleIf(this.footerLayout, actionButtonVisible);
        }
        if ((dirtyFlags & 0x30000001L) != 0) {
            // backButton follows setupHintVisible, the slot 0 field.
            ViewBindingAdapters.setVisibleIf(this.backButton, setupHintVisible);
        }
        if ((dirtyFlags & 0x30000010L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, sectorLabel);
        }
        // subtitleText gets its text and its visibility from two different fields, each under its
        // own bit.
        if ((dirtyFlags & 0x30200000L) != 0) {
            ViewBindingAdapters.setVisibleIf(this.subtitleText, sectorLabelVisible);
        }
        if ((dirtyFlags & 0x30000100L) != 0) {
            // footerDivider follows the field returned by getSectorsPanelVisible.
            ViewBindingAdapters.setVisibleIf(this.footerDivider, footerVisible);
        }
    }

    /**
     * Called by the PositionClickListener instances with the id each one was built with; ids
     * outside 1 to 4 do nothing. Each case reads viewModel once and skips the call when no view
     * model is set, so a click before setMapViewModel, or after it is given null, is ignored.
     */
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                TrackMapViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Id 1 comes from settingsClickListener, which is attached to addSector.
                    viewModel.beginSetSector();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                TrackMapViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Id 2 comes from addClickListener, which is attached to addFinish.
                    viewModel.beginSetFinish();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                TrackMapViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Id 3 comes from deleteClickListener, which is attached to addStart.
                    viewModel.beginSetStart();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                TrackMapViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Id 4 comes from recordClickListener, which is attached to addStartFinish.
                    viewModel.beginSetStartFinish();
                }
                break;
            }
        }
    }
}
