/*
 * Orders locales by language code alone, ignoring case; a null locale throws.
 */
package de.solrovik.pdea.ui.settings.language

import java.util.Locale

object LanguageComparator : Comparator<Locale?> {
    override fun compare(a: Locale?, b: Locale?): Int {
        return a!!.language.compareTo(b!!.language, ignoreCase = true)
    }
}
