/*
 * Indexes by LapSelection ordinal the case numbers 1, 2 and 3 that int-based switch code branches
 * on.
 */
package de.solrovik.pdea.ui.start.dialog;

import de.solrovik.pdea.core.model.session.types.LapSelection;

public final class LapSelectionSwitchMap {
    public static final int[] $SwitchMap$de$cstx$pdea$core$model$session$types$LapSelection;

    static {
        int[] mapping = new int[LapSelection.values().length];
        // The field and the local name the same array; any constant not listed reads 0.
        $SwitchMap$de$cstx$pdea$core$model$session$types$LapSelection = mapping;
        mapping[LapSelection.BEST_LAP.ordinal()] = 1;
        $SwitchMap$de$cstx$pdea$core$model$session$types$LapSelection[LapSelection.MY_BEST_LAP.ordinal()] = 2;
        $SwitchMap$de$cstx$pdea$core$model$session$types$LapSelection[LapSelection.SELECTED_LAP.ordinal()] = 3;
    }
}
