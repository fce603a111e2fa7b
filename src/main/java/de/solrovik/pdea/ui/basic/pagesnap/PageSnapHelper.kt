/*
 * Extends pager snapping so that the page the snap logic settles on is reported to the listener.
 * Both the snap-view lookup and the fling target feed notifyPage. notifyPage reports a page only
 * when it differs from the last one, so repeated layout passes or flings to the same page produce
 * a single callback.
 */
package de.solrovik.pdea.ui.basic.pagesnap

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

class PageSnapHelper
(
    private val recyclerView: RecyclerView,
    private val externalListener: PageChangeListener

) : PagerSnapHelper(), ViewTreeObserver.OnGlobalLayoutListener
{

    // Starts at -1 so the first page reported, 0 or higher, always differs.
    private var lastPage : Int = -1


    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {

        val snapView = super.findSnapView(layoutManager)
        snapView?.let { view ->
            notifyPage(recyclerView.getChildAdapterPosition(view))
        }

        return snapView
    }



    override fun onGlobalLayout() {
    }


    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager?,
        velocityX: Int,
        velocityY: Int
    ): Int {

        val targetSnapPosition = super
            .findTargetSnapPosition(layoutManager, velocityX, velocityY)

        if (targetSnapPosition < recyclerView.adapter?.itemCount!!) {

            notifyPage(targetSnapPosition)
        }

        return targetSnapPosition

    }


    protected fun notifyPage(page : Int) {

        if (page != lastPage) {
            externalListener.onPageSelected(page)

            lastPage = page
        }

    }

}
