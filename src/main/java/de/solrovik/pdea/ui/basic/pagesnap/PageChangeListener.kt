/*
 * Receives page selection, visible-page geometry and scroll-state updates from the pager helpers.
 */
package de.solrovik.pdea.ui.basic.pagesnap

interface PageChangeListener {

    fun onPageSelected(page : Int)

    fun onVisiblePagesChanged(statuses : List<PageState>)

    fun onScrollStateChanged(scrollState: PageScrollState)

}
