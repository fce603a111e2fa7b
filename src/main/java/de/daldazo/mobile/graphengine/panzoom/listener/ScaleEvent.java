/*
 * Built by PanZoomGraphLayout for each scale notification from a direction flag and a factor.
 */
package de.daldazo.mobile.graphengine.panzoom.listener;

public class ScaleEvent {
    public ScaleEvent(boolean positive, float factor) {
    }
}
