/*
 * Abstract data-binding base for a track-list layout: it holds the TrackListViewModel for
 * subclasses and exposes only the CoordinatorLayout out of the fourteen views its constructor
 * receives.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.track.TrackListViewModel;

public abstract class TrackListBinding2 extends ViewDataBinding {

    /**
     * Protected so that subclasses can store and read it; nothing in this class assigns it.
     */
    protected TrackListViewModel mViewModel;

    public final CoordinatorLayout coordinatorLayout;

    protected TrackListBinding2(Object _localFieldObject, View root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.widget.ImageButton backButton
        , android.widget.ImageButton clearButton
        , com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout
        , android.widget.EditText editText
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , android.view.View divider
        , com.garnorex.toolkit.PAGEditText etSearch
        , android.widget.ImageButton imageButton
        , androidx.constraintlayout.widget.ConstraintLayout localTrackContainer
        , android.view.View separator
        , com.garnorex.toolkit.PAGTabLayout tabLayout
        , com.garnorex.toolkit.PAGToolbar toolbar
        ) {
        super(_localFieldObject, root, _localFieldCount);
        // The other thirteen views, from appBar to toolbar, are accepted but not stored in this
        // class.
        this.coordinatorLayout = coordinatorLayout;
    }
    /**
     * Subclasses decide how the view model is stored and observed.
     */
    public abstract void setViewModel(TrackListViewModel viewModel);

}
