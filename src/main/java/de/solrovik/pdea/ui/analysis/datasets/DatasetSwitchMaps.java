/*
 * Declares an empty final class that has no members and no behavior.
 */
package de.solrovik.pdea.ui.analysis.datasets;

public final class DatasetSwitchMaps {
}
