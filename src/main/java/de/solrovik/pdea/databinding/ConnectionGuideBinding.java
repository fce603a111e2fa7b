/*
 * Binds a static connection guide layout that has no data variables. The constructor maps 30 slots
 * from the view tree into ToolbarScrollBinding's view fields, and the binding lifecycle only
 * tracks and clears a single invalidation bit. Nothing is observed, so onFieldChange never
 * requests a rebind and executeBindings writes nothing to the views.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

public class ConnectionGuideBinding extends ToolbarScrollBinding {

    /**
     * Null because the layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps 29 view ids to slots 1 to 29; with the root at slot 0 this gives the 30 slots passed to
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.statusBarPlaceholder, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.blueLine2, 5);
        sViewsWithIds.put(R.id.wifiImage, 6);
        sViewsWithIds.put(R.id.wifiDescription, 7);
        sViewsWithIds.put(R.id.step1Layout, 8);
        sViewsWithIds.put(R.id.step1Label, 9);
        sViewsWithIds.put(R.id.description1, 10);
        sViewsWithIds.put(R.id.arrow1, 11);
        sViewsWithIds.put(R.id.stepOneTouch, 12);
        sViewsWithIds.put(R.id.step2Layout, 13);
        sViewsWithIds.put(R.id.step2Label, 14);
        sViewsWithIds.put(R.id.description2, 15);
        sViewsWithIds.put(R.id.arrow2, 16);
        sViewsWithIds.put(R.id.stepTwoTouch, 17);
        sViewsWithIds.put(R.id.connectionDescription, 18);
        sViewsWithIds.put(R.id.noteListItemLayout, 19);
        sViewsWithIds.put(R.id.notesLabel, 20);
        sViewsWithIds.put(R.id.arrow3, 21);
        sViewsWithIds.put(R.id.touch3, 22);
        sViewsWithIds.put(R.id.noteTextLayout, 23);
        sViewsWithIds.put(R.id.noteText, 24);
        sViewsWithIds.put(R.id.connectionIssuesListItemLayout, 25);
        sViewsWithIds.put(R.id.connectionIssuesLabel, 26);
        sViewsWithIds.put(R.id.arrow4, 27);
        sViewsWithIds.put(R.id.touch4, 28);
        sViewsWithIds.put(R.id.navigationBarPlaceholder, 29);
    }
    /**
     * Root ConstraintLayout from slot 0; only its tag is touched.
     */
    private final ConstraintLayout mRootLayout;

    public ConnectionGuideBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ConnectionGuideBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because the layout observes nothing. The casts follow
        // ToolbarScrollBinding's parameter order rather than slot order, so slot 11 comes first,
        // and a slot holding an object of another view type throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (android.view.View) bindings[5]
            , (com.garnorex.toolkit.PAGTextView) bindings[18]
            , (com.garnorex.toolkit.PAGTextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (com.garnorex.toolkit.PAGTextView) bindings[10]
            , (com.garnorex.toolkit.PAGTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.view.View) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.garnorex.toolkit.PAGTextView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (com.garnorex.toolkit.PAGTextView) bindings[20]
            , (android.widget.ScrollView) bindings[3]
            , (android.view.View) bindings[1]
            , (com.garnorex.toolkit.PAGTextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.garnorex.toolkit.PAGTextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (com.garnorex.toolkit.PAGToolbar) bindings[2]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[28]
            , (com.garnorex.toolkit.PAGTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's own tag is cleared and the root is tied to this binding before invalidateAll
        // sets bit 0x1 and requests the first bind, which changes no view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts at -1, so hasPendingBindings is true even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is ever registered, so no change can arrive. Returning false never schedules a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag. There are no expressions to evaluate, so a rebind leaves every
        // view as it was.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only flag this class uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
