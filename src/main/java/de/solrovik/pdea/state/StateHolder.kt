package de.solrovik.pdea.state

import androidx.lifecycle.MutableLiveData

/**
 * One shared LiveData; observers get the latest ValueHolder set anywhere in the process.
 */
object StateHolder {

    val state = MutableLiveData<ValueHolder>()

    // The same holder under the names its callers use.
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance(): StateHolder = this

    fun getLiveData(): MutableLiveData<ValueHolder> = state

    fun setState(value: ValueHolder?) {
        state.value = value
    }

    /**
     * CarManager publishes the authorized car (model and VIN) through the same LiveData.
     */
    object SelectedCarHolder {
        @JvmStatic
        fun getInstance(): SelectedCarHolder = this

        fun post(value: ValueHolder) {
            state.postValue(value)
        }
    }
}
