/*
 * Process-wide count that any thread can post to its observers.
 */
package de.solrovik.pdea.ui.main

import androidx.lifecycle.MutableLiveData

object SelectionCounter {

    val count = MutableLiveData<Int>()

    fun setCount(n: Int) {
        count.postValue(n)
    }

}
