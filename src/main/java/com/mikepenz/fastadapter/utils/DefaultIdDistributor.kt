package com.mikepenz.fastadapter.r

import com.mikepenz.fastadapter.h_2
import com.mikepenz.fastadapter.i_2

abstract class a<Identifiable : i_2> : h_2<Identifiable> {

    /**
     * Runs c() on every element in place and returns the same list instance, not a copy.
     */
    override fun a(identifiables: List<Identifiable>): List<Identifiable> {
        for (item in identifiables) {
            c(item)
        }
        return identifiables
    }

    open fun c(identifiable: Identifiable): Identifiable {
        // Only items whose d() is -1 get a value from b(); any other value is kept.
        if (identifiable.d() == -1L) {
            identifiable.f(b(identifiable))
        }
        return identifiable
    }
}
