/*
 * Pager adapter that also provides lap views and toggles scrolling.
 */
package de.solrovik.pdea.ui.basic.view

import androidx.viewpager.widget.PagerAdapter

abstract class BasePagerAdapter : PagerAdapter(), LapViewProvider {
    abstract fun setScrollEnabled(scrollEnabled: Boolean)
}
