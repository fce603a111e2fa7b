package com.mikepenz.fastadapter.r

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.b
import com.mikepenz.fastadapter.k_2
import com.mikepenz.fastadapter.m_2

abstract class c<Item : k_2<out RecyclerView.c0>> : m_2<Item> {
    /**
     * Stays null until f() sets it. Every caller of e() must handle null.
     */
    private var a: b<Item>? = null

    fun e(): b<Item>? {
        return a
    }

    fun f(a: b<Item>?) {
        this.a = a
    }
}
