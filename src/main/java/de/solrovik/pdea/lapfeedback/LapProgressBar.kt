/*
 * Turns position samples into lap progress figures and a ten-character markup string. Each update
 * scales the point and feeds it to two LapDistanceTracker instances built in init, one on an outer
 * ellipse of points and one on an inner circle. It then derives progress, the two fill percentages
 * and limit from their distances, and buildMarkup renders the fills and sets level. All fields
 * persist between update calls; reset clears only progress, limit and level.
 */
package de.solrovik.pdea.lapfeedback

import de.solrovik.pdea.timing.track.LapDistanceTracker
import de.solrovik.pdea.timing.track.Point2
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class LapProgressBar {
    var progress: Int = 0
        private set
    var limit: Int = 100
        private set
    var level: Int = 1
        private set
    private var pointX: Float = 0f
    private var pointY: Float = 0f
    var archivedFill: Int=0
        private set
    var currentFill: Int = 0
        private set

    private val maxCalculator: LapDistanceTracker
    private val currentCalculator: LapDistanceTracker

    /**
     * The parameters shadow the fields of the same name. Layers overwrite from the left, each
     * capped at ten cells: 'b' over currentFill/10+1 cells, then 'g' over archivedFill/10+1 cells,
     * then one 'r' at cell archivedFill/10. Example: currentFill 45 and archivedFill 30 give
     * bbbbbwwwww, then ggggbwwwww, then gggrbwwwww.
     */
    private fun buildMarkup(archivedFill: Int, currentFill:Int ,mult: Float, kc: Float, kd: Float): String {
        var mask = "wwwwwwwwww"

        // Start with the current lap progress indicator.
        var markLength:Int= ((currentFill / 10.0.toFloat()) + 1.toFloat()).toInt()
        if (markLength > 10.toFloat()) {
            markLength = 10.toFloat().toInt()
        }
        // Fill up the same length of characters starting at the left.
        mask = mask.replaceRange(0, markLength, "b".padStart(markLength, 'b')).toString()

        // Overlap the result with the max progress indicator.
        if (archivedFill >= 10.toFloat()) {
            var markLengthGrey:Int= ((archivedFill / 10.0.toFloat()) + 1.toFloat()).toInt()
            if (markLengthGrey > 10.toFloat()) {
                markLengthGrey = 10.toFloat().toInt()
            }
            // Fill up the same length of characters starting at the left.
            val markLayerMax = "g".padStart(markLengthGrey, 'g')
            mask = mask.replaceRange(0, markLengthGrey, markLayerMax).toString()
        }

        // Finally overlap the mark point.
        if (archivedFill >= 10)
        {
            // The 'r' mark needs mult of exactly 1, or kc or kd above 0.2. Below an archivedFill
            // of 10 neither branch runs, so level keeps its previous value.
            if (mult == 1.toFloat() || kc > 0.2 || kd > 0.2) {
                val markRow: Float = (archivedFill.toFloat() / 10)
                var markRowInt:Int = markRow.toInt()
                if (markRowInt > 9) {
                    markRowInt = 9
                }
                mask = mask.replaceRange(markRowInt, markRowInt + 1, "r").toString()
                level = 1
            } else {
                level = 0
            }
        }
        return mask
    }

    val point: Point2
        get() = Point2.FloatPoint(pointX, pointY)

    fun getCurrentNode(): LapDistanceTracker.AngularIndex {
        return currentCalculator.index
    }

    fun getMaxNode(): LapDistanceTracker.AngularIndex {
        return maxCalculator.index
    }

    fun update( x: Float, y: Float, completion: Float, mult: Float, kd:Float, kc:Float, v: Float): String {
        // Both coordinates are divided by the same fixed factor, and this scaled point is also
        // what the point property returns.
        pointX = x / 0.10197162F
        pointY = y / 0.10197162F
        this.maxCalculator.computeProgress(Point2.FloatPoint(pointX, pointY))
        val distanceMaxMerged = this.maxCalculator.referenceDistance
        this.currentCalculator.computeProgress(Point2.FloatPoint(pointX, pointY))
        val referenceDistance = this.currentCalculator.referenceDistance
        val distanceToTrack = this.currentCalculator.distanceToTrack
        // Example: distanceToTrack 2 against referenceDistance 8 gives 100 - 25 = 75.
        progress = (100.0.toFloat() - (distanceToTrack / referenceDistance * 100.0).toFloat()).toInt()

        // When the inner tracker reports isAhead, its nearest index point is removed and the
        // current point added. Progress is then taken from a fresh computeProgress and floored at
        // 10.
        if (currentCalculator.isAhead) {
            currentCalculator.index.removeNearest()
            currentCalculator.index.add(Point2.FloatPoint(pointX, pointY))
            progress = currentCalculator.computeProgress(Point2.FloatPoint(pointX, pointY)).toFloat().toInt()
            if (progress < 10){
                progress = 10
            }
        }

        // Reset if v is below the threshold.
        if (v < 7) {
            progress = 0
            archivedFill = 0
            // Only progress and archivedFill are zeroed, and limit and currentFill keep their
            // values. With archivedFill at 0 the markup gets no 'g' or 'r' layer.
            return buildMarkup(this.archivedFill, this.currentFill, mult,kc,kd)
        }

        if (progress > 100) {
            progress = 100
        }
        // Example: referenceDistance 8, distanceToTrack 2 and an outer referenceDistance of 16
        // give archivedFill 37 and currentFill 50.
        this.archivedFill = ((referenceDistance - distanceToTrack) / distanceMaxMerged * 100.0).toFloat().toInt()
        this.currentFill = (referenceDistance / distanceMaxMerged * 100.0).toFloat().toInt()

        // limit is the lowest progress seen since construction or the last reset.
        this.limit = minOf(progress,limit)

        if (completion >= 0.98f)
        {
            archivedFill = currentFill
            progress = limit
        }
        // Values over 100 are reset to the maximum.
        if (archivedFill > 100) {
            archivedFill = 100
            progress = 100
        }
        if (currentFill > 100) {
            currentFill = 100
            limit = 100
        }
        return this.buildMarkup(archivedFill,currentFill, mult,kc,kd)
    }

    fun reset() {
        progress=0
        limit=100
        level=0
    }

    init {
        val length = 6283
        // Integer division gives a step of 87, so there are 73 angles from 0 to 6264 thousandths
        // of a radian. The outer points lie on an ellipse with semi-axes 15 in x and 13 in y; the
        // inner points lie on a circle of radius 7.
        val stepSize = length / 72

        val angles = (0..length step stepSize).toList().toIntArray()
        val homePoints = ArrayList<Point2>()
        val currentPoints = ArrayList<Point2>()
        for (angle in angles) {
            val radians = angle / 1000.0
            val sgn: Int =
                if (radians < PI) -1
                else if (radians == PI) 0
                else 1

            val stepX: Float = 15F * cos(radians).toFloat()
            val stepY: Float = 13F * sin(radians).toFloat()
            val currStepX: Float = 7F * cos(radians).toFloat()
            val currStepY: Float = 7F * sin(radians).toFloat()
            val point: Point2.FloatPoint = Point2.FloatPoint(stepX, stepY)
            val currPoint: Point2.FloatPoint = Point2.FloatPoint(currStepX, currStepY)
            homePoints.add(point)
            currentPoints.add(currPoint)
        }
        this.maxCalculator = LapDistanceTracker(homePoints)
        this.currentCalculator = LapDistanceTracker(currentPoints)
    }
}
