/*
 * A final class with no members whose private constructor blocks instantiation.
 */
package de.solrovik.pdea.ui.track;

public final class TrackSortOrderMap {

    private TrackSortOrderMap () {}
}
