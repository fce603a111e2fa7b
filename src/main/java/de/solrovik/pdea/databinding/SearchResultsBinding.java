/*
 * Holds the views of a search list layout, found by id with nothing bound to data: an edit text, a
 * reset button, a no-results text, a results list and an image. It has no observable slots, so
 * field changes are never handled. Its one dirty bit only marks a pending full rebind.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

public class SearchResultsBinding extends ListSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Index 0 of the 6-slot array is the root layout; the five id-only views take indices 1 to
        // 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.searchBarEditText, 1);
        sViewsWithIds.put(R.id.resetSearch, 2);
        sViewsWithIds.put(R.id.noResults, 3);
        sViewsWithIds.put(R.id.searchResultsList, 4);
        sViewsWithIds.put(R.id.googleLabel, 5);
    }
    private long mDirtyFlags;
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;

    public SearchResultsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchResultsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots, matching an onFieldChange that always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (PAGTextView) bindings[3]
            , (ImageButton) bindings[2]
            , (PAGEditText) bindings[1]
            , (RecyclerView) bindings[4]
            );
        // Overwritten at once by invalidateAll, which leaves only bit 0, the full-rebind bit.
        this.mDirtyFlags = -1L;
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    /**
     * Sets bit 0 and schedules a rebind; executeBindings then clears the bit without changing any
     * view.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no slots, there is no field whose change could set a bit.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does here. After it, hasPendingBindings returns
            // false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
}
