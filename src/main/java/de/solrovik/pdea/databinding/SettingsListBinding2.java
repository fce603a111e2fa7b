/*
 * Holds a settings list layout's icon and RecyclerView as public fields and leaves attaching the
 * SettingsViewModel to the subclass through setSettings.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public abstract class SettingsListBinding2 extends ViewDataBinding {
    public final ImageView iconView;
    public final RecyclerView recyclerView;
    protected SettingsListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconView, PAGTextView titleText, View line2, View line,
            RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        // The recyclerView field takes the listView argument. The title text and line views are
        // accepted but not stored.
        this.recyclerView = listView;
    }

    public abstract void setSettings(SettingsViewModel settings);
}
