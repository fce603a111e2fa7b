package com.mikepenz.fastadapter.r

import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.k_2
import com.mikepenz.fastadapter.n

/**
 * Default implementation for an [n] this implementation allows to register data
 *
 */
class e_2<Item : k_2<out RecyclerView.c0>> : n<Item> {
    /**
     * Keyed by getType(), holding one item per type.
     */
    private val mTypeInstances = SparseArray<Item>()

    /**
     * The first item registered for a type wins. Later items of that type are ignored and false is
     * returned.
     */
    override fun a(item: Item): Boolean {
        if (mTypeInstances.indexOfKey(item.getType()) < 0) {
            mTypeInstances.put(item.getType(), item)
            return true
        }
        return false
    }

    /**
     * Returns the instance that a() registered for this type.
     */
    override fun get(type: Int): Item {
        return mTypeInstances.get(type)
    }
}
