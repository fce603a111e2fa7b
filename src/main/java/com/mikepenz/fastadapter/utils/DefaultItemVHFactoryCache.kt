package com.mikepenz.fastadapter.utils

import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemVHFactoryCache

/**
 * Default implementation for an [IItemVHFactoryCache] this implementation allows to register data
 *
 */
class DefaultItemVHFactoryCache<Item : IItem<out RecyclerView.ViewHolder>> : IItemVHFactoryCache<Item> {
    /**
     * Keyed by type, holding one item per type.
     */
    private val mTypeInstances = SparseArray<Item>()

    /**
     * The first item registered for a type wins. Later items of that type are ignored and false is
     * returned.
     */
    override fun register(item: Item): Boolean {
        if (mTypeInstances.indexOfKey(item.type) < 0) {
            mTypeInstances.put(item.type, item)
            return true
        }
        return false
    }

    /**
     * Returns the instance that register() registered for this type.
     */
    override fun get(type: Int): Item {
        return mTypeInstances.get(type)
    }
}
