/*
 * Looks up pages by position or lap; refresh does nothing by default.
 */
package de.solrovik.pdea.ui.basic.view

import android.view.View
import de.solrovik.pdea.store.model.Lap

interface LapViewProvider {
    fun getViewAt(position: Int): View?
    fun indexOf(lap: Lap): Int
    fun getScrollViewAt(position: Int): CustomScrollView?
    fun refresh() {}
}
