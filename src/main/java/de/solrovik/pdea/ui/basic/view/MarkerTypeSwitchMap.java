/*
 * Maps each TrackMarker.MarkerType ordinal to a case number: sector line to 1, start line to 2 and
 * finish line to 3. Any other type stays at 0.
 */
package de.solrovik.pdea.ui.basic.view;

import de.solrovik.pdea.store.model.TrackMarker;

public final class MarkerTypeSwitchMap {
    /**
     * Sized by values().length, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$de$cstx$pdea$store$model$TrackMarker$MarkerType = new int[TrackMarker.MarkerType.values().length];

    static {
        $SwitchMap$de$cstx$pdea$store$model$TrackMarker$MarkerType[TrackMarker.MarkerType.SECTOR_LINE.ordinal()] = 1;
        $SwitchMap$de$cstx$pdea$store$model$TrackMarker$MarkerType[TrackMarker.MarkerType.START_LINE.ordinal()] = 2;
        $SwitchMap$de$cstx$pdea$store$model$TrackMarker$MarkerType[TrackMarker.MarkerType.FINISH_LINE.ordinal()] = 3;
    }
}
