/*
 * Binds the add-vehicle form layout. A static table gives each view id a slot, and
 * ViewDataBinding.mapBindings fills a 19-slot array from the root view. The private constructor
 * hands those slots to ProfileFormBinding in its parameter order. A long of dirty bits tracks
 * pending work: invalidateAll and whole-model changes of the observed ProfileViewModel set bits,
 * hasPendingBindings reports whether any bit is set, and executeBindings clears them all. The
 * constructor calls setRootTag and invalidateAll only after every view reference has been stored.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class AddVehicleBinding extends ProfileFormBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps a view id to its index in the bindings array. Slot 0 is not in the table and is cast
     * below as the root layout, so the highest index, 18, plus one gives the 19 passed to
     * mapBindings.
     */
    private static final SparseIntArray viewIdMap;

    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set (-1), so hasPendingBindings is already true before the
     * constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.statusBarPlaceholder, 1);
        viewIdMap.put(R.id.toolbar, 2);

        viewIdMap.put(R.id.cancel, 3);

        viewIdMap.put(R.id.scrollView, 4);

        viewIdMap.put(R.id.textView1, 5);
        viewIdMap.put(R.id.line1, 6);
        viewIdMap.put(R.id.editCarModel, 7);

        viewIdMap.put(R.id.textView3, 8);
        viewIdMap.put(R.id.line3, 9);
        viewIdMap.put(R.id.editTyres, 10);

        viewIdMap.put(R.id.textView4, 11);
        viewIdMap.put(R.id.line4, 12);
        viewIdMap.put(R.id.editNumberPlate, 13);

        viewIdMap.put(R.id.keyboardMargin, 14);

        viewIdMap.put(R.id.addVehicleButtonLayout, 15);
        viewIdMap.put(R.id.addVehicleButton, 16);

        viewIdMap.put(R.id.navigationBarPlaceholder, 17);

        viewIdMap.put(R.id.notificationContainer, 18);
    }

    public AddVehicleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includes, viewIdMap));
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a 0x1 bit set earlier by onProfileChanged is replaced;
            // either way the value is non-zero and a rebind stays pending.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private AddVehicleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, giving one observable slot, id 0, which onFieldChange
        // routes to onProfileChanged. Several arguments share a type, such as the three
        // BoxedEditTexts from slots 7, 13 and 10, so a misordered cast would still compile but
        // fill the wrong field.
        super(bindingComponent, root, 1
                , (com.garnorex.toolkit.PAGButton) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (com.garnorex.toolkit.PAGTextView) bindings[3]
                , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[7]
                , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[13]
                , (de.solrovik.pdea.ui.basic.view.BoxedEditText) bindings[10]
                , (android.widget.FrameLayout) bindings[14]
                , (android.view.View) bindings[6]
                , (android.view.View) bindings[9]
                , (android.view.View) bindings[12]
                , (android.view.View) bindings[17]
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.ScrollView) bindings[4]
                , (android.view.View) bindings[1]
                , (com.garnorex.toolkit.PAGTextView) bindings[5]
                , (com.garnorex.toolkit.PAGTextView) bindings[8]
                , (com.garnorex.toolkit.PAGTextView) bindings[11]
                , (com.garnorex.toolkit.PAGToolbar) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings read from the root layout, then setRootTag stores this
        // binding on root so it can later be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing every bit is what makes hasPendingBindings return false until the next
            // invalidateAll or model change.
            this.dirtyFlags = 0;
        }
    }

    private boolean onProfileChanged(de.solrovik.pdea.ui.start.profile.ProfileViewModel Profile, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of the whole model
            case 0: {
                synchronized(this) {
                    // Example: after executeBindings leaves 0, a whole-model change makes the
                    // flags 0x1 and hasPendingBindings true. Returning true tells ViewDataBinding
                    // the change concerns this binding, so it requests a rebind.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setProfile(de.solrovik.pdea.ui.start.profile.ProfileViewModel Profile) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The object is cast without a check, so whatever is registered in slot 0 must be
                // a ProfileViewModel. Any other local id falls through to false.
                return onProfileChanged((de.solrovik.pdea.ui.start.profile.ProfileViewModel) object, fieldId);
        }
        return false;
    }
}
