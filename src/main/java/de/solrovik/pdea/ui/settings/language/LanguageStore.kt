package de.solrovik.pdea.ui.settings.language

import de.solrovik.pdea.ui.basic.SingleLiveEvent
import java.util.Locale

/**
 * Carries each tapped locale from the adapter to LanguageFragment as a single-delivery event.
 */
object LanguageStore {
    val selectedLanguage = SingleLiveEvent<Locale>()
    fun setLanguage(locale: Locale) {
        // postValue hands the value to the main thread before observers run.
        selectedLanguage.postValue(locale)
    }
}
