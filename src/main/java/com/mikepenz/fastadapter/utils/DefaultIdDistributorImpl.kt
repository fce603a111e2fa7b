package com.mikepenz.fastadapter.r

import com.mikepenz.fastadapter.i_2
import java.util.concurrent.atomic.AtomicLong

class b<Identifiable : i_2> : a<Identifiable>() {
    /**
     * Starts at -2, so the first value is -3, then -4, and so on. Results never equal -1, the
     * value c() tests for.
     */
    private val b = AtomicLong(-2)

    override fun b(identifiable: Identifiable): Long {
        // The atomic decrement keeps values distinct when called from several threads.
        return b.decrementAndGet()
    }
}
