/*
 * Turns RecyclerView scroll events into page-level updates. It registers itself on construction
 * and maps integer scroll states to PageScrollState objects. On each scroll it reports where every
 * visible page sits relative to the center. PageState objects are reused from a fixed pool, and
 * the list is cleared after the callback, so listeners must copy what they keep. The layout
 * manager must be a LinearLayoutManager.
 */
package de.solrovik.pdea.ui.basic.pagesnap

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerPagerHelper
(
    private val recyclerView: RecyclerView,
    private val externalListener: PageChangeListener,

    pageCount: Int

) : RecyclerView.OnScrollListener()
{

    private val visiblePages : MutableList<PageState> = ArrayList(pageCount)

    // Holds pageCount reusable states; slot 0 is the first visible item, so more visible items
    // than pageCount would index past the pool.
    private val pagePool = ArrayList<PageState>(pageCount).run {

        repeat(pageCount) {
            add(PageState(0, recyclerView, 0, 0, 0.0f))
        }

        this
    }

    

    companion object {

        /**
         * The order matches RecyclerView's SCROLL_STATE_IDLE (0), DRAGGING (1) and SETTLING (2),
         * so the integer state indexes directly.
         */
        private val scrollStates = 
            listOf(
                PageScrollState.PageScrollIdle(),
                PageScrollState.PageScrollDragging(),
                PageScrollState.PageScrollSettling()
            )

    }




    init {

        recyclerView.addOnScrollListener(this)

    }







    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        externalListener.onScrollStateChanged(scrollStates[newState])

    }



    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)

        val firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()


        val rvWidth = recyclerView.measuredWidth


        val rvCenter = rvWidth / 2


        for (index in firstVisibleItemIndex..lastVisibleItemIndex) {

            // If any position lacks a view, the list is cleared and this scroll sends no update.
            val view = layoutManager.findViewByPosition(index) ?: run { visiblePages.clear(); return }

            val viewWidth = view.measuredWidth
            val viewPos = view.x


            val isInVisibleArea =
                !(viewPos < 0 &&
                        viewPos + viewWidth < 0)
                        &&
                        !(viewPos > rvWidth)


            if (isInVisibleArea) {

                val viewMiddleRatio = view.measuredWidth / 2f

                with(pagePool[index - firstVisibleItemIndex]) {

                    this.index = index

                    this.view = view
                    viewCenterX = (viewPos + (viewWidth / 2f)).toInt()
                    distanceToSettledPixels = viewCenterX - rvCenter
                    // With width 1080 and page width 1080: at x = 0 the center is 540, pixels 0,
                    // ratio 1080 / 1080 = 1.0; at x = -540 the center is 0, pixels -540, ratio 540
                    // / 1080 = 0.5.
                    distanceToSettled = ((viewCenterX + viewMiddleRatio)) / (rvCenter + viewMiddleRatio)
                }


                visiblePages.add(pagePool[index - firstVisibleItemIndex])

            }

        }


        externalListener.onVisiblePagesChanged(visiblePages)

        visiblePages.clear()

    }


}
