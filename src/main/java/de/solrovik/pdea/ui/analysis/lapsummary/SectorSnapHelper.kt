package de.solrovik.pdea.ui.analysis.lapsummary

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.i_2

class SectorSnapHelper : i_2() {

    /**
     * Helpers are created on first use and then reused for the life of this object, so it assumes
     * the same layout manager each time.
     */
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper =
                OrientationHelper.a(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.c(layoutManager)
        }
        return verticalHelper!!
    }

    override fun c(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // Slot 0 holds the horizontal distance and slot 1 the vertical one; a slot is 0 when its
        // check fails.
        val out = IntArray(2)
        if (layoutManager.l()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }

        if (layoutManager.m()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    private fun distanceToCenter(targetView: View, helper: OrientationHelper): Int {
        val childCenter = helper.g(targetView) - helper.m()
        return childCenter
    }

    /**
     * For a LinearLayoutManager this returns null when there is no first position or the last item
     * is reached, so nothing snaps at the list end. Otherwise the first child is kept if helper.d
     * is positive and at least half of helper.e, else the next child is used. With e = 200, d =
     * 100 keeps it and d = 99 does not.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstChild = layoutManager.g2()
            val isLastItem = layoutManager
                .h2() == layoutManager.b0() - 1
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null
            }
            val child = layoutManager.F(firstChild)

            return if (helper.d(child) >= helper.e(child) / 2 && helper.d(
                    child
                ) > 0
            ) {
                child
            } else {
                if (layoutManager.h2() == layoutManager.b0() - 1) {
                    null
                } else {
                    layoutManager.F(firstChild + 1)
                }
            }
        }
        // Other layout managers use the base behaviour.
        return super.h(layoutManager)
    }

    override fun h(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            return if (layoutManager.l()) {
                findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                findCenterView(layoutManager, getVerticalHelper(layoutManager))
            }
        }
        return super.h(layoutManager)
    }
}
