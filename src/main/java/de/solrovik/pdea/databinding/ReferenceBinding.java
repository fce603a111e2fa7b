/*
 * Declares an abstract binding for the recording filter layout that takes fourteen views but
 * exposes only two, and leaves setViewModel to implementations.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the recording filter layout. Only the list and the pinned header are kept as fields.
 */
public abstract class ReferenceBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView list;
    public final android.view.View pinnedHeader;
    protected ReferenceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton closeButton
        , android.widget.ImageButton closeFilterButton
        , com.google.android.material.tabs.TabItem eventTabItem
        , com.google.android.material.tabs.TabItem filterTabItem
        , android.widget.EditText pickFile
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.view.View headerWrapper
        , com.garnorex.toolkit.PAGTextView titleView
        , android.view.View dividerView
        , com.garnorex.toolkit.PAGEditText searchView
        , android.widget.ImageButton closeSearchBar
        , android.view.View footerWrapper
        , com.garnorex.toolkit.PAGTabLayout tabLayout
        , com.garnorex.toolkit.PAGToolbar toolbar
        ) {
        // _localFieldCount passes straight through and sizes the base class's table of observed
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        // list is the recyclerView argument and pinnedHeader is dividerView, not headerWrapper.
        // The other twelve views are dropped, so subclasses cannot reach them through these
        // fields.
        this.list = recyclerView;
        this.pinnedHeader = dividerView;
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.start.reference.RecordingFilterViewModel ViewModel);
}
