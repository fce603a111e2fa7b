package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.util.chart.ChartType;

/**
 * Maps each ChartType ordinal to a switch case number from 1 to 7.
 */
public final class ChartTypeSwitchMap {
  public static final int[] $SwitchMap$de$cstx$pdea$util$chart$ChartType = new int[ChartType.values().length];

  static {
    // Indexing by ordinal() at class load keeps this correct if constants are reordered. A
    // constant added later stays 0 and matches no case.
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_1.ordinal()] = 1;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_2.ordinal()] = 2;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_3.ordinal()] = 3;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_4.ordinal()] = 4;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_5.ordinal()] = 5;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_6.ordinal()] = 6;
    $SwitchMap$de$cstx$pdea$util$chart$ChartType[ChartType.TYPE_7.ordinal()] = 7;
  }
}
