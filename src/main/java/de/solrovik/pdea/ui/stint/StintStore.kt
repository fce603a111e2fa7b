/*
 * Holds the stint selection and deletion flag that both stint view models share.
 */
package de.solrovik.pdea.ui.stint

import androidx.lifecycle.MutableLiveData

object StintStore {

    val stintLiveData = MutableLiveData<StintSelection>()
    var deletingLiveData = MutableLiveData<Boolean>()
        private set
    val emptyStint = StintSelection()
}
