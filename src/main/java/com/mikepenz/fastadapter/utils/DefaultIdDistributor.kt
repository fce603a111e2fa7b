package com.mikepenz.fastadapter.utils

import com.mikepenz.fastadapter.IIdDistributor
import com.mikepenz.fastadapter.IIdentifyable

abstract class DefaultIdDistributor<Identifiable : IIdentifyable> : IIdDistributor<Identifiable> {

    /**
     * Runs checkId() on every element in place and returns the same list instance, not a copy.
     */
    override fun checkIds(identifiables: List<Identifiable>): List<Identifiable> {
        for (item in identifiables) {
            checkId(item)
        }
        return identifiables
    }

    open fun checkId(identifiable: Identifiable): Identifiable {
        // Only items whose identifier is -1 get a value from nextId(); any other value is kept.
        if (identifiable.identifier == -1L) {
            identifiable.identifier = nextId(identifiable)
        }
        return identifiable
    }
}
