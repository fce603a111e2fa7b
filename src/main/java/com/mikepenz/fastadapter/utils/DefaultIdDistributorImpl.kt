package com.mikepenz.fastadapter.utils

import com.mikepenz.fastadapter.IIdentifyable
import java.util.concurrent.atomic.AtomicLong

class DefaultIdDistributorImpl<Identifiable : IIdentifyable> : DefaultIdDistributor<Identifiable>() {
    /**
     * Starts at -2, so the first value is -3, then -4, and so on. Results never equal -1, the
     * value checkId() tests for.
     */
    private val idDistributor = AtomicLong(-2)

    override fun nextId(identifiable: Identifiable): Long {
        // The atomic decrement keeps values distinct when called from several threads.
        return idDistributor.decrementAndGet()
    }
}
