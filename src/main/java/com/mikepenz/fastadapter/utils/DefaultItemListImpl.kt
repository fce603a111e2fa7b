package com.mikepenz.fastadapter.r

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.e_2
import com.mikepenz.fastadapter.k_2

/**
 * A list passed in is kept by reference and changed in place by a(), b() and c().
 */
open class d<Item : k_2<out RecyclerView.c0>>(private var mItems: MutableList<Item> = ArrayList()) :
    c<Item>() {

    override fun a(items: List<Item>, position: Int, diff: e_2?) {
        // Read before the contents are replaced, so the notification gets the old size.
        val originalSize = size()
        val newSize = items.size
        // Skips the copy when given the backing list itself. Clearing first would empty the source
        // before addAll.
        if (items !== this.mItems) {
            if (this.mItems.isNotEmpty()) {
                this.mItems.clear()
            }
            this.mItems.addAll(items)
        }
        // Nothing is notified while e() is null. Without a diff, e_2.a_4.a() is used.
        e()?.let {
            (diff ?: e_2.a_4.a()).a(it, newSize, originalSize, position)
        }
    }

    override fun b(position: Int) {
        // Counted before clear(), so the removal range covers every old item.
        val newSize = mItems.size
        mItems.clear()
        e()?.t(position, newSize)
    }

    override fun c(items: List<Item>, position: Int) {
        val previousSize = this.mItems.size
        this.mItems.addAll(items)

        // New items start after the existing ones. For example, position 5, 3 present and 2 added
        // gives start 8 and count 2.
        e()?.s(position + previousSize, items.size)
    }

    /**
     * Returns the live backing list itself, so edits through it send no notification.
     */
    override fun d(): MutableList<Item> {
        return mItems
    }

    override fun get(position: Int): Item? {
        return mItems[position]
    }

    override fun size(): Int {
        return mItems.size
    }
}
