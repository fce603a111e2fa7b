/*
 * Computes where a marker's label, and optionally a second label, go on a chart, then shifts them
 * away from labels already held by other placers. A caller sets maxX and maxY, plus minX and minY
 * for a second label, then calls placeLabel and reads labelX, labelBottomY and the second-label
 * fields back. Y values are flipped against chartHeight, so larger inputs give smaller screen Y.
 * The collision pass changes only this placer, so the order in which placers are placed decides
 * which label moves.
 */
package de.solrovik.pdea.ui.analysis.graph

import android.util.SparseArray
import de.solrovik.pdea.telemetry.graph.Signal
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class LabelPlacer() {
    var maxX: Float = 0f
    var maxY: Float = 0f
    var minX: Float = 0f
    var minY: Float = 0f

    var leftEdge: Float = 0f
    var labelX: Float = 0f
    var labelTopY: Float = 0f
    var labelBottomY: Float = 0f


    var labelStartX: Float = 0f

    var secondLabelX: Float = 0f
    var secondLabelTopY: Float = 0f
    var secondLabelBottomY: Float = 0f

    var chartState: Signal? = null

    /** The rangeKey of the marker this placer belongs to. */
    @set:JvmName("spacingProperty") var spacing = 0

    fun placeLabel(
            xyCordsMap: SparseArray<ArrayList<LabelPlacer>>,
            chartHeight: Int,
            chartWidth: Int,
            labelHalfWidth: Int,
            markerDrawable: Int,
            labelWidth: Int,
            hasSecondLabel: Boolean,
            maxYOffset: Double
    ) {
        // Integer halving: a 25 px marker gives 12. labelHalfOffset is a quarter of labelWidth,
        // rounded down.
        val markerHalfWidth = markerDrawable / 2
        val labelHalfOffset = labelHalfWidth / 2
        leftEdge = maxX - labelHalfOffset
        // labels that would run past the right edge go to the left of the point
        val labelOnLeft = maxX + labelWidth + ScreenUtils.helper.dpToPx(30f) > chartWidth
        // At 1 px per dp, with chartWidth 1000, labelWidth 200 and maxX 800, the sum 1030 exceeds
        // 1000, so labelX is 800 - 200 - 10 = 590. At maxX 500 it would be 510.
        labelX = if (labelOnLeft) {
            maxX - labelWidth - ScreenUtils.helper.dpToPx(10f)
        } else {
            maxX + ScreenUtils.helper.dpToPx(10f)
        }
        // With chartHeight 600, maxY 200, markerHalfWidth 12 and no offset, labelTopY is 412 and
        // labelBottomY is 400.
        labelTopY = (chartHeight - ((maxY) - markerHalfWidth) - maxYOffset).toFloat()

        labelBottomY = (chartHeight - maxY - maxYOffset).toFloat()

        // Declared outside the if so the collision loop can read it. It stays false without a
        // second label.
        var secondLabelOnLeft = false
        if (hasSecondLabel) {
            labelStartX = minX - labelHalfOffset
            secondLabelOnLeft = minX + labelWidth + ScreenUtils.helper.dpToPx(30f) > chartWidth
            secondLabelX = if (secondLabelOnLeft) {
                minX - labelWidth - ScreenUtils.helper.dpToPx(10f)
            } else {
                minX + ScreenUtils.helper.dpToPx(10f)
            }
            secondLabelTopY = (chartHeight - ((minY) - markerHalfWidth) - maxYOffset).toFloat()
            secondLabelBottomY = (chartHeight - (minY) - maxYOffset).toFloat()
        }

        // Overwritten by each overlapping comparison, so it holds only the signed gap to the
        // latest overlapping label.
        var greatestOverlap = 0f
        for (i in 0 until xyCordsMap.size()) {
            val key = xyCordsMap.keyAt(i)
            val placedLabels = xyCordsMap[key]

            // move this label away from labels that were already placed
            for (placedLabel in placedLabels) {
                // LabelPlacer has no equals override, so this skips only this same instance when
                // it is already in the map.
                if (placedLabel == this) {
                    continue
                }

                // Raw pixel thresholds, not scaled by dp.
                val labelYIntersectCheck = 50f
                val labelXIntersectCheck = 130

                if ((Math.abs(placedLabel.labelBottomY - labelBottomY) < labelYIntersectCheck) &&
                        (Math.abs((placedLabel.labelX - labelX)) < labelXIntersectCheck)
                ) {

                    // Take a placed label at 420 and this one at 400, less than 130 px apart
                    // horizontally. The gap is +20, so this label moves up to 350. At 420 against
                    // a placed 400 the gap is -20, and this label moves down to 470.
                    greatestOverlap = placedLabel.labelBottomY - labelBottomY
                    // Only labels on the right of their point shift left by 80. The result is
                    // clamped to 10 when it goes negative.
                    if (!labelOnLeft) {
                        labelX = labelX - 80
                        if (labelX < 0) {
                            labelX = 10f
                        }
                    }
                    if (greatestOverlap > 0) {
                        labelBottomY = (labelBottomY - labelYIntersectCheck)
                        // A label pushed above the top is pinned at 0 and shifted 65 px right
                        // instead.
                        if (labelBottomY < 0) {
                            labelBottomY = 0F
                            if (labelX > 0) {
                                labelX = labelX + 65
                            }
                        }
                    } else {
                        labelBottomY = (labelBottomY + labelYIntersectCheck)
                    }
                }
                // The second label is tested only against other placers' second-label fields, with
                // the same thresholds and moves.
                if (hasSecondLabel) {
                    if ((Math.abs(placedLabel.secondLabelBottomY - secondLabelBottomY) < labelYIntersectCheck) &&
                            (Math.abs((placedLabel.secondLabelX - secondLabelX)) < labelXIntersectCheck)
                    ) {
                        greatestOverlap = placedLabel.secondLabelBottomY - secondLabelBottomY
                        if (!secondLabelOnLeft) {
                            secondLabelX = secondLabelX - 80

                            if (secondLabelX < 0) {
                                secondLabelX = 10f
                            }
                        }
                        if (greatestOverlap > 0) {
                            secondLabelBottomY = (secondLabelBottomY - labelYIntersectCheck)
                            if (secondLabelBottomY < 0) {
                                secondLabelBottomY = 0F
                                if (secondLabelX > 0) {
                                    secondLabelX = secondLabelX + 65
                                }
                            }
                        } else {
                            secondLabelBottomY = (secondLabelBottomY + labelYIntersectCheck)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports only the four input coordinates.
     */
    override fun toString(): String {
        return "XYCords{" +
                "maxX=" + maxX +
                ", maxY=" + maxY +
                ", minX=" + minX +
                ", minY=" + minY +
                '}'
    }

    /**
     * The spacing property's setter is renamed on the JVM, so this function's signature does not
     * clash with it.
     */
    fun setSpacing(graphSpacing: Int) {
    }
}
