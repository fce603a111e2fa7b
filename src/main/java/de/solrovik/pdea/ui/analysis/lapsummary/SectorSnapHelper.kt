/*
 * Snaps a LinearLayoutManager list so that the chosen child's start edge lines up with the list's
 * start padding, rather than centering the child. findSnapView picks the horizontal or vertical
 * OrientationHelper, and findCenterView keeps either the first visible child or the one after it,
 * or returns null at the end of the list. calculateDistanceToFinalSnap then gives the scroll
 * offset for that child on each axis that can scroll. Both helpers are created lazily and cached
 * for the life of this instance.
 */
package de.solrovik.pdea.ui.analysis.lapsummary

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

class SectorSnapHelper : LinearSnapHelper() {

    /**
     * Each helper is built with the first layout manager passed in and is reused after that, even
     * if a different layout manager is passed later.
     */
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper =
                OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return verticalHelper!!
    }

    /**
     * Returns {dx, dy}. An axis the layout manager cannot scroll gets 0.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    /**
     * Measures from the child's decorated start to the padded start, not to a center. A child
     * starting at 150 px with 16 px start padding gives 134, and scrolling by 134 brings its start
     * to the padding edge.
     */
    private fun distanceToCenter(targetView: View, helper: OrientationHelper): Int {
        val childCenter = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
        return childCenter
    }

    /**
     * For a LinearLayoutManager this returns null when there is no first position or the last item
     * is reached, so nothing snaps at the list end. Otherwise the first child is kept if its
     * decorated end is positive and at least half of its decorated measurement, else the next child
     * is used. With a measurement of 200, an end of 100 keeps it and 99 does not.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstChild = layoutManager.findFirstVisibleItemPosition()
            val isLastItem = layoutManager
                .findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null
            }
            val child = layoutManager.findViewByPosition(firstChild)

            return if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(
                    child
                ) > 0
            ) {
                child
            } else {
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                    null
                } else {
                    layoutManager.findViewByPosition(firstChild + 1)
                }
            }
        }
        // Layout managers that are not linear fall back to the snap view chosen by
        // LinearSnapHelper.
        return super.findSnapView(layoutManager)
    }

    /**
     * A horizontally scrollable linear list uses the horizontal helper. Every other linear list
     * uses the vertical one.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            return if (layoutManager.canScrollHorizontally()) {
                findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                findCenterView(layoutManager, getVerticalHelper(layoutManager))
            }
        }
        return super.findSnapView(layoutManager)
    }
}
