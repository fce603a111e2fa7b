/*
 * Min/max data for one signal's marker: two y values, their x times, color and range key.
 */
package de.solrovik.pdea.ui.analysis.graph

import de.solrovik.pdea.telemetry.graph.Signal

class GraphMaxValue {
    lateinit var signal: Signal
    var yValue = 0F
    var secondYValue = 0F
    var xValue = -1F
    var secondXValue = -1F
    var color = 0
    var rangeKey = 0
}
