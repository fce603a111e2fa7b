/*
 * Scroll phases reported to PageChangeListener, one object per RecyclerView scroll state.
 */
package de.solrovik.pdea.ui.basic.pagesnap

sealed class PageScrollState {
    class PageScrollIdle : PageScrollState()
    class PageScrollDragging : PageScrollState()
    class PageScrollSettling : PageScrollState()
}
