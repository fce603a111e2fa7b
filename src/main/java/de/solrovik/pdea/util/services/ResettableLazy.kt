/*
 * Lazy value that computes once from its initializer and can be cleared so the next access
 * computes it again.
 */
package de.solrovik.pdea.util.services

class ResettableLazy<T>(private val initializer: () -> T) : Lazy<T> {

    companion object {
        fun <T> create(value: () -> T): ResettableLazy<T> {
            return ResettableLazy<T>(value)
        }
    }

    private var cachedValue: T? = null

    override val value: T
        @Suppress("UNCHECKED_CAST")
        get() {
            // Null doubles as "not computed", so an initializer that returns null runs again on
            // every access and isInitialized stays false.
            if (cachedValue == null) {
                cachedValue = initializer.invoke()
            }
            return cachedValue as T
        }

    override fun isInitialized(): Boolean = cachedValue != null

    /**
     * After this call the next read of value runs the initializer again.
     */
    fun reset() {
        cachedValue = null
    }
}
