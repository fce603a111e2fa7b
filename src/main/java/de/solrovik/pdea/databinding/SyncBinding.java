/*
 * Abstract data binding base for a sync screen. Its constructor takes the layout's views but
 * passes only the binding component, root and local field count to ViewDataBinding. A subclass
 * supplies setViewModel for a SyncViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SyncBinding extends ViewDataBinding {
    protected SyncBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView icon, android.widget.FrameLayout notificationContainer, com.garnorex.toolkit.PAGTextView progressText, com.garnorex.toolkit.PAGTextView subtitleText, com.garnorex.toolkit.PAGTextView titleText, android.view.View view1, android.view.View view2, android.view.View view3, android.view.View view4) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.sync.SyncViewModel viewModel);
}
