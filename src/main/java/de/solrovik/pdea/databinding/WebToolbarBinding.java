/*
 * Binds a page layout with a toolbar and a WebView placed between two placeholder views for the
 * status and navigation bars, passing them once to WebPageBinding. It has no observable slots and
 * writes to no view. Its only state is a dirty word that invalidateAll sets and executeBindings
 * clears.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

public class WebToolbarBinding extends WebPageBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.statusBarPlaceholder, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.webView, 3);
        viewIdMap.put(R.id.navigationBarPlaceholder, 4);
    }
    private final ConstraintLayout rootLayout;

    public WebToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 and the four viewIdMap ids at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }
    private WebToolbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the navigation bar placeholder (slot 4), then the status bar
        // placeholder (slot 1), then the toolbar and the WebView.
        super(bindingComponent, root, 0
            , (View) bindings[4]
            , (View) bindings[1]
            , (PAGToolbar) bindings[2]
            , (WebView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The initial -1 is replaced by 0x1 in the constructor, and hasPendingBindings returns true
     * until executeBindings sets it to zero.
     */
    private long dirtyFlags = -1L;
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
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
