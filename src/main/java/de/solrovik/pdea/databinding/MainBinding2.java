/*
 * Base for the main screen binding: it exposes the root container layout and the bottom divider as
 * public views, and keeps an ImportViewModel slot for the subclass's setViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.garnorex.toolkit.PAGTabLayout;

import de.solrovik.pdea.ui.main.ImportViewModel;

public abstract class MainBinding2 extends ViewDataBinding {
    /**
     * Protected so that the subclass implementing setViewModel can store the import view model.
     */
    protected ImportViewModel mViewModel;
    public final ConstraintLayout containerLayout;
    public final View bottomDivider;

    protected MainBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        View divider,
        FragmentContainerView content,
        FrameLayout navHost,
        View topDivider,
        FrameLayout bottomNavContainer,
        ConstraintLayout containerLayout,
        View bottomDivider,
        PAGTabLayout tabLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.bottomDivider = bottomDivider;
    }
    public abstract void setViewModel(ImportViewModel viewModel);
}
