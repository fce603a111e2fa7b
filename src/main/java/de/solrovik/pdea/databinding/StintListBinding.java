/*
 * Binds the stint list layout of eighteen slots. Slot 0 is a ConstraintLayout root and slot 1 a
 * CoordinatorLayout; both are kept here with their tags cleared, while slots 2 to 17 go to
 * StintBinding. The one observable slot is routed by onFieldChange to a RecordingListViewModel
 * check that sets 0x1, and invalidateAll sets 0x2. executeBindings only clears the bits, so no
 * view value is ever set from data.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabItem;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.stint.RecordingListViewModel;

public class StintListBinding extends StintBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    static {
        includes = null;
        viewIndexes = new SparseIntArray();
        // Id slots start at 2 because slots 0 and 1, the two layouts, are not in this table; the
        // highest slot, 17, sets the array size of 18.
        viewIndexes.put(R.id.pinnedHeader, 2);
        viewIndexes.put(R.id.statusBarPlaceholder, 3);
        viewIndexes.put(R.id.focusThief, 4);
        viewIndexes.put(R.id.appBarLayout, 5);
        viewIndexes.put(R.id.searchLayout, 6);
        viewIndexes.put(R.id.search, 7);
        viewIndexes.put(R.id.searchClose, 8);
        viewIndexes.put(R.id.tabs, 9);
        viewIndexes.put(R.id.filterByDate, 10);
        viewIndexes.put(R.id.filterByTrack, 11);
        viewIndexes.put(R.id.filterByDriver, 12);
        viewIndexes.put(R.id.toolbar, 13);
        viewIndexes.put(R.id.btnEdit, 14);
        viewIndexes.put(R.id.btnClose, 15);
        viewIndexes.put(R.id.list, 16);
        viewIndexes.put(R.id.emptyList, 17);
    }

    private final ConstraintLayout rootLayout;
    /**
     * The CoordinatorLayout from slot 1 is held here because it is not among the arguments passed
     * to StintBinding.
     */
    private final CoordinatorLayout coordinatorLayout;

    /**
     * The field starts at -1, so a rebind is pending from construction; later only the bits 0x1
     * and 0x2 are set.
     */
    private long mDirtyFlags = -1;

    public StintListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewIndexes));
    }

    private StintListBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        // Order follows StintBinding's parameters: the three TabItems go filterByDate (10),
        // filterByDriver (12), filterByTrack (11), so slot order and argument order differ. The
        // EditText in slot 4 is focusThief, and the PAGEditText in slot 7 is search.
        super(bindingComponent, root, 1
                , (AppBarLayout) bindings[5]
                , (PAGTextView) bindings[15]
                , (ImageButton) bindings[14]
                , (PAGTextView) bindings[17]
                , (TabItem) bindings[10]
                , (TabItem) bindings[12]
                , (TabItem) bindings[11]
                , (EditText) bindings[4]
                , (RecyclerView) bindings[16]
                , (View) bindings[2]
                , (PAGEditText) bindings[7]
                , (ImageButton) bindings[8]
                , (ConstraintLayout) bindings[6]
                , (View) bindings[3]
                , (PAGTabLayout) bindings[9]
                , (PAGToolbar) bindings[13]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        // Both layouts have their tags cleared before setRootTag attaches this binding to root.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStint((RecordingListViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStint(RecordingListViewModel Stint, int fieldId) {
        // fieldId 0 marks the view model dirty; other property ids return false and set no bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock makes hasPendingBindings false until the next invalidateAll or
        // model change.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void setViewModel(RecordingListViewModel viewModel) {
    }

}
