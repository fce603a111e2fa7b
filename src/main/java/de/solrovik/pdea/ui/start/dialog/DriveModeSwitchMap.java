/*
 * Maps each DriveMode ordinal to a case number (1 to 3) that switch code can branch on as an int.
 */
package de.solrovik.pdea.ui.start.dialog;

import de.solrovik.pdea.core.model.session.types.DriveMode;

public final class DriveModeSwitchMap {
    public static final int[] $SwitchMap$de$cstx$pdea$core$model$session$types$DriveMode;

    static {
        // Sized from values() so any ordinal is in range; unlisted constants stay 0.
        int[] mapping = new int[DriveMode.values().length];
        $SwitchMap$de$cstx$pdea$core$model$session$types$DriveMode = mapping;
        mapping[DriveMode.LAP_TIMER.ordinal()] = 1;
        $SwitchMap$de$cstx$pdea$core$model$session$types$DriveMode[DriveMode.FREE_DRIVE.ordinal()] = 2;
        $SwitchMap$de$cstx$pdea$core$model$session$types$DriveMode[DriveMode.DATA_LOGGER.ordinal()] = 3;
    }
}
