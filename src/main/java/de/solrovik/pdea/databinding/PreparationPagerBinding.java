/*
 * Keeps one status text view on a preparation pager screen in step with a PreparationViewModel's
 * car-status field. Changes from that field (slot 0) or the view model (slot 1), and calls to
 * setPreparation, set bits in dirtyFlags and request a rebind. executeBindings takes and clears
 * the bits under the lock, re-reads the field and sets the text. The other views are looked up
 * once and handed to PreparationDetailBinding.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class PreparationPagerBinding extends PreparationDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids map to indices 2 to 10 of the mapBindings array; index 0 is the root
        // ConstraintLayout and index 1 the status text, both found without ids.
        sViewsWithIds.put(R.id.statusBarPlaceholder, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.pager, 4);
        sViewsWithIds.put(R.id.view52, 5);
        sViewsWithIds.put(R.id.left, 6);
        sViewsWithIds.put(R.id.pageNumber, 7);
        sViewsWithIds.put(R.id.right, 8);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 9);
        sViewsWithIds.put(R.id.notificationContainer, 10);
    }
    // views
    private final PAGTextView carStatusText;

    public PreparationPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PreparationPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots, matching the two cases in onFieldChange; the root layout at
        // bindings[0] is passed up as main and untagged below.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (PAGTextView) bindings[7]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[2]
            , (PAGToolbar) bindings[3]
            , (android.view.View) bindings[5]
            );
        this.main.setTag(null);
        // Cast from index 1, which no id maps; executeBindings writes its text.
        this.carStatusText = (PAGTextView) bindings[1];
        this.carStatusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit; with 0x1 for the field and 0x2 for the view model,
                // every bit falls inside the 0x7 mask used below.
                dirtyFlags = 0x4L;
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
        // localFieldId is the slot given to updateRegistration; an unknown slot returns false and
        // starts no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModel((de.solrovik.pdea.ui.preparation.PreparationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        // Only fieldId 0 marks bit 0x1; other ids return false and cause no rebind.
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
    private boolean onChangeViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel, int fieldId) {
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

    @Override
    public void setPreparation(de.solrovik.pdea.ui.preparation.PreparationViewModel Preparation) {
        // Slot 1 now observes the new view model, so the previous one no longer reaches
        // onChangeViewModel.
        updateRegistration(1, Preparation);
        this.preparation = Preparation;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear in one locked step, so a change during the pass leaves its bit
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableField<String> PreparationCarStatusText =null;
        de.solrovik.pdea.ui.preparation.PreparationViewModel preparation = this.preparation;
        java.lang.String PreparationCarStatusTextGet = null;

        // All three bits feed the one text, so any change re-reads the field; for example a status
        // update sets 0x1, and 0x1 & 0x7 is non-zero.
        if ((dirtyFlags & 0x7L) != 0) {


                if (preparation != null) {
                    // read preparation.getCarStatusText()
                    PreparationCarStatusText = preparation.getCarStatusText();
                }
                // Slot 0 follows whatever field the current view model returns; with a null view
                // model both are null and the text is set to null.
                updateRegistration(0, PreparationCarStatusText);


                if (PreparationCarStatusText != null) {
                    // read preparation.carStatusText.get()
                    PreparationCarStatusTextGet = PreparationCarStatusText.get();
                }
        }
        // Same mask as above, so the text is written on every pass that had any bit set.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.carStatusText, PreparationCarStatusTextGet);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
