/*
 * Lookup table indexed by GraphType ordinal, filled once by the static initializer when the class
 * is first used.
 */
package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType;

/**
 * Maps each chart GraphType ordinal to a switch case number from 1 to 7.
 */
public final class ChartTypeSwitchMap {
  /**
   * Holds one slot per GraphType constant; the block below fills the seven named ones, and any
   * slot it does not reach keeps Java's default int 0.
   */
  public static final int[] $SwitchMap$de$cstx$pdea$util$chart$ChartType = new int[GraphType.values().length];

  static {
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_1.ordinal()] = 1;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_2.ordinal()] = 2;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_3.ordinal()] = 3;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_4.ordinal()] = 4;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_5.ordinal()] = 5;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_6.ordinal()] = 6;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[GraphType.TYPE_7.ordinal()] = 7;
  }
}
