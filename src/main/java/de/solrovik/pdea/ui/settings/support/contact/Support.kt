/*
 * Type of Root's default support entry; it has no fields, and getSupport only throws
 * NullPointerException.
 */
package de.solrovik.pdea.ui.settings.support.contact

class Support {

    fun getSupport(): String {
        throw NullPointerException()
    }
}
