/*
 * Abstract binding for a preparation row. The constructor gets every mapped view but stores only
 * the icon, and getViewModel hands back the protected mViewModel field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

/**
 * Abstract base for a preparation row binding. The concrete subclass passes in its mapped views
 * and implements setViewModel.
 */
public abstract class ViewPreparationManualCarItemBinding extends ViewDataBinding {

    /**
     * The only view kept. lineTop, background, lineBottom, layout, text and textSub reach the
     * constructor but are dropped.
     */
    public final ImageView icon;

    /**
     * Null until something assigns it, so getViewModel can return null.
     */
    protected PreparationViewModel mViewModel;

    public abstract void setViewModel(PreparationViewModel viewModel);

    public PreparationViewModel getViewModel() {
        return mViewModel;
    }

    protected ViewPreparationManualCarItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon, View lineTop, View background, View lineBottom, RelativeLayout layout, PAGTextView text, PAGTextView textSub) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
    }
}
