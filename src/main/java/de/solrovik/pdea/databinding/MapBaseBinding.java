/*
 * Base for a map screen binding. It holds final public references to a close button, title, map
 * view, marker icon, several FrameLayout containers, a header shadow and a divider. A subclass
 * fills them by passing views positionally to the constructor.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MapBaseBinding extends ViewDataBinding{
    public final com.garnorex.toolkit.PAGButton closeButton;
    public final android.widget.FrameLayout mapContainer;
    public final com.garnorex.toolkit.PAGTextView titleText;
    public final android.widget.FrameLayout overlayContainer;
    public final android.view.View headerShadow;
    public final android.widget.FrameLayout bottomContainer;
    public final de.solrovik.pdea.ui.basic.view.MapView mapView;
    public final android.widget.ImageView markerIcon;
    public final android.view.View divider;

    /**
     * A subclass must pass the eleven views in this order. mapContainer, overlayContainer and
     * bottomContainer are all FrameLayouts, so swapping them compiles but puts the wrong container
     * in each field.
     */
    protected MapBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGButton closeButton
        , android.widget.FrameLayout mapContainer
        , com.garnorex.toolkit.PAGTextView titleText
        , android.widget.FrameLayout overlayContainer
        , android.view.View headerShadow
        , android.widget.FrameLayout bottomContainer
        , de.solrovik.pdea.ui.basic.view.MapView mapView
        , android.widget.ImageView markerIcon
        , android.view.View divider
        , com.garnorex.toolkit.PAGToolbar toolbar
        , android.view.View overlayShadow
    ) {
        // The framework part is set up with component, root and local field count before the view
        // fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.mapContainer = mapContainer;
        this.titleText = titleText;
        this.overlayContainer = overlayContainer;
        this.headerShadow = headerShadow;
        this.bottomContainer = bottomContainer;
        this.mapView = mapView;
        this.markerIcon = markerIcon;
        this.divider = divider;
    }

}
