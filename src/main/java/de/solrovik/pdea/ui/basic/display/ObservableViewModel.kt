/*
 * Lets data-binding views register and unregister property-change callbacks on a ViewModel by
 * keeping them in a per-instance PropertyChangeRegistry, so subclasses get the Observable contract
 * without implementing it.
 */
package de.solrovik.pdea.ui.basic.display

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel

open class ObservableViewModel : ViewModel(), Observable {

    /**
     * One registry per instance. addOnPropertyChangedCallback adds to it and removeOnPropertyChangedCallback removes from it.
     */
    private val callbacks: PropertyChangeRegistry =
        PropertyChangeRegistry()


    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }

}
