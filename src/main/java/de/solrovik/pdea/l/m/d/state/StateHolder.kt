package de.solrovik.pdea.l.m.d.state

import androidx.lifecycle.MutableLiveData

/**
 * One shared LiveData; observers get the latest ValueHolder set anywhere in the process.
 */
object StateHolder {

    val state = MutableLiveData<ValueHolder>()

}
