/*
 * Abstract binding base exposing a RecyclerView, two plain views and a PAGToolbar as public fields
 * that a subclass fills through the constructor.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGToolbar;

public abstract class ListToolbarBinding extends ViewDataBinding {
    public final RecyclerView list;
    public final View statusBarPlaceholder;
    public final View pinnedHeader;
    public final PAGToolbar toolbar;

    protected ListToolbarBinding(final Object _bindingComponent, final View _root,
        final int _localFieldCount, final RecyclerView itemList, final View headerView,
        final View footerView, final PAGToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        // Argument names differ from the fields: headerView is stored as pinnedHeader and
        // footerView as statusBarPlaceholder.
        this.list = itemList;
        this.pinnedHeader = headerView;
        this.statusBarPlaceholder = footerView;
        this.toolbar = toolbar;
    }
}
