/*
 * Abstract binding for one manual GPS item in preparation. It exposes a single text view and a
 * PreparationViewModel set through the subclass's setViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ViewPreparationManualGpsItemBinding extends ViewDataBinding {
    protected de.solrovik.pdea.ui.preparation.PreparationViewModel mViewModel;
    public final com.garnorex.toolkit.PAGTextView textView;
    /**
     * Of the five view arguments only the last, textView, is kept. The earlier text argument is a
     * different view, so the two must not be swapped.
     */
    protected ViewPreparationManualGpsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.view.View mainView
        , android.widget.RelativeLayout rootLayout
        , com.garnorex.toolkit.PAGTextView text
        , com.garnorex.toolkit.PAGTextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.preparation.PreparationViewModel ViewModel);

    public de.solrovik.pdea.ui.preparation.PreparationViewModel getViewModel() {
        return mViewModel;
    }
}
