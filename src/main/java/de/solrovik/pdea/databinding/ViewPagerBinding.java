/*
 * Abstract base for a binding over a layout with a view pager, a tab layout and a toolbar; it
 * keeps those three views in public final fields and leaves setting the analysis model to a
 * subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;

public abstract class ViewPagerBinding extends ViewDataBinding {

    public final ViewPager viewPager;
    public final PAGTabLayout tabLayout;
    public final PAGToolbar toolbar;

    protected ViewPagerBinding(Object bindingComponent, View root, int localFieldCount, ViewPager viewPager, ConstraintLayout root2,
            PAGTabLayout tabLayout, PAGToolbar toolbar) {
        // localFieldCount goes straight to ViewDataBinding as the number of observable slots the
        // subclass uses.
        super(bindingComponent, root, localFieldCount);
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    /**
     * The subclass decides how the model is stored, observed and shown in these views.
     */
    public abstract void setAnalysis(@Nullable AnalysisViewModel analysisViewModel);
}
