/*
 * Declares typed view handles for an analysis screen layout. A subclass passes twelve views to the
 * constructor, and eight of them are kept in public final fields: a container, a text view, four
 * RecyclerView lists, the toolbar and an ImageButton. Callers can reach these views without
 * lookups. Data enters only through bindAnalysis, which each subclass must implement.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AnalysisBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView idealSectorTime;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView lapList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView sectorList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView sectorTimeList;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView idealLapList;
    @NonNull
    public final com.garnorex.toolkit.PAGToolbar toolbar;
    @NonNull
    public final android.widget.ImageButton backButton;
    /**
     * Forwards the first three arguments to ViewDataBinding and copies eight views into fields.
     * idealLapTime, sectorTab, navigationBarPlaceholder and statusBarPlaceholder are accepted, but
     * no field keeps them.
     */
    protected AnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout container
        , com.garnorex.toolkit.PAGTextView idealLapTime
        , com.garnorex.toolkit.PAGTextView idealSectorTime
        , androidx.recyclerview.widget.RecyclerView lapList
        , androidx.constraintlayout.widget.ConstraintLayout sectorTab
        , androidx.recyclerview.widget.RecyclerView sectorList
        , android.view.View navigationBarPlaceholder
        , androidx.recyclerview.widget.RecyclerView sectorTimeList
        , androidx.recyclerview.widget.RecyclerView idealLapList
        , android.view.View statusBarPlaceholder
        , com.garnorex.toolkit.PAGToolbar toolbar
        , android.widget.ImageButton backButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.idealSectorTime = idealSectorTime;
        this.lapList = lapList;
        this.sectorList = sectorList;
        this.sectorTimeList = sectorTimeList;
        this.idealLapList = idealLapList;
        this.toolbar = toolbar;
        this.backButton = backButton;
    }
    /**
     * Abstract entry point for handing an AnalysisViewModel to the binding; the annotation allows
     * null.
     */
    public abstract void bindAnalysis(@Nullable de.solrovik.pdea.ui.analysis.AnalysisViewModel analysis);
}
