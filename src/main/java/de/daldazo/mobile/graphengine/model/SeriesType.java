/*
 * Chart styles a series axis can take; Axis defaults to LINE.
 */
package de.daldazo.mobile.graphengine.model;

public enum SeriesType {
    LINE,
    FILLED_LINE,
    BAR
}
