/*
 * Callbacks PanZoomGraphLayout makes at update start, on each pan step and at pan end.
 */
package de.daldazo.mobile.graphengine.panzoom.listener;

public interface PanListener {
    public abstract void onUpdateStart();
    public abstract void onPanUpdate();
    public abstract void onPanFinish();
}
