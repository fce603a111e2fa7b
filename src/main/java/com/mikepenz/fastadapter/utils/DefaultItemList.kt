package com.mikepenz.fastadapter.utils

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemList

abstract class DefaultItemList<Item : IItem<out RecyclerView.ViewHolder>> : IItemList<Item> {
    /**
     * Stays null until setFastAdapter() sets it. Every caller of getFastAdapter() must handle null.
     */
    private var _fastAdapter: FastAdapter<Item>? = null

    fun getFastAdapter(): FastAdapter<Item>? {
        return _fastAdapter
    }

    fun setFastAdapter(fastAdapter: FastAdapter<Item>?) {
        this._fastAdapter = fastAdapter
    }
}
