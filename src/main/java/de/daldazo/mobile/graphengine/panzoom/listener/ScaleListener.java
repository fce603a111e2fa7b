/*
 * Callbacks PanZoomGraphLayout makes with a ScaleEvent on each scale step and at scale end.
 */
package de.daldazo.mobile.graphengine.panzoom.listener;

public interface ScaleListener {
    public abstract void onScaleUpdate(ScaleEvent ev);
    public abstract void onScaleFinish(ScaleEvent ev);
}
