/*
 * Holds an adapter's items in one mutable list and reports each change to the attached
 * FastAdapter, offset by the given position; with no adapter attached, changes go unreported.
 */
package com.mikepenz.fastadapter.utils

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IAdapterNotifier
import com.mikepenz.fastadapter.IItem

/**
 * A list passed in is kept by reference and changed in place by set(), clear() and addAll().
 */
open class DefaultItemListImpl<Item : IItem<out RecyclerView.ViewHolder>>(private var mItems: MutableList<Item> = ArrayList()) :
    DefaultItemList<Item>() {

    override fun set(items: List<Item>, position: Int, diff: IAdapterNotifier?) {
        val originalSize = size()
        val newSize = items.size
        // Passing back this same list skips clear and addAll, since clearing would also empty the
        // source; only the notify below runs.
        if (items !== this.mItems) {
            if (this.mItems.isNotEmpty()) {
                this.mItems.clear()
            }
            this.mItems.addAll(items)
        }
        // Nothing is notified while getFastAdapter() is null. Without a diff, IAdapterNotifier.DEFAULT is used.
        getFastAdapter()?.let {
            (diff ?: IAdapterNotifier.DEFAULT).notify(it, newSize, originalSize, position)
        }
    }

    override fun clear(position: Int) {
        // Read before clear(): position 4 with 6 items reports 6 removed starting at 4.
        val newSize = mItems.size
        mItems.clear()
        getFastAdapter()?.notifyAdapterItemRangeRemoved(position, newSize)
    }

    override fun addAll(items: List<Item>, position: Int) {
        val previousSize = this.mItems.size
        this.mItems.addAll(items)

        // Inserted after the existing items: position 10, 3 old items and 2 new ones report 2
        // inserted at 13.
        getFastAdapter()?.notifyAdapterItemRangeInserted(position + previousSize, items.size)
    }

    override fun getItems(): MutableList<Item> {
        return mItems
    }

    override fun get(position: Int): Item? {
        return mItems[position]
    }

    override fun size(): Int {
        return mItems.size
    }
}
