/*
 * Process-wide holder that publishes the chosen UserProfile through LiveData. The value setter
 * must be called on the main thread.
 */
package de.solrovik.pdea.ui.start.profile

import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.store.model.UserProfile

object SelectedProfileHolder {
    val selectedProfile = MutableLiveData<UserProfile>()

    fun selectProfile(profile: UserProfile) {
        selectedProfile.value = profile
    }
}
