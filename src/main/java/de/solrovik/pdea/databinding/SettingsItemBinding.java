/*
 * Abstract binding for a single settings row. Its constructor passes only the binding component,
 * root view and observed field count to ViewDataBinding. Subclasses must supply setViewModel for a
 * SettingsViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.settings.SettingsViewModel;
import de.solrovik.pdea.ui.settings.views.ArrowListItem;

public abstract class SettingsItemBinding extends ViewDataBinding {

    protected SettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  PAGTextView description, ImageView image, ArrowListItem sectionItem,
                                  ArrowListItem sectionTitle, PAGTextView title, View value) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Nullable, so implementations must accept a null model.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

}
