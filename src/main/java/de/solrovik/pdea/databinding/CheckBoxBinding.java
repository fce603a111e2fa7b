/*
 * Abstract data binding base for a layout with an icon and two check boxes. It keeps those three
 * views as public final fields and leaves setViewModel, which takes a TrackListViewModel, to a
 * concrete subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxBinding extends ViewDataBinding {
    public final android.widget.ImageView iconView;
    public final com.garnorex.toolkit.PAGCheckBox checkboxCustomTracks;
    public final com.garnorex.toolkit.PAGCheckBox checkboxOfficialTracks;
    protected CheckBoxBinding(Object bindingComponent, View root, int localFieldCount, com.garnorex.toolkit.PAGTextView headingText, android.widget.ImageView iconView, com.garnorex.toolkit.PAGCheckBox firstCheckBox, com.garnorex.toolkit.PAGCheckBox secondCheckBox, android.view.View divider1, android.view.View divider2, android.view.View divider3) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        // firstCheckBox is exposed as checkboxCustomTracks and secondCheckBox as
        // checkboxOfficialTracks, so callers must pass them in that order.
        this.checkboxCustomTracks = firstCheckBox;
        this.checkboxOfficialTracks = secondCheckBox;
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.track.TrackListViewModel viewModel);
}
