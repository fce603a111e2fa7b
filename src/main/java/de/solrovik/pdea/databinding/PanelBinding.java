/*
 * Exposes a single view of a panel layout. A subclass passes twenty-five views to the constructor,
 * which hands the binding component, root view and local field count to ViewDataBinding. Of the
 * views, only the ConstraintLayout argument named root is kept.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PanelBinding extends ViewDataBinding {
    /**
     * Holds the constructor's root argument, ninth in the list, which is separate from the _root
     * view given to super. It therefore need not be the view that getRoot returns.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;
    /**
     * Only root is stored. The title, subtitle, statRow1 to statRow4, the stat labels and values,
     * and the remaining views are not referenced by this class.
     */
    protected PanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton arrow
        , androidx.constraintlayout.widget.ConstraintLayout content
        , android.widget.ImageButton dismiss
        , androidx.constraintlayout.widget.Guideline end
        , android.view.View handle
        , android.view.View overlay
        , android.view.View shadow
        , android.view.View start
        , androidx.constraintlayout.widget.ConstraintLayout root
        , com.garnorex.toolkit.PAGTextView title
        , com.garnorex.toolkit.PAGTextView subtitle
        , androidx.constraintlayout.widget.ConstraintLayout statRow1
        , com.garnorex.toolkit.PAGTextView statLabel1
        , com.garnorex.toolkit.PAGTextView statLabel2
        , com.garnorex.toolkit.PAGTextView statLabel3
        , androidx.constraintlayout.widget.ConstraintLayout statRow2
        , com.garnorex.toolkit.PAGTextView statValue1
        , com.garnorex.toolkit.PAGTextView statValue2
        , com.garnorex.toolkit.PAGTextView statValue3
        , androidx.constraintlayout.widget.ConstraintLayout statRow3
        , com.garnorex.toolkit.PAGTextView statLabel4
        , com.garnorex.toolkit.PAGTextView statLabel5
        , com.garnorex.toolkit.PAGTextView statLabel6
        , androidx.constraintlayout.widget.ConstraintLayout statRow4
        , com.garnorex.toolkit.PAGTextView statValue4
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }
}
