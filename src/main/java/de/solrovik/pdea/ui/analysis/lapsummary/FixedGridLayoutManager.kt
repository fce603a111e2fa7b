/*
 * Lays out a scrollable grid of equal-size cells. onLayoutChildren measures the first item to get
 * the cell size, clamps the stored scroll offsets to the grid's extent, then calls fill. fill
 * scraps every attached view and adds back only the cells that overlap the viewport. The two
 * scroll methods clamp and store the new offset, then refill only when the offset actually
 * changed.
 */
package de.solrovik.pdea.ui.analysis.lapsummary

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out row by row in a grid of setTotalColumnCount columns, all cells the size of
 * the first item, and scrolls the grid both horizontally and vertically.
 */
class FixedGridLayoutManager : RecyclerView.LayoutManager() {

    private var totalColumnCount = 1
    private var cellWidth = 0
    private var cellHeight = 0
    /**
     * Pixel offsets of the viewport from the grid's top-left corner, kept within 0..maxScrollX()
     * and 0..maxScrollY().
     */
    private var scrollX = 0
    private var scrollY = 0

    fun setTotalColumnCount(count: Int) {
        // Counts below 1 become 1, so rowCount() and the position arithmetic never divide by zero.
        totalColumnCount = if (count < 1) 1 else count
        requestLayout()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = true

    override fun canScrollVertically(): Boolean = true

    /**
     * Ceiling division: 10 items in 4 columns give (10 + 3) / 4 = 3 rows, the last one partial.
     */
    private fun rowCount(): Int = (itemCount + totalColumnCount - 1) / totalColumnCount

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }
        // The cell size is measured from item 0 only; later layouts reuse it while children are
        // attached. Item 0 is scrapped straight after measuring, and fill adds it back if it is
        // visible.
        if (cellWidth == 0 || cellHeight == 0 || childCount == 0) {
            val first = recycler.getViewForPosition(0)
            addView(first)
            measureChildWithMargins(first, 0, 0)
            cellWidth = getDecoratedMeasuredWidth(first)
            cellHeight = getDecoratedMeasuredHeight(first)
            detachAndScrapView(first, recycler)
        }
        // Clamping here keeps the offsets valid after the item count, column count or view size
        // shrinks.
        scrollX = scrollX.coerceIn(0, maxScrollX())
        scrollY = scrollY.coerceIn(0, maxScrollY())
        fill(recycler)
    }

    /**
     * The grid width minus the content width, or 0 when the grid fits: 5 columns of 100 px in a
     * 300 px content width give 200.
     */
    private fun maxScrollX(): Int = maxOf(0, totalColumnCount * cellWidth - (width - paddingLeft - paddingRight))

    private fun maxScrollY(): Int = maxOf(0, rowCount() * cellHeight - (height - paddingTop - paddingBottom))

    /** Places the cells that intersect the visible area at the current scroll offsets. */
    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        if (cellWidth <= 0 || cellHeight <= 0) return
        val firstColumn = scrollX / cellWidth
        // Example: scrollX 150, cellWidth 100 and a 300 px content width give columns 1 through
        // 450 / 100 = 4, capped at the last column.
        val lastColumn = minOf(totalColumnCount - 1, (scrollX + width - paddingLeft - paddingRight) / cellWidth)
        val firstRow = scrollY / cellHeight
        val lastRow = minOf(rowCount() - 1, (scrollY + height - paddingTop - paddingBottom) / cellHeight)
        for (row in firstRow..lastRow) {
            for (column in firstColumn..lastColumn) {
                val position = row * totalColumnCount + column
                // Stops at the end of a partial last row, so no position at or beyond itemCount is
                // requested.
                if (position >= itemCount) break
                val child = recycler.getViewForPosition(position)
                addView(child)
                measureChildWithMargins(child, 0, 0)
                val left = paddingLeft + column * cellWidth - scrollX
                val top = paddingTop + row * cellHeight - scrollY
                layoutDecorated(child, left, top, left + cellWidth, top + cellHeight)
            }
        }
        // Views still in scrap were not reused for a visible cell and are recycled. The loop runs
        // over a copy of the scrap list because recycling takes views out of it.
        for (holder in recycler.scrapList.toList()) {
            recycler.recycleView(holder.itemView)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (scrollX + dx).coerceIn(0, maxScrollX())
        // This is the distance actually moved, which RecyclerView uses as the consumed amount.
        // Example: scrollX 190, max 200 and dx 30 give a consumed distance of 10.
        val consumed = target - scrollX
        scrollX = target
        if (consumed != 0) fill(recycler)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (scrollY + dy).coerceIn(0, maxScrollY())
        val consumed = target - scrollY
        scrollY = target
        if (consumed != 0) fill(recycler)
        return consumed
    }
}
