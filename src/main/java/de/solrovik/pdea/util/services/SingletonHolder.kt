/*
 * Creates a single instance from an argument on first request, using a volatile field and a
 * synchronized second check so concurrent first callers still produce one instance.
 */
package de.solrovik.pdea.util.services

import kotlin.jvm.Volatile

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        // The fast path reads the volatile field without taking the lock.
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // The creator reference is dropped after first use. The arg passed on any later
                // call is ignored.
                creator = null
                created
            }
        }
    }
}
